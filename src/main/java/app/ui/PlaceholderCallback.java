package app.ui;

import net.raltatia.anti_autosleep.ui.ActivitySetting;

/**
 * Receives a result and takes no action on it.
 */
public final class PlaceholderCallback implements n2.c_2 {
    @Override
    public final void a(n2.b_2 result) {
        int defaultCode = ActivitySetting.DEFAULT_CODE;
    }
}
