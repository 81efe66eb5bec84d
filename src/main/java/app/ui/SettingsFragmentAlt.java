package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.l0_2;

/**
 * Hosts the permissions dialog and reports a refusal under the key "agree".
 */
public final class SettingsFragmentAlt extends androidx.fragment.app.n_2 {
    public androidx.fragment.app.v_2 activity;

    @Override
    public final Dialog V(Bundle bundle) {
        this.activity = M();
        androidx.fragment.app.v_2 activity = this.activity;
        if (activity != null) {
            SettingsDialog settingsDialog = new SettingsDialog(this, activity);
            // Outside taps never cancel this dialog, so they never lead to the agree false bundle.
            settingsDialog.setCanceledOnTouchOutside(false);
            return settingsDialog;
        }
        f5.h_2.L("mActivity");
        throw null;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        f5.h_2.l(dialogInterface, "dialog");
        // Cancelling puts agree false in the bundle only when a request key is set.
        String requestKey = this.F;
        if (requestKey != null) {
            l0_2 manager = m();
            Bundle bundle = new Bundle();
            bundle.putBoolean("agree", false);
            manager.W(bundle, requestKey);
        }
    }
}
