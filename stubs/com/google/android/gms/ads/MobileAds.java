// Stand-in for the ads SDK (play-services-ads is not served here): only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static InitializationStatus status;

    private MobileAds() {
    }

    /** Nothing to set up here: reports completion at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        status = new InitializationStatus();
        listener.onInitializationComplete(status);
    }

    /** Null until initialize has run. */
    public static InitializationStatus getInitializationStatus() {
        return status;
    }
}
