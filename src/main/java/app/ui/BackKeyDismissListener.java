package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.l0_2;

/**
 * Closes the settings dialog on a released back key. Before dismissing, it passes a bundle with
 * is_finish true when the fragment has a request key.
 */
public final class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    public final SettingsDialog dialog;
    public final SettingsFragment fragment;

    public BackKeyDismissListener(SettingsFragment settingsFragment, SettingsDialog settingsDialog) {
        this.fragment = settingsFragment;
        this.dialog = settingsDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        int defaultFlag = SettingsFragment.DEFAULT_FLAG;
        androidx.fragment.app.r_2 owner = this.fragment;
        f5.h_2.l(owner, "this$0");
        SettingsDialog settingsDialog = this.dialog;
        f5.h_2.l(settingsDialog, "$this_apply");
        f5.h_2.l(keyEvent, "keyEvent");
        int action = keyEvent.getAction();
        // Returning true for the release keeps the dialog's own back handling from running, so the
        // dialog is dismissed rather than cancelled. The back key-down still returns false.
        boolean handled = true;
        // Only a released back key closes the dialog and reports the finish
        if (action != 1 || i != 4) {
            handled = false;
        } else {
            // With no request key, the dialog is still dismissed but no bundle is built.
            String requestKey = owner.F;
            if (requestKey != null) {
                l0_2 manager = owner.m();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_finish", true);
                manager.W(bundle, requestKey);
            }
            settingsDialog.dismiss();
        }
        return handled;
    }
}
