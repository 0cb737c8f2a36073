/*
 * Checks that TimeSpans.toName maps 0, 1 and 2 to DAILY, WEEKLY and ALL_TIME and rejects 3 with an
 * IllegalArgumentException naming the value.
 */
package games.api

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class TimeSpansTest {
    @Test
    fun namesKnownSpansAndRejectsOthers() {
        assertEquals(listOf("DAILY", "WEEKLY", "ALL_TIME"), (0..2).map { TimeSpans.toName(it) })
        val e = assertThrows(IllegalArgumentException::class.java) { TimeSpans.toName(3) }
        assertEquals("Unknown time span 3", e.message)
    }
}
