/*
 * Adds an ExecutionMode listener built from the view, then returns this animator so calls can
 * chain.
 */
package ad.template

import android.animation.Animator
import android.view.View

fun Animator.addViewListener(view: View): Animator {
    addListener(ExecutionMode(view))
    return this
}
