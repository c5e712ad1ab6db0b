/*
 * Exposes a FloatingButtonsManager to code that controls floating buttons.
 */
package ua.solletec.olltv.ui.common.interfaces;

import ua.solletec.olltv.utils.FloatingButtonsManager;

public interface FloatingButtonsContainer {
    FloatingButtonsManager getFloatingButtonsManager();
}
