/*
 * Checks that SessionConfigResolver turns a bid response's session policy into a pair of enabled
 * flag and maximum session age in milliseconds.
 */
package com.moloco.sdk.internal.bidsession

import com.moloco.sdk.BidResponse
import org.junit.Assert.assertEquals
import org.junit.Test

class SessionConfigResolverTest {

    private fun resolve(enabled: Boolean, minutes: Int) = SessionConfigResolver.resolveSessionConfig(
        BidResponse.newBuilder().setSessionPolicy(
            BidResponse.SessionPolicy.newBuilder().setEnabled(enabled).setMaxAgeMinutes(minutes),
        ).build(),
    )

    @Test
    fun resolvesPolicyOrDefaults() {
        // 45 minutes × 60 000 ms gives 2 700 000 ms; an age of 0 or -5 falls back to 1 800 000 ms,
        // which is 30 minutes, while the enabled flag passes through as given.
        assertEquals(Pair(true, 2_700_000L), resolve(true, 45))
        assertEquals(Pair(true, 1_800_000L), resolve(true, 0))
        assertEquals(Pair(false, 1_800_000L), resolve(false, -5))
        assertEquals(Pair(false, 1_800_000L), SessionConfigResolver.resolveSessionConfig(BidResponse.getDefaultInstance()))
    }
}
