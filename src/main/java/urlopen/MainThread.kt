package urlopen

import android.os.Handler
import android.os.Looper

/** Gives the handler that runs posted work on the main thread. */
object MainThread {
    fun getHandler(): Handler = Handler(Looper.getMainLooper())
}
