// Stand-in for the ads SDK (play-services-ads is not served here): only what the app calls.
package com.google.android.gms.ads.nativead;

public final class NativeAd {
    private final String headline;
    public boolean destroyed;

    public NativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    public void destroy() {
        destroyed = true;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
