package app.motion

/** A point ([x], [y]) relative to a view of [width] x [height] px. */
data class ViewRect(val x: Int, val y: Int, val width: Int, val height: Int)
