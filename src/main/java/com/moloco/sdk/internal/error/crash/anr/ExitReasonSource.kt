package com.moloco.sdk.internal.error.crash.anr

import java.io.InputStream

/** A source of the process's recorded exits, newest first. */
internal interface ExitReasonSource {

    fun getExitReasons(max: Int): List<ExitReason>

    /** One recorded process exit; [reason] and [importance] carry the platform's codes. */
    class ExitReason(
        val reason: Int,
        val timestampMs: Long,
        val importance: Int,
        val description: String?,
        val traceStream: InputStream?,
    )
}
