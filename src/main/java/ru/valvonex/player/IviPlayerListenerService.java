/*
 * A binder contract with no methods, used so that a client can hand a binder object to the player
 * service.
 */
package ru.valvonex.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Binder interface (AIDL shape) the client hands to the player service; it has no methods. */
public interface IviPlayerListenerService extends IInterface {
    abstract class Stub extends Binder implements IviPlayerListenerService {
        static final String DESCRIPTOR = "ru.valvonex.player.IviPlayerListenerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IviPlayerListenerService asInterface(final IBinder obj) {
            if (obj == null) return null;
            final IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IviPlayerListenerService) return (IviPlayerListenerService) local;
            // A remote binder is wrapped in a lambda that implements asBinder, the only method
            // IInterface requires, and that lambda returns the binder.
            return () -> obj;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
