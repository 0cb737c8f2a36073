/*
 * Activity and View extensions for edge-to-edge insets, screen orientation and finding the first
 * TargetViewMarker view in a hierarchy. computeViewRect turns a screen point, such as a touch's
 * raw coordinates, into a position relative to that target view, paired with the view's size.
 */
package app.playable

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.os.Build
import android.view.MotionEvent
import android.view.View
import app.motion.ScreenOrientation
import app.motion.ViewRect
import app.view.TargetViewMarker
import urlopen.InsetsHelper
import urlopen.ViewUtils

fun Activity.applyEdgeToEdge(contentView: View, isRequestApplyInsets: Boolean) {
    // Below API 35 this does nothing, so padding and insets stay as they are.
    if (Build.VERSION.SDK_INT >= 35) {
        val decorView = window?.decorView ?: contentView
        contentView.setPadding(0, 0, 0, 0)
        InsetsHelper.configure(decorView)
        if (isRequestApplyInsets) {
            decorView.requestApplyInsets()
        }
    }
}

fun View.findTargetView(): View? {
    return ViewUtils.findFirstMatch(this) { it is TargetViewMarker }
}

fun Activity.applyOrientation(orientation: ScreenOrientation?) {
    requestedOrientation = orientation?.toRequestedOrientation()
        ?: ActivityInfo.SCREEN_ORIENTATION_SENSOR
}

fun Point.computeViewRect(view: View): ViewRect? {
    val targetView = view.findTargetView() ?: return null
    // A missing target or one with zero size yields null. Example: point (500, 800) with the
    // target at (100, 200) on screen and sized 300x400 gives x=400, y=600, width 300, height 400.
    if (targetView.width <= 0 || targetView.height <= 0) {
        return null
    }
    val parentCoords = IntArray(2)
    targetView.getLocationOnScreen(parentCoords)
    return ViewRect(
        x = x - parentCoords[0],
        y = y - parentCoords[1],
        width = targetView.width,
        height = targetView.height,
    )
}

fun MotionEvent.computeViewRectFromEvent(view: View): ViewRect? {
    val eventPoint = Point(rawX.toInt(), rawY.toInt())
    return eventPoint.computeViewRect(view)
}
