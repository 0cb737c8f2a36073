package com.moloco.sdk.internal.error.crash

/**
 * Tunable limits for the crash-reporting system.
 *
 * Values provided by the server config are clamped to a safe range in [fromConfig];
 * fields the config does not set fall back to [DEFAULT].
 */
internal data class CrashReportingTunables(
    val maxStoredReports: Int,
    val maxDeliveryAttempts: Int,
    val reportTtlMs: Long,
    val maxAnrsPerScan: Int,
    val maxThreadsPerAnr: Int,
    val maxFramesPerStack: Int,
    val maxCauseChainDepth: Int,
) {
    /**
     * DEFAULT is also the fallback in fromConfig. Its TTL must stay a whole number of days,
     * because fromConfig converts it back to days with integer division.
     */
    companion object {
        /**
         * The local default values. [fromConfig] substitutes these whenever a field is not provided.
         */
        internal val DEFAULT = CrashReportingTunables(
            maxStoredReports = 20,
            maxDeliveryAttempts = 10,
            reportTtlMs = 10L * 24 * 60 * 60 * 1000, // 10 days
            maxAnrsPerScan = 5,
            maxThreadsPerAnr = 40,
            maxFramesPerStack = 250,
            maxCauseChainDepth = 20,
        )
    }
}
