/*
 * Describes one action on a named target, with an optional value, animation config and raw effect
 * text. Equality and hashing are written by hand over all five fields, giving it value semantics
 * like a data class.
 */
package app.motion

import app.animation.AnimationConfig

class EventTaskParams(
    val eventTaskType: ActionType,
    val target: String,
    val value: Any? = null,
    val animationParams: AnimationConfig? = null,
    val animationEffectRaw: String? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventTaskParams) return false

        if (eventTaskType != other.eventTaskType) return false
        if (target != other.target) return false
        // The value is compared with its own equals, so two instances match only if their values
        // do.
        if (value != other.value) return false
        if (animationParams != other.animationParams) return false
        if (animationEffectRaw != other.animationEffectRaw) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with a multiplier of 31 and nulls add 0; equals checks the same
        // five fields, so equal objects always hash alike.
        var result = eventTaskType.hashCode()
        result = 31 * result + target.hashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (animationParams?.hashCode() ?: 0)
        result = 31 * result + (animationEffectRaw?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EventTaskParams(eventTaskType=$eventTaskType, target=$target, value=$value, animationParams=$animationParams, animationEffectRaw=$animationEffectRaw)"
    }
}
