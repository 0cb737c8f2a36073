package urlopen

/** A value named by a string key. */
interface Keyed {
    val key: String
}

/** The value whose key equals [key], or null. */
fun <T : Keyed> findByKey(values: Array<T>, key: String?): T? = values.firstOrNull { it.key == key }
