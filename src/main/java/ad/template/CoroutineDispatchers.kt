/*
 * Hands out main, main-immediate, IO and default coroutine dispatchers through a shared instance.
 * Each dispatcher comes from its provider function only on first access and is cached after that.
 * The internal constructor takes any providers, so module code can supply its own dispatchers,
 * while instance wires in the kotlinx Dispatchers ones. Until main or mainImmediate is read,
 * Dispatchers.Main is never touched.
 */
package ad.template

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class CoroutineDispatchers internal constructor(
    private val mainProvider: () -> CoroutineDispatcher,
    private val mainImmediateProvider: () -> CoroutineDispatcher,
    private val ioProvider: () -> CoroutineDispatcher,
    private val defaultProvider: () -> CoroutineDispatcher,
) {
    /**
     * kotlin lazy defaults to synchronized mode, so each provider runs at most once even under
     * concurrent first reads.
     */
    private val mainLazy: Lazy<CoroutineDispatcher> = lazy { mainProvider() }
    private val mainImmediateLazy: Lazy<CoroutineDispatcher> = lazy { mainImmediateProvider() }
    private val ioLazy: Lazy<CoroutineDispatcher> = lazy { ioProvider() }
    private val defaultLazy: Lazy<CoroutineDispatcher> = lazy { defaultProvider() }

    /**
     * Each read goes through the Lazy and returns the same cached dispatcher.
     */
    val main: CoroutineDispatcher get() = mainLazy.value
    val mainImmediate: CoroutineDispatcher get() = mainImmediateLazy.value
    val default: CoroutineDispatcher get() = defaultLazy.value
    val io: CoroutineDispatcher get() = ioLazy.value

    private object MainProvider : () -> CoroutineDispatcher {
        override fun invoke(): CoroutineDispatcher {
            return Dispatchers.Main
        }
    }

    private object MainImmediateProvider : () -> CoroutineDispatcher {
        override fun invoke(): CoroutineDispatcher {
            // Starts from the same dispatcher as MainProvider and then takes its immediate form.
            return Dispatchers.Main.immediate
        }
    }

    private object DefaultProvider : () -> CoroutineDispatcher {
        override fun invoke(): CoroutineDispatcher {
            return Dispatchers.Default
        }
    }

    private object IoProvider : () -> CoroutineDispatcher {
        override fun invoke(): CoroutineDispatcher {
            return Dispatchers.IO
        }
    }

    companion object {
        /**
         * Arguments follow constructor order, with IoProvider before DefaultProvider.
         */
        val instance = CoroutineDispatchers(MainProvider, MainImmediateProvider, IoProvider, DefaultProvider)
    }
}
