/*
 * Hosts the permissions dialog. It stores the activity for SettingsDialog before building it, and
 * on cancel posts agree false under its tag through the parent FragmentManager.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsFragmentAlt extends DialogFragment {
    public FragmentActivity activity;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        this.activity = requireActivity();
        FragmentActivity activity = this.activity;
        if (activity != null) {
            SettingsDialog settingsDialog = new SettingsDialog(this, activity);
            // Touches outside do not cancel the dialog, so onCancel runs only through other cancel
            // paths such as the back key.
            settingsDialog.setCanceledOnTouchOutside(false);
            return settingsDialog;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mActivity");
        throw null;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        String requestKey = getTag();
        // An untagged fragment posts nothing, so the result key is whatever tag the fragment was
        // shown with.
        if (requestKey != null) {
            FragmentManager manager = getParentFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putBoolean("agree", false);
            manager.setFragmentResult(requestKey, bundle);
        }
    }
}
