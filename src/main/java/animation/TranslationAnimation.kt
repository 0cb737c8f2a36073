/*
 * Slides a view along one axis to show or hide it. saveState records the current translation.
 * applyState then moves the view out on the side it will enter from. createAnimator targets either
 * the saved translation, when showing, or an offset past the opposite edge, when hiding. Offsets
 * use the view's own size, or with the Screen base are measured from the view's rect to the target
 * view. Only the axis of the direction is changed or restored.
 */
package animation

import android.animation.ObjectAnimator
import android.view.View
import app.playable.findTargetView
import urlopen.ViewUtils

internal class TranslationAnimation(
    private val animationDirection: Direction,
    private val animationBase: AnimationBase
) : VisibilityAnimation {

    override val isAnimated: Boolean = true

    override val isInstant: Boolean = true

    private var savedTranslationX: Float = 0f

    private var savedTranslationY: Float = 0f


    override fun saveState(view: View) {
        savedTranslationX = view.translationX
        savedTranslationY = view.translationY
    }

    override fun restoreState(view: View) {
        when (animationDirection) {
            Direction.Left, Direction.Right -> view.translationX = savedTranslationX
            Direction.Up, Direction.Down -> view.translationY = savedTranslationY
        }
    }

    /**
     * Example: Left with Self, width 200, saved X 0. Showing sets X to 200, and the animator
     * slides it to 0.
     */
    override fun applyState(view: View, toVisible: Boolean) {
        when (animationDirection) {
            Direction.Left -> view.translationX = savedTranslationX + if (toVisible) getRightOffset(view) else 0f
            Direction.Right -> view.translationX = savedTranslationX + if (toVisible) getLeftOffset(view) else 0f
            Direction.Up -> view.translationY = savedTranslationY + if (toVisible) getBottomOffset(view) else 0f
            Direction.Down -> view.translationY = savedTranslationY + if (toVisible) getTopOffset(view) else 0f
        }
    }

    /**
     * Hiding with Left targets saved X minus the width, so the view keeps moving left as it
     * leaves.
     */
    override fun createAnimator(view: View, toVisible: Boolean): ObjectAnimator {
        return when (animationDirection) {
            Direction.Left -> ObjectAnimator.ofFloat(view, View.TRANSLATION_X, savedTranslationX + if (!toVisible) getLeftOffset(view)  else 0f)
            Direction.Right -> ObjectAnimator.ofFloat(view, View.TRANSLATION_X, savedTranslationX + if (!toVisible) getRightOffset(view)  else 0f)
            Direction.Up -> ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, savedTranslationY + if (!toVisible) getTopOffset(view)  else 0f)
            Direction.Down -> ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, savedTranslationY + if (!toVisible) getBottomOffset(view)  else 0f)
        }
    }

    private fun getBottomOffset(view: View): Float {
        val baseView = if (animationBase == AnimationBase.Screen) view.findTargetView() else null
        // If Screen finds no target view, this falls back to the view's height, the same as Self.
        val offset = if (baseView == null) view.height else baseView.height - ViewUtils.getViewRect(view).top
        return offset.toFloat()
    }

    private fun getTopOffset(view: View): Float {
        // With Screen, the rect's top is also subtracted, so the offset grows with how far down
        // the view sits; no target view is looked up.
        val top = if (animationBase == AnimationBase.Screen) -view.height - ViewUtils.getViewRect(view).top else -view.height
        return top.toFloat()
    }

    private fun getLeftOffset(view: View): Float {
        val left = if (animationBase == AnimationBase.Screen) -view.width - ViewUtils.getViewRect(view).left else -view.width
        return left.toFloat()
    }

    private fun getRightOffset(view: View): Float {
        val baseView = if (animationBase == AnimationBase.Screen) view.findTargetView() else null
        val offset = if (baseView == null) view.width else baseView.width - ViewUtils.getViewRect(view).left
        return offset.toFloat()
    }

}
