package measurer

import android.view.View

/**
 * Interface for custom media [Measurer] to be implemented by partner sdks.
 *
 * This contains all the callbacks that are passed to the Media partner SDKs.
 */
interface MediaMeasurer : Measurer<View> {

    /**
     * Called when the ad is loaded.
     */
    fun onLoaded()

    /**
     * Called when playing a new ad (not resumed)
     */
    fun onPlay()

    /**
     * Called when the playable ad is paused.
     */
    fun onPause()

    /**
     * Called when the playable ad is resumed.
     */
    fun onResume()

    /**
     * Called when the video ad is completed.
     */
    fun onComplete()

    /**
     * Called when the user skip an ad
     */
    fun onSkipped()

    /**
     * Called when the media ad is being shown.
     * @param durationMs duration of the Media ad
     * @param volume ad volume.
     */
    fun onStart(durationMs: Float, volume: Float)

    /**
     * Should signal to the measurement partner
     * that the ad is now expanded to full screen.
     */
    fun onExpand()

    /**
     * Should signal to the measurement partner
     * that the volume changed.
     * @param volume ad volume.
     */
    fun onVolumeChanged(volume: Float)
}
