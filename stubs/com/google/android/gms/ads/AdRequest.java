// Stand-in for the ads SDK (play-services-ads is not served here): only what the app calls.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
