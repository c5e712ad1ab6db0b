package org.zalnerio.jsonrpc;

/**
 * A JSON-RPC call failed: the transport failed, the answer was not JSON-RPC, or the server
 * answered with an error object (code and message kept).
 */
public class JSONRPCException extends Exception {

    private final int mCode;

    public JSONRPCException(String message) {
        this(0, message, null);
    }

    public JSONRPCException(String message, Throwable cause) {
        this(0, message, cause);
    }

    public JSONRPCException(int code, String message, Throwable cause) {
        super(message, cause);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
