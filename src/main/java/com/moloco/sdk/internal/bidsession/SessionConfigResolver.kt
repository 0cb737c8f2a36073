package com.moloco.sdk.internal.bidsession

import com.moloco.sdk.BidResponse

/**
 * Resolves bid session configuration from a [BidResponse].
 */
internal object SessionConfigResolver {

    /**
     * Resolves session policy from the bid response.
     * Returns the enabled flag and the max age in milliseconds.
     *
     * Default max age is 30 minutes when the server does not provide a positive value.
     */
    fun resolveSessionConfig(response: BidResponse): Pair<Boolean, Long> {
        val policy = if (response.hasSessionPolicy()) response.sessionPolicy else null
        // A missing or non-positive max age falls back to the 30 minute default.
        val maxAgeMinutes = policy?.maxAgeMinutes ?: 0
        // Widening to Long before multiplying keeps large minute values from overflowing Int; 45
        // minutes gives 2,700,000 ms, and the default 1,800,000 ms is 30 minutes.
        val maxAgeMs = if (maxAgeMinutes > 0) maxAgeMinutes.toLong() * 60_000L else 1_800_000L
        // Without a policy the session is reported as disabled.
        return Pair(policy?.enabled ?: false, maxAgeMs)
    }
}
