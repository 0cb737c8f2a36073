/*
 * Converts the process exit history into ExitReason records for the ExitReasonSource interface.
 * getExitReasons checks the API level and catches any failure, returning an empty list in either
 * case. queryExitReasons does the ActivityManager lookup and maps each entry.
 */
package com.moloco.sdk.internal.error.crash.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Reads the process exit history through Android's `ApplicationExitInfo` API (API 30+).
 * Returns an empty list on older versions or when the query fails.
 */
internal class ExitInfoProvider(
    private val context: Context,
    private val sdkIntProvider: () -> Int = { Build.VERSION.SDK_INT },
) : ExitReasonSource {

    override fun getExitReasons(max: Int): List<ExitReasonSource.ExitReason> {
        // sdkIntProvider defaults to the device SDK level, but another lambda can be passed so the
        // version check does not depend on the real device.
        if (sdkIntProvider() < Build.VERSION_CODES.R) return emptyList()
        return try {
            queryExitReasons(max)
        } catch (t: Throwable) {
            emptyList()
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    fun queryExitReasons(max: Int): List<ExitReasonSource.ExitReason> {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return emptyList()
        // A null package name and pid 0 ask for entries of the calling app's own package across
        // all its processes, and max caps how many come back.
        val historical = am.getHistoricalProcessExitReasons(null, 0, max)
        return historical.map { info ->
            ExitReasonSource.ExitReason(
                reason = info.reason,
                timestampMs = info.timestamp,
                importance = info.importance,
                description = info.description,
                traceStream = runCatching { info.traceInputStream }.getOrNull(),
            )
        }
    }
}
