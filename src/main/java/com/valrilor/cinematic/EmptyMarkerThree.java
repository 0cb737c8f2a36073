/*
 * Declares an empty public final class with no members or behavior.
 */
package com.valrilor.cinematic;

public final class EmptyMarkerThree {}
