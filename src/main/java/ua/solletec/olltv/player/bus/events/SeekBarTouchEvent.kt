/*
 * Bus event that carries whether the seek bar is currently being pressed.
 */
package ua.solletec.olltv.player.bus.events

class SeekBarTouchEvent(val pressing: Boolean)
