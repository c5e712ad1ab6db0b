/*
 * A process-wide singleton built once by initInstance owns a HandlerThread for model work and a
 * Handler on the main looper for views. The sendModelMessage variants queue a Message on the model
 * thread, where dispatchToModel offers it to the layers in array order until one returns true.
 * sendViewMessage queues on the main thread, where dispatchToView passes it to each subscriber. A
 * throwing layer or subscriber is logged and skipped, so one failure does not stop delivery to the
 * others. deInitialize drops queued messages, clears subscribers and stops the model thread.
 */
package ru.valvonex.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

import ru.valvonex.logging.L;

/**
 * Messages between the SDK's model layers and its views. Model messages run on one background
 * thread and go to each layer in turn until one handles them; view messages run on the main thread
 * and go to every subscriber.
 */
public final class EventBus {

    public interface ModelLayerInterface {
        void init(Context context);

        boolean handleMessage(Message msg);
    }

    private static volatile EventBus sInstance;

    private final Context mContext;
    private final ModelLayerInterface[] mModelLayers;
    private final HandlerThread mModelThread;
    private final Handler mModelHandler;
    private final Handler mViewHandler;
    /**
     * CopyOnWriteArrayList lets subscribe and unsubscribe run from any thread while dispatchToView
     * iterates over a snapshot.
     */
    private final CopyOnWriteArrayList<Handler.Callback> mSubscribers = new CopyOnWriteArrayList<>();

    private EventBus(Context context, ModelLayerInterface[] modelLayers) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A null layer array becomes empty, so model messages are then consumed without any layer
        // seeing them.
        mModelLayers = modelLayers == null ? new ModelLayerInterface[0] : modelLayers;
        mModelThread = new NamedThreadFactory("EventBus model").newHandlerThread();
        // The thread must be started before getLooper, which returns null for a thread that never
        // started.
        mModelThread.start();
        mModelHandler = new Handler(mModelThread.getLooper(), this::dispatchToModel);
        mViewHandler = new Handler(Looper.getMainLooper(), this::dispatchToView);
    }

    public static synchronized void initInstance(Context context, ModelLayerInterface[] modelLayers) {
        // Later calls keep the first instance with its context and layers until deInitialize.
        if (sInstance == null) {
            sInstance = new EventBus(context, modelLayers);
        }
    }

    public static synchronized void deInitialize() {
        final EventBus bus = sInstance;
        // Cleared first so getInst returns null while the old bus is torn down.
        sInstance = null;
        if (bus != null) {
            // Queued but not yet handled messages are dropped rather than delivered.
            bus.mModelHandler.removeCallbacksAndMessages(null);
            bus.mViewHandler.removeCallbacksAndMessages(null);
            bus.mSubscribers.clear();
            bus.mModelThread.quit();
        }
    }

    /**
     * Null before initInstance and after deInitialize.
     */
    public static EventBus getInst() {
        return sInstance;
    }

    public Context getApplicationContext() {
        return mContext;
    }

    public void subscribe(Handler.Callback subscriber) {
        // A subscriber already in the list is not added twice, so it gets each view message once.
        if (subscriber != null && !mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public void unsubscribe(Handler.Callback subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void sendModelMessage(int what) {
        mModelHandler.obtainMessage(what).sendToTarget();
    }

    public void sendModelMessage(int what, int arg1) {
        mModelHandler.obtainMessage(what, arg1, 0).sendToTarget();
    }

    public void sendModelMessage(int what, Object obj) {
        mModelHandler.obtainMessage(what, obj).sendToTarget();
    }

    public void sendModelMessage(int what, int arg1, int arg2, Object obj) {
        mModelHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    public void sendModelMessage(int what, Bundle data) {
        // The Bundle travels as the message's data and is read back with getData, as
        // StatisticsLayer does.
        final Message message = mModelHandler.obtainMessage(what);
        message.setData(data);
        message.sendToTarget();
    }

    public void sendViewMessage(int what, Object obj) {
        mViewHandler.obtainMessage(what, obj).sendToTarget();
    }

    private boolean dispatchToModel(Message msg) {
        for (ModelLayerInterface layer : mModelLayers) {
            try {
                if (layer.handleMessage(msg)) return true;
            } catch (Throwable throwable) {
                L.e(throwable);
            }
        }
        // Always true: a message no layer handled is still consumed and never reaches the
        // Handler's own handleMessage.
        return true;
    }

    private boolean dispatchToView(Message msg) {
        for (Handler.Callback subscriber : mSubscribers) {
            try {
                subscriber.handleMessage(msg);
            } catch (Throwable throwable) {
                L.e(throwable);
            }
        }
        return true;
    }
}
