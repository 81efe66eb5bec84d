/*
 * Opens one of two developer pages from the finish dialog's buttons. It picks a string by the
 * index fixed at construction and passes it, with the fragment's activity, to
 * SystemIntents.openDeveloperPage.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.autostop.SystemIntents;

import kotlin.jvm.internal.Intrinsics;

public final class DeveloperLinkClickListener implements View.OnClickListener {
    public final int index;
    public final SettingsFragment fragment;
    public final String[] values;

    public DeveloperLinkClickListener(SettingsFragment settingsFragment, String[] values, int index) {
        this.index = index;
        this.fragment = settingsFragment;
        this.values = values;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        String[] values = this.values;
        SettingsFragment settingsFragment = this.fragment;
        // Index 0 uses values[0], and any other index, not only 1, uses values[1], so values needs
        // at least two entries.
        switch (index) {
            case 0:
                FragmentActivity activity = settingsFragment.activity;
                if (activity != null) {
                    String value = values[0];
                    SystemIntents.openDeveloperPage(activity, value);
                    return;
                }
                // The activity field is filled in SettingsFragment.onCreateDialog; a click before
                // that throws Kotlin's UninitializedPropertyAccessException.
                Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                throw null;
            default:
                FragmentActivity otherActivity = settingsFragment.activity;
                if (otherActivity != null) {
                    String otherValue = values[1];
                    SystemIntents.openDeveloperPage(otherActivity, otherValue);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                throw null;
        }
    }
}
