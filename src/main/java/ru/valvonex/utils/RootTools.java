/*
 * Single-instance root check that reruns its three tests on every call, with no caching. The tests
 * look at the build tags and at whether known su binary and superuser APK files exist.
 * getRootTestResults records, for each test, whether it fired and the evidence it used. isRooted
 * is true when any one of them fired.
 */
package ru.valvonex.utils;

import android.os.Build;

import androidx.core.util.Pair;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

public enum RootTools {
    INSTANCE;

    public enum RootTest {
        TEST_KEYS,
        SU_BINARY,
        SUPERUSER_APK
    }

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/data/local/xbin/su", "/data/local/bin/su"};

    /**
     * Each test with whether it found root and the evidence it found.
     */
    public Map<RootTest, Pair<Boolean, String[]>> getRootTestResults() {
        final Map<RootTest, Pair<Boolean, String[]>> results = new EnumMap<>(RootTest.class);
        final String tags = Build.TAGS;
        // The evidence is the tag string itself, or "null" when Build.TAGS is null.
        results.put(RootTest.TEST_KEYS, new Pair<>(tags != null && tags.contains("test-keys"), new String[]{String.valueOf(tags)}));
        final java.util.List<String> found = new java.util.ArrayList<>();
        for (String path : SU_PATHS) {
            if (new File(path).exists()) found.add(path);
        }
        // The evidence lists only the su paths that exist, and is an empty array when none do.
        results.put(RootTest.SU_BINARY, new Pair<>(!found.isEmpty(), found.toArray(new String[0])));
        final boolean apk = new File("/system/app/Superuser.apk").exists();
        // The APK path is given as evidence whether or not the file exists, so only the boolean
        // tells whether it was found.
        results.put(RootTest.SUPERUSER_APK, new Pair<>(apk, new String[]{"/system/app/Superuser.apk"}));
        return results;
    }

    public boolean isRooted() {
        for (Pair<Boolean, String[]> result : getRootTestResults().values()) {
            if (result.first) return true;
        }
        return false;
    }
}
