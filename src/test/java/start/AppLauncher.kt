package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command, not one of the tests: Robolectric starts the application and the
 * manifest's launcher activity as Android would, the main looper runs until the screen settles,
 * then the texts on the screen are printed and the screen is drawn to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // Fails here if the manifest declares no launcher activity for this package.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        // Idles with real pauses so work posted from other threads in the meantime also runs; 30 ×
        // 50 ms is about 1.5 s.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val screen = activity.window.decorView
        // The activity's window first, then the dialogs over it.
        val windows = WindowManagerGlobal.getInstance().getWindowViews().sortedBy { it !== screen }
        // Sized to the activity window; a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        for (window in windows) {
            println(if (window === screen) "== ${activity.javaClass.simpleName}" else "== dialog over it")
            printTexts(window)
            canvas.save()
            // Centres each window, e.g. screen 320 wide, dialog 280 gives an offset of 20.
            canvas.translate(((screen.width - window.width) / 2).toFloat(), ((screen.height - window.height) / 2).toFloat())
            // Translucent black dims everything drawn beneath the dialog.
            if (window !== screen) canvas.drawColor(0x66000000)
            window.draw(canvas)
            canvas.restore()
        }
        // Resolved from the working directory; target must already exist or opening the stream
        // throws.
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screen drawn to ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // A hidden view or one with a hidden ancestor skips its whole subtree.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
