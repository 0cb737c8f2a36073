/*
 * Two orientations, each mapped by toRequestedOrientation to the matching ActivityInfo constant
 * for an activity's requested orientation.
 */
package app.motion

import android.content.pm.ActivityInfo

enum class ScreenOrientation {
    Portrait,
    Landscape;

    fun toRequestedOrientation(): Int = when (this) {
        Portrait -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        Landscape -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }
}
