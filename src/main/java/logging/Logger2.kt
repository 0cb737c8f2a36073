package logging

import android.util.Log

/** Debug log of the deep-link handlers. */
object Logger2 {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
