/*
 * Handles ad-load messages from the event bus and runs the load inside handleMessage. Message
 * 18400 builds a fresh AdvLoader from the fields of the EventAdvLoad it carries, and 18403 reuses
 * the loader already stored on that event. The result goes back as view messages that carry the
 * same event object: 18401 on success, 18402 on failure, and 18405 when the loader reports it is
 * waiting for finish.
 */
package ru.valvonex.adv;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;

import ru.valvonex.logging.L;
import ru.valvonex.models.adv.AdvProblemContext;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.NamedThreadFactory;

public class AdvLayer implements EventBus.ModelLayerInterface {
    /**
     * Created lazily on the first 18400 message and then handed to every AdvLoader built
     * afterwards, so all loaders share this one thread.
     */
    private HandlerThread mRequestHandlerThread;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 18400:
                if (mRequestHandlerThread == null){
                    mRequestHandlerThread = new NamedThreadFactory("adv_request_wait").newHandlerThread();
                }
                final EventAdvLoad advLoad = (EventAdvLoad)msg.obj;
                advLoad.advLoader = new AdvLoader(advLoad.advBlockId,
                        advLoad.rpcContext, advLoad.videoId,
                        advLoad.type,
                        advLoad.pixelAudits,
                        advLoad.rpcAdvContextFactory,
                        advLoad.databaseFactory,
                        advLoad.advErrorListener,
                        advLoad.isMraidEnabled,
                        advLoad.advTimeoutParams,
                        advLoad.isRemote, advLoad.trailerId,mRequestHandlerThread);
                loadAdv(advLoad);
                break;
            case 18403:
                // Expects an advLoader set on this event by an earlier 18400 message, since
                // loadAdv casts it to AdvLoader.
                loadAdv((EventAdvLoad) msg.obj);
                break;
        }
        return false;
    }

    @Override
    public void init(Context context) {

    }

    private static void loadAdv(final EventAdvLoad advLoad) {
        final EventBus eventBus = EventBus.getInst();

        try {
            // The loaded ad is stored on the event before 18401 is sent, so receivers read it from
            // advLoad.adv.
            advLoad.adv = ((AdvLoader) advLoad.advLoader).loadAdvSync(advLoad.playedAdvCount, new OnAdvLoaded() {
                @Override
                public void onWaitingForFinish(ErrorPixels errorPixels) {
                    advLoad.errorPixels = errorPixels;
                    eventBus.sendViewMessage(18405, advLoad);
                }
            });
            L.l4("send adv loaded msg " + advLoad.adv);
            if (eventBus != null) {
                eventBus.sendViewMessage(18401, advLoad);
            }
        } catch (Exception e) {
            advLoad.advErrorListener.onAdvError(AdvProblemContext.AdvErrorType.VAST_BLOCK_RECEIVE_ERROR, e.getMessage(), null, 0, 0, null);
            L.e(e);
            L.eTag("ADV", e);
            L.l4("send adv error msg");
            if (eventBus != null) {
                eventBus.sendViewMessage(18402, advLoad);
            }
        }
    }
}
