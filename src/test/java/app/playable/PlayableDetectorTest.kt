/*
 * Checks PlayableDetector.classify, which sorts ad markup into likely playable, interactive HTML
 * or unclassified, giving ADM_HINT as the source for each hit.
 */
package app.playable

import app.profile.ProfileConfig
import app.profile.ProfileSource
import app.profile.ProfileType
import org.junit.Assert.assertEquals
import org.junit.Test

class PlayableDetectorTest {

    private fun type(adm: String) = PlayableDetector.classify(adm).type

    @Test
    fun classifiesMarkup() {
        assertEquals(
            ProfileConfig(ProfileType.LIKELY_PLAYABLE, ProfileSource.ADM_HINT),
            PlayableDetector.classify("<div>AppData.Playable</div><canvas>")
        )
        // A JSON TYPE of "P" counts as playable with no HTML at all.
        assertEquals(ProfileType.LIKELY_PLAYABLE, type("""{"TYPE":"P"}"""))
        assertEquals(
            ProfileConfig(ProfileType.INTERACTIVE_HTML, ProfileSource.ADM_HINT),
            PlayableDetector.classify("<script>requestAnimationFrame(f)</script>")
        )
        // Spaces between the method name and its parenthesis still match, and a pointerdown
        // listener counts as interactive.
        assertEquals(ProfileType.INTERACTIVE_HTML, type("el.addEventListener ( 'pointerdown', f)"))
        val script = """<script type="text/javascript" src="https://cdn.test/ad.js"></script>"""
        assertEquals(ProfileType.INTERACTIVE_HTML, type(script))
        // The same external script tag followed by 1500 spaces is no longer classified, so this
        // hint depends on the markup's length as well as its content.
        assertEquals(ProfileConfig.unclassified(), PlayableDetector.classify(script + " ".repeat(1500)))
        // A click listener named in plain paragraph text does not count as interactive.
        assertEquals(ProfileConfig.unclassified(), PlayableDetector.classify("<p>addEventListener('click')</p>"))
        assertEquals(ProfileConfig.unclassified(), PlayableDetector.classify(""))
    }
}
