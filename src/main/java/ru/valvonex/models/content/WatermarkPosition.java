/*
 * Lists the four corners a position can take, with no other data.
 */
package ru.valvonex.models.content;

public enum WatermarkPosition {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
