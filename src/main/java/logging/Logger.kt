package logging

import android.util.Log

/** Debug log of the deep-link handlers. */
object Logger {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
