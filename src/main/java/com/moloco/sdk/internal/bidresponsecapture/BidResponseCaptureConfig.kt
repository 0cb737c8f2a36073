/*
 * Holds the settings for uploading captured bid responses and chooses which settings apply. The
 * order is an enabled build-time override, then the collection config of a valid init BidResponse,
 * then a disabled default with a sample rate of 0.0 and a cap of ten uploads per session.
 */
package com.moloco.sdk.internal.bidresponsecapture

import com.moloco.sdk.BidResponse

/**
 * The gate checks sampleRate against a random draw in [0, 1), so 0.0 never samples and 1.0 always
 * does. maxUploadsPerSession caps how many uploads that gate lets through.
 */
internal data class BidResponseCaptureConfig(
    val enabled: Boolean,
    val uploadUrl: String,
    val sampleRate: Double,
    val maxUploadsPerSession: Int,
) {
    companion object {
        /**
         * The default is disabled, so nothing is uploaded unless an override or the init response
         * turns capture on.
         */
        private val defaultConfig: BidResponseCaptureConfig =
            BidResponseCaptureConfig(
                enabled = false,
                uploadUrl = "https://sdk-metrics.example/v1/sdk/upload/bid_response",
                sampleRate = 0.0,
                maxUploadsPerSession = 10,
            )

        fun getDefault(): BidResponseCaptureConfig = defaultConfig

        // An enabled build-config override wins; otherwise the init response's
        // bid_response_collection_config; otherwise the default.
        fun resolve(
            response: BidResponse?,
            buildConfigOverride: BidResponseCaptureConfig = buildTimeOverride(),
        ): BidResponseCaptureConfig = when {
            // The override's enabled flag alone decides whether it wins. A disabled override is
            // ignored even if its other fields differ from the default.
            buildConfigOverride.enabled -> buildConfigOverride
            else -> fromInitResponse(response)
        }

        // Build-time upload URL override; a blank URL keeps the default config.
        fun buildTimeOverride(): BidResponseCaptureConfig =
            if ("".isBlank()) {
                getDefault()
            } else {
                getDefault().copy(enabled = true, uploadUrl = "", sampleRate = 1.0)
            }

        private fun fromInitResponse(response: BidResponse?): BidResponseCaptureConfig {
            // A null or invalid response falls back to the default.
            val proto = response?.takeIf { it.isValid() } ?: return getDefault()
            // A valid response without a collection config also falls back to the default.
            val cfg = if (proto.hasBidCollectionConfig()) proto.bidCollectionConfig else return getDefault()
            // Fields are copied as received, except that a cap of 0 counts as unset. For example,
            // enabled=true, sampleRate=0.25 and cap 0 gives cap 10.
            return BidResponseCaptureConfig(
                enabled = cfg.enabled,
                uploadUrl = cfg.uploadUrl,
                sampleRate = cfg.sampleRate,
                maxUploadsPerSession = cfg.maxUploadsPerSession.takeIf { it != 0 } ?: defaultConfig.maxUploadsPerSession,
            )
        }
    }
}
