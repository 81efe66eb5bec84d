/*
 * Builds one of three dialog contents, chosen by the constructor overload used: the finish dialog
 * for SettingsFragment, a permissions list for SettingsFragmentAlt, or a selection list for
 * SelectDialogFragment. Each constructor records a variant number and the owning fragment.
 * onCreate switches on that number, casts the fragment back to its type, inflates the matching
 * layout and wires each button to a DialogButtonListener with a per-button code. Each fragment's
 * activity field must be set before the dialog is created. The two lists read their strings from
 * the array resource whose id is stored under "id" in the fragment's arguments.
 */
package app.ui;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Random;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import net.raltatia.anti_autosleep.R;
import net.raltatia.anti_autosleep.ui.ActivityMain;
import net.raltatia.anti_autosleep.ui.TemplateView;

public final class SettingsDialog extends Dialog {
    public static final int DEFAULT_MODE = 0;
    /**
     * Set only by the constructors: 0 for SettingsFragment, 1 for SettingsFragmentAlt, 2 for
     * SelectDialogFragment. onCreate relies on it to cast fragment to the right type.
     */
    public final int variant;
    public final DialogFragment fragment;

    /**
     * Orientation is read from the fragment's current configuration. SettingsFragment dismisses
     * the dialog on configuration changes, so a rotated screen does not keep a dialog themed for
     * the other orientation.
     */
    public SettingsDialog(SettingsFragment settingsFragment, FragmentActivity activity) {
        // The full-width theme applies
        // only in portrait. The theme is fixed once the dialog is built.
        super(activity,
                settingsFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? R.style.MyAlertDialogTheme_FullWidth
                : R.style.MyAlertDialogTheme);
        this.variant = 0;
        this.fragment = settingsFragment;
    }

    /**
     * The permissions dialog uses the standard theme whatever the orientation.
     */
    public SettingsDialog(SettingsFragmentAlt settingsFragmentAlt, FragmentActivity activity) {
        super(activity, R.style.MyAlertDialogTheme);
        this.variant = 1;
        this.fragment = settingsFragmentAlt;
    }

    public SettingsDialog(SelectDialogFragment selectDialogFragment, FragmentActivity activity) {
        super(activity, R.style.MyAlertDialogTheme);
        this.variant = 2;
        this.fragment = selectDialogFragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        int variant = this.variant;
        DialogFragment fragment = this.fragment;
        // 0: finish dialog, 1: permissions dialog, otherwise: selection dialog
        switch (variant) {
            case 0:
                {
                    super.onCreate(bundle);
                    SettingsFragment settingsFragment = (SettingsFragment) fragment;
                    FragmentActivity activity = settingsFragment.activity;
                    if (activity == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                        throw null;
                    }
                    // The host activity must be ActivityMain, otherwise this cast throws
                    // ClassCastException. A loaded native ad selects the ad layout; a null one
                    // selects the fallback layout with thanks text, developer links and a
                    // promotion image.
                    NativeAd nativeAd = ((ActivityMain) activity).nativeAd;
                    if (nativeAd == null) {
                        // Both finish layouts need b_evaluate, b_cancel and b_finish, which are
                        // wired after this branch for either layout; a layout without them would
                        // fail with a NullPointerException there.
                        setContentView(R.layout.dialog_finish_no_ad);
                        TextView thanksView = (TextView) findViewById(R.id.tv_thanks);
                        String thanksFormat = settingsFragment.getString(R.string.msg_thanks);
                        // The format receives the app name as its only argument.
                        String thanks = String.format(thanksFormat,
                                settingsFragment.getString(R.string.app_name));
                        thanksView.setText(thanks);
                        // entries and values are parallel arrays: entries[k] labels a button and
                        // values[k] is what its DeveloperLinkClickListener passes on, for k 0 and
                        // 1.
                        String[] entries = settingsFragment.getResources().getStringArray(R.array.developer_entries);
                        String[] values = settingsFragment.getResources().getStringArray(R.array.developer_values);
                        AppCompatButton westButton = (AppCompatButton) findViewById(R.id.b_west_hino);
                        westButton.setText(entries[0]);
                        westButton.setOnClickListener(new DeveloperLinkClickListener(settingsFragment, values, 0));
                        AppCompatButton eastButton = (AppCompatButton) findViewById(R.id.b_raltatia);
                        eastButton.setText(entries[1]);
                        eastButton.setOnClickListener(new DeveloperLinkClickListener(settingsFragment, values, 1));
                        ImageView adImage = (ImageView) findViewById(R.id.iv_my_ad);
                        // The null check lets the no-ad layout go without the promotion image, in
                        // which case no image is picked.
                        if (adImage != null) {
                            String[] adLinks = settingsFragment.getResources().getStringArray(R.array.my_ad);
                            // Picks one of the bundled promotion images at random
                            int pick = new Random().nextInt(adLinks.length);
                            Pair<Integer, String> ad;
                            if (pick != 0) {
                                if (pick != 1) {
                                    if (pick != 2) {
                                        Integer image = R.drawable.my_ad4;
                                        String link = adLinks[pick];
                                        ad = new Pair<>(image, link);
                                    } else {
                                        Integer image = R.drawable.my_ad3;
                                        String link = adLinks[pick];
                                        ad = new Pair<>(image, link);
                                    }
                                } else {
                                    Integer image = R.drawable.my_ad2;
                                    String link = adLinks[pick];
                                    ad = new Pair<>(image, link);
                                }
                            } else {
                                Integer image = R.drawable.my_ad1;
                                String link = adLinks[pick];
                                ad = new Pair<>(image, link);
                            }
                            // getFirst unboxes the drawable id. The whole pair, image id and link,
                            // goes to DialogButtonListener with code 1.
                            adImage.setImageResource(ad.getFirst());
                            adImage.setOnClickListener(new DialogButtonListener(settingsFragment, 1, ad));
                        }
                    } else {
                        setContentView(R.layout.dialog_finish);
                        TemplateView templateView = (TemplateView) findViewById(R.id.ad_template);
                        templateView.setStyles(new AdTemplateStyle());
                        templateView.setNativeAd(nativeAd);
                        // Recorded on the fragment so that a later cancel reports ad_displayed
                        // true in its result.
                        settingsFragment.adDisplayed = true;
                    }
                    ((Button) findViewById(R.id.b_evaluate))
                            .setOnClickListener(new DialogButtonListener(settingsFragment, 5, null));
                    ((Button) findViewById(R.id.b_cancel))
                            .setOnClickListener(new DialogButtonListener(settingsFragment, 6, this));
                    ((Button) findViewById(R.id.b_finish))
                            .setOnClickListener(new DialogButtonListener(settingsFragment, 2, this));
                    return;
                }
            case 1:
                {
                    super.onCreate(bundle);
                    // The permissions layout needs b_privacy_policy, b_cancel, b_agree and
                    // rv_main. Its buttons use codes 7, 8 and 3, and the cancel and agree
                    // listeners also receive this dialog.
                    setContentView(R.layout.dialog_permissions);
                    View privacyButton = findViewById(R.id.b_privacy_policy);
                    SettingsFragmentAlt settingsFragmentAlt = (SettingsFragmentAlt) fragment;
                    privacyButton.setOnClickListener(new DialogButtonListener(settingsFragmentAlt, 7, null));
                    ((Button) findViewById(R.id.b_cancel))
                            .setOnClickListener(new DialogButtonListener(settingsFragmentAlt, 8, this));
                    ((Button) findViewById(R.id.b_agree))
                            .setOnClickListener(new DialogButtonListener(settingsFragmentAlt, 3, this));
                    RecyclerView permissionList = (RecyclerView) findViewById(R.id.rv_main);
                    permissionList.setHasFixedSize(false);
                    // Both null checks guard the activity field filled by
                    // SettingsFragmentAlt.onCreateDialog, which supplies the context for the
                    // layout manager and the adapter.
                    if (settingsFragmentAlt.activity == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                        throw null;
                    }
                    permissionList.setLayoutManager(new LinearLayoutManager(settingsFragmentAlt.activity));
                    FragmentActivity activity = settingsFragmentAlt.activity;
                    if (activity == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                        throw null;
                    }
                    // requireArguments throws IllegalStateException if the fragment was shown
                    // without arguments. The int under "id" must name a string array whose entries
                    // use the name#description form that PermissionAdapter splits.
                    String[] permissions = permissionList.getResources()
                            .getStringArray(settingsFragmentAlt.requireArguments().getInt("id"));
                    permissionList.setAdapter(new PermissionAdapter(activity, permissions));
                    return;
                }
            default:
                {
                    super.onCreate(bundle);
                    // The cancel button gets code 9 and this dialog. Item choices go through
                    // SelectDialogHolder, which is given the fragment and this dialog.
                    setContentView(R.layout.dialog_select);
                    ((Button) findViewById(R.id.b_cancel))
                            .setOnClickListener(new DialogButtonListener(fragment, 9, this));
                    SelectDialogFragment selectDialogFragment = (SelectDialogFragment) fragment;
                    FragmentActivity activity = selectDialogFragment.activity;
                    if (activity == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                        throw null;
                    }
                    // Items come from the string array whose resource id is stored under "id" in
                    // the fragment's arguments, the same scheme the permissions dialog uses.
                    String[] items = selectDialogFragment.getResources().getStringArray(selectDialogFragment.requireArguments().getInt("id"));
                    SelectAdapter selectAdapter = new SelectAdapter(activity, items);
                    selectAdapter.listener = new SelectDialogHolder(selectDialogFragment, this);
                    RecyclerView itemList = (RecyclerView) findViewById(R.id.rv_main);
                    itemList.setHasFixedSize(false);
                    if (selectDialogFragment.activity == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                        throw null;
                    }
                    itemList.setLayoutManager(new LinearLayoutManager(selectDialogFragment.activity));
                    itemList.setAdapter(selectAdapter);
                    return;
                }
        }
    }
}
