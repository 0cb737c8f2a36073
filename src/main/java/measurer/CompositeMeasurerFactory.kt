/*
 * Combines the web measurers of several factories into one CompositeWebMeasurer, and returns null
 * when the list is null, empty, or yields none.
 */
package measurer

import android.content.Context

class CompositeMeasurerFactory(private val measurerFactories: List<CombinedMeasurerFactory>?) :
    MeasurerFactory {

    override fun createMeasurer(context: Context): WebMeasurer? {
        return measurerFactories?.takeIf { it.isNotEmpty() }?.let { factories ->
            val applicationContext: Context = context.applicationContext
            factories.map {
                // A factory that throws is treated like one that returns null, and it is skipped.
                runCatching { it.createMeasurer(applicationContext) }.getOrNull()
            }
        }?.filterNotNull()?.takeIf { it.isNotEmpty() }?.let {
            CompositeWebMeasurer(it)
        }
    }
}
