/*
 * Process-wide holder of the SharedPreferences file used for sign-in data, created lazily by the
 * first getInstance call under a static lock.
 */
package signin.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public final class SignInPrefs {
    public final SharedPreferences prefs;
    public final ReentrantLock lock = new ReentrantLock();
    public static final ReentrantLock instanceLock = new ReentrantLock();
    public static SignInPrefs instance;

    public SignInPrefs(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInPrefs getInstance(Context context) {
        // A null context throws NullPointerException before the lock is taken.
        Objects.requireNonNull(context);
        ReentrantLock reentrantLock = instanceLock;
        reentrantLock.lock();
        try {
            if (instance == null) {
                // The application context keeps the single instance from holding on to the
                // caller's context, and later calls return this instance whatever context they
                // pass.
                instance = new SignInPrefs(context.getApplicationContext());
            }
            return instance;
        } finally {
            reentrantLock.unlock();
        }
    }
}
