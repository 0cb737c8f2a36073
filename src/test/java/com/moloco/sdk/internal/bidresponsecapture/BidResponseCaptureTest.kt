/*
 * Tests bid response capture in three parts. The config resolves from an override, from the init
 * response or from a default. A gate decides for each raw response whether to capture it and logs
 * a reason for each skip. A shared coroutine scope logs failed jobs and keeps running.
 */
package com.moloco.sdk.internal.bidresponsecapture

import android.util.Log
import com.moloco.sdk.BidResponse
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BidResponseCaptureTest {

    /**
     * Builds an init response with capture enabled, a sample rate of 0.5 and the given per-session
     * upload cap.
     */
    private fun response(cap: Int) = BidResponse.newBuilder().setBidCollectionConfig(
        BidResponse.BidCollectionConfig.newBuilder()
            .setEnabled(true).setUploadUrl("https://up.example/b").setSampleRate(0.5).setMaxUploadsPerSession(cap),
    ).build()

    @Test
    fun resolveTakesOverrideThenInitResponseThenDefault() {
        // A cap of 0 resolves to 10, while a cap of 3 stays 3, so 0 stands for an unset cap.
        val fromInit = BidResponseCaptureConfig.resolve(response(0))
        assertEquals(BidResponseCaptureConfig(true, "https://up.example/b", 0.5, 10), fromInit)
        assertEquals(3, BidResponseCaptureConfig.resolve(response(3)).maxUploadsPerSession)
        val override = BidResponseCaptureConfig(true, "https://o.example", 1.0, 1)
        // An override is returned as the very same object, and the response is ignored.
        assertSame(override, BidResponseCaptureConfig.resolve(response(3), override))
        val default = BidResponseCaptureConfig.getDefault()
        assertSame(default, BidResponseCaptureConfig.resolve(null))
        // Null, an empty response, and a response with only a session policy all resolve to the
        // one shared default instance.
        assertSame(default, BidResponseCaptureConfig.resolve(BidResponse.getDefaultInstance()))
        val sessionOnly = BidResponse.newBuilder().setSessionPolicy(BidResponse.SessionPolicy.newBuilder().setEnabled(true)).build()
        assertSame(default, BidResponseCaptureConfig.resolve(sessionOnly))
    }

    @Test
    fun gateSkipsWithReasonAndCountsOnlyPassingCalls() {
        var cfg = BidResponseCaptureConfig.resolve(response(2))
        var draw = 0.5
        // The gate reads the config and the random draw through lambdas at each call, so changing
        // cfg or draw between calls affects the next decision.
        val gate = BidResponseCaptureGate({ cfg }, { draw })
        assertNull(gate.gate(null))
        assertNull(gate.gate(" "))
        // With a rate of 0.5, a draw of 0.5 is sampled out while 0.49 passes, so a call passes
        // only when the draw is below the rate.
        assertNull(gate.gate("raw"))
        cfg = cfg.copy(enabled = false)
        // The draw is still 0.5 here, yet the logged reason is "disabled", and the blank URL check
        // likewise wins over sampling, so both checks come before the draw.
        assertNull(gate.gate("raw"))
        cfg = cfg.copy(enabled = true, uploadUrl = " ")
        assertNull(gate.gate("raw"))
        cfg = cfg.copy(uploadUrl = "https://up.example/b")
        draw = 0.49
        assertSame(cfg, gate.gate("raw"))
        assertSame(cfg, gate.gate("raw"))
        // The cap is 2. The two calls that passed used it up and the skipped calls did not count,
        // so the third call with a passing draw is refused.
        assertNull(gate.gate("raw"))
        // Each skip writes one log line, in call order, and the two accepted calls write none.
        val reasons = listOf("no raw", "no raw", "sampled out", "disabled", "upload_url is blank", "cap of 2 reached")
        val logs = ShadowLog.getLogsForTag("BidResponseCaptureGate")
        assertEquals(reasons.size, logs.size)
        reasons.zip(logs).forEach { (r, log) -> assertTrue(log.msg, log.msg.contains(r)) }
    }

    @Test
    fun failedLaunchIsLoggedAndScopeKeepsRunning() = runBlocking {
        val failure = IllegalStateException("upload failed")
        val scope = BidResponseCaptureScope.scope
        // The thrown failure reaches the scope's handler instead of failing the test, and the
        // scope still runs the async block that follows.
        scope.launch { throw failure }.join()
        assertEquals(7, scope.async { 7 }.await())
        // Exactly one ERROR entry under the scope's tag carries the very exception that was
        // thrown.
        val log = ShadowLog.getLogsForTag("BidResponseCaptureScope").single()
        assertEquals(Log.ERROR, log.type)
        assertSame(failure, log.throwable)
    }
}
