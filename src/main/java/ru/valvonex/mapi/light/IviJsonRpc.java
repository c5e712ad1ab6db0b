/*
 * Makes the content calls of the light API through callForObject, each sent as the method name,
 * the content id, the context as JSON, and the options object holding the AB group and signing
 * key. content.get also sends onlyHttpUrls before the options, while content.download does not.
 * The batch methods make one call per context in turn, so a batch of n contexts means n round
 * trips.
 */
package ru.valvonex.mapi.light;

import org.json.JSONException;
import org.zalnerio.jsonrpc.JSONRPCException;

import java.io.IOException;

import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.tools.RequestSignatureKeys;

/**
 * The content calls of the light API: a video's files for watching (content.get) or for
 * download (content.download), one at a time or for several contexts.
 */
public class IviJsonRpc extends BaseIviJsonRpc {

    public VideoFull contentGet(RpcContext rpcContext, int contentId, boolean onlyHttpUrls, String abGroup,
                                RequestSignatureKeys keys) throws JSONRPCException {
        // onlyHttpUrls is sent as a positional parameter between the context and the options.
        return callForObject(VideoFull.class, "da.content.get", contentId, toJson(rpcContext), onlyHttpUrls, options(abGroup, keys));
    }

    public VideoFull contentDownload(RpcContext rpcContext, int contentId, String abGroup,
                                     RequestSignatureKeys keys) throws JSONRPCException, JSONException, IOException {
        return callForObject(VideoFull.class, "da.content.download", contentId, toJson(rpcContext), options(abGroup, keys));
    }

    public VideoFull[] contentGetBatch(RpcContext[] rpcContexts, boolean onlyHttpUrls, String abGroup,
                                      RequestSignatureKeys keys) throws JSONRPCException {
        // Each result sits at the same index as its context.
        final VideoFull[] result = new VideoFull[rpcContexts.length];
        for (int i = 0; i < rpcContexts.length; i++) {
            // The content id comes from each context's contentid, so the contexts must be set up
            // before the call; the first failing call throws, and earlier results are lost.
            result[i] = contentGet(rpcContexts[i], rpcContexts[i].contentid, onlyHttpUrls, abGroup, keys);
        }
        return result;
    }

    public VideoFull[] contentDownloadBatch(RpcContext[] rpcContexts, String abGroup,
                                           RequestSignatureKeys keys) throws JSONRPCException, JSONException, IOException {
        final VideoFull[] result = new VideoFull[rpcContexts.length];
        for (int i = 0; i < rpcContexts.length; i++) {
            // As in contentGetBatch, calls run one after another, and a failure ends the whole
            // batch without returning the finished results.
            result[i] = contentDownload(rpcContexts[i], rpcContexts[i].contentid, abGroup, keys);
        }
        return result;
    }
}
