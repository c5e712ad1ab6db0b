/*
 * One callback method, taking no arguments, for show events.
 */
package ru.valvonex.tools.view;

public interface OnShowListener {
    void onShow();
}
