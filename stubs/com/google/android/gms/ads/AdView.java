// Stand-in for the ads SDK (play-services-ads is not served here): only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

/** A banner that shows its ad unit id once loaded; no network. */
public final class AdView extends TextView {
    private String adUnitId;
    public boolean paused;
    public boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Shows the unit id; the SDK loads a banner.
     */
    public void loadAd(AdRequest request) {
        setText("Ad: " + adUnitId);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
