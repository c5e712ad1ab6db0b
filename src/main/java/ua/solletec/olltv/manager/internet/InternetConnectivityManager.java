/*
 * Tracks whether the device has internet and tells registered listeners on each connect or
 * disconnect. A single shared instance is created lazily by getInstance. register picks the
 * mechanism by API level: below Lollipop a CONNECTIVITY_ACTION broadcast receiver, from Lollipop
 * on a NetworkCallback that counts internet-capable networks. Both paths end in the same dispatch,
 * which loops over the listener set under the manager's lock. register must run before unregister
 * and isNetworkAvailable, because both read the stored context, and unregister clears it again.
 */
package ua.solletec.olltv.manager.internet;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import ua.solletec.olltv.manager.internet.listener.InternetConnectionListener;

public class InternetConnectivityManager {

    private static final String TAG = "InternetConnectivityMan";
    private static InternetConnectivityManager mInstance= null;
    private Context mContext;
    /**
     * Set by register to true when no active connection exists at that moment, and read only by
     * the broadcast receiver: the first broadcast after such a register is dropped, and every
     * later one is reported.
     */
    private boolean mShouldSkipFirstNotification;
    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(mShouldSkipFirstNotification) {
                mShouldSkipFirstNotification = false;
            } else {
                // A broadcast without EXTRA_NO_CONNECTIVITY falls back to false, so it is reported
                // as connected.
                onConnectionStateChanged(intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
            }
        }
    };
    /**
     * Built once in the constructor on Lollipop and later, and reused for every register and
     * unregister pair; it stays null on older versions, where only the receiver is used.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    // Internet networks currently reported as available by mNetworkCallback.
    private final Set<Network> mAvailableNetworks = new HashSet<>();

    /**
     * Guarded by the manager's own monitor: addListener, removeListener and both notify methods
     * are synchronized on this instance.
     */
    private Set<InternetConnectionListener> mListeners;

    private InternetConnectivityManager() {
        mListeners = new HashSet<>();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initNetworkCallback();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initNetworkCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Each onAvailable reports connected, even when another network was already up, so
        // listeners can get onConnected twice in a row. onLost reports disconnected only when the
        // last tracked network goes: with Wi-Fi and mobile both available, losing Wi-Fi leaves one
        // entry and sends nothing; losing mobile afterwards empties the set and sends
        // onDisconnected.
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                synchronized (mAvailableNetworks) {
                    mAvailableNetworks.add(network);
                }
                onConnectionStateChanged(false);
            }

            @Override
            public void onLost(Network network) {
                boolean noneLeft;
                synchronized (mAvailableNetworks) {
                    mAvailableNetworks.remove(network);
                    noneLeft = mAvailableNetworks.isEmpty();
                }
                if (noneLeft) {
                    onConnectionStateChanged(true);
                }
            }

            // The callback's own dispatcher; it calls the same notify methods as the outer
            // onConnectionStateChanged but skips its log line.
            private void onConnectionStateChanged(boolean isDisconnected) {
                if (isDisconnected) {
                    notifyConnectionLost();
                } else {
                    notifyConnectionSet();
                }
            }
        };
    }

    public static InternetConnectivityManager getInstance() {
        // The check and the assignment are not synchronized, so the first call decides the
        // instance that later calls share.
        if(mInstance == null){
            mInstance = new InternetConnectivityManager();
        }
        return mInstance;
    }

    private void onConnectionStateChanged(boolean isDisconnected) {
        Log.d(TAG, "onConnectionStateChanged() called with: " + "disconnected = [" + isDisconnected + "]");
        if (isDisconnected) {
            notifyConnectionLost();
        } else {
            notifyConnectionSet();
        }
    }

    /**
     * Listeners must not call addListener or removeListener from onDisconnected: the call takes
     * the same lock on the same thread and would change the set while it is being iterated.
     */
    private synchronized void notifyConnectionLost() {
        Log.d(TAG, "notifyConnectionLost: ");
        for (InternetConnectionListener listener : mListeners) {
            listener.onDisconnected();
        }
    }

    private synchronized void notifyConnectionSet() {
        Log.d(TAG, "notifyConnectionSet: ");
        // The live iterator is passed to each listener so that onConnected can drop that listener
        // with iterator.remove() while the loop is still running.
        for (Iterator<InternetConnectionListener> iterator = mListeners.iterator(); iterator.hasNext(); ) {
            iterator.next().onConnected(iterator);
        }
    }

    public void register(Context context) {
        mContext = context;
        // mContext must be stored first, because isNetworkAvailable reads it.
        mShouldSkipFirstNotification = !isNetworkAvailable();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mContext.registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else {
            registerConnectivityActionLollipop();
        }
    }

    public void unregister() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mContext.unregisterReceiver(mNetworkStateReceiver);
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only valid after register has run; the call uses the context stored there and then
            // clears it.
            connectivityManager.unregisterNetworkCallback(mNetworkCallback);
        }

        mContext = null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void registerConnectivityActionLollipop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        synchronized (mAvailableNetworks) {
            // Networks left from an earlier registration are cleared here; otherwise a stale entry
            // would keep onLost from ever seeing the set empty.
            mAvailableNetworks.clear();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only networks with the INTERNET capability are reported to the callback, so those are
        // the only ones counted in mAvailableNetworks.
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        connectivityManager.registerNetworkCallback(builder.build(), mNetworkCallback);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Returns false both when there is no active network and when the active one is not yet
        // connected.
        return (null != activeNetwork) && activeNetwork.isConnected();
    }

    public synchronized void addListener(InternetConnectionListener connectionListener) {
        mListeners.add(connectionListener);
    }

    public synchronized void removeListener(InternetConnectionListener connectionListener) {
        mListeners.remove(connectionListener);
    }
}
