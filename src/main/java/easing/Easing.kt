package easing

/** The easing curve of an animation. */
interface Easing
