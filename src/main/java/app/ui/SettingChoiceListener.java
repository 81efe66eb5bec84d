/*
 * Responds to a choice in a dialog list on ActivitySetting by passing the chosen entry's value to
 * SystemIntents.openDeveloperPage.
 */
package app.ui;

import android.content.DialogInterface;

import app.autostop.SystemIntents;

import net.raltatia.anti_autosleep.ui.ActivitySetting;

public final class SettingChoiceListener implements DialogInterface.OnClickListener {
    public final ActivitySetting activity;
    public final String[] values;

    public SettingChoiceListener(ActivitySetting activitySetting, String[] values) {
        this.activity = activitySetting;
        this.values = values;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ActivitySetting activitySetting = this.activity;
        String[] values = this.values;
        // The clicked position indexes values directly, so values must be at least as long as the
        // list and in the same order.
        String value = values[i];
        SystemIntents.openDeveloperPage(activitySetting, value);
    }
}
