package ru.valvonex.constants;

import ru.valvonex.sdk.IviSdk;

public final class AppConfiguration {

    private AppConfiguration() {
    }

    /**
     * The app version the SDK works with, as IviSdk holds it.
     */
    public static int getBaseAppVersion() {
        return IviSdk.getAppVersion();
    }
}
