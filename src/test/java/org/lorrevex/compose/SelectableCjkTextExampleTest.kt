/*
 * Drives the example activity under Robolectric with synthetic touch and mouse events, then checks
 * the clipboard, the right-click dropdown, the floating toolbar and where the platform magnifier
 * shows. The choreographer is paused, so each frame comes from advancing the main looper by 300
 * ms, and until also sleeps in real time, polling up to 100 times. Helpers find text and menu
 * items through semantics nodes and count attached windows to tell when a popup is open.
 */
package org.lorrevex.compose

import android.content.ClipboardManager
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.Magnifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.semantics.getAllSemanticsNodes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Test-only: keeps where the platform magnifier shows, as it cannot draw under Robolectric. */
@Implements(Magnifier::class)
class ShadowMagnifier {
    /**
     * Keeps only the source centre x, y; the magnifier's own position is ignored.
     */
    @Implementation
    fun show(x: Float, y: Float, magnifierX: Float, magnifierY: Float) {
        center = Offset(x, y)
    }

    @Implementation
    fun dismiss() {
        center = null
    }

    /**
     * Static and shared by all tests, so start clears it.
     */
    companion object {
        var center: Offset? = null
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMagnifier::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SelectableCjkTextExampleTest {
    private lateinit var view: View

    @Before
    fun start() {
        ShadowMagnifier.center = null
        ShadowChoreographer.setPaused(true) // an open Popup keeps the looper busy: frames come with idleFor
        val activity = Robolectric.buildActivity(SelectableCjkTextExample::class.java).setup().get()
        frames()
        // The first child of content is the view setContent added; its first child is the root
        // that texts casts to ViewRootForTest.
        view = (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0)
    }

    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** Lets real time pass too, for the coroutine delays of the long press and dropdown. */
    private fun until(done: () -> Boolean) = repeat(100) { if (!done()) Thread.sleep(20).also { frames() } }

    /**
     * One window is the activity alone; two means a dropdown or toolbar is open.
     */
    private fun windows() = WindowManagerGlobal.getInstance().windowViews

    private fun clip() = view.context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text

    private fun texts(root: View) =
        (root as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(true).filter { Text in it.config }

    /**
     * single fails unless exactly one text node exists; the bounds are in root pixels.
     */
    private fun line() = texts(view).single().boundsInRoot

    /**
     * No buttons means a finger on the touchscreen; any buttons value, even 0, makes it a mouse
     * event.
     */
    private fun send(action: Int, x: Float, y: Float = line().center.y, buttons: Int? = null, target: View = view) {
        val now = SystemClock.uptimeMillis()
        val pointer = MotionEvent.PointerProperties().apply { toolType = if (buttons == null) 1 else 3 } // finger, mouse
        val coords = MotionEvent.PointerCoords().apply { this.x = x; this.y = y }
        val source = if (buttons == null) InputDevice.SOURCE_TOUCHSCREEN else InputDevice.SOURCE_MOUSE
        val event = MotionEvent.obtain(now, now, action, 1, arrayOf(pointer), arrayOf(coords), 0, buttons ?: 0, 1f, 1f, 0, 0, source, 0)
        target.dispatchTouchEvent(event)
        frames()
    }

    private fun tap(target: View, at: Offset) {
        send(ACTION_DOWN, at.x, at.y, target = target)
        send(ACTION_UP, at.x, at.y, target = target)
        frames()
    }

    /** Gives the items of the dropdown that a right click at [x] opens, after tapping [item]. */
    private fun rightClickAndTap(x: Float, item: String): List<String> {
        send(ACTION_DOWN, x, buttons = MotionEvent.BUTTON_SECONDARY)
        send(ACTION_UP, x, buttons = 0)
        // The dropdown opens after a delay, so this polls until its window is attached.
        until { windows().size == 2 }
        val menu = (windows().last() as ViewGroup).getChildAt(0)
        val labels = texts(menu).map { it.config[Text].joinToString() }
        // Taps the entry whose label matches; a missing label gives index -1 and the lookup fails.
        tap(menu, texts(menu)[labels.indexOf(item)].boundsInRoot.center)
        assertEquals(1, windows().size)
        return labels
    }

    private fun tapToolbar(item: String) {
        // A width above 0 means the toolbar window has been laid out, so its button positions can
        // be read.
        until { windows().size == 2 && windows().last().width > 0 }
        val bar = windows().last()
        val button = ArrayList<View>().also { bar.findViewsWithText(it, item, View.FIND_VIEWS_WITH_TEXT) }.single()
        val xy = IntArray(2).also { button.getLocationInWindow(it) }
        tap(bar, Offset(xy[0] + button.width / 2f, xy[1] + button.height / 2f))
    }

    /**
     * The finger stays down with no ACTION_UP; the magnifier showing marks that the long press
     * fired and dragging began.
     */
    private fun longPress(x: Float) {
        send(ACTION_DOWN, x)
        until { ShadowMagnifier.center != null }
    }

    @Test
    fun mouseContextMenu() {
        // With nothing selected, a right click at x = 20 selects the first word, which Copy then
        // puts on the clipboard.
        assertEquals(listOf("Copy", "Select all"), rightClickAndTap(20f, "Copy"))
        assertEquals("東京タワー", clip())
        rightClickAndTap(100f, "Select all")
        // Select all is no longer offered once the whole text is selected.
        assertEquals(listOf("Copy"), rightClickAndTap(20f, "Copy")) // inside: all stays selected
        assertEquals("東京タワーから富士山が見える。", clip())
    }

    @Test
    fun touchToolbar() {
        longPress(20f)
        // Dragging from 20 to 100 extends the selection end past the first word.
        send(ACTION_MOVE, 100f)
        send(ACTION_UP, 100f)
        tapToolbar("Copy")
        assertEquals("東京タワーから", clip())
        longPress(20f)
        // Lifting at the press point keeps the picked word selected, so the toolbar shows again.
        send(ACTION_UP, 20f)
        tapToolbar("Select all") // a touch selection keeps the toolbar open
        tapToolbar("Copy")
        assertEquals("東京タワーから富士山が見える。", clip())
    }

    @Test
    fun magnifierFollowsTheDraggedLine() {
        val line = line()
        longPress(5f)
        // A long press at x = 5 centres the magnifier on the finger's x and the line's vertical
        // centre.
        assertEquals(Offset(5f, line.center.y), ShadowMagnifier.center)
        send(ACTION_MOVE, line.right + 40f) // within half the 100 px magnifier
        assertEquals(Offset(line.right, line.center.y), ShadowMagnifier.center)
        // 60 px past the line end is beyond 50 px, so magnifierCenter gives Unspecified and the
        // magnifier is dismissed.
        send(ACTION_MOVE, line.right + 60f)
        assertNull(ShadowMagnifier.center)
    }
}
