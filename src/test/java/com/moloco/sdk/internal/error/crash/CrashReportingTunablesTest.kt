/*
 * Checks that fromConfig fills unset crash config fields from CrashReportingTunables.DEFAULT and
 * clamps set fields into their allowed range.
 */
package com.moloco.sdk.internal.error.crash

import com.moloco.sdk.BidResponse
import org.junit.Assert.assertEquals
import org.junit.Test

class CrashReportingTunablesTest {

    @Test
    fun unsetFieldsTakeDefaultsAndSetOnesAreClamped() {
        assertEquals(CrashReportingTunables.DEFAULT, BidResponse.CrashConfig.getDefaultInstance().fromConfig())
        val low = BidResponse.CrashConfig.newBuilder().setMaxStoredReports(0).setReportTtlDays(3).build().fromConfig()
        // A stored-report limit of 0 rises to the floor of 1, and 3 days become 3 × 86 400 000 =
        // 259 200 000 ms; every other field stays at DEFAULT.
        assertEquals(CrashReportingTunables.DEFAULT.copy(maxStoredReports = 1, reportTtlMs = 259_200_000L), low)
        val high = BidResponse.CrashConfig.newBuilder()
            .setMaxStoredReports(500).setMaxDeliveryAttempts(99).setReportTtlDays(1000).setMaxAnrsPerScan(-1)
            .setMaxThreadsPerAnr(300).setMaxFramesPerStack(0).setMaxCauseChainDepth(21).build().fromConfig()
        // Each field lands on a bound: 500 reports to 200, 99 attempts to 50, 1000 days to 90 days
        // (7 776 000 000 ms), -1 and 0 to 1, 300 threads to 250, depth 21 to 20.
        assertEquals(CrashReportingTunables(200, 50, 7_776_000_000L, 1, 250, 1, 20), high)
    }
}
