// Stand-in for an internal type of the ads SDK (not served here) that the app extends or reads.
package com.google.android.gms.internal.ads;

/** Scores a candidate against a filter's configuration. */
public interface bm1 {
    int f_4(Object candidate);
}
