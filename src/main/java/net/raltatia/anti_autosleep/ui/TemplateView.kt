package net.raltatia.anti_autosleep.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.ui.AdTemplateStyle
import com.google.android.gms.ads.nativead.NativeAd

/** A plain template for a native ad: shows the ad's headline in the template's colours. */
class TemplateView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /**
     * Only the background and text colours of the style are applied.
     */
    fun setStyles(styles: AdTemplateStyle) {
        setBackgroundColor(styles.backgroundColor)
        setTextColor(styles.textColor)
    }

    /**
     * Only the headline is shown. No other asset of the ad is used.
     */
    fun setNativeAd(nativeAd: NativeAd) {
        text = nativeAd.headline
    }
}
