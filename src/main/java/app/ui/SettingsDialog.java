package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Random;

import net.raltatia.anti_autosleep.R;
import net.raltatia.anti_autosleep.ui.ActivityMain;
import net.raltatia.anti_autosleep.ui.TemplateView;

/**
 * One dialog class serves three fragments, and the constructor fixes the variant: 0 for
 * SettingsFragment, 1 for SettingsFragmentAlt, 2 for SelectDialogFragment. onCreate casts fragment
 * according to variant, so each variant must stay paired with its fragment type.
 */
public final class SettingsDialog extends Dialog {
    public static final int DEFAULT_MODE = 0;
    public final int variant;
    public final androidx.fragment.app.n_2 fragment;

    public SettingsDialog(SettingsFragment settingsFragment, androidx.fragment.app.v_2 activity) {
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, so the full-width theme applies
        // only in portrait. The theme is fixed once the dialog is built.
        super(activity,
                settingsFragment.o().getConfiguration().orientation == 1 ? R.style.MyAlertDialogTheme_FullWidth
                : R.style.MyAlertDialogTheme);
        this.variant = 0;
        this.fragment = settingsFragment;
    }

    public SettingsDialog(SettingsFragmentAlt settingsFragmentAlt, androidx.fragment.app.v_2 activity) {
        super(activity, R.style.MyAlertDialogTheme);
        this.variant = 1;
        this.fragment = settingsFragmentAlt;
    }

    public SettingsDialog(SelectDialogFragment selectDialogFragment, androidx.fragment.app.v_2 activity) {
        super(activity, R.style.MyAlertDialogTheme);
        this.variant = 2;
        this.fragment = selectDialogFragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        int variant = this.variant;
        androidx.fragment.app.n_2 fragment = this.fragment;
        // 0: finish dialog, 1: permissions dialog, otherwise: selection dialog
        switch (variant) {
            case 0:
                {
                    super.onCreate(bundle);
                    SettingsFragment settingsFragment = (SettingsFragment) fragment;
                    androidx.fragment.app.v_2 activity = settingsFragment.activity;
                    if (activity == null) {
                        f5.h_2.L("mActivity");
                        throw null;
                    }
                    // The activity must be an ActivityMain or this cast throws ClassCastException.
                    // A null nativeAd selects the layout without the template ad.
                    w2.c_2 nativeAd = ((ActivityMain) activity).nativeAd;
                    if (nativeAd == null) {
                        setContentView(R.layout.dialog_finish_no_ad);
                        TextView thanksView = (TextView) findViewById(R.id.tv_thanks);
                        String thanksFormat = settingsFragment.r(R.string.msg_thanks);
                        f5.h_2.k(thanksFormat, "getString(...)");
                        // The format receives the app name as its only argument. Arrays.copyOf
                        // keeps the one-element array unchanged.
                        String thanks = String.format(thanksFormat,
                                Arrays.copyOf(new Object[]{settingsFragment.r(R.string.app_name)}, 1));
                        f5.h_2.k(thanks, "format(format, *args)");
                        thanksView.setText(thanks);
                        // Entries and values pair by index: entries[0] labels the button that
                        // opens values[0], and entries[1] the one that opens values[1]. Both
                        // arrays need at least two items.
                        String[] entries = settingsFragment.o().getStringArray(R.array.developer_entries);
                        f5.h_2.k(entries, "getStringArray(...)");
                        String[] values = settingsFragment.o().getStringArray(R.array.developer_values);
                        f5.h_2.k(values, "getStringArray(...)");
                        AppCompatButton westButton = (AppCompatButton) findViewById(R.id.b_west_hino);
                        westButton.setText(entries[0]);
                        westButton.setOnClickListener(new DeveloperLinkClickListener(settingsFragment, values, 0));
                        AppCompatButton eastButton = (AppCompatButton) findViewById(R.id.b_raltatia);
                        eastButton.setText(entries[1]);
                        eastButton.setOnClickListener(new DeveloperLinkClickListener(settingsFragment, values, 1));
                        ImageView adImage = (ImageView) findViewById(R.id.iv_my_ad);
                        // This view is checked for null, so the layout may omit it without
                        // failing.
                        if (adImage != null) {
                            String[] adLinks = settingsFragment.o().getStringArray(R.array.my_ad);
                            f5.h_2.k(adLinks, "getStringArray(...)");
                            // Picks one of the bundled promotion images at random
                            int pick = new Random().nextInt(adLinks.length);
                            c5.a_2 ad;
                            // Picks 0, 1 and 2 map to my_ad1 to my_ad3, and every higher pick uses
                            // my_ad4 with adLinks[pick]. For example, with five links a pick of 4
                            // shows my_ad4 with adLinks[4]. An empty link array makes nextInt
                            // throw IllegalArgumentException.
                            if (pick != 0) {
                                if (pick != 1) {
                                    if (pick != 2) {
                                        Integer image = R.drawable.my_ad4;
                                        String link = adLinks[pick];
                                        ad = new c5.a_2(image, link);
                                    } else {
                                        Integer image = R.drawable.my_ad3;
                                        String link = adLinks[pick];
                                        ad = new c5.a_2(image, link);
                                    }
                                } else {
                                    Integer image = R.drawable.my_ad2;
                                    String link = adLinks[pick];
                                    ad = new c5.a_2(image, link);
                                }
                            } else {
                                Integer image = R.drawable.my_ad1;
                                String link = adLinks[pick];
                                ad = new c5.a_2(image, link);
                            }
                            adImage.setImageResource(((Number) ad.i).intValue());
                            adImage.setOnClickListener(new ReflectiveContainer(settingsFragment, 1, ad));
                        }
                    } else {
                        setContentView(R.layout.dialog_finish);
                        TemplateView templateView = (TemplateView) findViewById(R.id.ad_template);
                        templateView.setStyles((AdTemplateStyle) new androidx.appcompat.widget.m_2(21).i);
                        templateView.setNativeAd(nativeAd);
                        // This flag is what SettingsFragment puts under ad_displayed when the
                        // dialog is cancelled.
                        settingsFragment.adDisplayed = true;
                    }
                    ((Button) findViewById(R.id.b_evaluate))
                            .setOnClickListener(new com.google.android.material.datepicker.l_2(5, settingsFragment));
                    ((Button) findViewById(R.id.b_cancel))
                            .setOnClickListener(new com.google.android.material.datepicker.l_2(6, this));
                    ((Button) findViewById(R.id.b_finish))
                            .setOnClickListener(new ReflectiveContainer(settingsFragment, 2, this));
                    return;
                }
            case 1:
                {
                    super.onCreate(bundle);
                    setContentView(R.layout.dialog_permissions);
                    View privacyButton = (Button) findViewById(R.id.b_privacy_policy);
                    SettingsFragmentAlt settingsFragmentAlt = (SettingsFragmentAlt) fragment;
                    privacyButton.setOnClickListener(new com.google.android.material.datepicker.l_2(7, settingsFragmentAlt));
                    ((Button) findViewById(R.id.b_cancel))
                            .setOnClickListener(new com.google.android.material.datepicker.l_2(8, this));
                    ((Button) findViewById(R.id.b_agree))
                            .setOnClickListener(new ReflectiveContainer(settingsFragmentAlt, 3, this));
                    RecyclerView permissionList = (RecyclerView) findViewById(R.id.rv_main);
                    permissionList.setHasFixedSize(false);
                    if (settingsFragmentAlt.activity == null) {
                        f5.h_2.L("mActivity");
                        throw null;
                    }
                    permissionList.setLayoutManager(new LinearLayoutManager(1));
                    androidx.fragment.app.v_2 activity = settingsFragmentAlt.activity;
                    if (activity == null) {
                        f5.h_2.L("mActivity");
                        throw null;
                    }
                    // The string array resource id is read under the key "id". Each entry feeds
                    // one permission row.
                    String[] permissions = permissionList.getResources()
                            .getStringArray(settingsFragmentAlt.N().getInt("id"));
                    f5.h_2.k(permissions, "getStringArray(...)");
                    permissionList.setAdapter(new PermissionAdapter(activity, permissions));
                    return;
                }
            default:
                {
                    super.onCreate(bundle);
                    setContentView(R.layout.dialog_select);
                    ((Button) findViewById(R.id.b_cancel))
                            .setOnClickListener(new com.google.android.material.datepicker.l_2(9, this));
                    SelectDialogFragment selectDialogFragment = (SelectDialogFragment) fragment;
                    androidx.fragment.app.v_2 activity = selectDialogFragment.activity;
                    if (activity == null) {
                        f5.h_2.L("mActivity");
                        throw null;
                    }
                    // The item list also comes from the array resource stored under "id".
                    String[] items = selectDialogFragment.o().getStringArray(selectDialogFragment.N().getInt("id"));
                    f5.h_2.k(items, "getStringArray(...)");
                    SelectAdapter selectAdapter = new SelectAdapter(activity, items);
                    // The listener receives both the fragment and this dialog.
                    selectAdapter.listener = new SelectDialogHolder(selectDialogFragment, this);
                    RecyclerView itemList = (RecyclerView) findViewById(R.id.rv_main);
                    itemList.setHasFixedSize(false);
                    if (selectDialogFragment.activity == null) {
                        f5.h_2.L("mActivity");
                        throw null;
                    }
                    itemList.setLayoutManager(new LinearLayoutManager(1));
                    itemList.setAdapter(selectAdapter);
                    return;
                }
        }
    }
}
