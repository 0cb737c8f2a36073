package io.bidmachine.core

import android.util.Log

/** The core's log calls. */
object Logger {
    private const val TAG = "core"

    /** Logs a failure with its stack trace. */
    fun error(throwable: Throwable) {
        Log.e(TAG, throwable.toString(), throwable)
    }
}
