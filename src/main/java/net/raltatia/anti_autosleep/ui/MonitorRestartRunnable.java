package net.raltatia.anti_autosleep.ui;

import android.app.Activity;

import companions.ActivityMainCompanion;

import net.raltatia.anti_autosleep.service.ServiceAppMonitor;

/**
 * Posted by the command activity (code 15): restarts monitoring in the running monitor, or starts
 * the monitor when none runs.
 */
public final class MonitorRestartRunnable implements Runnable {
    public final int code;
    public final Activity activity;

    public MonitorRestartRunnable(int code, Activity activity) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Read once into a local, so a service destroyed meanwhile cannot turn the field null
        // between the check and the call.
        ServiceAppMonitor monitor = ServiceAppMonitor.instance;
        if (monitor != null) {
            monitor.startMonitoring();
        } else {
            // The application context outlives the activity, which may already be finishing when
            // this runs.
            ActivityMainCompanion.startAppMonitor(activity.getApplicationContext(), true);
        }
    }
}
