package ad.template

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import animation.NoAnimation
import animation.VisibilityAnimation
import app.animation.AnimationConfig
import app.animation.AnimationTiming
import app.host.AnimatorHost
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import urlopen.addTemporaryView
import urlopen.awaitLayout
import urlopen.getBounds
import urlopen.hideView
import urlopen.isVisible
import urlopen.measureView
import urlopen.restoreVisibility

/**
 * Controller that manages view animations
 */
class ViewAnimationController(
    coroutineDispatchers: CoroutineDispatchers = CoroutineDispatchers.instance
) {
    /**
     * Work launched on this scope runs on this dispatcher, and the SupervisorJob keeps one failed
     * launch from cancelling the others.
     */
    private val mainDispatcher = coroutineDispatchers.mainImmediate
    private val scope = CoroutineScope(SupervisorJob() + mainDispatcher)
    /**
     * Views are weak keys, so an entry does not keep a detached view alive. Each view has at most
     * one animator: a new one replaces the old entry.
     */
    private val animators = Collections.synchronizedMap(WeakHashMap<View, Animator>())

    /**
     * End the view animator if running
     * @param view the View
     */
    private fun cancelAnimator(view: View?) {
        if (view == null) return

        // end() rather than cancel() jumps the animator to its final values and still fires its
        // end listeners, so the pending onEnd callback runs.
        scope.launch(mainDispatcher) {
            try {
                animators.remove(view)?.end()
            } catch (e: Throwable) {
                // ignored
            }
        }
    }

    /**
     * Cancel all animations
     */
    fun cancelAll() {
        // After this, launches on scope no longer start. The cleanup below therefore runs in a
        // separate scope.
        scope.cancel()
        CoroutineScope(mainDispatcher).launch {
            try {
                // Iterating a synchronizedMap view has to hold the map's lock, or a concurrent
                // change can throw ConcurrentModificationException.
                synchronized(animators) {
                    animators.values.forEach { animator ->
                        try {
                            animator.cancel()
                        } catch (e: Throwable) {
                            // ignored
                        }
                    }
                    animators.clear()
                }
            } catch (e: Throwable) {
                // ignored
            }
        }
    }

    /**
     * Apply transitions
     * @param view the View
     * @param config the animation config
     * @param layoutParamsApplier the function to apply layout params
     * @param onEnd the function to call when the animation ends
     */
    private fun startTransitions(
        view: View,
        config: AnimationConfig,
        layoutParamsApplier: (View?) -> Unit,
        onEnd: (() -> Unit)?
    ) {
        val timing = config.timing
        val effects = config.effects

        // Skip the transition when a NoAnimation effect is configured: the params apply at once
        if (effects.any { it is NoAnimation }) {
            layoutParamsApplier(view)
            onEnd?.invoke()
            return
        }

        // Start the transition animation
        scope.launch(mainDispatcher) {
            try {
                // The temporary measuring view can only be added to an AnimatorHost parent. With
                // any other parent, onEnd is called and nothing is animated.
                val parent = view.parent as? AnimatorHost
                if (parent == null) {
                    invokeSafely(onEnd)
                    return@launch
                }

                // This plain View takes the target layout params, so layout computes the target
                // bounds without moving the real view.
                val holderView = View(view.context)

                // Apply layout params to the invisible view
                layoutParamsApplier(holderView)

                if (!addTemporaryView(parent, holderView)) {
                    invokeSafely(onEnd)
                    return@launch
                }

                // Measure the invisible view to obtain it's size
                awaitLayout(holderView)

                // The bounds are read after layout, so they reflect the applied params.
                val targetBounds = getBounds(holderView)
                measureView(holderView)

                val viewBounds = getBounds(view)

                // Build animator for size and position
                val animator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofInt(
                        "width",
                        viewBounds.width(),
                        targetBounds.width()
                    ),
                    PropertyValuesHolder.ofInt(
                        "height",
                        viewBounds.height(),
                        targetBounds.height()
                    )
                ).apply {
                    addUpdateListener(ViewSizeUpdateListener(view))
                }

                val translationX = view.translationX
                val translationY = view.translationY
                // The delta is taken from the current translation. For example, left 100, target
                // left 40 and translationX 10 animate translation from 10 to -50.
                val deltaX = targetBounds.left - viewBounds.left + translationX
                val deltaY = targetBounds.top - viewBounds.top + translationY

                val translationAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, translationX, deltaX),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, translationY, deltaY)
                )

                val animatorList = listOf(
                    animator,
                    translationAnimator
                )

                // When the set ends, the real view takes the layout params and its starting
                // translation back.
                playAnimatorSet(view, timing, effects, animatorList) { animatedView ->
                    layoutParamsApplier(animatedView)
                    // Reset the translation applied by this transition
                    animatedView?.translationX = translationX
                    animatedView?.translationY = translationY
                    invokeSafely(onEnd)
                }
            } catch (e: Throwable) {
                // Every early exit and every failure still calls onEnd, so callers are not left
                // waiting.
                invokeSafely(onEnd)
            }
        }
    }

    /**
     * Apply position and size transition and then other effects
     * @param view the View
     * @param timing the animation timing config
     * @param effects the animation effects config
     * @param animatorList the list of animators
     * @param onEnd the function to call when the animation ends
     */
    private fun playAnimatorSet(
        view: View,
        timing: AnimationTiming,
        effects: List<VisibilityAnimation>,
        animatorList: List<Animator>,
        onEnd: (View?) -> Unit
    ) {
        val interpolator = timing.easing.interpolator
        val totalDuration = timing.duration.inWholeMilliseconds

        AnimatorSet().apply {
            this.interpolator = interpolator
            duration = totalDuration
            if (effects.all { it.isAnimated() }) {
                addViewListener(view)
            }
            // All animators share the set's duration and interpolator.
            playTogether(animatorList)

            // This listener is added before TransitionEndListener, so the map entry is gone by the
            // time onEnd runs.
            addListener(ViewAnimatorListener(view, animators))
            addListener(TransitionEndListener(view, onEnd))

            // The set is registered before start() so that cancelAnimator can find it while it
            // runs.
            animators[view] = this
            start()
        }
    }

    /**
     * Run the animations for this view
     * @param view the View
     * @param visible if the view should become visible
     * @param awaitLayout when true, the transition will be applied only after the first layout
     * @param config the animation config
     * @param onEnd the function that will be invoked at the end of the animation
     */
    private fun runTransitions(
        view: View,
        visible: Boolean,
        awaitLayout: Boolean,
        config: AnimationConfig,
        onEnd: (() -> Unit)?
    ) {
        val timing = config.timing
        val effects = config.effects

        // With no effects there is nothing to animate, so onEnd runs at once.
        if (effects.isEmpty()) {
            onEnd?.invoke()
            return
        }

        // Start the animation
        scope.launch(mainDispatcher) {
            try {
                // Await layout when requested and an effect needs it
                if (awaitLayout && effects.any { it.isInstant() }) {
                    awaitLayout(view)
                }

                restoreVisibility(view)

                // Each effect saves its state before changing it, so restoreState at the end can
                // undo the change.
                effects.forEach { effect ->
                    effect.saveState(view)
                    effect.applyState(view, visible)
                }

                // Build animators for all effects
                val animatorList = effects
                    .mapNotNull { effect -> effect.createAnimator(view, visible) }

                playAnimatorSet(
                    view,
                    timing,
                    effects,
                    animatorList
                ) { animatedView ->
                    animatedView?.let { v ->
                        effects.forEach { effect ->
                            effect.restoreState(v)
                        }
                        // Hiding happens after the effects restore their state, so the view ends
                        // up hidden with its properties reset.
                        if (!visible) v.hideView()
                    }
                    invokeSafely(onEnd)
                }
            } catch (e: Throwable) {
                invokeSafely(onEnd)
            }
        }
    }

    /**
     * Hide the view with animation and restore its visibility afterwards
     * @param view the View
     * @param config the animation config
     * @param onEnd the function to call when the animation ends
     */
    fun hide(view: View?, config: AnimationConfig?, onEnd: (() -> Unit)?) {
        cancelAnimator(view)
        if (view == null || config == null) {
            onEnd?.invoke()
            return
        }
        // Held weakly so the end callback does not keep the view alive.
        val viewRef = WeakReference(view)
        runTransitions(view, false, awaitLayout = false, config) {
            viewRef.get()?.let { restoreVisibility(it) }
            onEnd?.invoke()
        }
    }

    /**
     * Update the view visibility with animations
     * @param view the View
     * @param visible true if the view should be visible after the transition, false otherwise
     * @param config the animation config
     * @param onEnd the function to call when the animation ends
     */
    fun setVisible(
        view: View?,
        visible: Boolean,
        config: AnimationConfig?,
        onEnd: (() -> Unit)?
    ) {
        cancelAnimator(view)
        if (view == null || config == null) {
            onEnd?.invoke()
            return
        }
        // When visibility is already the requested value, no animation runs and onEnd is called at
        // once. Any running animator has still been ended above.
        if (visible == view.isVisible()) {
            onEnd?.invoke()
            return
        }
        runTransitions(view, visible, awaitLayout = false, config, onEnd)
    }

    /**
     * Run the animations that leave the view visible
     * @param view the View
     * @param config the animation config
     * @param onEnd the function to call when the animation ends
     */
    fun show(view: View?, config: AnimationConfig?, onEnd: (() -> Unit)?) {
        cancelAnimator(view)
        if (view == null || config == null) {
            onEnd?.invoke()
            return
        }
        runTransitions(view, true, awaitLayout = false, config, onEnd)
    }

    /**
     * Apply the layout parameters with animations
     * @param view the View
     * @param config the animation config
     * @param layoutParamsApplier the function to apply the layout parameters
     * @param onEnd the function to call when the animation ends
     */
    fun applyLayout(
        view: View,
        config: AnimationConfig?,
        layoutParamsApplier: (View?) -> Unit,
        onEnd: (() -> Unit)?
    ) {
        cancelAnimator(view)
        if (config == null) {
            onEnd?.invoke()
            return
        }
        startTransitions(view, config, layoutParamsApplier, onEnd)
    }

    /**
     * Apply the appear animation
     * @param view the View
     * @param config the animation config
     * @param onEnd the function to call when the animation ends
     */
    fun appear(view: View?, config: AnimationConfig?, onEnd: (() -> Unit)?) {
        cancelAnimator(view)
        if (view == null || config == null) {
            onEnd?.invoke()
            return
        }
        // Only appear waits for layout, because its effects may need measured bounds.
        runTransitions(view, true, awaitLayout = true, config, onEnd)
    }

    /**
     * Invoke a callback block without throwing.
     *
     * Executes a nullable unit callback and silently ignores any exception
     * thrown during invocation.
     */
    private fun invokeSafely(block: (() -> Unit)?) {
        if (block != null) {
            try {
                block.invoke()
            } catch (e: Throwable) {
                // ignored
            }
        }
    }
}
