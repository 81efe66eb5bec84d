package companions;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import net.raltatia.anti_autosleep.service.ServiceManualOverlay;
import net.raltatia.anti_autosleep.worker.WorkerAppMonitor;

/**
 * Starts the app's services. ActivityDummy holds an instance of it; the two numbers only tell
 * such holders apart.
 */
public final class ActivityMainCompanion {
    public ActivityMainCompanion(int kind, int flags) {
    }

    /**
     * Enqueues WorkerAppMonitor, which starts the monitor service when none runs. With replace, a
     * pending run is replaced by this one; otherwise a pending run is kept.
     */
    public static void startAppMonitor(Context context, boolean replace) {
        // Expedited where quota allows; out of quota it runs as ordinary work rather than being
        // refused.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(WorkerAppMonitor.class)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build();
        // The unique name keeps at most one pending run of this worker.
        WorkManager.getInstance(context).enqueueUniqueWork("WorkerAppMonitor",
                replace ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP, request);
    }

    public static void startManualOverlay(Context context) {
        // startForegroundService obliges the service to call startForeground soon after it starts.
        ContextCompat.startForegroundService(context, new Intent(context, ServiceManualOverlay.class));
    }
}
