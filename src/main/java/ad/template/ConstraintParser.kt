/*
 * Turns a layout string such as "top=header.bottom+8;width=*0.5" into ElementLayoutParams. parse
 * cuts the string at ';' and hands each segment to applyConstraint, which splits it into a key and
 * a value with splitOnce. The value is read either as a plain number or as a chain of anchor,
 * offset and percent terms, and the result goes to the builder setters for that key. Malformed
 * segments and unknown keys are logged and skipped, so the other segments still apply to the same
 * builder.
 */
package ad.template

import app.motion.AnchorSide
import app.motion.ElementBindParams
import app.motion.ElementLayoutParams
import strings.parseFloat
import strings.splitOnce

object ConstraintParser {

    private const val TAG = "ElementLayoutParamsParser"

    fun parse(value: String): ElementLayoutParams? {
        // Blank input gives null. Non-blank input always reaches build, even when every segment
        // was rejected.
        if (value.isBlank()) return null

        val builder = ElementLayoutParams.Builder()
        val constraints = value.split(';')
        for (constraint in constraints) {
            applyConstraint(builder, constraint)
        }

        return builder.build()
    }

    private fun createConstraint(side: String?, elementId: String?): ElementBindParams? {
        if (elementId.isNullOrBlank()) return null

        val sourceSide = parseAnchorSide(side) ?: return null

        return ElementBindParams(sourceSide, elementId)
    }

    private fun applyConstraint(builder: ElementLayoutParams.Builder, constraint: String) {
        val pair = constraint.splitOnce('=')
        if (pair == null) {
            ClickLog.warn(TAG, "Invalid constraint - %s", constraint)
            return
        }
        // The key is lowercased and trimmed so "Top " matches "top". The value is not trimmed
        // here.
        val key = pair.first.lowercase().trim()
        val valueRaw = pair.second

        if (key.isBlank() || valueRaw.isBlank()) {
            ClickLog.warn(TAG, "Invalid constraint params - %s", constraint)
            return
        }

        // When the whole value parses as a number, it becomes the margin, translation or size
        // directly, and no anchor or percent is set.
        val fixedValue = valueRaw.parseFloat()

        // Both stay 0 when the value has no matching term, and that 0 is still passed to the
        // setters.
        var fixedValueToSet = 0.0f

        var percent = 0.0f
        // Expression terms: "<id>.<side>" anchor, "+n"/"-n" offset, "*n" percent.
        val anchorEntry: Pair<String, String>? = if (fixedValue == null) {
            // Example: "header.bottom+8" splits into "header.bottom" and "+8", giving anchor
            // ("header", "bottom") and offset 8. "*0.5" splits into "" and "*0.5", giving percent
            // 0.5, and the empty part is ignored.
            val expressions = split(valueRaw, arrayOf('+', '-', '*'))
            var result: Pair<String, String>? = null
            for (expression in expressions) {
                if (expression.startsWith('*')) {
                    percent = expression.substring(1).parseFloat() ?: 0.0f
                } else if (expression.startsWith('+') || expression.startsWith('-')) {
                    // The sign survives because the delimiter stays at the start of the part. A
                    // later offset term overwrites an earlier one.
                    fixedValueToSet = expression.parseFloat() ?: 0.0f
                } else if ('.' in expression) {
                    // The last anchor term wins. A term that splitOnce rejects keeps the previous
                    // anchor.
                    result = expression.splitOnce('.') ?: result
                }
            }

            result
        } else {
            fixedValueToSet = fixedValue
            null
        }

        val elementId = anchorEntry?.first
        val side = anchorEntry?.second
        // A missing or unknown side gives null.
        val anchorParams = createConstraint(side, elementId)

        // Side keys set a margin and center keys set a translation, and both get null bind params
        // when no valid anchor was found. Width and height ignore the anchor and are the only keys
        // that use percent.
        when (key) {
            "bottom" -> {
                builder.setBottomSideBindParams(anchorParams)
                builder.setMarginBottomDp(fixedValueToSet)
            }
            "top" -> {
                builder.setTopSideBindParams(anchorParams)
                builder.setMarginTopDp(fixedValueToSet)
            }
            "left" -> {
                builder.setLeftSideBindParams(anchorParams)
                builder.setMarginLeftDp(fixedValueToSet)
            }
            "right" -> {
                builder.setRightSideBindParams(anchorParams)
                builder.setMarginRightDp(fixedValueToSet)
            }

            "centerx" -> {
                builder.setCenterXSideBindParams(anchorParams)
                builder.setTranslationXDp(fixedValueToSet)
            }
            "centery" -> {
                builder.setCenterYSideBindParams(anchorParams)
                builder.setTranslationYDp(fixedValueToSet)
            }

            "width" -> {
                builder.setWidthDp(fixedValueToSet)
                builder.setWidthPercent(percent)
            }
            "height" -> {
                builder.setHeightDp(fixedValueToSet)
                builder.setHeightPercent(percent)
            }
            else -> {
                // An unknown key leaves the builder untouched.
                ClickLog.warn(TAG, "Unsupported SourceAnchor - %s", key)
                return
            }
        }
    }

    /**
     * Matching ignores case and surrounding whitespace. Any other name gives null, which makes
     * createConstraint drop the anchor.
     */
    private fun parseAnchorSide(side: String?): AnchorSide? {
        if (side.isNullOrBlank()) return null

        return when (side.lowercase().trim()) {
            "top" -> AnchorSide.Top
            "bottom" -> AnchorSide.Bottom
            "left" -> AnchorSide.Left
            "right" -> AnchorSide.Right
            "centerx" -> AnchorSide.CenterX
            "centery" -> AnchorSide.CenterY
            else -> null
        }
    }
}
