package ru.valvonex.mapi.light;

import org.json.JSONException;
import org.json.JSONObject;
import org.zalnerio.jsonrpc.JSONRPCClient;
import org.zalnerio.jsonrpc.JSONRPCException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import androidx.core.util.Pair;

import ru.valvonex.mapi.IviHttpRequester;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Jsoner;
import ru.valvonex.mapping.value.ResponseData;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.adv.AdvBlockType;
import ru.valvonex.models.adv.AdvList;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.models.rpc.RpcAdvContext;
import ru.valvonex.tools.RequestSignatureKeys;

/**
 * The SDK's "light" JSON-RPC API: requests go as JSON-RPC 2.0 POSTs to LIGHT_URL through
 * IviHttpRequester (so the host setting applies), answers are read into the SDK's models. One
 * process-wide instance, set by IviSdk.init.
 */
public class BaseIviJsonRpc extends JSONRPCClient {

    public static final String LIGHT_URL = "https://api.videoservice.example/light/";

    /**
     * Ads come from the adv-list call even where the MAD server would be used.
     */
    public static volatile boolean sUseGetOrder = false;

    private static volatile BaseIviJsonRpc sInstance;

    public static void setInstance(BaseIviJsonRpc instance) {
        sInstance = instance;
    }

    public static BaseIviJsonRpc getInstance() {
        return getInstance(BaseIviJsonRpc.class);
    }

    /**
     * The instance IviSdk.init set, or a plain IviJsonRpc made on first use.
     */
    public static synchronized <T extends BaseIviJsonRpc> T getInstance(Class<T> type) {
        if (sInstance == null) {
            sInstance = new IviJsonRpc();
        }
        return type.cast(sInstance);
    }

    @Override
    protected String doRequest(String requestBody) throws JSONRPCException {
        final ResponseData data = IviHttpRequester.requestPost(LIGHT_URL, requestBody, IviHttpRequester.APPLICATION_JSON);
        if (data == null || data.getData() == null) {
            throw new JSONRPCException("no answer from " + LIGHT_URL);
        }
        return new String(data.getData());
    }

    /**
     * Calls the method and reads its result as the type.
     */
    protected <T> T callForObject(Class<T> type, String method, Object... params) throws JSONRPCException {
        final JSONObject answer = call(method, params);
        try {
            final Pair<T, ErrorObject> result = JacksonJsoner.readResultObjectOrError(
                    new ResponseData(answer.toString().getBytes(), LIGHT_URL), type, ErrorObject.class);
            if (result.first == null) {
                throw new JSONRPCException(result.second == null ? 0 : result.second.code,
                        result.second == null ? "empty result of " + method : result.second.message, null);
            }
            return result.first;
        } catch (IOException e) {
            throw new JSONRPCException("can't read result of " + method, e);
        }
    }

    /**
     * A model as a JSON object parameter.
     */
    protected static JSONObject toJson(Object model) throws JSONRPCException {
        try {
            return new JSONObject(Jsoner.toString(model));
        } catch (JSONException e) {
            throw new JSONRPCException("can't write " + model, e);
        }
    }

    /**
     * The signing key and the AB group go with every call as one object parameter.
     */
    protected static JSONObject options(String abGroup, RequestSignatureKeys keys) throws JSONRPCException {
        try {
            final JSONObject options = new JSONObject();
            if (abGroup != null) options.put("user_ab_bucket", abGroup);
            if (keys != null) options.put("key", keys.key);
            return options;
        } catch (JSONException e) {
            throw new JSONRPCException("can't build options", e);
        }
    }

    /**
     * The ad block of the type for the video: which ads to play, in order.
     */
    public AdvList getAdvList(RpcAdvContext advContext, IAdvDatabase database, int videoId, AdvBlockType blockType,
                              int timeout, String abBucket, boolean isRemote) throws JSONRPCException, SocketTimeoutException {
        final JSONObject request = toJson(advContext);
        try {
            request.put("block_type", blockType == null ? null : blockType.getToken());
            request.put("timeout", timeout);
            request.put("is_remote", isRemote);
        } catch (JSONException e) {
            throw new JSONRPCException("can't build adv request", e);
        }
        return callForObject(AdvList.class, "da.adv.list", videoId, request, options(abBucket, null));
    }
}
