package measurer

import android.view.View
import android.view.ViewGroup
import java.io.Serializable
import urlopen.ErrorInfo

/**
 * Base interface for a measurement partner's measurer.
 */
interface Measurer<ViewType : View> : Serializable {

    /**
     * Callback that should start measuring the ad.
     *
     * Often paired with [onShown].
     */
    fun startMeasuring(view: ViewType)

    /**
     * Callback that should stop measuring the ad.
     */
    fun stopMeasuring(view: ViewType)

    /**
     * Should signal an error to the measurement partner
     */
    fun onError(error: ErrorInfo)

    /**
     * Should signal a click to the measurement partner
     */
    fun onClicked()

    /**
     * Should signal to the measurement partner that the view was shown.
     *
     * Often paired with [startMeasuring].
     */
    fun onShown()

    /**
     * Callback that registers the View as a resource to monitor against the measurement partner.
     */
    fun onViewAttached(view: ViewType, container: ViewGroup)

    /**
     * Callback to register a postback to be run by the measurer.
     */
    fun registerPostback(postback: Runnable?)
}
