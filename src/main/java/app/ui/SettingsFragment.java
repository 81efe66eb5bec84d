package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.l0_2;

/**
 * Builds the finish dialog and keeps the activity for the dialog's views and listeners.
 * adDisplayed records whether the template ad was shown.
 */
public final class SettingsFragment extends androidx.fragment.app.n_2 {
    public static final int DEFAULT_FLAG = 0;
    public androidx.fragment.app.v_2 activity;
    public boolean adDisplayed;

    @Override
    public final Dialog V(Bundle bundle) {
        // A non-null bundle means the fragment is being restored from saved state.
        if (bundle != null) {
            U(false, false);
        }
        this.activity = M();
        androidx.fragment.app.v_2 activity = this.activity;
        if (activity != null) {
            SettingsDialog settingsDialog = new SettingsDialog(this, activity);
            settingsDialog.setOnKeyListener(new BackKeyDismissListener(this, settingsDialog));
            return settingsDialog;
        }
        f5.h_2.L("mActivity");
        throw null;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        f5.h_2.l(dialogInterface, "dialog");
        // Cancelling puts is_finish false in the bundle, while a released back key puts true.
        // Nothing is built without a request key.
        String requestKey = this.F;
        if (requestKey != null) {
            l0_2 manager = m();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_finish", false);
            bundle.putBoolean("ad_displayed", this.adDisplayed);
            manager.W(bundle, requestKey);
        }
    }

    /**
     * The dialog theme depends on orientation and is fixed when the dialog is built.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        f5.h_2.l(configuration, "newConfig");
        this.K = true;
        U(false, false);
    }
}
