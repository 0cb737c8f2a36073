package visibility

import android.view.View
import android.view.ViewTreeObserver
import checks.AreaCheck
import checks.ParentViewCheck
import checks.SiblingsCheck
import checks.VisibilityCheck
import checks.WindowFocusCheck
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import logging.log
import urlopen.ViewUtils

/**
 * Tracker implementation which tracks view if it is visible.
 *
 * @see VisibilityTracking
 */
internal class VisibilityTrackerImpl internal constructor(
    visibilityParams: VisibilityParams,
    private val visibilityTrackerListener: VisibilityTrackerListener
) : VisibilityTracking {

    companion object

    private val logger = Logger("VisibilityTracker")

    /* checks */
    private val checks: Collection<VisibilityCheck>

    /* weak reference to view */
    private var viewRef: WeakReference<View>? = null

    /* lock */
    private val lock = Any()

    /* pre-draw listener */
    private val preDrawListener: PreDrawListener = PreDrawListener()

    /**
     * Set from startTracking(view) until stop(); blocks a second start and ends the polling loop.
     */
    private val attached: AtomicBoolean = AtomicBoolean(false)
    /**
     * True while a polling loop runs, so later pre-draws do not start another.
     */
    private val preDrawPending: AtomicBoolean = AtomicBoolean(false)

    /**
     * Last state reported to the listener; true after onVisible.
     */
    private val tracking: AtomicBoolean = AtomicBoolean(false)

    /* coroutine */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    init {
        // AreaCheck and ParentViewCheck are always added, so the list is never empty; the other
        // two depend on the params.
        checks = mutableListOf<VisibilityCheck>()
            .apply {
                // check if View is Visible by itself
                add(AreaCheck(true, 1f, 1f, 1f))
                // check if View window has focus
                if (!visibilityParams.isIgnoreWindowFocus) {
                    add(WindowFocusCheck(listOf(WindowFocusCheck.Type.HAS_WINDOW_FOCUS)))
                }
                // check if View part is visible inside its parent
                add(ParentViewCheck(ParentViewCheck.Type.PARENT_VIEW, visibilityParams.minVisiblePercentage))
                // check if overlapping Views covers up View
                if (!visibilityParams.isIgnoreOverlap) {
                    add(SiblingsCheck(SiblingsCheck.Type.VIEW_SIBLINGS, visibilityParams.minVisiblePercentage))
                }
            }
    }

    /**
     * All checks must pass and the first failure stops evaluation. A check that throws counts as
     * passed.
     */
    private fun isVisibleInChecks(view: View): Boolean {
        for (check in checks) {
            try {
                if (!check.check(view))
                    return false
            } catch (throwable: Throwable) { }
        }
        return true
    }

    private fun getViewOrNull(): View? = viewRef?.get()

    private fun startTracking() {
        // Fires onVisible only on a change from invisible, not on every poll.
        if (!tracking.compareAndSet(false, true)) return
        visibilityTrackerListener.onVisible()
    }

    private fun stopTracking() {
        if (!tracking.compareAndSet(true, false)) return
        visibilityTrackerListener.onInvisible()
    }

    /**
     * Callback method that is invoked when the view tree is about to be drawn.
     */
    private fun processOnPreDraw() {
        val view = getViewOrNull()
        // The listener is one-shot: after the first pre-draw, visibility is polled every 100 ms
        // instead of every frame, starting 100 ms later.
        if (view != null) ViewUtils.removePreDrawListener(view, preDrawListener)
        // skip if a check is already pending
        if (attached.get() && !preDrawPending.compareAndSet(false, true)) return
        cancelJobs()
        scope.launch(Dispatchers.Main.immediate) {
            while (attached.get() && preDrawPending.get()) {
                // delay to check visible
                delay(100L)
                // check if ready to draw and visible
                try {
                    // The view is held weakly; once it is collected, tracking stops and this
                    // coroutine ends.
                    val currentView = getViewOrNull()
                        ?: run {
                            // detach if View was destroyed
                            stop()
                            return@launch
                        }
                    // check visibility
                    if (isVisibleInChecks(view = currentView))
                        startTracking()
                    else stopTracking()
                } catch (throwable: Throwable) { }
            }
        }
    }

    /**
     * Cancel currently attached tracked job
     */
    private fun cancelJobs() {
        scope.coroutineContext.cancelChildren()
    }

    /**
     * Start tracking visibility of the [view].
     * If already tracking, nothing happens
     * @param view - element, which visibility we check
     */
    override fun startTracking(view: View) {
        // A second call before stop() is ignored, even with a different view.
        if (!attached.compareAndSet(false, true)) return
        // Shares the lock with stop() so the reference and listener registration do not
        // interleave.
        synchronized(lock) {
            logger.log { "Start tracking - $view" }
            viewRef = WeakReference(view)
            // add visibilityListener to tree observer
            ViewUtils.addPreDrawListener(view, preDrawListener)
        }
    }

    /**
     * Stop tracking and release the tracked view
     */
    override fun destroy() {
        stop()
        // Cleared after stop() so the listener removal there can still find the view.
        viewRef?.clear()
        viewRef = null
    }

    /**
     * Stop tracking
     */
    override fun stop() {
        synchronized(lock) {
            // Cleared first so the running loop exits at its next condition check.
            attached.set(false)
            val view = getViewOrNull()
            if (view != null) {
                logger.log { "Stop tracking - $view" }
                // remove visibilityListener from tree observer
                ViewUtils.removePreDrawListener(view, preDrawListener)
            }
            cancelJobs()
            // Pending and visible state are reset without calling onInvisible, so stop() never
            // notifies the listener.
            preDrawPending.set(false)
            // reset the visible state
            tracking.set(false)
        }
    }

    /**
     * Listener that runs the visibility check when the view tree is about to be drawn.
     */
    private inner class PreDrawListener : ViewTreeObserver.OnPreDrawListener {

        /**
         * Callback method to be invoked when the view tree is about to be drawn
         * @return The return value indicates whether the drawing should proceed
         */
        override fun onPreDraw(): Boolean {
            processOnPreDraw()
            // Returning true lets every frame draw; the check never holds drawing back.
            return true
        }
    }

}
