package ad.template

import android.util.Log
import app.motion.AnchorSide
import app.motion.ElementBindParams
import app.motion.ElementLayoutParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ConstraintParserTest {

    @Test
    fun parsesSizesAnchorsOffsetsAndPercents() {
        assertEquals(
            ElementLayoutParams(width = 120f, topSideBindParams = ElementBindParams(AnchorSide.Bottom, "header"), marginTop = 8f),
            ConstraintParser.parse("width=120;top=header.bottom+8")
        )
        assertEquals(
            ElementLayoutParams(
                heightPercent = 50f,
                leftSideBindParams = ElementBindParams(AnchorSide.Right, "logo"),
                marginLeft = -4f,
                centerYSideBindParams = ElementBindParams(AnchorSide.CenterY, "root"),
                translationY = 2f,
            ),
            ConstraintParser.parse("height=*50; LEFT =logo.right-4;centerY=root.CENTERY+2")
        )
        // An unknown side keeps the offset but drops the binding.
        assertEquals(ElementLayoutParams(marginBottom = 3f), ConstraintParser.parse("bottom=x.middle+3"))
        assertNull(ConstraintParser.parse(" \t"))
    }

    @Test
    fun badPiecesAreWarnedAndSkipped() {
        assertEquals(ElementLayoutParams(height = 10f), ConstraintParser.parse("foo;=5;width=;depth=3;height=10"))
        val warnings = ShadowLog.getLogsForTag("ElementLayoutParamsParser")
        assertEquals(
            listOf(
                "Invalid constraint - foo",
                "Invalid constraint params - =5",
                "Invalid constraint params - width=",
                "Unsupported SourceAnchor - depth",
            ),
            warnings.map { it.msg }
        )
        assertEquals(setOf(Log.WARN), warnings.map { it.type }.toSet())
    }
}
