/*
 * Handler contract: canHandle tests a Uri, handle acts on it, and openUrl converts a string
 * through toUri before delegating to handle.
 */
package deeplink

import android.content.Context
import android.net.Uri
import urlopen.ResultCallback
import urlopen.toUri

interface DeepLinkHandler {
    fun openUrl(context: Context, url: String, callback: ResultCallback?) {
        val uri = toUri(url)
        handle(context, uri, callback)
    }

    fun canHandle(uri: Uri): Boolean

    fun handle(context: Context, uri: Uri, callback: ResultCallback?)
}
