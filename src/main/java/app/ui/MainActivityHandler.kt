package app.ui

import android.os.Build
import android.os.Bundle
import ads.BannerAds
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentResultListener
import com.google.android.gms.ads.nativead.NativeAd
import kotlinx.coroutines.launch
import net.raltatia.anti_autosleep.ui.ActivityMain

/**
 * The main screen's callbacks: the notification permission result and the permissions dialog's
 * result both go on to load the list; a loaded native ad is kept for the finish dialog.
 */
class MainActivityHandler(val activity: ActivityMain) :
    ActivityResultCallback<Map<String, Boolean>>, FragmentResultListener, NativeAd.OnNativeAdLoadedListener {
    override fun onActivityResult(result: Map<String, Boolean>) {
        // The result map is not read: granted or refused, the list loads.
        activity.launch(block = ActivityMainTaskTwo(activity))
        // The banner appears only after agreement, on both paths.
        activity.bannerAd = BannerAds.attach(activity, activity.mAdContainerView)
    }

    /** A refusal closes the screen; an agreement is stored and the notification permission asked for from API 33. */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        if (!result.getBoolean("agree")) {
            activity.finish()
            return
        }
        // A refusal returns before this, so only an agreement is stored.
        activity.mPrefs.preferences.edit().putBoolean("agree_permissions", true).apply()
        // From API 33 the list and banner wait for the permission answer in onActivityResult.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.mRegisterRequestPermissionNotification.launch(arrayOf("android.permission.POST_NOTIFICATIONS"))
        } else {
            activity.launch(block = ActivityMainTaskFour(activity))
            activity.bannerAd = BannerAds.attach(activity, activity.mAdContainerView)
        }
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        activity.nativeAd = nativeAd
    }
}
