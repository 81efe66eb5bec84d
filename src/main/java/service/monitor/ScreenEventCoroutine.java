/*
 * Coroutine body run for a screen broadcast to the monitor service. On USER_PRESENT, a stored mode
 * of 0 starts monitoring, and any other mode resumes keep-awake only when the keepAwake flag is
 * set. On SCREEN_OFF it shuts down the monitor's executor and clears the field. A null intent, a
 * null action or any other action returns without effect.
 */
package service.monitor;

import android.content.Intent;
import android.content.SharedPreferences;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import java.util.concurrent.ExecutorService;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import net.raltatia.anti_autosleep.service.ServiceAppMonitor;

import kotlin.ResultKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;

import prefs.PrefsHolder;

public final class ScreenEventCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final Intent intent;
    public final ServiceAppMonitor monitor;

    public ScreenEventCoroutine(Intent intent, ServiceAppMonitor serviceAppMonitor, Continuation continuation) {
        super(1, continuation);
        this.intent = intent;
        this.monitor = serviceAppMonitor;
    }

    @Override

    public final Object invoke(Object continuation) {
        // Runs a new instance with the supplied continuation straight away and returns Unit
        // whatever the body does.
        new ScreenEventCoroutine(intent, monitor, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String action;
        ResultKt.throwOnFailure(result);
        Intent intent = this.intent;
        if (intent != null) {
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
                        Intrinsics.throwUninitializedPropertyAccessException("mPrefs");
                        throw null;
                    }
                    // A missing mode key reads as 0, so by default unlocking starts monitoring.
                    if (((SharedPreferences) prefsHolder.preferences).getInt("mode", 0) == 0) {
                        serviceAppMonitor.startMonitoring();
                    } else if (serviceAppMonitor.keepAwake) {
                        serviceAppMonitor.startKeepAwake();
                    }
                }
            } else if (action.equals("android.intent.action.SCREEN_OFF")) {
                try {
                    ExecutorService executorService = serviceAppMonitor.executor;
                    // Only a live executor is shut down; a null or already shut-down one is left
                    // alone.
                    if (executorService != null && !executorService.isShutdown()) {
                        executorService.shutdown();
                    }
                } catch (Exception ignored) {
                } finally {
                    // Cleared in finally so the monitor drops the executor even when shutdown
                    // throws, since that exception is swallowed.
                    serviceAppMonitor.executor = null;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
