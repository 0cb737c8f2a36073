/*
 * Cuts a string into parts that each begin at a delimiter character and keep it. ConstraintParser
 * uses this for its value expressions.
 */
package ad.template

// Each delimiter starts the next part, so "a+b" yields "a" and "+b".
internal fun split(toSplit: String, delimiter: Array<Char>): List<String> {
    return trySplitImpl(toSplit, delimiter)
}

private fun trySplitImpl(
    toSplit: String, delimiter: Array<Char>
): List<String> {
    val arr = mutableListOf<String>()
    var previousIndex = 0
    for ((index, indexChar) in toSplit.withIndex()) {
        if (indexChar in delimiter) {
            // A delimiter at index 0 produces an empty first part.
            val substring = toSplit.substring(previousIndex, index)
            arr.add(substring)
            previousIndex = index
        }
    }

    // The tail is always added, so empty input yields one empty string and "a+" yields "a" and
    // "+".
    val lastPart = toSplit.substring(previousIndex, toSplit.length)
    arr.add(lastPart)
    return arr
}
