/*
 * Plain two-value enum, WATCH and BUY, without a token or default.
 */
package ru.valvonex.models.screen;

public enum BroadcastButtonType {
    WATCH,
    BUY
}
