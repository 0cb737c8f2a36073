package app.playable

import app.motion.EventTaskBucketParams
import app.motion.TriggerEvent
import app.result.EventResult

/**
 * Sends an event of [eventType] from [sourceName] to [url].
 */
interface EventSink {
    /**
     * eventValue may be null; callback takes a list of bucket params separately from the returned
     * EventResult.
     */
    fun send(
        sourceName: String,
        eventType: TriggerEvent,
        eventValue: String?,
        eventTaskBucketParamsList: List<EventTaskBucketParams>,
        url: String,
        callback: (List<EventTaskBucketParams>) -> Unit
    ): EventResult<*>
}
