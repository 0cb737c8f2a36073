package strings

/** The whole string as a float, or null when it is not one. */
fun String.parseFloat(): Float? = toFloatOrNull()

/** Splits at the first [delimiter] into the parts before and after it, or null without one. */
fun String.splitOnce(delimiter: Char): Pair<String, String>? {
    val index = indexOf(delimiter)
    if (index < 0) return null
    return substring(0, index) to substring(index + 1)
}
