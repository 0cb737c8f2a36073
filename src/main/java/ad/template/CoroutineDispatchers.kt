package ad.template

import kp.h1_2
import kp.m0_2
import ro.k_2
import ro.l_2

internal class CoroutineDispatchers internal constructor(
    private val mainProvider: () -> m0_2,
    private val mainImmediateProvider: () -> m0_2,
    private val ioProvider: () -> m0_2,
    private val defaultProvider: () -> m0_2,
) {
    /**
     * Each provider is wrapped once per instance, and the getters below read the wrapper's value
     * instead of calling the provider again.
     */
    private val mainLazy: k_2<m0_2> = l_2.a { mainProvider() }
    private val mainImmediateLazy: k_2<m0_2> = l_2.a { mainImmediateProvider() }
    private val ioLazy: k_2<m0_2> = l_2.a { ioProvider() }
    private val defaultLazy: k_2<m0_2> = l_2.a { defaultProvider() }

    val main: m0_2 get() = mainLazy.value
    val mainImmediate: m0_2 get() = mainImmediateLazy.value
    val default: m0_2 get() = defaultLazy.value
    val io: m0_2 get() = ioLazy.value

    private object MainProvider : () -> m0_2 {
        override fun invoke(): m0_2 {
            return h1_2.c()
        }
    }

    private object MainImmediateProvider : () -> m0_2 {
        override fun invoke(): m0_2 {
            // Starts from the same call as MainProvider and then passes the result through k0.
            return h1_2.c().k0()
        }
    }

    private object DefaultProvider : () -> m0_2 {
        override fun invoke(): m0_2 {
            return h1_2.a()
        }
    }

    private object IoProvider : () -> m0_2 {
        override fun invoke(): m0_2 {
            return h1_2.b()
        }
    }

    companion object {
        /**
         * Arguments follow constructor order, so IoProvider must come before DefaultProvider.
         */
        val instance = CoroutineDispatchers(MainProvider, MainImmediateProvider, IoProvider, DefaultProvider)
    }
}
