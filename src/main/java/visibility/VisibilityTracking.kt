package visibility

import android.view.View

/**
 * Component for tracking element visibility
 */
interface VisibilityTracking {

    /**
     * Start tracking the item's visibility
     */
    fun startTracking(view: View)

    /**
     * Stop tracking
     */
    fun stop()

    /**
     * Stop tracking and release the tracked view
     */
    fun destroy()

}
