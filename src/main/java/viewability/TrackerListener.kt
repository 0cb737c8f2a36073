package viewability

import tracking.ActionEvent
import urlopen.ErrorInfo

/**
 * ViewabilityTrackerImpl forwards errors and completions only from checkers that have not yet
 * completed.
 */
interface TrackerListener {

    /**
     * Invoked when the [ViewabilityTracker] measures the impression in the view,
     * returns [ActionEvent] that contains the data of the impression.
     */
    fun onAction(actionEvent: ActionEvent)

    /**
     * Invoked when the [ViewabilityTracker] checker has an error.
     */
    fun onActionError(actionEvent: ActionEvent, error: ErrorInfo)
}
