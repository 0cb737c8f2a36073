package measurer

import android.content.Context

/**
 * Factory interface for producing [WebMeasurer].
 *
 * Assumes that all measurement partners use a [WebView] in the ad.
 */
interface MeasurerFactory {

    /**
     * @param context the application context
     */
    fun createMeasurer(context: Context): WebMeasurer?
}
