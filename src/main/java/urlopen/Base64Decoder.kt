package urlopen

import android.os.Handler
import android.os.Looper

/** Gives the handler that runs posted work on the main thread. */
object Base64Decoder {
    fun getHandler(): Handler = Handler(Looper.getMainLooper())
}
