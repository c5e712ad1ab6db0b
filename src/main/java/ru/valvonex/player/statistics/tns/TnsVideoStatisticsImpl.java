/*
 * Sends audience-measurement pixels for one playback by picking PixelAudit entries by title. Each
 * pixel goes to the EventBus as a model message with a Bundle, and the receiver makes the request.
 * tick drives the schedule: a mediascope start once, a GPM view pixel once, and mediascope and GPM
 * heartbeats every thirty counted ticks, with the first GPM heartbeat skipped. TNS heartbeats go
 * out only from onPostDelayed, using the position tick stored last. sendVideoWatched posts one
 * start message per instance.
 */
package ru.valvonex.player.statistics.tns;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.client.appcore.entity.DeviceIdProvider;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.content.AuditParams;
import ru.valvonex.models.content.PixelAudit;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.player.statistics.VideoStatisticsBase;
import ru.valvonex.statistics.TnsVideoStatistics;
import ru.valvonex.tools.EventBus;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.JsonUtils;
import ru.valvonex.utils.NetworkUtils;

public class TnsVideoStatisticsImpl extends VideoStatisticsBase implements TnsVideoStatistics, TnsPostDelay {
    public static final String APP_PARAM = "Android";
    public static final String TNS = "tns";
    public static final String GPM_HEARTBEAT = "gpm_rtv_hb";
    public static final String GPM_VIEW = "gpm_rtv_view";
    public static final String MEDIASCOPE_START = "mediascope_webindex_start";
    public static final String MEDIASCOPE_HEARTBEAT = "mediascope_bigtv_hb";
    public static final String METHOD_POST = "POST";
    public static final String START_VIDEO_REAL = "start_video_real";
    public static final String FINISH = "finish";
    public static final String PARAMETER_GPM_VIEW_ID = "view_id";
    public static final String PARAMETER_GPM_USER_AGENT_ID = "user_agent_id";
    public static final String PARAMETER_GPM_IVI_USER_ID = "ivi_user_id";
    public static final String PARAMETER_GPM_APP = "app";
    public static final String PARAMETER_GPM_REQUEST_METHOD = "request_method";
    public static final String PARAMETER_GPM_REQUEST_STRING = "request_string";
    public static final String PARAMETER_TNS_FTS = "fts";
    public static final String PARAMETER_TNS_LINK = "link";

    /**
     * These message ids tell the receiver which Bundle layout it gets; the TNS start message
     * carries no data.
     */
    public static final int MSG_TNS_START_VIDEO = 10800;
    public static final int MSG_TNS_HEART_BEAT = 10801;
    public static final int MSG_GPM_PIXEL = 10802;
    public static final int MSG_MEDIASCOPE_PIXEL = 10803;

    private boolean mSentGPMViewPixel = false;
    //Первый heartbeat для gpm пропускается
    private boolean mSkipedFirstGPMHeartbeat = false;
    private boolean mSentMediascopeStart = false;
    private boolean mIsTnsStartSent = false;
    private PixelAudit[] mPixelAudits;
    private int mCurrentVideoPosition;
    private static final int HEARTBEAT_STATISTICS_PERIOD = 30;
    /**
     * Starts at -1, so the first tick is counted even when watchingSeconds is 0.
     */
    private int mLastWatchingSeconds = -1;
    /**
     * Counts only the ticks that advanced watchingSeconds. It drives the view pixel and every
     * heartbeat, so the schedule runs in counted ticks, not in watchingSeconds values.
     */
    private int mLocalSeconds = 0;
    private final String mDevice;
    private final String mWatchId;
    private final DeviceIdProvider mDeviceIdProvider;
    private final String mUserId;
    private final Context mContext;

    public TnsVideoStatisticsImpl(IAdvDatabase.Factory databaseFactory, PixelAudit[] pixelAudits, int currentVideoPosition,
                                  String watchId, String device, String userId, DeviceIdProvider deviceIdProvider,Context context) {
        mDatabaseFactory = databaseFactory;
        mPixelAudits = pixelAudits;
        mCurrentVideoPosition = currentVideoPosition;
        mWatchId = watchId;
        mDevice = device;
        mUserId = userId;
        mDeviceIdProvider = deviceIdProvider;
        mContext = context;
    }

    /**
     * Each of these senders scans the audits for one title and fires once per match, so a title
     * listed twice is sent twice; a null array sends nothing.
     */
    private void sendTnsHeartBeatPixelAudits(PixelAudit[] pixelAudits) {
        if (pixelAudits == null) {
            return;
        }
        for (PixelAudit pixelAudit : pixelAudits) {
            if (pixelAudit.title.equals(TNS)) {
                sendTnsHeartBeat(pixelAudit.link, mCurrentVideoPosition);
            }
        }
    }

    private void sendGPMHeartBeatPixelAudits(PixelAudit[] pixelAudits) {
        if (pixelAudits == null) {
            return;
        }
        for (PixelAudit pixelAudit : pixelAudits) {
            if (pixelAudit.title.equals(GPM_HEARTBEAT)) {
                sendGPMPixel(pixelAudit.link, pixelAudit.params, pixelAudit.method);
            }
        }
    }

    private void sendGPMViewPixelAudits(PixelAudit[] pixelAudits) {
        if (pixelAudits == null) {
            return;
        }
        for (PixelAudit pixelAudit : pixelAudits) {
            if (pixelAudit.title.equals(GPM_VIEW)) {
                sendGPMPixel(pixelAudit.link, pixelAudit.params, pixelAudit.method);
            }
        }
    }

    private static void sendMediaScopeStartPixel(PixelAudit[] pixelAudits, int currentVideoPosition) {
        if (pixelAudits == null) {
            return;
        }
        for (PixelAudit pixelAudit : pixelAudits) {
            if (pixelAudit.title.equals(MEDIASCOPE_START)) {
                sendMediascopeTnsPixel(pixelAudit.link, currentVideoPosition);
            }
        }
    }

    private static void sendMediaScopeHeartbeatPixel(PixelAudit[] pixelAudits, int currentVideoPosition) {
        if (pixelAudits == null) {
            return;
        }
        for (PixelAudit pixelAudit : pixelAudits) {
            if (pixelAudit.title.equals(MEDIASCOPE_HEARTBEAT)) {
                sendMediascopeTnsPixel(pixelAudit.link, currentVideoPosition);
            }
        }
    }

    /**
     * Sends a mediascope heartbeat at the given position outside the tick schedule and leaves
     * mLocalSeconds unchanged.
     */
    @Override
    public void sendBigTv(int currentPosition) {
        sendMediaScopeHeartbeatPixel(mPixelAudits, currentPosition);
    }

    /**
     * The position is stored even when the tick is ignored, so onPostDelayed reports the newest
     * value. Trace: at mLocalSeconds 0 the mediascope start and a mediascope heartbeat go out, and
     * the first GPM heartbeat is only marked as skipped. At 3, the fourth counted tick, the GPM
     * view goes out. At 30 the next mediascope heartbeat and the first GPM heartbeat go out, and
     * the same happens every 30 after that.
     */
    @Override
    public void tick(int currentVideoPosition, int watchingSeconds) {
        mCurrentVideoPosition = currentVideoPosition;
        if (mLastWatchingSeconds >= watchingSeconds) {
            return;
        }
        mLastWatchingSeconds = watchingSeconds;

        if (mLocalSeconds >= 3 && !mSentGPMViewPixel) {
            mSentGPMViewPixel = true;
            sendGPMViewPixelAudits(mPixelAudits);
        }

        if (!mSentMediascopeStart) {
            mSentMediascopeStart = true;
            sendMediaScopeStartPixel(mPixelAudits, currentVideoPosition);
        }

        if (mLocalSeconds % HEARTBEAT_STATISTICS_PERIOD == 0) {
            sendMediaScopeHeartbeatPixel(mPixelAudits, currentVideoPosition);

            if (mSkipedFirstGPMHeartbeat) {
                sendGPMHeartBeatPixelAudits(mPixelAudits);
            } else {
                mSkipedFirstGPMHeartbeat = true;
            }
        }
        mLocalSeconds++;
    }

    /**
     * The watched event is created on every call. Only the first one that is not offline posts the
     * start message.
     */
    @Override
    public void sendVideoWatched(RpcContext lastRpcContext, int watchedSec, boolean forwarded, int spentSeconds, int videoPositionSec, String contentFormat) {
        if (!createVideoWatchedEvent(lastRpcContext, watchedSec, forwarded, spentSeconds, videoPositionSec, contentFormat, null, -1).isOffline) {
            if (!mIsTnsStartSent) {
                mIsTnsStartSent = true;
                final EventBus eventBus = EventBus.getInst();
                if (eventBus != null) {
                    eventBus.sendModelMessage(MSG_TNS_START_VIDEO);
                }
            }
        }
    }

    @Override
    public void sendVideoWatchedOffline(int watchedSec, int spentSeconds, int videoPositionSec) {

    }

    /**
     * The heartbeat's fts value is mCurrentVideoPosition, not a count of watched seconds.
     */
    @Override
    public void onPostDelayed() {
        sendTnsHeartBeatPixelAudits(mPixelAudits);
    }

    private static void sendTnsHeartBeat(String tnsLink, int watchingSeconds) {
        final Bundle data = new Bundle();
        data.putString(PARAMETER_TNS_LINK, tnsLink);
        data.putInt(PARAMETER_TNS_FTS, watchingSeconds);

        final EventBus eventBus = EventBus.getInst();
        if (eventBus != null) {
            eventBus.sendModelMessage(MSG_TNS_HEART_BEAT, data);
        }
    }

    private static void sendMediascopeTnsPixel(String tnsLink, int watchingSeconds) {
        final Bundle data = new Bundle();
        data.putString(PARAMETER_TNS_LINK, tnsLink);
        data.putInt("fromstart", watchingSeconds);

        final EventBus eventBus = EventBus.getInst();
        if (eventBus != null) {
            eventBus.sendModelMessage(MSG_MEDIASCOPE_PIXEL, data);
        }
    }

    /**
     * The user agent id comes from the device id provider if one is set. Otherwise it is a
     * name-based UUID of mDevice plus the MAC address, or null when either is missing.
     */
    private void sendGPMPixel(String link, AuditParams[] params, String method) {

        final Bundle data = new Bundle();


        final String macUid;
        if (mDeviceIdProvider != null) {
            macUid = mDeviceIdProvider.getDeviceUUID();
        } else if (mDevice != null ){
            final String macAddress = NetworkUtils.getMacAddress(mContext);
            // nameUUIDFromBytes yields the same id for the same device string and MAC every time;
            // getBytes uses the platform default charset.
            macUid = macAddress != null? UUID.nameUUIDFromBytes((mDevice + macAddress).getBytes()).toString()
                    : null;
        } else {
            macUid = null;
        }
        String requestString;
        // A POST body is JSON made from the typed params plus the fixed fields. put replaces a
        // param with the same key, and a null value, such as a missing macUid or mUserId, removes
        // the key. Any other method builds the parameters onto the link with RequestBuilder.
        if (method.equals(METHOD_POST)) {
            JSONObject jsonObject = new JSONObject();
            try {
                for (AuditParams param : params) {
                    JsonUtils.fillJsonWithTypedValue(jsonObject, param.key, param.value, param.type);
                }
                jsonObject.put(PARAMETER_GPM_VIEW_ID, mWatchId);
                jsonObject.put(PARAMETER_GPM_USER_AGENT_ID, macUid);
                jsonObject.put(PARAMETER_GPM_IVI_USER_ID, mUserId);
                jsonObject.put(PARAMETER_GPM_APP, APP_PARAM);
                requestString = jsonObject.toString();
            } catch (JSONException e) {
                // A JSON failure leaves requestString null, so no message is posted for this
                // pixel.
                Assert.fail("Couldn't fill json for GMP statistics!!!", e);
                requestString = null;
            }
        } else {
            final RequestBuilder requestBuilder = new RequestBuilder(link);
            for (AuditParams param : params) {
                requestBuilder.putParam(param.key, param.value);
            }
            requestBuilder.putParam(PARAMETER_GPM_VIEW_ID, mWatchId);
            requestBuilder.putParam(PARAMETER_GPM_USER_AGENT_ID, macUid);
            requestBuilder.putParam(PARAMETER_GPM_IVI_USER_ID, mUserId);
            requestBuilder.putParam(PARAMETER_GPM_APP, APP_PARAM);
            requestString = requestBuilder.build();
        }
        if (requestString != null) {
            data.putString(PARAMETER_TNS_LINK, link);
            data.putString(PARAMETER_GPM_REQUEST_STRING, requestString);
            data.putString(PARAMETER_GPM_REQUEST_METHOD, method);
            final EventBus eventBus = EventBus.getInst();
            if (eventBus != null) {
                eventBus.sendModelMessage(MSG_GPM_PIXEL, data);
            }
        }
    }
}
