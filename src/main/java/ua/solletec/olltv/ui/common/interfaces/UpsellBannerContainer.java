/*
 * Reports whether the implementer needs an upsell banner shown.
 */
package ua.solletec.olltv.ui.common.interfaces;

public interface UpsellBannerContainer {
    boolean isUpsellBanerRequired();
}
