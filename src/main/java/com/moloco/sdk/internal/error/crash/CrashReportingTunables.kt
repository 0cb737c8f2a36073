package com.moloco.sdk.internal.error.crash

import com.moloco.sdk.BidResponse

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

/** Clamps [value] into [range] when the config field is set, otherwise returns [fallback]. */
internal fun clampOrDefault(isSet: Boolean, value: Int, fallback: Int, range: IntRange): Int =
    if (isSet) value.coerceIn(range) else fallback

/**
 * Builds the effective [CrashReportingTunables] from the [BidResponse.CrashConfig].
 * Each field falls back to its default when absent and is clamped into its safe range.
 * TTL is delivered in days and converted to milliseconds.
 */
internal fun BidResponse.CrashConfig.fromConfig(): CrashReportingTunables {
    // Only config-supplied values are clamped; an unset field takes its default as is. For
    // example, a configured 0 stored reports becomes 1, and 500 becomes 200.
    val d = CrashReportingTunables.DEFAULT
    // TTL round trip: the default 864,000,000 ms divided by 86,400,000 gives 10 days. The 90-day
    // cap is 7,776,000,000 ms, which exceeds Int, so the multiplication is done on Long.
    return CrashReportingTunables(
        maxStoredReports = clampOrDefault(hasMaxStoredReports(), getMaxStoredReports(), d.maxStoredReports, 1..200),
        maxDeliveryAttempts = clampOrDefault(hasMaxDeliveryAttempts(), getMaxDeliveryAttempts(), d.maxDeliveryAttempts, 1..50),
        reportTtlMs = clampOrDefault(
            hasReportTtlDays(),
            getReportTtlDays(),
            (d.reportTtlMs / (24 * 60 * 60 * 1000)).toInt(),
            1..90,
        ).toLong() * 24 * 60 * 60 * 1000,
        maxAnrsPerScan = clampOrDefault(hasMaxAnrsPerScan(), getMaxAnrsPerScan(), d.maxAnrsPerScan, 1..16),
        maxThreadsPerAnr = clampOrDefault(hasMaxThreadsPerAnr(), getMaxThreadsPerAnr(), d.maxThreadsPerAnr, 1..250),
        maxFramesPerStack = clampOrDefault(hasMaxFramesPerStack(), getMaxFramesPerStack(), d.maxFramesPerStack, 1..250),
        maxCauseChainDepth = clampOrDefault(hasMaxCauseChainDepth(), getMaxCauseChainDepth(), d.maxCauseChainDepth, 1..20),
    )
}
