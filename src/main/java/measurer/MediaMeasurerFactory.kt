package measurer

import android.content.Context

/**
 * Factory interface for producing [MediaMeasurer].
 */
interface MediaMeasurerFactory {

    /**
     * @param context the application context
     */
    fun createMediaMeasurer(context: Context): MediaMeasurer?
}
