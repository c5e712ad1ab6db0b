/*
 * Checks that device DRM rights for one asset can be installed, reporting the result as a
 * PlayerError where null means success. initDrm registers info and error listeners on the
 * DrmManagerClient, then acquireRights sends a rights-acquisition request. initDrm then blocks on
 * a latch until the first decisive event arrives or WAIT_TIME runs out. The listeners pass the
 * outcome back through two volatile fields, and the listeners are removed on every exit path.
 */
package ru.valvonex.player.adapter.drm;

import android.content.Context;
import android.drm.DrmErrorEvent;
import android.drm.DrmInfoEvent;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.util.Log;
import android.util.SparseArray;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ru.valvonex.player.error.CommonDrmError;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.error.WidevineDrmError;
import ru.valvonex.utils.WidevineUtils;

public class WidevineDrmInitializer implements DrmInitializer {
    /**
     * Longest time, in milliseconds, that initDrm waits for a callback after acquireRights returns
     * 0. If it runs out with no decisive event, initDrm returns CommonDrmError.UNKNOWN.
     */
    private static final long WAIT_TIME = 5000;

    /**
     * Used only to name DrmInfoEvent codes in the onInfo log line; codes not listed here are
     * logged as EVENT_TYPE_UNKNOWN.
     */
    private static final SparseArray<String> INFO_EVENT_TYPE_NAMES = new SparseArray<String>() {{
        put(DrmInfoEvent.TYPE_ACCOUNT_ALREADY_REGISTERED, "TYPE_ACCOUNT_ALREADY_REGISTERED");
        put(DrmInfoEvent.TYPE_ALREADY_REGISTERED_BY_ANOTHER_ACCOUNT, "TYPE_ALREADY_REGISTERED_BY_ANOTHER_ACCOUNT");
        put(DrmInfoEvent.TYPE_REMOVE_RIGHTS, "TYPE_REMOVE_RIGHTS");
        put(DrmInfoEvent.TYPE_RIGHTS_INSTALLED, "TYPE_RIGHTS_INSTALLED");
        put(DrmInfoEvent.TYPE_WAIT_FOR_RIGHTS, "TYPE_WAIT_FOR_RIGHTS");
    }};

    /**
     * Names DrmErrorEvent codes for the onError log line in the same way.
     */
    private static final SparseArray<String> ERROR_EVENT_TYPE_NAMES = new SparseArray<String>() {{
        put(DrmErrorEvent.TYPE_ACQUIRE_DRM_INFO_FAILED, "TYPE_ACQUIRE_DRM_INFO_FAILED");
        put(DrmErrorEvent.TYPE_NO_INTERNET_CONNECTION, "TYPE_NO_INTERNET_CONNECTION");
        put(DrmErrorEvent.TYPE_NOT_SUPPORTED, "TYPE_NOT_SUPPORTED");
        put(DrmErrorEvent.TYPE_OUT_OF_MEMORY, "TYPE_OUT_OF_MEMORY");
        put(DrmErrorEvent.TYPE_PROCESS_DRM_INFO_FAILED, "TYPE_PROCESS_DRM_INFO_FAILED");
        put(DrmErrorEvent.TYPE_REMOVE_ALL_RIGHTS_FAILED, "TYPE_REMOVE_ALL_RIGHTS_FAILED");
        put(DrmErrorEvent.TYPE_RIGHTS_NOT_INSTALLED, "TYPE_RIGHTS_NOT_INSTALLED");
        put(DrmErrorEvent.TYPE_RIGHTS_RENEWAL_NOT_ALLOWED, "TYPE_RIGHTS_RENEWAL_NOT_ALLOWED");
    }};

    private static final String EVENT_TYPE_UNKNOWN = "(UNKNOWN)";

    /**
     * Keys under which acquireRights puts its values into the DrmInfoRequest.
     */
    private static final String KEY_DEVICE_ID = "WVDeviceIDKey";
    private static final String KEY_SERVER = "WVDRMServerKey";
    private static final String KEY_PORTAL = "WVPortalKey";
    private static final String KEY_ASSET_URI = "WVAssetURIKey";
    private static final String KEY_USER_DATA = "WVCAUserDataKey";

    private final Context mContext;
    private final int mAppVersion;
    private final int mContentId;
    private final String mSession;
    private final String mDeviceId;

    /**
     * Written by the listener callbacks and read by initDrm after the wait, hence volatile. Both
     * fields are reset at the start of every initDrm call, so calls on one instance must not
     * overlap.
     */
    private volatile boolean mIsSuccessful;
    private volatile int mErrorType;

    public WidevineDrmInitializer(Context context, int appVersion, int contentId,
            String idSession, String deviceId) {
        mContext = context;
        mAppVersion = appVersion;
        mContentId = contentId;
        mSession = idSession;
        mDeviceId = deviceId;
    }

    @Override
    public PlayerError initDrm(final String assetUri) {
        Log.d("WVM", "Initing drm for " + assetUri);
        final DrmManagerClient drmManagerClient = WidevineUtils.getDrmManagerClient(mContext);
        if (drmManagerClient == null || !WidevineUtils.isSupported(drmManagerClient)) {
            return CommonDrmError.NOT_SUPPORTED;
        }

        mIsSuccessful = false;
        mErrorType = 0;
        // Count of one: the first rights-installed info event or the first error event releases
        // the wait, and later events only log.
        final CountDownLatch latch = new CountDownLatch(1);
        drmManagerClient.setOnInfoListener(new DrmManagerClient.OnInfoListener() {
            @Override
            public void onInfo(DrmManagerClient client, DrmInfoEvent event) {
                int type = event.getType();
                String typeString = INFO_EVENT_TYPE_NAMES.get(type);
                Log.i("WVM", String.format("onInfo -> %s, %s",
                        typeString != null ? typeString : EVENT_TYPE_UNKNOWN, event.getMessage()));
                // Only TYPE_RIGHTS_INSTALLED counts as success; other info types, such as
                // TYPE_WAIT_FOR_RIGHTS, are logged and the wait continues.
                if (type == DrmInfoEvent.TYPE_RIGHTS_INSTALLED) {
                    mIsSuccessful = true;
                    latch.countDown();
                }
            }
        });

        drmManagerClient.setOnErrorListener(new DrmManagerClient.OnErrorListener() {
            @Override
            public void onError(DrmManagerClient client, DrmErrorEvent event) {
                int type = event.getType();
                String typeString = ERROR_EVENT_TYPE_NAMES.get(type);
                Log.e("WVM", String.format("onError -> %s, %s",
                        typeString != null ? typeString : EVENT_TYPE_UNKNOWN, event.getMessage()));
                // Every error event ends the wait, and its type becomes the detail code of the
                // error returned below.
                mErrorType = type;
                latch.countDown();
            }
        });

        try {
            int resultCode = acquireRights(drmManagerClient, mAppVersion, mContentId, assetUri, mDeviceId, mSession);
            // A nonzero status means the request failed at once, so the code is returned inside a
            // TYPE_INIT_FAILED error without waiting.
            if (resultCode != 0) {
                return new WidevineDrmError(CommonDrmError.TYPE_INIT_FAILED, resultCode);
            }
            try {
                // The boolean from await is not checked; a timeout is recognised below because
                // neither field was set.
                latch.await(WAIT_TIME, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
                return mIsSuccessful ? null : WidevineDrmError.TIMEOUT;
            }
            // Success returns null, an error event returns TYPE_RIGHTS_INSTALL_FAILED with its
            // type, and a timeout with no event returns UNKNOWN.
            return mIsSuccessful
                    ? null
                    : mErrorType != 0
                    ? new WidevineDrmError(WidevineDrmError.TYPE_RIGHTS_INSTALL_FAILED, mErrorType)
                    : CommonDrmError.UNKNOWN;
        } finally {
            // Runs on every return, including the early failure return, so that callbacks arriving
            // later no longer reach this call's latch or fields.
            drmManagerClient.setOnInfoListener(null);
            drmManagerClient.setOnErrorListener(null);
        }
    }

    private int acquireRights(DrmManagerClient db, int appVersion, int fileId, String assetUri, String macAddress, String idSession) {
        // With session "abc", fileId 42 and appVersion 7, optData is "abc;42;7" and the log shows
        // "***;42;7".
        String optData = idSession + ";" + fileId + ";" + appVersion;
        // The session id is not written to the log
        Log.d("WVM", "OptData: ***;" + fileId + ";" + appVersion);
        // Builds a rights-acquisition request for "video/wvm" content; its status code is returned
        // unchanged to initDrm.
        DrmInfoRequest drmInfoRequest = new DrmInfoRequest(DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO, "video/wvm");
        drmInfoRequest.put(KEY_SERVER, "https://license.example/getemms/");
        drmInfoRequest.put(KEY_PORTAL, "PORTAL_ID_PLACEHOLDER");
        drmInfoRequest.put(KEY_ASSET_URI, assetUri);
        // The device id that initDrm passes in arrives here as macAddress.
        drmInfoRequest.put(KEY_DEVICE_ID, macAddress);
        drmInfoRequest.put(KEY_USER_DATA, optData);
        return db.acquireRights(drmInfoRequest);
    }
}
