package app.util

import android.content.Context
import kotlin.math.roundToInt

object DensityUtils {

    /** [dp] in pixels at the density of [context], rounded to the nearest pixel. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density).roundToInt()
}
