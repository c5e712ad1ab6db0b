/*
 * Gives the list index of each parental-control menu entry for a flavor.
 */
package ua.solletec.olltv.manager.feature;

public interface ParentalMenuHolder {
    int getResetPosition();
    int getChangePasswordPosition();
    int getVideoPosition();
    int getTvPosition();
}
