package app.ui;

import android.content.DialogInterface;

import app.autostop.SystemIntents;

import kotlin.jvm.internal.Intrinsics;

import net.raltatia.anti_autosleep.ui.ActivitySetting;

/**
 * Opens the developer page for the clicked choice. The clicked position indexes values directly,
 * so values needs an entry for every choice shown or the lookup throws
 * ArrayIndexOutOfBoundsException.
 */
public final class SettingChoiceListener implements DialogInterface.OnClickListener {
    public final ActivitySetting activity;
    public final String[] values;

    public SettingChoiceListener(ActivitySetting activitySetting, String[] values) {
        this.activity = activitySetting;
        this.values = values;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int defaultCode = ActivitySetting.DEFAULT_CODE;
        ActivitySetting activitySetting = this.activity;
        Intrinsics.checkNotNullParameter(activitySetting, "this$0");
        String[] values = this.values;
        Intrinsics.checkNotNullParameter(values, "$values");
        String value = values[i];
        Intrinsics.checkNotNullExpressionValue(value, "get(...)");
        SystemIntents.openDeveloperPage(activitySetting, value);
    }
}
