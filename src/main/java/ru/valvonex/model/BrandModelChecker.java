package ru.valvonex.model;

import android.os.Build;

/** Whether a vendor and model list names this device. */
public final class BrandModelChecker {
    private BrandModelChecker() {
    }

    /**
     * The vendor matches the device's manufacturer or brand, and the model list, when given,
     * contains the device model (both ignoring case). With neither vendor nor models the answer is
     * whenEmpty.
     */
    public static boolean checkSuitable(String vendor, String[] models, boolean whenEmpty) {
        final boolean noVendor = vendor == null || vendor.isEmpty();
        final boolean noModels = models == null || models.length == 0;
        if (noVendor && noModels) {
            return whenEmpty;
        }
        if (!noVendor && !vendor.equalsIgnoreCase(Build.MANUFACTURER) && !vendor.equalsIgnoreCase(BrandModelProvider.getBrand())) {
            return false;
        }
        if (!noModels) {
            for (String model : models) {
                if (model != null && model.equalsIgnoreCase(BrandModelProvider.getModel())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
