/*
 * A marker event with no fields, so its type alone carries the meaning.
 */
package ua.solletec.olltv.event

class HideChannelLogoEvent
