/*
 * At process start, reads the default preference file and starts the app monitor when "is_enabled"
 * is true. A missing key counts as false.
 */
package net.raltatia.anti_autosleep;

import android.app.Application;
import android.content.SharedPreferences;

import companions.ActivityMainCompanion;

import android.preference.PreferenceManager;

public final class MyApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        
        // 自動起動チェック
        try {
            SharedPreferences settings = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
            if (settings.getBoolean("is_enabled", false)) {
                ActivityMainCompanion.startAppMonitor(MyApplication.this, false);
            }
        } catch (Exception e) {
            // Any failure is only printed, so application startup goes on without the monitor.
            e.printStackTrace();
        }
    }
}
