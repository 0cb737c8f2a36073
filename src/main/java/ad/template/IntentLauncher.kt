/*
 * Builds a calendar insert intent from an MRAID event, starts it if some app handles it, and
 * reports the outcome to the callback through ResultDispatcher.
 */
package ad.template

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import mraid.MraidCalendarEvent
import urlopen.LaunchResult
import urlopen.ResultCallback
import urlopen.ResultDispatcher

/** Asks the calendar app to insert an event and reports whether it could be started. */
class IntentLauncher {
    fun launch(context: Context, event: MraidCalendarEvent, callback: ResultCallback?) {
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, event.title)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.start)
        // Only the optional fields that are present are added, so the calendar app gets no null
        // extras.
        event.end?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, it) }
        event.description?.let { intent.putExtra(CalendarContract.Events.DESCRIPTION, it) }
        event.location?.let { intent.putExtra(CalendarContract.Events.EVENT_LOCATION, it) }
        // A context that is not an Activity has no task to start into, and without NEW_TASK
        // startActivity throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // runCatching turns any exception from resolving or starting into false, so a crash
        // becomes a failed result.
        val started = runCatching {
            // No resolving app means null here, and the && skips the start.
            intent.resolveActivity(context.packageManager) != null && run {
                context.startActivity(intent)
                true
            }
        }.getOrDefault(false)
        ResultDispatcher.dispatch(if (started) LaunchResult(true) else LaunchResult.failure(), callback)
    }
}
