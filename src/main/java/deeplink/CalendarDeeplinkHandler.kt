/*
 * Handles calendar-scheme uris by parsing them into an event with the MRAID feature parser and
 * passing that event to the intent launcher along with the callback. When parsing yields null, a
 * failure result is sent to the callback instead and nothing is launched.
 */
package deeplink

import ad.template.IntentLauncher
import android.content.Context
import android.net.Uri
import logging.Logger
import mraid.MraidFeatureUrlParser
import urlopen.LaunchResult
import urlopen.ResultCallback
import urlopen.ResultDispatcher

/**
 * Processes MRAID calendar deep links and hands the parsed event to the intent launcher.
 */
class CalendarDeeplinkHandler(
    private val mraidNativeFeatureUrlParser: MraidFeatureUrlParser,
    private val intentLauncher: IntentLauncher
) : DeepLinkHandler {

    companion object {
        private const val TAG = "MraidCalendarDeeplinkProcessor"
    }

    override fun canHandle(uri: Uri): Boolean {
        val scheme = uri.scheme

        // Comparing from the literal side returns false for a null scheme.
        return "calendar" == scheme
    }

    override fun handle(context: Context, uri: Uri, callback: ResultCallback?) {
        val mraidCalendarEvent = mraidNativeFeatureUrlParser.parse(uri)

        if (mraidCalendarEvent == null) {
            Logger.log(TAG, "processUrl (mraidCalendarEvent is null)")
            ResultDispatcher.dispatch(LaunchResult.failure(), callback)

            return
        }

        intentLauncher.launch(context, mraidCalendarEvent, callback)
    }
}
