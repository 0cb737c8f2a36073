/*
 * Under Robolectric, checks the composite measurers with dynamic proxies as children:
 * CompositeMeasurerFactory keeps only the measurers its factories produce, CompositeWebMeasurer
 * chains injectHtml, CompositeMediaMeasurer forwards each callback, and registerPostback runs the
 * caller's runnable on the main thread only after every child has called back. Recorder, an
 * InvocationHandler, logs each call as the method name followed by its argument list, so calls are
 * compared as plain strings.
 */
package measurer

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import urlopen.ErrorInfo

@RunWith(RobolectricTestRunner::class)
class CompositeMeasurerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** A child measurer that records each call; injectHtml appends its tag. */
    private class Recorder(val tag: String) : InvocationHandler {
        val calls = mutableListOf<String>()
        val postbacks = mutableListOf<Runnable?>()

        override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
            val list = args.orEmpty().toList()
            // The entry is the name plus the list's text form, such as onStart[1.0, 2.0].
            calls += method.name + list
            // registerPostback keeps the runnable, null included, for the test to run; injectHtml
            // returns its input with the tag appended, and every other method returns null.
            if (method.name == "registerPostback") postbacks += list[0] as Runnable?
            return if (method.name == "injectHtml") "${list[0]}$tag" else null
        }

        inline fun <reified T> proxy(): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java), this) as T
    }

    private fun factory(make: () -> WebMeasurer?) = object : CombinedMeasurerFactory {
        override fun createMeasurer(context: Context) = make()
        override fun createMediaMeasurer(context: Context): MediaMeasurer? = null
    }

    @Test
    fun factoryKeepsMeasurersThatFactoriesYieldAndInjectChainsThem() {
        // Of four factories one throws and one yields null; both are dropped, leaving the two
        // recorders.
        val measurer = CompositeMeasurerFactory(
            listOf(factory { error("broken") }, factory { null }, factory { Recorder("1").proxy() }, factory { Recorder("2").proxy() })
        ).createMeasurer(context) as CompositeWebMeasurer
        assertEquals(2, measurer.measurers.size)
        // Each child wraps the previous output: <p> becomes <p>1, then <p>12.
        assertEquals("<p>12", measurer.injectHtml("<p>"))
        assertNull(CompositeMeasurerFactory(listOf(factory { null }, factory { error("broken") })).createMeasurer(context))
        assertNull(CompositeMeasurerFactory(emptyList()).createMeasurer(context))
        // A list with no usable measurer, an empty list and a null list each give null rather than
        // an empty composite.
        assertNull(CompositeMeasurerFactory(null).createMeasurer(context))
    }

    @Test
    fun everyCallbackReachesEachChild() {
        val recorders = listOf(Recorder("a"), Recorder("b"))
        val m = CompositeMediaMeasurer(recorders.map { it.proxy<MediaMeasurer>() })
        val view = View(context)
        val group = FrameLayout(context)
        val error = ErrorInfo("e")
        m.startMeasuring(view); m.stopMeasuring(view); m.onError(error); m.onClicked(); m.onShown()
        m.onViewAttached(view, group); m.onLoaded(); m.onPlay(); m.onPause(); m.onResume()
        m.onComplete(); m.onSkipped(); m.onStart(1f, 2f); m.onExpand(); m.onVolumeChanged(3f)
        val expected = listOf(
            "startMeasuring[$view]", "stopMeasuring[$view]", "onError[$error]", "onClicked[]", "onShown[]",
            "onViewAttached[$view, $group]", "onLoaded[]", "onPlay[]", "onPause[]", "onResume[]",
            "onComplete[]", "onSkipped[]", "onStart[1.0, 2.0]", "onExpand[]", "onVolumeChanged[3.0]"
        )
        // Every child receives all fifteen calls in the same order with the same arguments.
        recorders.forEach { assertEquals(expected, it.calls) }
    }

    @Test
    fun postbackRunsOnMainThreadAfterEveryChildCalledIt() {
        val single = Recorder("n")
        // With one child, the runnable, here null, is handed to it as is.
        CompositeWebMeasurer(listOf(single.proxy())).registerPostback(null)
        assertNull(single.postbacks.single())

        val recorders = listOf(Recorder("a"), Recorder("b"))
        val m = CompositeWebMeasurer(recorders.map { it.proxy<WebMeasurer>() })
        var ranOnMain: Boolean? = null
        m.registerPostback { ranOnMain = Looper.myLooper() == Looper.getMainLooper() }
        val countdown = recorders[0].postbacks.single()!!
        // With two children, both get the same countdown runnable instead of the caller's.
        assertSame(countdown, recorders[1].postbacks.single())
        countdown.run()
        shadowOf(Looper.getMainLooper()).idle()
        // After one of two calls, the caller's runnable has not run and the children are kept.
        assertNull(ranOnMain)
        assertEquals(2, m.measurers.size)
        // The second call, from another thread, clears the children at once but only posts the
        // runnable to the main looper.
        Thread(countdown).apply { start(); join() }
        assertTrue(m.measurers.isEmpty())
        assertNull(ranOnMain)
        shadowOf(Looper.getMainLooper()).idle()
        // The runnable runs once the main looper is idled, on the main thread.
        assertEquals(true, ranOnMain)
    }
}
