/*
 * Hooks to save, restore and preset view state around an Animator that shows or hides a view; the
 * state hooks default to doing nothing.
 */
package animation

import android.animation.Animator
import android.view.View

interface VisibilityAnimation {

    val isAnimated: Boolean

    val isInstant: Boolean

    fun saveState(view: View) { }

    fun restoreState(view: View) { }

    fun applyState(view: View, toVisible: Boolean) { }

    fun createAnimator(view: View, toVisible: Boolean): Animator?

}
