/*
 * A sticky foreground service that keeps the screen on for enabled apps. onCreate posts the
 * notification, registers for screen-off and user-present broadcasts and starts monitoring;
 * onStartCommand stops monitoring on the auto-stop action; onDestroy undoes all of it. In auto
 * mode a single-thread executor reads usage events each second, records the last resumed package
 * in foregroundPackage and launches a main-thread coroutine to act on it. The static instance lets
 * receivers reach the running service.
 */
package net.raltatia.anti_autosleep.service;

import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import app.autostop.SystemIntents;

import coroutines.Coroutines;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import net.raltatia.anti_autosleep.R;
import net.raltatia.anti_autosleep.receiver.ReceiverDismissed;

import prefs.PrefsHolder;

import service.monitor.PackageWatchCoroutine;
import service.monitor.ScreenEventCoroutine;

/**
 * Keeps the screen on while an enabled app is in front (auto mode, mode 0), or while it is active
 * (manual mode). Runs in the foreground with a notification whose action pauses or resumes it.
 */
public final class ServiceAppMonitor extends Service {
    /**
     * Set in onCreate and cleared in onDestroy; the dismissed receiver reposts the notification
     * only when it is non-null.
     */
    public static ServiceAppMonitor instance;
    /**
     * True from startMonitoring until stopMonitoring, whatever the mode.
     */
    public boolean active;
    public PrefsHolder mPrefs;
    /**
     * Written on the executor thread; volatile makes the write visible to other threads. A poll
     * with no resume event leaves it unchanged.
     */
    public volatile String foregroundPackage;
    /**
     * Set even when the overlay could not be shown.
     */
    public boolean keepAwake;
    /**
     * Non-null only while auto-mode polling runs; its null check keeps a repeated startMonitoring
     * from starting a second poller.
     */
    public ScheduledExecutorService executor;
    /**
     * End of the last queried window in ms, 0 before the first poll. It is not reset when
     * monitoring stops, so the first poll after a restart covers the whole pause.
     */
    private long polledUntil;
    private KeepScreenOverlay overlay;
    /** Parent of the polls' results; stopMonitoring() cancels it, so none of them acts after it. */
    private Job polls;
    private final CoroutineScope scope = CoroutineScopeKt.MainScope();
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Coroutines.launchAsync(this, new ScreenEventCoroutine(intent, ServiceAppMonitor.this, null));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mPrefs = new PrefsHolder(this);
        overlay = new KeepScreenOverlay(this);
        // Goes to the foreground first, before the receiver and the poller are set up.
        showNotification();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Both actions are system broadcasts, which still reach a receiver that is not exported.
        ContextCompat.registerReceiver(this, screenReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        startMonitoring();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other start, including the null intent of a sticky restart, leaves monitoring as it
        // is.
        if (intent != null && "anti_autosleep.example.action.AUTO_STOP".equals(intent.getAction())) {
            stopMonitoring();
        }
        // Sticky, so a service killed by the system is created again and onCreate restarts
        // monitoring.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenReceiver);
        stopMonitoring();
        CoroutineScopeKt.cancel(scope, null);
        instance = null;
    }

    /** Posts the notification again; dismissing it sends ReceiverDismissed. */
    public void showNotification() {
        PendingIntent dismissed = PendingIntent.getBroadcast(this, 0, new Intent(this, ReceiverDismissed.class),
                PendingIntent.FLAG_IMMUTABLE);
        // Id 1 here and 2 in ServiceManualOverlay keep the two notifications apart.
        KeepScreenOverlay.startForeground(this, 1, R.string.msg_service_running,
                "net.raltatia.anti_autosleep.action.SWITCH_KEEP_SCREEN", R.string.str_switch_keep_screen, dismissed);
    }

    /** Auto mode polls the foreground app every second; manual mode keeps the screen on at once. */
    public void startMonitoring() {
        active = true;
        // Any nonzero mode counts as manual: the overlay goes up at once and no poller starts.
        if (mPrefs.preferences.getInt("mode", 0) != 0) {
            startKeepAwake();
        } else if (executor == null) {
            // A fresh supervisor on each start, since a cancelled job cannot parent new
            // coroutines.
            Job job = polls = SupervisorKt.SupervisorJob(null);
            executor = Executors.newSingleThreadScheduledExecutor();
            // First poll at once; with a fixed delay the next one starts a second after the
            // previous ends, so polls never overlap.
            executor.scheduleWithFixedDelay(() -> poll(job), 0, 1, TimeUnit.SECONDS);
        }
    }

    public void stopMonitoring() {
        active = false;
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        if (polls != null) {
            polls.cancel(null);
        }
        // Runs in either mode and takes the overlay down if it is up.
        stopKeepAwake();
    }

    public void startKeepAwake() {
        keepAwake = true;
        // show() is true only for a newly added window, so repeated starts vibrate once.
        if (overlay.show()) {
            SystemIntents.vibrate(this, 100);
        }
    }

    public void stopKeepAwake() {
        keepAwake = false;
        overlay.hide();
    }

    /** Reads the app last moved to the front since the previous poll, then checks it on the main thread. */
    private void poll(Job job) {
        long now = System.currentTimeMillis();
        // For example, a first poll at time T queries from T minus 86,400,000 ms to T; each later
        // poll starts where the last ended.
        long since = polledUntil == 0 ? now - TimeUnit.DAYS.toMillis(1) : polledUntil;
        UsageEvents events = getSystemService(UsageStatsManager.class).queryEvents(since, now);
        polledUntil = now;
        UsageEvents.Event event = new UsageEvents.Event();
        // A null result counts as no events; events come in time order, so the last resumed
        // activity wins.
        while (events != null && events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                foregroundPackage = event.getPackageName();
            }
        }
        // Launched after every poll, even with no new event, on the main dispatcher.
        BuildersKt.launch(scope, Dispatchers.getMain().plus(job), CoroutineStart.DEFAULT, new PackageWatchCoroutine(this, null));
    }
}
