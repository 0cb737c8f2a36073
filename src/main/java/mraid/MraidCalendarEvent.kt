package mraid

/** A calendar event that an ad asks to add; times are epoch milliseconds. */
data class MraidCalendarEvent(
    val title: String,
    val start: Long,
    val end: Long?,
    val description: String?,
    val location: String?
)
