package app.view

/** Marks the view that touch points and animation offsets are measured against. */
interface TargetViewMarker
