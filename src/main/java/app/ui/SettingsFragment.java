/*
 * Hosts the finish dialog and reports how it closed through the parent FragmentManager's fragment
 * results, using the fragment's tag as the request key. The back-key listener posts is_finish
 * true. A cancel posts is_finish false plus whether a native ad was shown, which SettingsDialog
 * records in adDisplayed.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsFragment extends DialogFragment {
    public static final int DEFAULT_FLAG = 0;
    public FragmentActivity activity;
    public boolean adDisplayed;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // A non-null bundle means the fragment is being restored; it is dismissed at once, though
        // a dialog is still built and returned.
        if (bundle != null) {
            dismiss();
        }
        this.activity = requireActivity();
        FragmentActivity activity = this.activity;
        if (activity != null) {
            SettingsDialog settingsDialog = new SettingsDialog(this, activity);
            settingsDialog.setOnKeyListener(new BackKeyDismissListener(this, settingsDialog));
            return settingsDialog;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mActivity");
        throw null;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        String requestKey = getTag();
        if (requestKey != null) {
            FragmentManager manager = getParentFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_finish", false);
            bundle.putBoolean("ad_displayed", this.adDisplayed);
            manager.setFragmentResult(requestKey, bundle);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        Intrinsics.checkNotNullParameter(configuration, "newConfig");
        super.onConfigurationChanged(configuration);
        // Any configuration change closes the dialog, so it is not kept with a theme chosen for
        // the old orientation.
        dismiss();
    }
}
