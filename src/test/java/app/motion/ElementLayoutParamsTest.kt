/*
 * Checks that ElementLayoutParams keeps dp values and converts each one to pixels with the density
 * of the context passed in, read again at each call.
 */
package app.motion

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ElementLayoutParamsTest {

    @Test
    @Config(qualifiers = "xhdpi")
    fun pxGettersUseTheContextDensity() {
        // Under xhdpi the density is 2, so 120 dp gives 240 px, 10.5 dp gives 21 and the negative
        // bottom margin of -4 dp gives -8.
        val params = ElementLayoutParams.Builder().setWidthDp(120f).setHeightDp(10.5f)
            .setMarginLeftDp(1f).setMarginTopDp(2f).setMarginRightDp(3f).setMarginBottomDp(-4f).build()
        val context = RuntimeEnvironment.getApplication()
        assertEquals(
            listOf(240, 21, 2, 4, 6, -8),
            with(params) {
                listOf(getWidthPx(context), getHeightPx(context), getMarginLeftPx(context),
                    getMarginTopPx(context), getMarginRightPx(context), getMarginBottomPx(context))
            }
        )
        // With the same params under mdpi (density 1), 120 dp now gives 120 px, so no pixel value
        // was fixed at build time.
        RuntimeEnvironment.setQualifiers("mdpi")
        assertEquals(120, params.getWidthPx(RuntimeEnvironment.getApplication()))
    }
}
