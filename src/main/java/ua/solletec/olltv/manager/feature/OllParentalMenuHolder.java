/*
 * Fixed parental-menu indices for OLLFeatureManager.getParentalMenuHolder: TV 0, video 1, change
 * password 2, reset 3.
 */
package ua.solletec.olltv.manager.feature;

public class OllParentalMenuHolder implements ParentalMenuHolder {
    @Override
    public int getResetPosition() {
        return 3;
    }

    @Override
    public int getChangePasswordPosition() {
        return 2;
    }

    @Override
    public int getVideoPosition() {
        return 1;
    }

    @Override
    public int getTvPosition() {
        return 0;
    }
}
