package ru.valvonex.utils;

import ru.valvonex.sdk.BuildConfig;

/**
 * Base URLs of a test cluster, used when the SDK is built for UI tests (BuildConfig.IS_FOR_UI_TEST).
 */
public final class ClusterUrlUtils {

    private ClusterUrlUtils() {
    }

    private static String clusterHost() {
        return "https://" + (BuildConfig.CLUSTER_NAME.isEmpty() ? "" : BuildConfig.CLUSTER_NAME + ".") + "api.videoservice.example/";
    }

    public static String getBaseApiUrl() {
        return clusterHost() + "mobileapi/";
    }

    public static String getBasePullUrl() {
        return clusterHost() + "pull/";
    }

    public static String getLoggerUrl() {
        return clusterHost() + "logger/";
    }
}
