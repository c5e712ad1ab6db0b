package ru.valvonex.exodownloader;

import java.io.IOException;

/**
 * A download was stopped because downloading is allowed over Wi-Fi only and the network is metered.
 */
public class ExoNetworkPolicyException extends IOException {
    public ExoNetworkPolicyException() {
        super("downloads are allowed over Wi-Fi only");
    }
}
