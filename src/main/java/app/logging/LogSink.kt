package app.logging

/** A log target; messages are built lazily, only when they are written. */
interface LogSink {

    fun info(subTag: Any?, messageBuilder: () -> String)

    fun debug(subTag: Any?, messageBuilder: () -> String)

    fun trace(subTag: Any?, messageBuilder: () -> String)
}
