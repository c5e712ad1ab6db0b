/*
 * Fixed parental menu slots used by UTKFeatureManager: TV 0, video 1, change password 2, reset 3,
 * with no state.
 */
package ua.solletec.olltv.manager.feature;

public class UTKParentalHolder implements ParentalMenuHolder {

    @Override
    public int getTvPosition() {
        return 0;
    }

    @Override
    public int getVideoPosition() {
        return 1;
    }

    @Override
    public int getChangePasswordPosition() {
        return 2;
    }

    @Override
    public int getResetPosition() {
        return 3;
    }
}
