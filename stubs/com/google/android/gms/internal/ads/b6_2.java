// Stand-in for an internal type of the ads SDK (not served here) that the app extends or reads.
package com.google.android.gms.internal.ads;

/** A target: the url it is known by. */
public class b6_2 {
    public final String k;

    public b6_2(String k) {
        this.k = k;
    }
}
