/*
 * One callback method, taking no arguments, for hide events.
 */
package ru.valvonex.tools.view;

public interface OnHideListener {
    void onHide();
}
