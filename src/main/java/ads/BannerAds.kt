package ads

import android.app.Activity
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

object BannerAds {
    /** Puts a new banner into [container], in place of what it held, and loads it. */
    @JvmStatic
    fun attach(activity: Activity, container: FrameLayout): AdView {
        val adView = AdView(activity)
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
        // Clearing first keeps one banner in the container when attach runs again.
        container.removeAllViews()
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
        return adView
    }
}
