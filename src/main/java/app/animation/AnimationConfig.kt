/*
 * Groups one AnimationTiming with the VisibilityAnimation effects that share it.
 */
package app.animation

import animation.VisibilityAnimation

class AnimationConfig(
    val timing: AnimationTiming,
    val effects: List<VisibilityAnimation>,
)
