package app.playable

import android.webkit.ValueCallback
import android.webkit.WebChromeClient

// Stub WebChromeClient that silences getVisitedHistory.
open class EmptyWebChromeClient : WebChromeClient() {
    /**
     * Never invokes the callback, so no visited-history entries are supplied.
     */
    override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {
        // No-op.
    }
}
