/*
 * Carries one loaded flag in a final field, assigned in the constructor and read through
 * isSettingsBackgroundLoaded.
 */
package ua.solletec.olltv.event;

public class SettingsBackgroundIsLoaded {

    private final boolean mSettingsBackgroundIsLoaded;

    public SettingsBackgroundIsLoaded(boolean settingsBackgroundIsLoaded) {
        mSettingsBackgroundIsLoaded = settingsBackgroundIsLoaded;
    }

    public boolean isSettingsBackgroundLoaded() {
        return mSettingsBackgroundIsLoaded;
    }
}
