// Stand-in for an internal type of the ads SDK (not served here) that the app extends or reads.
package com.google.android.gms.internal.ads;

/** Base of an edge helper: keeps the orientation it was made for. */
public abstract class q2_2 {
    public final int orientation;

    public q2_2(int orientation) {
        this.orientation = orientation;
    }
}
