package mraid

import android.net.Uri

/**
 * Reads a calendar event out of a `calendar:` uri. The event's fields are query parameters:
 * `calendar://event?title=Launch&start=1700000000000&end=1700003600000&description=…&location=…`
 * (`start` and `end` in epoch milliseconds). `title` and `start` are required, `end`,
 * `description` and `location` optional.
 */
class MraidFeatureUrlParser {
    /** The event in [uri], or null when it is not hierarchical, lacks a field or has a bad time. */
    fun parse(uri: Uri): MraidCalendarEvent? {
        if (!uri.isHierarchical) return null
        val title = uri.getQueryParameter("title")?.takeIf { it.isNotBlank() } ?: return null
        val start = uri.getQueryParameter("start")?.toLongOrNull() ?: return null
        val endText = uri.getQueryParameter("end")
        val end = endText?.let { it.toLongOrNull() ?: return null }
        return MraidCalendarEvent(
            title, start, end, uri.getQueryParameter("description"), uri.getQueryParameter("location")
        )
    }
}
