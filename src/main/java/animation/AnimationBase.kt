/*
 * Keys that choose whether translation offsets use the view's own size or the found target view.
 */
package animation

import urlopen.Keyed
import urlopen.findByKey

internal enum class AnimationBase(override val key: String) : Keyed {
    Self("self"),
    Screen("screen")
    ;

    companion object {
        fun fromKey(key: String?): AnimationBase? = findByKey(values(), key)
    }

}
