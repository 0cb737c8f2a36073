package animation

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.view.TargetViewMarker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TranslationAnimationTest {

    private class Target(context: Context) : View(context), TargetViewMarker

    private fun VisibilityAnimation.end(view: View, toVisible: Boolean) =
        (createAnimator(view, toVisible) as android.animation.ValueAnimator).setCurrentFraction(1f)

    @Test
    fun offsetsFollowDirectionAndBase() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val screen = FrameLayout(activity)
        val view = Target(activity)
        screen.addView(view, FrameLayout.LayoutParams(100, 200).apply { leftMargin = 40; topMargin = 300 })
        activity.setContentView(screen)
        shadowOf(Looper.getMainLooper()).idle()
        val at = IntArray(2).also { view.getLocationOnScreen(it) }

        val self = TranslationAnimation(Direction.Left, AnimationBase.Self)
        self.saveState(view)
        self.end(view, false)
        assertEquals(-100f, view.translationX)
        self.applyState(view, true)
        assertEquals(100f, view.translationX)
        self.end(view, true)
        assertEquals(0f, view.translationX)

        // Screen base: the offsets also cover the view's position on screen.
        val up = TranslationAnimation(Direction.Up, AnimationBase.Screen)
        up.saveState(view)
        up.applyState(view, true)
        assertEquals((200 - at[1]).toFloat(), view.translationY)
        up.restoreState(view)
        up.end(view, false)
        assertEquals((-200 - at[1]).toFloat(), view.translationY)
    }
}
