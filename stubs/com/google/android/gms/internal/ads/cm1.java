// Stand-in for an internal type of the ads SDK (not served here) that the app extends or reads.
package com.google.android.gms.internal.ads;

import java.util.regex.Pattern;

public final class cm1 {
    /** The scheme part of a url. */
    public static final Pattern a = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://");

    private cm1() {
    }

    /** The target's url without its scheme. */
    public static String c(b6_2 target) {
        return a.matcher(target.k).replaceFirst("");
    }
}
