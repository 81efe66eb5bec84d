/*
 * Robolectric tests for small helper classes: reflection containers and lambda bases, suspend-call
 * wrappers that forward to an action or a service, the carousel debug decoration, and the sign-in
 * preferences singleton. Each test builds its inputs by hand, often as anonymous objects that
 * record what they receive, and checks the outputs against values worked out from those inputs.
 * The carousel test measures and lays out a RecyclerView before each draw so the decoration reads
 * real bounds.
 */
package app

import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.view.InputEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.input.Action
import app.input.SuspendedCall
import app.input.UriEventSuspendCall
import app.input.UriSuspendCall
import app.reflection.CallableReference
import app.reflection.ClassContainer
import app.reflection.LambdaBase
import app.reflection.ObjectRef
import app.reflection.OwnerReference
import app.service.TargetService
import app.service.TargetSuspendCall
import app.target.TargetInfo
import carousel.debug.CarouselDebugDecoration
import com.google.android.material.carousel.CarouselLayoutManager
import kotlinx.coroutines.runBlocking
import net.raltatia.anti_autosleep.R
import net.raltatia.anti_autosleep.TestSupport.app
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import signin.cache.SignInPrefs

@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {
    /**
     * Passes null as the first constructor argument and fixes the name and signature, so only the
     * owner class and the top-level flag change between the cases below.
     */
    class Reference(owner: Class<*>?, topLevel: Boolean) : CallableReference(null, owner, "run", "run()V", topLevel)

    @Test
    fun reflectionContainersAndLambdas() {
        /**
         * A null owner class yields no container at all.
         */
        assertNull(Reference(null, true).createContainer())
        val container = Reference(String::class.java, true).createContainer()
        /**
         * Equality and hash follow the wrapped class: a container for String equals another for
         * String, differs from one for Int, and hashes as String's Class does.
         */
        assertEquals(ClassContainer(String::class.java), container)
        assertNotEquals(ClassContainer(Int::class.java), container)
        assertEquals(String::class.java.hashCode(), container.hashCode())
        /**
         * The text is the Class's own toString followed by a fixed note in parentheses.
         */
        assertEquals("class java.lang.String (Kotlin reflection is not available)", container.toString())
        /**
         * When the reference isn't top-level, the container is an owner reference whose jClass is
         * the owner class itself.
         */
        val owner = Reference(String::class.java, false).createContainer() as OwnerReference
        assertEquals(String::class.java, owner.jClass)
        /**
         * With arity 2 the lambda prints as a function type with two nullable Any parameters and a
         * nullable Any result.
         */
        val lambda = object : LambdaBase(2) {}
        assertEquals(2, lambda.arity)
        assertEquals("(Any?, Any?) -> Any?", lambda.toString())
        /**
         * ObjectRef prints its element, so the Int 7 gives "7".
         */
        assertEquals("7", ObjectRef().apply { element = 7 }.toString())
    }

    @Test
    fun suspendCallsHandTheirValuesToTheCallersHelpers() {
        val seen = mutableListOf<Any>()
        // The fake records each Uri, and each Uri-event pair as a two-item list, into seen in call
        // order; awaitResult returns a fixed string.
        val action = object : Action {
            override val coroutines = object : Action.Coroutines {
                override suspend fun awaitResult(): Any = "result"

                override suspend fun sendUri(uri: Uri) {
                    seen.add(uri)
                }

                override suspend fun sendEvent(uri: Uri, event: InputEvent) {
                    seen.add(listOf(uri, event))
                }
            }
        }
        val target = object : TargetInfo {}
        val service = object : TargetService {
            override val controller = object : TargetService.Controller {
                override suspend fun handleTarget(target: TargetInfo): Any = listOf("handled", target)
            }
        }
        val uri = Uri.parse("content://net.raltatia.anti_autosleep/item")
        val event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 2f, 0)
        // Each wrapper is itself the suspend block that runBlocking runs, so running it calls the
        // matching helper of the action's coroutines: SuspendedCall returns awaitResult's value,
        // and the two Uri calls append to seen.
        assertEquals("result", runBlocking(block = SuspendedCall(action)))
        runBlocking(block = UriSuspendCall(action, uri))
        runBlocking(block = UriEventSuspendCall(action, uri, event))
        // The order in seen shows the Uri call ran before the Uri-event call.
        assertEquals(listOf(uri, listOf(uri, event)), seen)
        // TargetSuspendCall returns what the controller's handleTarget gives for that same target.
        assertEquals(listOf("handled", target), runBlocking(block = TargetSuspendCall(service, target)))
    }

    @Test
    fun carouselDebugLinesRunAcrossTheCarousel() {
        val recycler = RecyclerView(app)
        val layoutManager = CarouselLayoutManager()
        recycler.layoutManager = layoutManager
        // An adapter, even an empty one, lets the layout manager take the carousel's size.
        recycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 0

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = throw UnsupportedOperationException()

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
        }
        // Padding is left 3, top 5, right 7, bottom 11; the expected line ends below stop at these
        // insets.
        recycler.setPadding(3, 5, 7, 11)
        val decoration = CarouselDebugDecoration()
        // Two entries, so each draw is expected to produce two lines.
        decoration.debugLines = listOf("first", "second")
        val lines = mutableListOf<List<Float>>()
        // Records each line as its two endpoints plus the paint's stroke width instead of drawing
        // it.
        val canvas = object : Canvas() {
            override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
                lines += listOf(startX, startY, stopX, stopY, paint.strokeWidth)
            }
        }
        // Measures to 200 by 100 and lays out again before every draw, so a change of orientation
        // is in the layout before the decoration reads it.
        fun draw(): List<List<Float>> {
            lines.clear()
            val exactly = View.MeasureSpec.EXACTLY
            recycler.measure(View.MeasureSpec.makeMeasureSpec(200, exactly), View.MeasureSpec.makeMeasureSpec(100, exactly))
            recycler.layout(0, 0, 200, 100)
            decoration.onDrawOver(canvas, recycler)
            return lines.toList()
        }
        val width = app.resources.getDimension(R.dimen.m3_carousel_debug_keyline_width)
        // Horizontal by default: both lines are vertical at x 0, running from the top padding 5
        // down to 100 minus the bottom padding 11, which is 89.
        assertEquals(List(2) { listOf(0f, 5f, 0f, 89f, width) }, draw())
        layoutManager.orientation = CarouselLayoutManager.VERTICAL
        // Vertical: both lines become horizontal at y 0, from the left padding 3 across to 200
        // minus the right padding 7, which is 193.
        assertEquals(List(2) { listOf(3f, 0f, 193f, 0f, width) }, draw())
    }

    @Test
    fun signInPrefsIsOneInstanceOverTheSignInFile() {
        // Clears the static instance so getInstance must create it afresh in this test.
        SignInPrefs.instance = null
        val prefs = SignInPrefs.getInstance(app)
        assertSame(prefs, SignInPrefs.getInstance(app))
        // commit writes synchronously, so a separate handle on the same file reads the value at
        // once.
        prefs.prefs.edit().putString("account", "a").commit()
        // Reading the named file directly shows that the singleton's prefs is that file.
        assertEquals("a", app.getSharedPreferences("com.google.android.gms.signin", 0).getString("account", null))
        // A null context throws NullPointerException instead of returning an instance.
        assertThrows(NullPointerException::class.java) { SignInPrefs.getInstance(null) }
    }
}
