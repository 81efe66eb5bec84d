package service.monitor;

import android.content.SharedPreferences;

import app.result.Done;

import functions.ScopedBlock;

import java.util.LinkedHashSet;
import java.util.Set;

import lambdas.SuspendLambdaBase;

import net.raltatia.anti_autosleep.service.ServiceAppMonitor;

import results.ResultChecks;

import runtime.NullChecks;
import runtime.Resumable;

import support.PrefsHolder;

import suspension.SuspendState;

/**
 * Re-reads the enabled package set and starts or stops keep-awake to match the monitor's
 * foreground package.
 */
public final class PackageWatchCoroutine extends SuspendLambdaBase implements ScopedBlock {
    public final ServiceAppMonitor monitor;

    public PackageWatchCoroutine(ServiceAppMonitor monitor, Resumable continuation) {
        super(2, continuation);
        this.monitor = monitor;
    }

    @Override

    public final Resumable create(Object value, Resumable continuation) {
        // The scope argument is ignored; each call gets a fresh coroutine bound to the same
        // monitor.
        return new PackageWatchCoroutine(monitor, continuation);
    }

    @Override

    public final Object invoke(Object scope, Object continuation) {
        ((PackageWatchCoroutine) create(scope, (Resumable) continuation)).invokeSuspend(Done.INSTANCE);
        return Done.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SuspendState suspended = SuspendState.COROUTINE_SUSPENDED;
        ResultChecks.throwIfFailure(result);
        ServiceAppMonitor serviceAppMonitor = monitor;
        PrefsHolder prefsHolder = serviceAppMonitor.mPrefs;
        if (prefsHolder == null) {
            // mPrefs must be set before this coroutine runs; otherwise this call throws.
            NullChecks.throwUninitialized("mPrefs");
            throw null;
        }
        SharedPreferences sharedPreferences = (SharedPreferences) prefsHolder.preferences;
        // The stored set is copied into a new set, so the set returned by SharedPreferences is
        // never modified.
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        // A missing key yields an empty set, so keep-awake is stopped.
        Set<String> stringSet = sharedPreferences.getStringSet("enable_package_name", new LinkedHashSet());
        if (stringSet != null) {
            linkedHashSet.addAll(stringSet);
        }
        // Act on whether the monitor's current package is in the enabled set.
        if (linkedHashSet.contains(serviceAppMonitor.foregroundPackage)) {
            serviceAppMonitor.startKeepAwake();
        } else {
            serviceAppMonitor.stopKeepAwake();
        }
        return Done.INSTANCE;
    }
}
