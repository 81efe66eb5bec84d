package app.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Hosts the select dialog, which lists the string array resource stored under "id" and reports
 * the chosen position under "position".
 */
public final class SelectDialogFragment extends DialogFragment {
    public FragmentActivity activity;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // Set before the dialog is built, since the dialog receives both this fragment and the
        // activity.
        this.activity = requireActivity();
        return new SettingsDialog(this, activity);
    }
}
