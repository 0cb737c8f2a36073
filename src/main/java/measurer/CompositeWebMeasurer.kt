package measurer

import android.webkit.WebView

/**
 * Composite measurer making it possible to use a list of [WebMeasurer].
 *
 * Simply passes on calls to the child measurers.
 *
 * @param measurerList Should always be the [WebMeasurer] type.
 */
class CompositeWebMeasurer(
    measurerList: List<WebMeasurer>
) : CompositeMeasurer<WebMeasurer, WebView>(measurerList), WebMeasurer {

    /**
     * Measurers inject in list order, each into the previous output; an empty list returns html
     * unchanged.
     */
    override fun injectHtml(html: String) = measurers.fold(html) { currentHtml, webMeasurer ->
        webMeasurer.injectHtml(currentHtml)
    }
}
