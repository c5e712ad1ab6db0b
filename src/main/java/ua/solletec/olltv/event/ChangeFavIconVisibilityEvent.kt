/*
 * An event object carrying a single Boolean, showFavIcon, for the favourite icon's visibility.
 */
package ua.solletec.olltv.event

class ChangeFavIconVisibilityEvent(val showFavIcon: Boolean)
