/*
 * Describes a trigger event: its type, a lower-cased source, an optional permission URL and a list
 * of task buckets. mergeWith combines two descriptions of the same event and source through
 * EventParamsBuilder, keeping this object's URL unless it is blank and appending the other's
 * buckets.
 */
package app.motion

import java.util.Locale

class EventParams(
    val eventType: TriggerEvent,
    source: String,
    val requestPermissionUrl: String? = null,
    val eventTaskBucketParamsList: List<EventTaskBucketParams> = listOf()
) {
    /**
     * The English locale keeps the result independent of device settings; "Button" becomes
     * "button", so sources differing only in case merge.
     */
    val source = source.lowercase(Locale.ENGLISH)

    /**
     * A blank URL counts as absent.
     */
    fun isEmpty(): Boolean {
        return requestPermissionUrl.isNullOrBlank() && eventTaskBucketParamsList.isEmpty()
    }

    fun mergeWith(eventParams: EventParams): EventParams {

        // Params for a different event or source are ignored and this instance comes back
        // unchanged.
        if (eventType != eventParams.eventType || source != eventParams.source) return this

        val eventParamsBuilder = EventParamsBuilder(this)

        // Only a null or blank URL is replaced, even when the incoming one is also null.
        if (requestPermissionUrl.isNullOrBlank()) {
            eventParamsBuilder.setRequestPermissionUrl(eventParams.requestPermissionUrl)
        }

        eventParamsBuilder.addEventTaskBucketParams(eventParams.eventTaskBucketParamsList)

        return eventParamsBuilder.build()
    }

    class EventParamsBuilder(
        private val eventType: TriggerEvent,
        private val source: String,
        private var requestPermissionUrl: String?,
        eventTaskBucketParamsList: List<EventTaskBucketParams>
    ) {
        /**
         * Copied into a new ArrayList, so adding buckets never changes the list it came from.
         */
        private val eventTaskBucketParamsList =
            ArrayList(eventTaskBucketParamsList)

        constructor(eventParams: EventParams) : this(
            eventParams.eventType,
            eventParams.source,
            eventParams.requestPermissionUrl,
            eventParams.eventTaskBucketParamsList
        )

        fun addEventTaskBucketParams(eventTaskBucketParamsList: List<EventTaskBucketParams>): EventParamsBuilder {
            this.eventTaskBucketParamsList.addAll(eventTaskBucketParamsList)
            return this
        }

        fun build(): EventParams {
            return EventParams(
                eventType,
                source,
                requestPermissionUrl,
                eventTaskBucketParamsList
            )
        }

        fun setRequestPermissionUrl(requestPermissionUrl: String?): EventParamsBuilder {
            this.requestPermissionUrl = requestPermissionUrl
            return this
        }
    }
}
