package app.playable

import app.profile.ProfileConfig
import app.profile.ProfileSource
import app.profile.ProfileType
import java.util.Locale

/**
 * Heuristics for assigning a [ProfileConfig] to ad markup.
 *
 * Cheap signals only — substring contains-checks and a few regexes on a lowercased adm.
 */
object PlayableDetector {

    // Markers of playable ads. Stored pre-lowercased so the hot path
    // does not re-allocate per call.
    private val playableMarkers: List<String> = listOf(
        "appdata.playable",
        "\"type\":\"p\"",
        "playable_click",
        "engaged_click_tracker",
        "tmlplay",
        "window.dapi",
        "playable.js",
        "asset_provider=luna",
        "af_ad_type=playable",
        "af_ad_format=playable",
        "game.js",
        "playableinteraction",
        "playablefactory"
    ).map { it.lowercase() }

    // Game-engine and canvas/touch markers; any of these marks the markup
    // as interactive HTML.
    private val interactiveMarkers: List<String> = listOf(
        "<canvas",
        "webgl",
        "requestanimationframe",
        "ontouchstart",
        "phaser",
        "pixi",
        "cocos",
        "createjs",
        "playcanvas",
        "three.js",
        "bamadconfig"
    ).map { it.lowercase() }

    // Touch or pointer event listeners.
    private val touchListenerPatterns: List<Regex> = listOf(
        Regex(
            pattern = """addEventListener\s*\(\s*["'`]?(touch|pointer)""",
            option = RegexOption.IGNORE_CASE
        )
    )

    // Script tag loading an external http(s) source.
    private val scriptSrcPattern =
        Regex(pattern = """<script[^>]*src\s*=\s*["']?http""", option = RegexOption.IGNORE_CASE)

    /**
     * Empty markup matches nothing and yields ProfileConfig.unclassified().
     */
    fun classify(adm: String): ProfileConfig {
        // lowercase() is locale-independent, so the pre-lowercased markers match the same way on
        // every device.
        val lower = adm.lowercase()
        // Order matters: playable markers win over interactive ones, and the short external-script
        // rule (1500 chars or fewer) is tried last.
        return when {
            // Plain substring checks: a marker anywhere in the text, even inside a comment,
            // counts.
            playableMarkers.any { it in lower } ->
                ProfileConfig(ProfileType.LIKELY_PLAYABLE, ProfileSource.ADM_HINT)
            interactiveMarkers.any { it in lower } ->
                ProfileConfig(ProfileType.INTERACTIVE_HTML, ProfileSource.ADM_HINT)
            touchListenerPatterns.any { it.containsMatchIn(lower) } ->
                ProfileConfig(ProfileType.INTERACTIVE_HTML, ProfileSource.ADM_HINT)
            // Short markup that only loads an external script.
            lower.length <= 1500 && scriptSrcPattern.containsMatchIn(lower) ->
                ProfileConfig(ProfileType.INTERACTIVE_HTML, ProfileSource.ADM_HINT)
            else -> ProfileConfig.unclassified()
        }
    }
}
