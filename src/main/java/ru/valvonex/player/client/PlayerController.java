/*
 * Binds an Activity to a player service and shares the player controller the service reports with
 * registered listeners, as one process-wide instance from getInstance. The usual order is
 * initialize with the service class, then bind from an Activity, then unbind with that same
 * Activity. Once the service connects, this object subscribes to the event bus and hands the
 * service its listener stub and the bound activity's class name. handleMessage stores or clears
 * the controller and notifies every attached ControllerConnectedListener. Service calls go through
 * executeCommand, which logs remote failures.
 */
package ru.valvonex.player.client;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

import ru.valvonex.logging.L;
import ru.valvonex.player.IPlayerService;
import ru.valvonex.player.IviPlayerListenerService;
import ru.valvonex.player.controller.IPlayerController;
import ru.valvonex.player.service.BasePlayerService;
import ru.valvonex.tools.EventBus;
import ru.valvonex.utils.Assert;

public final class PlayerController implements Handler.Callback {
    /**
     * Anonymous stub passed to the service in onServiceConnected; it overrides nothing here.
     */
    private final IviPlayerListenerService mListenerService = new IviPlayerListenerService.Stub() {
    };

    /**
     * Volatile because the connection callbacks write it and executeCommand may read it from
     * another thread.
     */
    private volatile IPlayerService mPlayerService;
    /**
     * Set and cleared only by handleMessage; connectListener reads it once into a local.
     */
    private volatile IPlayerController mPlayerController;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Subscribing here and unsubscribing on disconnect keeps the event bus registration
            // tied to a live connection; a null bus skips both.
            final EventBus eventBus = EventBus.getInst();
            if (eventBus != null) {
                eventBus.subscribe(PlayerController.this);
            }

            mPlayerService = IPlayerService.Stub.asInterface(service);
            // mActivityClassName is null after unbindForce, so a connection that arrives after an
            // unbind does not initialize the service.
            executeCommand(playerService -> {
                if (mActivityClassName != null) {
                    playerService.initialize(mListenerService, mActivityClassName);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Listeners hear onControllerDisconnected before the service reference is dropped.
            disconnectListeners();
            final EventBus eventBus = EventBus.getInst();
            if (eventBus != null) {
                eventBus.unsubscribe(PlayerController.this);
            }

            mPlayerService = null;
        }
    };

    /**
     * Lets an AIDL call that throws RemoteException run through executeCommand's null check and
     * error logging.
     */
    interface Command {
        void execute(IPlayerService service) throws RemoteException;
    }


    private Class<? extends BasePlayerService> mServiceClass;
    private String mActivityClassName;
    private Activity mLastBoundActivity;

    private PlayerController() {
    }

    /**
     * Low level methods
     */
    private void executeCommand(final Command command) {
        // Reading the volatile field once means a disconnect that nulls it during the command
        // cannot cause a NullPointerException.
        final IPlayerService playerService = mPlayerService;
        if (playerService != null) {
            try {
                command.execute(playerService);
            } catch (RemoteException e) {
                handleException(e);
            }
        } else {
            // With no connection the command is dropped, not queued, so it must be sent again
            // after the service connects.
            Log.d(getClass().getName(), "send command on dead connection");
        }
    }

    private void handleException(final RemoteException e) {
        // The empty-string prefix turns a null localized message into the text "null" rather than
        // failing.
        Log.e(getClass().getName(), "" + e.getLocalizedMessage(), e);
    }

    /**
     * Controller service initialization
     */
    public void initialize(final Class<? extends BasePlayerService> serviceClass) {
        // Must run before bind, because bind builds its Intent from this class.
        mServiceClass = serviceClass;
    }

    public void bind(Activity context) {
        // Only one Activity stays bound: binding a second one unbinds the first.
        if (mActivityClassName != null) {
            unbindForce();
        }
        final Intent intent = new Intent(context, mServiceClass);
        try {
            context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            // The name and Activity are recorded only if bindService returned without throwing; on
            // failure the state stays unbound.
            mActivityClassName = context.getClass().getName();
            mLastBoundActivity = context;
        } catch (Exception ex) {
            L.e(ex);
        }
    }

    public void unbind(Activity context) {
        // Matches the bound instance, so an earlier instance of the same class leaves the binding.
        if (mActivityClassName != null && mLastBoundActivity == context) {
            unbindForce();
        }
    }

    /**
     * Clears the class name first, so a connection callback racing with this unbind skips
     * initialize.
     */
    private void unbindForce() {
        mActivityClassName = null;
        if (mLastBoundActivity != null) {
            try {
                mLastBoundActivity.unbindService(mServiceConnection);
            } catch (Exception ex) {
                L.e(ex);
            } finally {
                // Cleared even when unbindService throws, so a later unbind does not retry a
                // binding that failed.
                mLastBoundActivity = null;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // controller created
            case 30015:
                // Replaces any earlier controller with no disconnect call to the listeners, then
                // passes them the new one.
                mPlayerController = (IPlayerController) msg.obj;
                connectListeners();
                break;
            // controller destroyed
            case 30016:
                // The check is by identity, so a destroy message for an older controller leaves
                // the current one in place.
                if (mPlayerController == msg.obj) {
                    mPlayerController = null;
                    disconnectListeners();
                }
                break;
            default:
                break;
        }
        // Returning false tells the Handler the message was not consumed, so its own handleMessage
        // still runs.
        return false;
    }

    /**
     * Controller Listeners
     */
    private final Collection<ControllerConnectedListener> mListeners = new CopyOnWriteArraySet<>();

    public void attachController(final ControllerConnectedListener listener) {
        // add returns false for a listener already present, so it is connected only once; with no
        // controller yet, it is notified later by connectListeners.
        if (mListeners.add(listener)) {
            connectListener(listener);
        }
    }

    public void detachController(final ControllerConnectedListener listener) {
        // Detaching removes the listener and always calls onControllerDisconnected, even if no
        // controller had been delivered to it.
        if (mListeners.contains(listener)) {
            disconnectListener(listener);
        }
    }

    private void connectListener(final ControllerConnectedListener listener) {
        final IPlayerController playerController = mPlayerController;
        // The contains check skips a listener detached after connectListeners took its snapshot.
        if (playerController != null && mListeners.contains(listener)) {
            Assert.safelyRunTask(() -> listener.onControllerConnected(playerController));
        }
    }

    private void disconnectListener(final ControllerConnectedListener listener) {
        // remove returning true ensures each listener hears onControllerDisconnected at most once.
        if (mListeners.remove(listener)) {
            Assert.safelyRunTask(listener::onControllerDisconnected);
        }
    }

    private void connectListeners() {
        for (ControllerConnectedListener listener : mListeners) {
            connectListener(listener);
        }
    }

    private void disconnectListeners() {
        for (ControllerConnectedListener listener : mListeners) {
            // This empties the set, so after a service disconnect or controller destroy, listeners
            // must be attached again to hear about a later controller.
            disconnectListener(listener);
        }
    }

    /**
     * Holder class: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialization makes that single and thread-safe.
     */
    private static class InstanceHolder {
        public static final PlayerController INSTANCE = new PlayerController();
    }

    public static PlayerController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Both callbacks run through Assert.safelyRunTask.
     */
    public interface ControllerConnectedListener {
        void onControllerConnected(IPlayerController controller);

        void onControllerDisconnected();
    }
}
