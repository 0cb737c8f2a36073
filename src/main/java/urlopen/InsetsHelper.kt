package urlopen

import android.os.Build
import android.view.View
import android.view.WindowInsets
import androidx.annotation.RequiresApi

object InsetsHelper {

    /** Makes [view] take the system bars' insets as its padding whenever insets are applied. */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.R)
    fun configure(view: View) {
        view.setOnApplyWindowInsetsListener { v, insets ->
            val bars = insets.getInsets(WindowInsets.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            WindowInsets.CONSUMED
        }
    }
}
