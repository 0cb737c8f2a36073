package io.bidmachine.core

import android.util.Log

/** The core's log calls. */
object a_2 {
    private const val TAG = "core"

    /** Logs a failure with its stack trace. */
    fun g(throwable: Throwable) {
        Log.e(TAG, throwable.toString(), throwable)
    }
}
