/*
 * Loads /system/build.prop once into a Properties object behind a lazily created, double-checked
 * singleton. A file that can't be read or may not be opened leaves the properties empty, so
 * lookups fall back to Build values instead of failing.
 */
package ru.valvonex.tools;

import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The device's /system/build.prop, read once.
 */
public final class BuildProp {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile BuildProp sInstance;

    private final Properties mProperties = new Properties();

    private BuildProp() {
        try (InputStream in = new FileInputStream("/system/build.prop")) {
            mProperties.load(in);
        } catch (IOException | SecurityException ignored) {
        }
    }

    public static BuildProp getInstance() {
        if (sInstance == null) {
            synchronized (BuildProp.class) {
                if (sInstance == null) sInstance = new BuildProp();
            }
        }
        return sInstance;
    }

    /**
     * The firmware version string, e.g. "8.0.1 (32.5.205.75)"; Build.DISPLAY when build.prop has none.
     */
    public String getFirmwareVersion() {
        final String version = mProperties.getProperty("ro.build.version.firmware");
        return version != null ? version : Build.DISPLAY;
    }
}
