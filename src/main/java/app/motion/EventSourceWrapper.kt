/*
 * Holds one EventSource in a read-only property, adding no behaviour.
 */
package app.motion

class EventSourceWrapper(val source: EventSource)
