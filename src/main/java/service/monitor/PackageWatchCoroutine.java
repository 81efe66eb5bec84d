/*
 * Coroutine body that decides whether the monitor service keeps the device awake for the package
 * in the foreground. It reads the set stored under enable_package_name through the monitor's
 * PrefsHolder. It calls startKeepAwake when foregroundPackage is in that set and stopKeepAwake
 * otherwise. invoke builds a fresh instance through create and runs its body at once, with no
 * suspension point.
 */
package service.monitor;

import android.content.SharedPreferences;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import net.raltatia.anti_autosleep.service.ServiceAppMonitor;

import kotlin.ResultKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;

import prefs.PrefsHolder;

public final class PackageWatchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ServiceAppMonitor monitor;

    public PackageWatchCoroutine(ServiceAppMonitor monitor, Continuation continuation) {
        // The 2 is the arity of the two-argument Function2 form.
        super(2, continuation);
        this.monitor = monitor;
    }

    @Override

    public final Continuation create(Object value, Continuation continuation) {
        return new PackageWatchCoroutine(monitor, continuation);
    }

    @Override

    public final Object invoke(Object scope, Object continuation) {
        ((PackageWatchCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ServiceAppMonitor serviceAppMonitor = monitor;
        PrefsHolder prefsHolder = serviceAppMonitor.mPrefs;
        // mPrefs is a late-initialised property of the monitor, so running before it is set throws
        // UninitializedPropertyAccessException.
        if (prefsHolder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPrefs");
            throw null;
        }
        SharedPreferences sharedPreferences = prefsHolder.preferences;
        // Copying into a fresh set means a null result still leaves an empty set, so with nothing
        // enabled the else branch stops keep-awake.
        LinkedHashSet linkedHashSet = new LinkedHashSet();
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
        return Unit.INSTANCE;
    }
}
