/*
 * Works out which platform string to report for the current device, first from the build flavor
 * and otherwise from its brand, model and product. initPlatforms fills a static table of device
 * patterns and may fix a flavor platform; getPlatform then returns that flavor platform or walks
 * the table in insertion order, returning the first pattern that matches. Both static fields are
 * set only in initPlatforms, so before it runs getPlatform always returns null. Within a pattern a
 * null field matches any value, and non-null fields compare ignoring case.
 */
package ru.valvonex.mapi;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.valvonex.model.BrandModelProvider;

public final class PlatformRetriever {
    private static final String SELENGA_PLATFORM = "selenga-android";
    private static final String DIVISAT_PLATFORM = "divisat-android";
    private static final String INVIN_PLATFORM = "invin-android";
    private static final String VMEDIA_PLATFORM = "vmedia-android";
    private static final String XIAOMI_PLATFORM = "xiaomi-android";
    private static final String SONY_ANDROID = "sony-android";
    private static final String KIWI_ANDROID = "kivi-android";
    private static final String HUAWEI_ANDROID = "huawei-android";
    private static final String SAMSUNG_ANDROID = "samsung-android";

    private static final String[] INVIN_MODELS = {
            "IPC002", "W95", "KM5", "KM6", "KM7", "KM8", "KM9", "KM10", "X2", "X3", "X4", "X5", "X6", "X7",
            "W5", "W6", "W7", "W8", "W9", "W10", "KM5pro", "KM6pro", "KM7pro", "KM8pro", "KM9pro", "KM10pro",
            "KM6", "KM7", "KM8", "KM9", "KM10", "KM11", "X92", "X96"};

    private static final String[] KIVI_MODELS = {
            "43UK30G",
            "49UK30G",
            "65UK30G",
            "55UC30G",
            "55UK30G",
            "43UK32G",
            "49UK30G_-Ver01",
            "50UK30G",
            "55UC30G_-Ver01",
            "43UK32G_-Ver01",
            "55UK32G",
            "43UK30G_-Ver01",
            "43UK35G",
            "43UK32G_-Ver02",
            "50UK30G_-Ver01",
            "43UK35G_-Ver01",
            "50UK35G",
            "50UK32G",
            "55UC30G_-Ver02",
            "65UK30G_-Ver01",
            "43UK30G_-Ver02",
            "55UK30G_-Ver01",
            "50UK30S",
            "55UK30S",
            "50UK30G_-Ver02",
            "50UK30G_-Ver03",

            "24HK30B",
            "32HK30G",
            "32HK30G_-ver01",
            "32FK30G",
            "42FK30G",
            "40FK30G",
            "50FK30G",
            "32HK32G",
            "40FK32G",
            "43FK30G",
            "40FK30G_-Ver01",
            "24HK30G",
            "50FK30G_-Ver01",
            "32FK30G_-Ver01",
            "24HK30W",
            "40FK30G_-Ver02",
            "32HK30G_-Ver02",
            "24FK30W",
            "24HK30G_-Ver01",
            "32HK30G_-Ver03",
            "40FK30G_-Ver03",
            "32FR50BU",
            "40FR50BU",
            "24HR50GU",
            "32HR50GU",
            "40FR50BU-Ver01",
            "32HR50GU_-Ver01",
            "32HK30G_-Ver04",
            "32FK32G",
            "40FR50BR",
            "32FK32G_-Ver01",
            "32FR50BR",
            "32FR50WR",
            "32HR50GR",
            "24HR50GR",
            "32FR50WU_-Ver01",
            "40FR50BU_-Ver01",
            "24FR50WU",
            "32FR50BU_-Ver01",
            "32FR50WU",
            "32HR50GU_-Ver03",
            "32HR52GR",
            "32FR52GR",
            "32FR52WR",
            "40FR52BR",
            "40UR50GR",
            "24HR55GU",
            "24FR55WU",
            "43UR50GU",
            "49UR50GU",
            "55UR50GU",
            "50UR50GU",
            "65UP50GU",
            "55UP50GU",
            "49UP50GU",
            "55UC50GU",
            "43UP50GU",
            "32FP50GU",
            "55UR50GR",
            "50UR50GR",
            "55UC50GR",
            "55UP50GR",
            "40UR50GU",
            "55UC50GU",
            "49UP50GU",
            "32FR55WU",
            "32FR55GU",
            "32HR55GU",
            "40FR55BU",
            "24HR52GR",
            "43UP50GR",

            "HV320FHB-N00",
    };

    /**
     * Once set, this takes priority over every device pattern; getPlatform returns it without
     * reading the device at all.
     */
    private static String sFlavorHardcodedPlatform = null;

    /**
     * A LinkedHashMap so iteration follows insertion order, making the first matching entry win.
     * DeviceName does not override equals or hashCode, so each put adds a new entry even for a
     * repeated model.
     */
    private static final Map<DeviceName, String> sDevices = new LinkedHashMap<>();

    /**
     * cFlavor must be non-null, since equals is called on it. Entries are appended in the order
     * below, so the specific patterns are tried before the brand-only Sony one.
     */
    public static void initPlatforms(final boolean isSonyDevice, final String cFlavor) {
        sDevices.put(new DeviceName("SELENGA", "SELENGA"), SELENGA_PLATFORM);
        sDevices.put(new DeviceName("Amlogic", "DIVISAT J-Link"), DIVISAT_PLATFORM);
        sDevices.put(new DeviceName("Android", "OPTIMA"), DIVISAT_PLATFORM);
        // Example: brand "amlogic", model "t96". The SELENGA, J-Link and OPTIMA entries fail on
        // model, and this one matches ignoring case, so "divisat-android" is returned.
        sDevices.put(new DeviceName("Amlogic", "T96"), DIVISAT_PLATFORM);

        sDevices.put(new DeviceName("VBOX_M905X", "VBOX7"), VMEDIA_PLATFORM);
        sDevices.put(new DeviceName("Amlogic", "VBOX7"), VMEDIA_PLATFORM);

        sDevices.put(new DeviceName("Xiaomi", "MiTV-MSSP0", "amelie"), XIAOMI_PLATFORM);
        sDevices.put(new DeviceName("Xiaomi", "MiTV-MSSP1", "nino"), XIAOMI_PLATFORM);

        for (String INVIN_MODEL : INVIN_MODELS) {
            sDevices.put(new DeviceName("Amlogic", INVIN_MODEL), INVIN_PLATFORM);
        }

        for (String KIWI_MODEL : KIVI_MODELS) {
            // A null brand matches any brand, so a listed model matches under either of the two
            // product values.
            sDevices.put(new DeviceName(null, KIWI_MODEL, "ctl_iptv_mrvl"), KIWI_ANDROID);
            sDevices.put(new DeviceName(null, KIWI_MODEL, "KIVI TV"), KIWI_ANDROID);
        }

        if (isSonyDevice) {
            // Brand only: any device whose brand equals "Sony" ignoring case matches, whatever its
            // model or product.
            sDevices.put(new DeviceName("Sony"), SONY_ANDROID);
        }

        if (cFlavor.equals("huawei")) {
            sFlavorHardcodedPlatform = HUAWEI_ANDROID;
        }

        // Checked after "huawei"; one flavor string can equal at most one of them, so at most one
        // assignment happens.
        if (cFlavor.equals("samsung")) {
            sFlavorHardcodedPlatform = SAMSUNG_ANDROID;
        }
    }

    public static String getPlatform() {
        if (sFlavorHardcodedPlatform != null) {
            return sFlavorHardcodedPlatform;
        }
        final String brand = BrandModelProvider.getBrand();
        final String model = BrandModelProvider.getModel();
        final String product = BrandModelProvider.getProduct();

        for (Map.Entry<DeviceName, String> entry : sDevices.entrySet()) {
            final DeviceName deviceName = entry.getKey();
            final String platform = entry.getValue();
            if (deviceName.matches(brand, model, product)) {
                return platform;
            }
        }

        // Returned when no pattern matches, and also when initPlatforms has not yet run.
        return null;
    }

    /**
     * A match pattern; each null field acts as a wildcard for that attribute.
     */
    private static class DeviceName {
        private final String mBrand;
        private final String mModel;
        private final String mProduct;

        public DeviceName(String brand) {
            mBrand = brand;
            mModel = null;
            mProduct = null;
        }

        public DeviceName(String brand, String model) {
            mBrand = brand;
            mModel = model;
            mProduct = null;
        }

        public DeviceName(String brand, String model, String product) {
            mBrand = brand;
            mModel = model;
            mProduct = product;
        }

        /**
         * Checks product, then model, then brand, and stops at the first mismatch.
         * equalsIgnoreCase(null) is false, so a null device value matches only a null field.
         */
        public boolean matches(String brand, String model, String product) {
            if (mProduct != null && !mProduct.equalsIgnoreCase(product)) return false;
            if (mModel != null && !mModel.equalsIgnoreCase(model)) return false;
            return (mBrand == null || mBrand.equalsIgnoreCase(brand));
        }
    }
}
