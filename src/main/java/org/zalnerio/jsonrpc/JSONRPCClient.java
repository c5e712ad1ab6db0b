package org.zalnerio.jsonrpc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * JSON-RPC 2.0 over a transport the subclass supplies: builds the request object, sends it, and
 * checks the answer's envelope.
 */
public abstract class JSONRPCClient {

    private final AtomicLong mNextId = new AtomicLong(1);

    /**
     * Sends the request text and returns the answer text.
     */
    protected abstract String doRequest(String requestBody) throws JSONRPCException;

    public JSONObject buildRequest(String method, Object... params) throws JSONRPCException {
        try {
            final JSONArray array = new JSONArray();
            for (Object param : params) array.put(param == null ? JSONObject.NULL : param);
            final JSONObject request = new JSONObject();
            request.put("jsonrpc", "2.0");
            request.put("method", method);
            request.put("params", array);
            request.put("id", mNextId.getAndIncrement());
            return request;
        } catch (JSONException e) {
            throw new JSONRPCException("can't build request " + method, e);
        }
    }

    /**
     * The whole answer object of a call; a JSON-RPC error becomes a JSONRPCException.
     */
    public JSONObject call(String method, Object... params) throws JSONRPCException {
        final String answer = doRequest(buildRequest(method, params).toString());
        if (answer == null) {
            throw new JSONRPCException("no answer to " + method);
        }
        try {
            final JSONObject response = new JSONObject(answer);
            final JSONObject error = response.optJSONObject("error");
            if (error != null) {
                throw new JSONRPCException(error.optInt("code"), error.optString("message"), null);
            }
            if (!response.has("result")) {
                throw new JSONRPCException("no result in answer to " + method);
            }
            return response;
        } catch (JSONException e) {
            throw new JSONRPCException("bad answer to " + method + ": " + answer, e);
        }
    }
}
