package app.motion

/** Binds a side of an element to the [side] of the element [elementId]. */
data class ElementBindParams(val side: AnchorSide, val elementId: String)

typealias Alignment = ElementBindParams

enum class AnchorSide { Top, Bottom, Left, Right, CenterX, CenterY }
