/*
 * An immutable event carrying a stream-started flag, a position and an id.
 */
package ua.solletec.olltv.event

class ScheduleClickEvent(
    val streamHasStarted: Boolean,
    val position: Int,
    val id: Int
)
