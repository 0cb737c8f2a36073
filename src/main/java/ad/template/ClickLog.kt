package ad.template

import android.util.Log

/**
 * The SDK's click/interaction log. It is on while the system log level of [TAG] allows debug
 * output (e.g. `adb shell setprop log.tag.ClickLog DEBUG`); warnings are always written.
 */
object ClickLog {

    private const val TAG = "ClickLog"

    @JvmStatic
    fun isEnabled(): Boolean = Log.isLoggable(TAG, Log.DEBUG)

    @JvmStatic
    fun log(subTag: Any, msg: String) = log("[$subTag] $msg")

    @JvmStatic
    fun log(msg: String) {
        if (isEnabled()) Log.d(TAG, msg)
    }

    @JvmStatic
    fun trace(subTag: Any, msg: String) = trace("[$subTag] $msg")

    @JvmStatic
    fun trace(msg: String) {
        if (isEnabled()) Log.v(TAG, msg)
    }

    @JvmStatic
    fun warn(tag: String, format: String, arg: Any?) {
        Log.w(tag, String.format(format, arg))
    }
}
