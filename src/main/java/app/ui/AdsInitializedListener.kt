package app.ui

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import net.raltatia.anti_autosleep.ui.ActivityMain

/** Loads the native ad once the ads SDK is ready. */
class AdsInitializedListener(val activity: ActivityMain) : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        // The native ad is requested whatever the reported status holds.
        activity.loadNativeAd()
    }
}
