/*
 * Checks that LoggerAdapter sends every level to the ClickLog tag, puts any given tag in brackets
 * before the message, and builds a message only when its level is logged.
 */
package app.playable

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggerAdapterTest {

    private val adapter = LoggerAdapter()

    @Test
    fun routesLevelsToClickLog() {
        // Allowing DEBUG for ClickLog shows the mapping: info and trace both log at VERBOSE, debug
        // logs at DEBUG, and a non-string tag such as 7 is printed as it is.
        ShadowLog.setLoggable("ClickLog", Log.DEBUG)
        adapter.info("Web") { "info" }
        adapter.debug(null) { "debug" }
        adapter.trace(7) { "trace" }
        adapter.info(null) { "plain" }
        adapter.debug("Web") { "tagged" }
        assertEquals(
            listOf(Log.VERBOSE to "[Web] info", Log.DEBUG to "debug", Log.VERBOSE to "[7] trace",
                Log.VERBOSE to "plain", Log.DEBUG to "[Web] tagged"),
            ShadowLog.getLogsForTag("ClickLog").map { it.type to it.msg }
        )
    }

    @Test
    fun buildsNoMessageWhileDisabled() {
        // This test raises no level for ClickLog, and the lambda throws if called, so the test
        // fails if any message is built.
        val never: () -> String = { throw AssertionError("message built") }
        adapter.info("Web", never)
        adapter.debug(null, never)
        adapter.trace("Web", never)
        assertTrue(ShadowLog.getLogsForTag("ClickLog").isEmpty())
    }
}
