/*
 * A visibility change with no animation: createAnimator returns null and the state hooks keep
 * their empty defaults.
 */
package animation

import android.animation.Animator
import android.view.View

internal class NoAnimation : VisibilityAnimation {

    override val isAnimated: Boolean = false

    override val isInstant: Boolean = true


    override fun createAnimator(view: View, toVisible: Boolean): Animator? {
        return null
    }

}
