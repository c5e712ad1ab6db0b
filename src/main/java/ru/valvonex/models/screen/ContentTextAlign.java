/*
 * Plain three-value enum, LEFT, CENTER and RIGHT, without a token or default.
 */
package ru.valvonex.models.screen;

public enum ContentTextAlign {
    LEFT,
    CENTER,
    RIGHT
}
