/*
 * Decides for each raw bid response whether to upload it, returning the config to use or null.
 * Each call reads a fresh config, then checks in order: the payload is non-blank, capture is
 * enabled, the upload URL is non-blank, a random draw falls below the sample rate, and an upload
 * slot is free. Only the last check changes state, so skipped calls never use up the cap.
 */
package com.moloco.sdk.internal.bidresponsecapture

import com.moloco.sdk.internal.MolocoLogger
import java.util.concurrent.atomic.AtomicInteger

internal class BidResponseCaptureGate(
    private val configProvider: () -> BidResponseCaptureConfig,
    private val random: () -> Double = Math::random,
) {
    /**
     * Counts granted uploads. Nothing here resets it, so the cap lasts for the life of this gate.
     */
    private val uploadCounter: AtomicInteger = AtomicInteger(0)

    fun gate(rawBidResponse: String?): BidResponseCaptureConfig? {
        val payload = rawBidResponse ?: return logSkip("no raw bid response captured")
        if (payload.isBlank()) return logSkip("no raw bid response captured")

        val config = configProvider()

        if (!config.enabled) {
            return logSkip("disabled; init response had no bid_response_collection_config")
        }
        if (config.uploadUrl.isBlank()) {
            return logSkip("enabled but upload_url is blank")
        }

        // With sampleRate 0.3, draws below 0.3 pass, which is about 30% of calls.
        val draw = random()
        if (draw >= config.sampleRate) {
            return logSkip("sampled out (draw=$draw, sample_rate=${config.sampleRate})")
        }

        if (!tryReserveSlot(config.maxUploadsPerSession)) {
            return logSkip("cap of ${config.maxUploadsPerSession} reached")
        }

        return config
    }

    /**
     * Compare-and-set loop. With cap 10 and counter 9, two threads may both read 9. One moves it
     * to 10 and the other retries, reads 10 and returns false. A cap of 0 or less always refuses.
     */
    private fun tryReserveSlot(maxUploadsPerSession: Int): Boolean {
        while (true) {
            val current = uploadCounter.get()
            if (current >= maxUploadsPerSession) return false
            if (uploadCounter.compareAndSet(current, current + 1)) return true
        }
    }

    /**
     * Returns null so that each check can end gate with a single return.
     */
    private fun logSkip(reason: String): BidResponseCaptureConfig? {
        MolocoLogger.debug(TAG, "Skipping bid response upload: $reason")
        return null
    }

    private companion object {
        private const val TAG = "BidResponseCaptureGate"
    }
}
