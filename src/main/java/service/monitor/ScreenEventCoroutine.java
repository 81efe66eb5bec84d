package service.monitor;

import android.content.Intent;
import android.content.SharedPreferences;

import app.result.Done;

import functions.SuspendAction;

import java.util.concurrent.ExecutorService;

import lambdas.SuspendLambdaBase;

import net.raltatia.anti_autosleep.service.ServiceAppMonitor;

import results.ResultChecks;

import runtime.NullChecks;
import runtime.Resumable;

import support.PrefsHolder;

import suspension.SuspendState;

/**
 * Handles screen broadcasts: unlocking resumes monitoring or keep-awake, and screen-off stops the
 * executor.
 */
public final class ScreenEventCoroutine extends SuspendLambdaBase implements SuspendAction {
    public final Intent intent;
    public final ServiceAppMonitor monitor;

    public ScreenEventCoroutine(Intent intent, ServiceAppMonitor serviceAppMonitor, Resumable continuation) {
        super(1, continuation);
        this.intent = intent;
        this.monitor = serviceAppMonitor;
    }

    @Override

    public final Object invoke(Object continuation) {
        new ScreenEventCoroutine(intent, monitor, (Resumable) continuation).invokeSuspend(Done.INSTANCE);
        return Done.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String action;
        SuspendState suspended = SuspendState.COROUTINE_SUSPENDED;
        ResultChecks.throwIfFailure(result);
        Intent intent = this.intent;
        if (intent != null) {
            // A null intent or a null action falls through and does nothing.
            action = intent.getAction();
        } else {
            action = null;
        }
        if (action != null) {
            // Dispatch on the action's hash code, confirmed with equals().
            int hashCode = action.hashCode();
            ServiceAppMonitor serviceAppMonitor = this.monitor;
            if (hashCode != -2128145023) {
                if (hashCode == 823795052 && action.equals("android.intent.action.USER_PRESENT")) {
                    PrefsHolder prefsHolder = serviceAppMonitor.mPrefs;
                    if (prefsHolder == null) {
                        NullChecks.throwUninitialized("mPrefs");
                        throw null;
                    }
                    // Mode 0, which is also the default when the key is missing, restarts
                    // monitoring; any other mode only restores keep-awake if it was already on.
                    if (((SharedPreferences) prefsHolder.preferences).getInt("mode", 0) == 0) {
                        serviceAppMonitor.startMonitoring();
                    } else if (serviceAppMonitor.keepAwake) {
                        serviceAppMonitor.startKeepAwake();
                    }
                }
            } else if (action.equals("android.intent.action.SCREEN_OFF")) {
                // This static read is never used.
                ServiceAppMonitor instance = ServiceAppMonitor.instance;
                try {
                    ExecutorService executorService = serviceAppMonitor.executor;
                    // A second shutdown is skipped, and the check avoids calling methods on a null
                    // executor.
                    if (executorService != null && !executorService.isShutdown()) {
                        executorService.shutdown();
                    }
                } catch (Exception ignored) {
                } finally {
                    // Cleared even if shutdown threw, so later code sees no executor rather than a
                    // stopped one.
                    serviceAppMonitor.executor = null;
                }
            }
        }
        return Done.INSTANCE;
    }
}
