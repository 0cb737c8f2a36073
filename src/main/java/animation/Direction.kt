/*
 * Slide directions, each with a string key; fromKey resolves a key to an entry through findByKey.
 */
package animation

import urlopen.Keyed
import urlopen.findByKey

internal enum class Direction(override val key: String) : Keyed {
    Left("left"),
    Right("right"),
    Up("up"),
    Down("down")
    ;

    companion object {
        fun fromKey(key: String?): Direction? = findByKey(values(), key)
    }

}
