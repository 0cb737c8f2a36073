/*
 * Tests view helpers on Robolectric. A screen point or a touch event becomes the ViewRect of a
 * TargetViewMarker view under it, searched from a given root. An activity gets a requested
 * orientation and edge-to-edge insets. Views are either laid out through a real activity after
 * idling the main looper, or placed by hand with layout calls.
 */
package app.playable

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Insets
import android.graphics.Point
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import app.motion.ScreenOrientation
import app.motion.ViewRect
import app.view.TargetViewMarker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewUtilsTest {

    /**
     * A view carrying TargetViewMarker, the kind of view the rect search picks.
     */
    private class Target(context: Context) : View(context), TargetViewMarker

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Lays a view out at fixed absolute edges without a parent measure pass, so its width is r - l
     * and its height is b - t.
     */
    private fun <V : View> V.place(l: Int, t: Int, r: Int, b: Int) = apply { layout(l, t, r, b) }

    @Test
    fun pointAndEventBecomeRectOfFirstTarget() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        val branch = FrameLayout(activity)
        val target = Target(activity)
        branch.addView(target, FrameLayout.LayoutParams(400, 600).apply { leftMargin = 50; topMargin = 200 })
        root.addView(branch, FrameLayout.LayoutParams(900, 900).apply { leftMargin = 50 })
        // A second 10 by 10 target sits at the root's corner, away from the point, so it must not
        // be the one picked.
        root.addView(Target(activity), FrameLayout.LayoutParams(10, 10))
        activity.setContentView(root)
        // Idles the main looper so the content view is attached and laid out before any screen
        // location is read.
        shadowOf(Looper.getMainLooper()).idle()

        val at = IntArray(2).also { target.getLocationOnScreen(it) }
        // Width and height are the nested target's 400 by 600, while x and y equal the point's
        // offset from the target's on-screen corner.
        val expected = ViewRect(x = 200, y = 300, width = 400, height = 600)
        assertEquals(expected, Point(at[0] + 200, at[1] + 300).computeViewRect(root))
        // The event's coordinates 200.7 and 300.2 give the same rect, so they are cut to whole
        // pixels (200.7 becomes 200, not 201) before the lookup.
        val event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 200.7f, at[1] + 300.2f, 0)
        assertEquals(expected, event.computeViewRectFromEvent(root))
        event.recycle()
    }

    @Test
    fun noRectWithoutSizedTarget() {
        // With no activity, views are placed by hand, and a plain View under the point is not a
        // target, so the result is null.
        val root = FrameLayout(context).place(0, 0, 100, 100)
        root.addView(View(context).place(0, 0, 100, 100))
        assertNull(Point(1, 1).computeViewRect(root))
        // The added target has zero width (left and right are both 10), and the result is still
        // null.
        root.addView(Target(context).place(10, 10, 10, 50))
        assertNull(Point(1, 1).computeViewRect(root))
    }

    @Test
    fun orientationAndEdgeToEdge() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Landscape maps to SCREEN_ORIENTATION_LANDSCAPE, and null falls back to
        // SCREEN_ORIENTATION_SENSOR.
        activity.applyOrientation(ScreenOrientation.Landscape)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        activity.applyOrientation(null)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.requestedOrientation)

        val content = View(activity).apply { setPadding(5, 5, 5, 5) }
        // Passing false clears the content's padding of 5 to 0 straight away, before any insets
        // arrive.
        activity.applyEdgeToEdge(content, false)
        assertEquals(listOf(0, 0, 0, 0), listOf(content.paddingLeft, content.paddingTop, content.paddingRight, content.paddingBottom))
        val decor = activity.window.decorView
        // System-bar insets of 1, 2, 3 and 4 become the decor view's left, top, right and bottom
        // padding, so applyEdgeToEdge installed an insets listener on the decor view.
        decor.dispatchApplyWindowInsets(
            WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.of(1, 2, 3, 4)).build()
        )
        assertEquals(listOf(1, 2, 3, 4), listOf(decor.paddingLeft, decor.paddingTop, decor.paddingRight, decor.paddingBottom))
    }
}
