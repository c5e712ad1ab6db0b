/*
 * Reads the device's brand, model and product straight from android.os.Build; the private
 * constructor keeps the class from being instantiated.
 */
package ru.valvonex.model;

import android.os.Build;

/** Brand, model and product of this device. */
public final class BrandModelProvider {
    private BrandModelProvider() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }
}
