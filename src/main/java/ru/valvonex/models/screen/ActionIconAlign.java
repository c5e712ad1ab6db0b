/*
 * Plain two-value enum, LEFT and RIGHT, without a token or default.
 */
package ru.valvonex.models.screen;

public enum ActionIconAlign {
    LEFT,
    RIGHT
}
