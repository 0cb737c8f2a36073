/*
 * Holds the easing curve and the duration for an animation.
 */
package app.animation

import easing.Easing

class AnimationTiming(
    val easing: Easing,
    val duration: Long
)
