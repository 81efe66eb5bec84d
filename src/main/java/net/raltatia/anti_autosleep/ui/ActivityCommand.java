/*
 * Runs one command chosen by the launching intent's action, then closes. It can flip monitoring on
 * the app monitor service, stop the manual overlay, or show the home screen and schedule a delayed
 * restart job. A null or unknown action does nothing. Every failure is printed and the activity
 * still finishes.
 */
package net.raltatia.anti_autosleep.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import net.raltatia.anti_autosleep.R;
import net.raltatia.anti_autosleep.service.ServiceAppMonitor;
import net.raltatia.anti_autosleep.service.ServiceManualOverlay;

import android.preference.PreferenceManager;

public final class ActivityCommand extends Activity {
    public static final int requestCode = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            String action = this.getIntent().getAction();
            if (action != null) {
                switch (action) {
                    case "net.raltatia.anti_autosleep.action.SWITCH_KEEP_SCREEN":
                        // The service is reached through a static field; when it is unset, the
                        // toggle is silently skipped.
                        ServiceAppMonitor instance = ServiceAppMonitor.instance;
                        
                        if (instance != null) {
                            // The current active flag decides the direction, so each launch flips
                            // the state.
                            if (instance.active) {
                                instance.stopMonitoring();
                            } else {
                                instance.startMonitoring();
                            }
                        }
                        break;
                    case "net.raltatia.anti_autosleep.action.STOP_KEEP_SCREEN":
                        ServiceManualOverlay manualOverlay = ServiceManualOverlay.instance;
                        if (manualOverlay != null) {
                            // When no overlay instance is set, this action does nothing.
                            manualOverlay.stopOverlay(true);
                        }
                        break;
                    case "net.raltatia.anti_autosleep.action.RESTART":
                        // ホーム画面を表示してから、設定された遅延時間後に処理を実行
                        try {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            this.startActivity(intent);
                        } catch (Exception e) {
                            // A failure to open the home screen is caught here, so the delayed job
                            // is still scheduled.
                            e.printStackTrace();
                        }
                        // The handler uses the main looper, so the job still runs after this
                        // activity finishes right below.
                        Handler handler = new Handler(Looper.getMainLooper());
                        Runnable completeJob = new MonitorRestartRunnable(15, this);
                        
                        final SharedPreferences settings = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
                        // delay_time is stored as a string and used as milliseconds: "3000" posts
                        // the job three seconds later. A non-numeric value throws
                        // NumberFormatException, which the outer catch takes, so no job is posted.
                        final long delayTime = Long.parseLong(settings.getString("delay_time", this.getString(R.string.default_delay_time)));
                        handler.postDelayed(completeJob, delayTime);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on every path, including failures, so the activity never stays open.
        finish();
    }

}
