/*
 * Marker interface without members, letting types declare themselves event sources.
 */
package app.motion

interface EventSource
