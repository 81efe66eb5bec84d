/*
 * Handles key events on the finish dialog. A released back key posts a finish result and dismisses
 * the dialog; every other key event falls through. Returning true consumes the event, so the
 * dialog's default back handling does not cancel the dialog. That keeps SettingsFragment.onCancel,
 * which reports is_finish false, off this path.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

public final class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    public final SettingsDialog dialog;
    public final SettingsFragment fragment;

    public BackKeyDismissListener(SettingsFragment settingsFragment, SettingsDialog settingsDialog) {
        this.fragment = settingsFragment;
        this.dialog = settingsDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        SettingsDialog settingsDialog = this.dialog;
        Intrinsics.checkNotNullParameter(keyEvent, "keyEvent");
        int action = keyEvent.getAction();
        boolean handled = true;
        // Only a released back key closes the dialog and reports the finish
        if (action != KeyEvent.ACTION_UP || i != KeyEvent.KEYCODE_BACK) {
            // Returning false passes key-down events and other keys on to the dialog's normal
            // handling.
            handled = false;
        } else {
            // The fragment's tag serves as the request key, so a fragment shown without a tag
            // closes without posting any result.
            String requestKey = fragment.getTag();
            if (requestKey != null) {
                FragmentManager manager = fragment.getParentFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_finish", true);
                manager.setFragmentResult(requestKey, bundle);
            }
            settingsDialog.dismiss();
        }
        return handled;
    }
}
