package measurer

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import app.playable.CountdownRunnable
import java.util.concurrent.CopyOnWriteArrayList
import urlopen.ErrorInfo
import urlopen.MainThread

/**
 * Composite measurer making it possible to use a list of [Measurer].
 *
 * Simply passes on callbacks to the child measurers.
 *
 * @param MeasurerType Should always be the [Measurer] type.
 * @param ViewType Type of View that the measurer may use.
 */
open class CompositeMeasurer<MeasurerType : Measurer<ViewType>, ViewType : View>(
    measurerList: List<MeasurerType>
) : Measurer<ViewType> {

    /**
     * A copy-on-write list lets each forEach walk a snapshot, so the clear() in the postback
     * cannot disturb a loop already in progress.
     */
    val measurers: MutableList<MeasurerType> = CopyOnWriteArrayList(measurerList)

    override fun startMeasuring(view: ViewType) {
        measurers.forEach { it.startMeasuring(view) }
    }

    override fun stopMeasuring(view: ViewType) {
        measurers.forEach { it.stopMeasuring(view) }
    }

    override fun onError(error: ErrorInfo) {
        measurers.forEach { it.onError(error) }
    }

    override fun onClicked() {
        measurers.forEach { it.onClicked() }
    }

    override fun onShown() {
        measurers.forEach { it.onShown() }
    }

    override fun onViewAttached(view: ViewType, container: ViewGroup) {
        measurers.forEach { it.onViewAttached(view, container) }
    }

    override fun registerPostback(postback: Runnable?) {
        // A null postback is passed through as null to every child.
        val postbackCountdown = postback?.let {
            val handler: Handler = MainThread.getHandler()
            // Every child gets the same countdown, sized to the child count; once it fires, the
            // list is emptied and all later callbacks reach no child.
            CountdownRunnable(measurers.size) {
                measurers.clear()
                handler.post(postback)
            }
        }
        measurers.forEach { it.registerPostback(postbackCountdown) }
    }
}
