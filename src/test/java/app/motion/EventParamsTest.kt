/*
 * Checks EventParams.mergeWith, which joins two event settings only when their trigger and source
 * match, comparing the source without regard to case.
 */
package app.motion

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class EventParamsTest {

    private val first = EventTaskBucketParams(ExecutionMode.Sequence)
    private val second = EventTaskBucketParams(animationTimingRaw = "300")

    @Test
    fun mergesSameTypeAndSourceOnly() {
        val own = EventParams(TriggerEvent.OnClick, "Banner", " ", listOf(first))
        // The blank own URL is replaced by the other's URL, and the bucket lists are joined own
        // first, while the receiver's own list stays unchanged.
        val merged = own.mergeWith(EventParams(TriggerEvent.OnClick, "BANNER", "https://a.test", listOf(second)))
        assertEquals("https://a.test", merged.requestPermissionUrl)
        assertEquals(listOf(first, second), merged.eventTaskBucketParamsList)
        assertEquals(listOf(first), own.eventTaskBucketParamsList)

        // A non-blank own URL wins over the other's URL, and the empty own list takes the other's
        // buckets.
        val kept = EventParams(TriggerEvent.OnClick, "banner", "https://own.test")
            .mergeWith(EventParams(TriggerEvent.OnClick, "banner", "https://a.test", listOf(second)))
        assertEquals("https://own.test", kept.requestPermissionUrl)
        assertEquals(listOf(second), kept.eventTaskBucketParamsList)

        // A different trigger, or a different source, returns the very same receiver object rather
        // than a copy.
        assertSame(own, own.mergeWith(EventParams(TriggerEvent.OnClose, "banner", "https://a.test", listOf(second))))
        assertSame(own, own.mergeWith(EventParams(TriggerEvent.OnClick, "video", "https://a.test", listOf(second))))
    }
}
