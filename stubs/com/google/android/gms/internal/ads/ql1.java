// Stand-in for an internal type of the ads SDK (not served here) that the app extends or reads.
package com.google.android.gms.internal.ads;

/** A candidate url. */
public class ql1 {
    public final String b;

    public ql1(String b) {
        this.b = b;
    }

    /** Whether this candidate may serve the target: the exact url when strict, any url otherwise. */
    public boolean h(b6_2 target, boolean strict) {
        return strict ? b.equals(target.k) : !b.isEmpty();
    }
}
