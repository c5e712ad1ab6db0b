/*
 * Implemented by components that can show a popup menu on request.
 */
package ua.solletec.olltv.ui.common.interfaces;

public interface PopupMenuHolder {
    void showPopupMenu();
}
