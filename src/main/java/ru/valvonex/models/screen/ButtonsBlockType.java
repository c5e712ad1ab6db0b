/*
 * Layout variants for a buttons block: one button, default or accent, or two buttons with the
 * accent placed by position.
 */
package ru.valvonex.models.screen;

public enum ButtonsBlockType {
    ONE_DEFAULT,
    ONE_ACCENT,
    TWO_ACCENT_LEFT_TOP,
    TWO_ACCENT_LEFT_BOTTOM,
    TWO_ACCENT_RIGHT_TOP,
    TWO_ACCENT_RIGHT_BOTTOM,
    TWO_ACCENT_LEFT_HORIZONTAL,
    TWO_ACCENT_RIGHT_HORIZONTAL,
    TWO_ACCENT_TOP_VERTICAL,
    TWO_ACCENT_BOTTOM_VERTICAL
}
