package app.playable

import java.util.concurrent.atomic.AtomicInteger

/**
 * Runnable that runs its [delegate] on the [count]-th call to [run]
 * and on every call after that.
 */
class CountdownRunnable(count: Int, private val delegate: Runnable) : Runnable {

    private val pending = AtomicInteger(count)

    override fun run() {
        // With count 3, the first two calls return early; a count of 1 or less runs the delegate
        // on the first call.
        if (pending.decrementAndGet() > 0) return
        delegate.run()
    }
}
