/*
 * Drops a view's entry from a shared view-to-animator map when its animation ends or is cancelled,
 * holding the view only weakly.
 */
package ad.template

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import java.lang.ref.WeakReference

internal class ViewAnimatorListener(
    view: View,
    private val animators: MutableMap<View, Animator>,
) : AnimatorListenerAdapter() {

    private val viewRef = WeakReference(view)
    private fun removeAnimator() {
        val view = viewRef.get() ?: return

        animators.remove(view)
        // Clearing makes any later end or cancel callback return early without touching the map.
        viewRef.clear()
    }

    override fun onAnimationEnd(animation: Animator) = removeAnimator()

    override fun onAnimationCancel(animation: Animator) = removeAnimator()
}
