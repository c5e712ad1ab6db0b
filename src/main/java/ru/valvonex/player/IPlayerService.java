/*
 * A binder contract in AIDL shape for a player service, with two calls: initialize and release.
 * Stub is the service side. It registers itself under DESCRIPTOR, and onTransact unpacks each
 * transaction code into a call on the subclass. Proxy is the client side. Each of its methods
 * writes the interface token and the arguments into a Parcel in the same order the Stub reads
 * them, then transacts synchronously and rethrows any exception the service wrote back.
 */
package ru.valvonex.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface (AIDL shape) of the player service: the client initializes and releases it. */
public interface IPlayerService extends IInterface {
    void initialize(IviPlayerListenerService listener, String rootPlaylist) throws RemoteException;

    void release() throws RemoteException;

    abstract class Stub extends Binder implements IPlayerService {
        static final String DESCRIPTOR = "ru.valvonex.player.IPlayerService";
        /**
         * Both sides must use the same transaction codes; a new call needs the next code after
         * these and a matching case in onTransact.
         */
        static final int TRANSACTION_initialize = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process yields the Stub itself, so calls skip parceling; a remote
         * binder is wrapped in a Proxy, and null yields null.
         */
        public static IPlayerService asInterface(final IBinder obj) {
            if (obj == null) return null;
            final IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPlayerService) return (IPlayerService) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_initialize:
                    // A parcel whose interface token is not DESCRIPTOR is rejected; the reads that
                    // follow must match the Proxy's write order, with the binder first and then
                    // the string.
                    data.enforceInterface(DESCRIPTOR);
                    initialize(IviPlayerListenerService.Stub.asInterface(data.readStrongBinder()), data.readString());
                    // Writing no exception lets the Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_release:
                    data.enforceInterface(DESCRIPTOR);
                    release();
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not handled here go to Binder, which answers system transactions such
                    // as interface queries.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPlayerService {
            private final IBinder mRemote;

            Proxy(final IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void initialize(final IviPlayerListenerService listener, final String rootPlaylist) throws RemoteException {
                final Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // A null listener travels as a null binder, and asInterface on the service side
                // turns that back into null.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                data.writeString(rootPlaylist);
                call(TRANSACTION_initialize, data);
            }

            @Override
            public void release() throws RemoteException {
                final Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                call(TRANSACTION_release, data);
            }

            /**
             * Flags 0 make the transaction block until the service replies; both parcels are
             * recycled even when transact or readException throws.
             */
            private void call(final int code, final Parcel data) throws RemoteException {
                final Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
