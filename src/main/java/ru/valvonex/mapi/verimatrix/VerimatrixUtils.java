package ru.valvonex.mapi.verimatrix;

import ru.valvonex.tools.PreferencesManager;

public final class VerimatrixUtils {

    private VerimatrixUtils() {
    }

    /**
     * The device id the Verimatrix registration uses: the installation's uid without dashes.
     */
    public static String getDeviceId() {
        final String uid = PreferencesManager.getUid();
        return uid == null ? "0000000000" : uid.replace("-", "");
    }
}
