/*
 * Adapts LogSink to ClickLog: info and trace go to ClickLog.trace, debug goes to ClickLog.log, and
 * the subTag overload is used only when a subTag is given.
 */
package app.playable

import ad.template.ClickLog
import app.logging.LogSink

class LoggerAdapter : LogSink {

    override fun info(subTag: Any?, messageBuilder: () -> String) = logExtended(subTag, messageBuilder)

    override fun debug(subTag: Any?, messageBuilder: () -> String) = logBasic(subTag, messageBuilder)

    override fun trace(subTag: Any?, messageBuilder: () -> String) = logExtended(subTag, messageBuilder)

    private fun logBasic(subTag: Any?, messageBuilder: () -> String) {
        // Checked first so the message lambda is never invoked while ClickLog is disabled.
        if (ClickLog.isEnabled().not()) {
            return
        }
        if (subTag != null) {
            ClickLog.log(subTag, messageBuilder())
        } else {
            ClickLog.log(messageBuilder())
        }
    }

    private fun logExtended(subTag: Any?, messageBuilder: () -> String) {
        if (ClickLog.isEnabled().not()) {
            return
        }
        if (subTag != null) {
            ClickLog.trace(subTag, messageBuilder())
        } else {
            ClickLog.trace(messageBuilder())
        }
    }
}
