/*
 * Lets a fragment be asked to refresh its navigation visibility.
 */
package ua.solletec.olltv.ui.common.interfaces;

public interface ActionBarConfiguratorFragment {

    void updateNavigationVisibility();
}
