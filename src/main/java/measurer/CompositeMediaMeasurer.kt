/*
 * Sends each media playback event to every child MediaMeasurer, in list order and on the caller's
 * thread. The view, error, click and postback callbacks are handled by CompositeMeasurer. The
 * loops use the inherited copy-on-write list, so a change to that list during a call does not
 * disturb the iteration in progress.
 */
package measurer

import android.view.View

/**
 * Composite measurer making it possible to use a list of [MediaMeasurer].
 *
 * Simply passes on calls to the child measurers.
 */
class CompositeMediaMeasurer(
    measurerList: List<MediaMeasurer>
) : CompositeMeasurer<MediaMeasurer, View>(measurerList), MediaMeasurer {

    override fun onLoaded() {
        measurers.forEach { it.onLoaded() }
    }

    override fun onPlay() {
        measurers.forEach { it.onPlay() }
    }

    override fun onPause() {
        measurers.forEach { it.onPause() }
    }

    override fun onResume() {
        measurers.forEach { it.onResume() }
    }

    override fun onComplete() {
        measurers.forEach { it.onComplete() }
    }

    override fun onSkipped() {
        measurers.forEach { it.onSkipped() }
    }

    /**
     * The duration and volume values go to each child unchanged.
     */
    override fun onStart(durationMs: Float, volume: Float) {
        measurers.forEach { it.onStart(durationMs, volume) }
    }

    override fun onExpand() {
        measurers.forEach { it.onExpand() }
    }

    override fun onVolumeChanged(volume: Float) {
        measurers.forEach { it.onVolumeChanged(volume) }
    }
}
