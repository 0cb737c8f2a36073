package app.result

/** The result of sending an event. */
interface EventResult<out T>
