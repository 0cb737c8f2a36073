/*
 * Fades a view between zero and its saved alpha; saveState must run first, or the saved value
 * stays 1.
 */
package animation

import android.animation.ObjectAnimator
import android.view.View

internal class AlphaAnimation : VisibilityAnimation {

    override val isAnimated: Boolean = true

    override val isInstant: Boolean = false

    private var savedAlpha: Float = 1f

    override fun saveState(view: View) {
        savedAlpha = view.alpha
    }

    override fun restoreState(view: View) {
        view.alpha = savedAlpha
    }

    override fun applyState(view: View, toVisible: Boolean) {
        // Showing starts at 0 so the animator can rise to savedAlpha; hiding starts at savedAlpha
        // and falls to 0.
        view.alpha = if (toVisible) 0f else savedAlpha
    }


    override fun createAnimator(view: View, toVisible: Boolean): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, View.ALPHA, if (toVisible) savedAlpha else 0f)
    }

}
