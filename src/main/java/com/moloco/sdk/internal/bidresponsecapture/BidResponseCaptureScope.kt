/*
 * Gives upload work one shared coroutine scope on the IO dispatcher.
 */
package com.moloco.sdk.internal.bidresponsecapture

import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.scheduling.dispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

// Shared scope for bid response uploads; uncaught failures are only logged.
internal object BidResponseCaptureScope {
    val scope: CoroutineScope

    init {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            runCatching {
                MolocoLogger.error(
                    tag = "BidResponseCaptureScope",
                    msg = "Uncaught exception in bid response capture scope",
                    throwable = throwable,
                )
            }
        }

        // The SupervisorJob keeps one failed upload from cancelling sibling uploads or the scope.
        scope =
            CoroutineScope(
                SupervisorJob() +
                    dispatchers().io +
                    exceptionHandler,
            )
    }
}
