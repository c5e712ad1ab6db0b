/*
 * An event object carrying one Boolean, visible, for the initial play button.
 */
package ua.solletec.olltv.event

class ChangeInitPlayButtonVisibilityEvent(val visible: Boolean)
