package viewability

import android.view.View

/**
 * The Viewability Tracker tracks the visibility rules of view based on time
 * and returns the Impression or the Error on [TrackerListener]
 *
 * @see ViewabilityTrackerImpl
 */
internal interface ViewabilityTracker {

    /**
     * Starts tracking the visibility of a [View].
     */
    fun startTracking(view: View)

    /**
     * Destroys the tracker.
     */
    fun destroy()

    /**
     * Stops tracking the visibility of the [View].
     */
    fun stop()
}
