package urlopen

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

object ViewUtils {

    /** The first view, depth first and [view] itself first, that [predicate] accepts. */
    @JvmStatic
    fun findFirstMatch(view: View, predicate: (View) -> Boolean): View? {
        if (predicate(view)) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findFirstMatch(view.getChildAt(i), predicate)?.let { return it }
            }
        }
        return null
    }

    /** The view's bounds on screen. */
    @JvmStatic
    fun getViewRect(view: View): Rect {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }
}
