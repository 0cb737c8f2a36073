/*
 * Runs viewability checkers against a weakly held view and relays their results to a
 * TrackerListener. startTracking attaches a pre-draw listener once. The first pre-draw runs every
 * pending checker, and later pre-draws are ignored until stop resets the scheduling flag. A
 * completion marks an impression when applicable, drops the checker from the pending list and is
 * forwarded. Errors are forwarded only while the checker is still pending. destroy stops tracking,
 * clears the view reference and destroys all checkers.
 */
package viewability

import android.view.View
import android.view.ViewTreeObserver
import checker.ViewabilityChecker
import checker.ViewabilityCheckerImpl
import checker.ViewabilityCheckerListener
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import logging.Logger
import tracking.ActionEvent
import tracking.ViewabilityTrackerParams
import urlopen.ErrorInfo
import urlopen.ViewUtils

/**
 * Tracks the viewability of a view with its checkers
 * and executes a passed [TrackerListener] callback.
 *
 * @see ViewabilityTracker
 */
internal class ViewabilityTrackerImpl(
    viewabilityTrackerParams: ViewabilityTrackerParams,
    private val trackerListener: TrackerListener
) : ViewabilityTracker {

    private val logger = Logger(TAG)

    /**
     * Set when a completed checker's event is an impression; this class never clears it.
     */
    @Volatile
    private var impressed: Boolean = false

    /**
     * Held weakly so the tracker does not keep the view alive; if the view has been collected,
     * runChecks stops tracking.
     */
    private var viewRef: WeakReference<View>? = null
    private val view: View?
        get() = viewRef?.get()

    private val lock = Any()
    private val checkers: List<ViewabilityChecker> = viewabilityTrackerParams.checkerParams().map { checkerParams ->
        ViewabilityCheckerImpl(checkerParams, CheckerListener())
    }
    private val preDrawListener = PreDrawListener()
    private val started = AtomicBoolean(false)

    /**
     * Lets the checks start only once per tracking session, even though onPreDraw fires on every
     * frame; stop resets it.
     */
    private val checkScheduled = AtomicBoolean(false)
    /**
     * Holds the checkers that have not completed. A completed checker is removed and stays
     * removed, so later sessions neither run it nor forward its results.
     */
    private val pendingCheckers = CopyOnWriteArrayList(checkers)

    private fun forwardError(
        viewabilityChecker: ViewabilityChecker,
        actionEvent: ActionEvent,
        error: ErrorInfo,
    ) {
        if (pendingCheckers.contains(viewabilityChecker).not()) {
            return
        }

        trackerListener.onActionError(actionEvent = actionEvent, error = error)
    }

    private fun completeChecker(
        viewabilityChecker: ViewabilityChecker,
        actionEvent: ActionEvent,
    ) {
        if (pendingCheckers.contains(viewabilityChecker).not()) {
            return
        }

        if (actionEvent.isImpression()) {
            impressed = true
        }

        pendingCheckers.remove(viewabilityChecker)

        trackerListener.onAction(actionEvent = actionEvent)
    }

    private inner class CheckerListener : ViewabilityCheckerListener {

        override fun onCheckFailed(
            viewabilityChecker: ViewabilityChecker,
            actionEvent: ActionEvent,
            error: ErrorInfo
        ) {
            forwardError(
                viewabilityChecker = viewabilityChecker,
                actionEvent = actionEvent,
                error = error,
            )
        }

        override fun onCheckCompleted(
            viewabilityChecker: ViewabilityChecker,
            actionEvent: ActionEvent
        ) {
            completeChecker(
                viewabilityChecker = viewabilityChecker,
                actionEvent = actionEvent,
            )
        }
    }

    private inner class PreDrawListener : ViewTreeObserver.OnPreDrawListener {

        /**
         * This method is called when the view tree is ready to be drawn.
         *
         * Runs the viewability checks on the tracked view.
         *
         * @return value that indicates whether the drawing of the view should occur. That's always true.
         */
        override fun onPreDraw(): Boolean {
            runChecks(0L)
            return true
        }
    }

    private fun runChecks(delayMs: Long) {
        if (checkScheduled.compareAndSet(false, true).not()) {
            return
        }

        val view = view

        // The view has been collected, so tracking is stopped, which also resets checkScheduled.
        if (view == null) {
            stop()
            return
        }

        pendingCheckers.forEach { checker ->
            checker.check(view, delayMs)
        }
    }

    override fun startTracking(view: View) {
        // Nothing is left to do once every checker has completed, including in an earlier session.
        if (pendingCheckers.isEmpty()) {
            return
        }

        // Repeated calls without a stop in between are ignored, so the listener is added only
        // once.
        if (started.compareAndSet(false, true).not()) {
            return
        }

        synchronized(lock) {
            logger.log { "Start tracking - $view" }

            viewRef = WeakReference(view)

            ViewUtils.addOnPreDrawListener(view, preDrawListener)
        }
    }

    override fun destroy() {
        // stop runs before the reference is cleared, so the pre-draw listener can still be removed
        // from the view.
        stop()

        viewRef?.clear()
        viewRef = null

        checkers.forEach { checker ->
            checker.destroy()
        }
    }

    override fun stop() {
        synchronized(lock) {
            started.set(false)

            view?.let { view ->
                logger.log { "Stop tracking - $view" }

                ViewUtils.removeOnPreDrawListener(view, preDrawListener)
            }

            checkers.forEach { checker ->
                checker.stop()
            }

            // Reset last, so a later startTracking and pre-draw can run the pending checkers
            // again.
            checkScheduled.set(false)
        }
    }

    companion object {
        private const val TAG = "ViewabilityTracker"
    }
}
