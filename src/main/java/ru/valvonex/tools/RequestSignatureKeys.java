package ru.valvonex.tools;

/**
 * The keys an app version signs its JSON-RPC requests with.
 */
public class RequestSignatureKeys {

    public final String key;
    public final String k1;
    public final String k2;

    public RequestSignatureKeys(String key, String k1, String k2) {
        this.key = key;
        this.k1 = k1;
        this.k2 = k2;
    }
}
