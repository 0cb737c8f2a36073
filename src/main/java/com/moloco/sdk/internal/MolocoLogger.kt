package com.moloco.sdk.internal

import android.util.Log

/** The SDK's log calls, written to the platform log. */
internal object MolocoLogger {

    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun error(tag: String, msg: String, throwable: Throwable? = null) {
        Log.e(tag, msg, throwable)
    }
}
