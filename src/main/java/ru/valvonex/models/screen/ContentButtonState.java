/*
 * Plain enum of PLAY, BUY, SUBSCRIBE and DOWNLOAD; ButtonsState uses it per button.
 */
package ru.valvonex.models.screen;

public enum ContentButtonState {
    PLAY,
    BUY,
    SUBSCRIBE,
    DOWNLOAD
}
