package measurer

import android.webkit.WebView

/**
 * A [Measurer] that uses a Web View that allows for the injection of code into an Html string.
 */
interface WebMeasurer : Measurer<WebView> {

    /**
     * Injects code into an Html string and returns the result.
     */
    fun injectHtml(html: String): String
}
