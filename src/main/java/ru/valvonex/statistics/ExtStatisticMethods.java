/*
 * Builds playback and ad statistics reports as form-encoded or JSON strings and delivers them to
 * three groups of logger endpoints: the default logger, a TV logger and a live logger. Methods
 * declared to throw IOException build the string and call requestServers, which posts it over an
 * HttpURLConnection synchronously on the calling thread. Methods that take a StatSender only build
 * the string and hand it, with URL, method and body kind, to that sender, so they do no network
 * I/O themselves. Shared builders produce the common fields, and each public method appends its
 * own. The class keeps no mutable state; it reads the partner id, the stored uid and the current
 * user and session from other classes.
 */
package ru.valvonex.statistics;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.constants.AndroidConstants;
import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.logging.L;
import ru.valvonex.mapi.BuildConfig;
import ru.valvonex.mapi.Requester;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.models.adv.AdvProblemContext;
import ru.valvonex.models.content.AuditParams;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.ClusterUrlUtils;
import ru.valvonex.utils.DeviceUtils;
import ru.valvonex.utils.IoUtils;
import ru.valvonex.utils.JsonUtils;
import ru.valvonex.utils.StringUtils;

public class ExtStatisticMethods {

    /**
     * These four ids are sent as the type_id field of a content/load report, one per public
     * load-time wrapper below.
     */
    public final static int WATCH_LOAD_START_TYPE_ID = 1;
    public final static int WATCH_LOAD_BUFFERING_TYPE_ID = 2;
    public final static int WATCH_LOAD_REWIND_TYPE_ID = 3;
    public final static int WATCH_LOAD_BUFFERING_START_TYPE_ID = 4;

    /**
     * Sentinel for a missing id: getLoadTimeParams and getContentTimeParams omit contentid when
     * they receive it, putLiveParams omits epg_id, and getRequestBuilderForProblemPlay skips it
     * like zero.
     */
    private static final int UNDEFINED = -1;
    private static final String PARAM_IVI_ID = "ivi_id";

    // TV
    private static final String ROCKET_LOGGER_IVI_URL = "http://tv.videoservice.example/logger/";
    /**
     * TV endpoints are reached only through a StatSender, never through requestServers.
     */
    private static final String ROCKET_URL_CONTENT_LOAD_TIME = ROCKET_LOGGER_IVI_URL + "content/load/";
    private static final String ROCKET_URL_CONTENT_TIME = ROCKET_LOGGER_IVI_URL + "content/time/";
    private static final String ROCKET_URL_PROBLEM_PLAY = ROCKET_LOGGER_IVI_URL + "servers/problems/";
    private static final String TV_PARAM_IS_TV = "is_tv";
    private static final String TV_PARAM_EPG_ID = "epg_id";
    private static final String TV_OBJECT_TYPE = "tvchannel";

    // [live]
    private static final String LIVE_LOGGER_IVI_URL = "http://live.videoservice.example/logger/";
    /**
     * Live endpoints are likewise reached only through a StatSender.
     */
    private static final String LIVE_URL_CONTENT_LOAD_TIME = LIVE_LOGGER_IVI_URL + "content/load/";
    private static final String LIVE_URL_CONTENT_TIME = LIVE_LOGGER_IVI_URL + "content/time/";
    private static final String LIVE_URL_PROBLEM_PLAY = LIVE_LOGGER_IVI_URL + "servers/problems/";
    private static final String LIVE_PARAM_OBJECT_ID = "object_id";
    private static final String LIVE_PARAM_OBJECT_TYPE = "object_type";


    /**
     * Resolved once at class load, so a UI-test build points every default-logger URL below at the
     * cluster logger and cannot switch hosts at run time.
     */
    private static final String LOGGER_IVI_URL = BuildConfig.IS_FOR_UI_TEST ? ClusterUrlUtils.getLoggerUrl() : "http://logger.videoservice.example/logger/";
    private static final String URL_CONTENT_LOAD_TIME = LOGGER_IVI_URL + "content/load/";
    private static final String URL_MEDIAINFO_SPEED = LOGGER_IVI_URL + "mediainfo/speed/";
    private static final String URL_CONTENT_TIME = LOGGER_IVI_URL + "content/time/";
    private static final String URL_CONTENT_BUFFERING = LOGGER_IVI_URL + "content/buffering/";
    private static final String URL_BANDWIDTH_SPEED = LOGGER_IVI_URL + "bandwidth/speed/";
    private static final String URL_PROBLEM_PLAY = LOGGER_IVI_URL + "servers/problems/";
    private static final String URL_PROBLEM_ADV = LOGGER_IVI_URL + "adv/problems/";
    private static final String URL_CONTENT_DOWNLOAD = LOGGER_IVI_URL + "content/download/";

    public final static String METHOD_GET  = "GET";

    /**
     * Values are query-encoded except contentid and iviuid, which are appended raw; iviuid is left
     * out when it is null or empty.
     */
    @Deprecated
    public static void loggerMediaInfoSpeed(String watchId, float speed, int contentId, String site,
                                            String uid, String iviUid) throws IOException {
        final StringBuilder sb = new StringBuilder();
        sb.append("watchid").append("=").append(encode(watchId)).append("&");
        sb.append("speed").append("=").append(encode(String.valueOf(speed))).append("&");
        sb.append("contentid").append("=").append(contentId).append("&");
        if (!TextUtils.isEmpty(iviUid)) {
            sb.append("iviuid").append("=").append(iviUid).append("&");
        }

        addDefault(sb, site, uid);

        requestServers(URL_MEDIAINFO_SPEED, sb.toString());
    }

    /**
     * Its third and fourth parameters are in the opposite order from the three sibling wrappers,
     * but each value is forwarded to the matching slot of loggerLoadingTimeInternal by name.
     */
    public static void loggerStartLoadingTime(String watchId, int fromStart, int bufferDuration, int milliSecondsForSize,
            String contentFormat, int contentId, String site, String deviceId, String uid, int options, String playMode, int jarVersion) throws IOException {
        // playMode and jarVersion go into the objectType and objectId slots, so they are sent as
        // object_type (when not blank) and object_id (when positive).
        loggerLoadingTimeInternal(watchId, fromStart, milliSecondsForSize, bufferDuration, contentFormat, contentId, site, deviceId, uid, WATCH_LOAD_START_TYPE_ID, options, playMode, jarVersion);
    }

    public static void loggerBufferingTime(String watchId, int fromStart, int milliSecondsForSize, int bufferDuration,
            String contentFormat, int contentId, String site, String deviceId, String uid, int options, String playMode, int jarVersion) throws IOException {
        loggerLoadingTimeInternal(watchId, fromStart, milliSecondsForSize, bufferDuration, contentFormat, contentId, site, deviceId, uid, WATCH_LOAD_BUFFERING_TYPE_ID, options, playMode, jarVersion);
    }

    public static void loggerSeekWaitTime(String watchId, int fromStart, int milliSecondsForSize, int bufferDuration,
            String contentFormat, int contentId, String site, String deviceId, String uid, int options, String playMode, int jarVersion) throws IOException {
        loggerLoadingTimeInternal(watchId, fromStart, milliSecondsForSize, bufferDuration, contentFormat, contentId, site, deviceId, uid, WATCH_LOAD_REWIND_TYPE_ID, options, playMode, jarVersion);
    }

    public static void loggerBufferingStart(String watchId, int fromStart, int milliSecondsForSize, int bufferDuration,
            String contentFormat, int contentId, String site, String deviceId, String uid, int options, String playMode, int jarVersion) throws IOException {
        loggerLoadingTimeInternal(watchId, fromStart, milliSecondsForSize, bufferDuration, contentFormat, contentId, site, deviceId, uid, WATCH_LOAD_BUFFERING_START_TYPE_ID, options, playMode, jarVersion);
    }

    /**
     * Posts synchronously to the default content/load endpoint; any IOException from the
     * connection reaches the caller.
     */
    private static void loggerLoadingTimeInternal(String watchId, int fromStart, int milliSecondsForSize,
                                                  int bufferDuration, String contentFormat, int contentId, String site,
                                                  String deviceId, String uid, int type, int options,
                                                  String objectType, int objectId) throws IOException {
        // The built string ends with uid or partner_id and no trailing ampersand, which is why
        // each optional field below starts with one.
        final StringBuilder sb = getLoadTimeParams(watchId, fromStart, milliSecondsForSize, bufferDuration, contentFormat, contentId, site, deviceId, uid, type, options);
        if (StringUtils.nonBlank(objectType)) {
            sb.append("&").append("object_type").append("=").append(objectType);
        }
        // Zero and negative ids, including UNDEFINED, leave object_id out.
        if (objectId > 0) {
            sb.append("&").append("object_id").append("=").append(objectId);
        }
        requestServers(URL_CONTENT_LOAD_TIME, sb.toString());
    }

    /**
     * Receives a finished report; the methods here never check what the implementation does with
     * it, so queuing, threading and errors are its responsibility.
     */
    public interface StatSender {
        void send(String url, String params, String method, boolean isBodyJson);
    }

    /**
     * Example: contentId 42 and epgId 7 add
     * "&epg_id=7&is_tv=true&object_id=42&object_type=tvchannel" after the shared load-time fields.
     */
    public static void loggerLoadingTimeTv(StatSender sender, String watchId, int fromStart, int milliSecondsForSize,
                                           int bufferDuration, String contentFormat, int contentId, String site,
                                           String deviceId, String uid, int type, int options, int epgId,
                                           String objectType) {
        StringBuilder sb = getLoadTimeParams(watchId, fromStart, milliSecondsForSize, bufferDuration, contentFormat, contentId, site, deviceId, uid, type, options);
        // The channel's content id is reused as object_id, and epg_id is added only when epgId is
        // positive.
        putLiveParams(contentId, TV_OBJECT_TYPE, sb, epgId);
        enqueRequest(sender, ROCKET_URL_CONTENT_LOAD_TIME, sb.toString());
    }

    /**
     * contentId and objectType are not sent: UNDEFINED drops contentid, and the object slots are
     * filled from other parameters.
     */
    public static void loggerLoadingTimeLive(StatSender sender, String watchId, int fromStart, int milliSecondsForSize,
                                             int bufferDuration, String contentFormat, int contentId, String site,
                                             String deviceId, String uid, int type, int options, String objectType,
                                             String playMode, int jarVersion) {
        StringBuilder sb = getLoadTimeParams(watchId, fromStart, milliSecondsForSize, bufferDuration, contentFormat, UNDEFINED, site, deviceId, uid, type, options);
        // jarVersion is sent as object_id and playMode as object_type; the three-argument overload
        // adds no epg_id.
        putLiveParams(jarVersion, playMode, sb);
        enqueRequest(sender, LIVE_URL_CONTENT_LOAD_TIME, sb.toString());

    }

    /**
     * method must be non-null, since equals is called on it. "POST" selects a typed JSON body; any
     * other value selects a query string.
     */
    public static void sendGPMPixel(StatSender sender, String url, String method, AuditParams[] params, String subsiteId, String utId, String uid) {
        if (method.equals("POST")) {
            try {
                final JSONObject pixelParams = new JSONObject();
                // Each audit entry is converted by its declared type; the four fixed keys written
                // after the loop replace any audit entry with the same key, because JSONObject.put
                // overwrites.
                for (AuditParams v : params) {
                    JsonUtils.fillJsonWithTypedValue(pixelParams, v.key, v.value, v.type);
                }
                pixelParams.put("app", "Android");
                pixelParams.put("view_id", subsiteId);
                pixelParams.put("user_agent_id", utId);
                pixelParams.put("ivi_user_id", uid);
                enqueRequest(sender, url, pixelParams.toString(), method, true);
            } catch (JSONException e) {
                // On a JSON failure nothing is handed to the sender; the error goes to Assert.fail
                // instead.
                Assert.fail("Couldn't fill json for GMP statistics!!!", e);
            }
        } else {
            // Audit values are appended without encoding. Every pair, including the four fixed
            // ones, ends in an ampersand, so this string ends with one.
            StringBuilder gpmParams = getGPMPixelParams(params);
            gpmParams.append("app").append("=").append("Android").append("&");
            gpmParams.append("view_id").append("=").append(subsiteId).append("&");
            gpmParams.append("user_agent_id").append("=").append(utId).append("&");
            gpmParams.append("ivi_user_id").append("=").append(uid).append("&");
            enqueRequest(sender, url, gpmParams.toString(), method, false);
        }
    }

    /**
     * Forwards the arguments as they are; params may be null, as in the GET pixel senders at the
     * end of this file.
     */
    private static void enqueRequest(StatSender sender, String url, String params, String method, boolean isBodyJson) {
        sender.send(url, params, method, isBodyJson);
    }

    /**
     * All TV and live reports use this overload: a form body sent by POST.
     */
    private static void enqueRequest(StatSender sender, String url, String params) {
        sender.send(url, params, "POST", false);
    }

    /**
     * Example: type 1, fromStart 0, bufferDuration 1500, milliSecondsForSize 3000, format "MP4",
     * watchId "w1", contentId -1, device "d", options 5, site "s1", uid "u" gives
     * "type_id=1&fromstart=0&duration=1500&seconds=3000&content_format=MP4&watchid=w1&device=d&app_version=5&site=s1&uid=u",
     * plus "&partner_id=..." when a partner id is set.
     */
    private static StringBuilder getLoadTimeParams(String watchId, int fromStart, int milliSecondsForSize,
                                                   int bufferDuration, String contentFormat, int contentId, String site,
                                                   String deviceId, String uid, int type, int options) {
        final StringBuilder sb = new StringBuilder();

        sb.append("type_id").append("=").append(type).append("&");
        sb.append("fromstart").append("=").append(fromStart).append("&");
        // duration receives the buffer duration and seconds receives milliSecondsForSize.
        sb.append("duration").append("=").append(bufferDuration).append("&");
        sb.append("seconds").append("=").append(milliSecondsForSize).append("&");
        sb.append("content_format").append("=").append(encode(contentFormat)).append("&");
        sb.append("watchid").append("=").append(encode(watchId)).append("&");

        // Only UNDEFINED is filtered out, so a contentId of 0 is still sent.
        if (contentId != UNDEFINED) {
            sb.append("contentid").append("=").append(contentId).append("&");
        }
        sb.append("device").append("=").append(encode(deviceId)).append("&");
        // The options value is what gets sent as app_version.
        sb.append("app_version").append("=").append(options).append("&");

        // Returns a mutable builder so callers can append more fields, each with a leading
        // ampersand.
        addDefault(sb, site, uid);
        return sb;
    }

    /**
     * Unlike the POST branch of sendGPMPixel, values here go through getTypedJsonValue, and
     * entries whose type is unknown are left out.
     */
    private static JSONObject getJsonGPMPixelParams(AuditParams[] params) throws JSONException {
        final JSONObject bodyJson = new JSONObject();
        for (AuditParams param : params) {
            final Object fieldValue = getTypedJsonValue(param.value, param.type);
            // putOpt adds nothing when the value is null, so an unknown type drops the key instead
            // of writing JSON null.
            bodyJson.putOpt(param.key, fieldValue);
        }
        bodyJson.put("app", "Android");
        return bodyJson;
    }

    /**
     * Keys and values are concatenated raw with no URL encoding, so reserved characters in them
     * reach the query unchanged.
     */
    private static StringBuilder getGPMPixelParams(AuditParams[] params) {
        final StringBuilder paramsBuilder = new StringBuilder();
        for (AuditParams param : params) {
            paramsBuilder
                    .append(param.key)
                    .append("=")
                    .append(param.value)
                    .append("&");
        }
        return paramsBuilder;
    }

    /**
     * Example: ("12", "integer") gives Integer 12 and ("yes", "boolean") gives Boolean false. A
     * non-numeric value for "integer" or "float" throws NumberFormatException, and a null type
     * throws NullPointerException from the switch.
     */
    private static Object getTypedJsonValue(String value, String type) {
        switch (type) {
            case "integer":
                return Integer.valueOf(value);
            case "boolean":
                return Boolean.valueOf(value);
            case "float":
                return Float.valueOf(value);
            case "string":
                return value;
            // Unrecognised types yield null, which the putOpt caller turns into an omitted key.
            default:
                return null;
        }
    }

    /**
     * Closes the query with uid and no trailing ampersand; this is the convention every later
     * append in the file relies on.
     */
    private static void addDefault(StringBuilder sb, String site, String uid) {
        sb.append("site").append("=").append(encode(site)).append("&");
        sb.append("uid").append("=").append(encode(uid));
        // Adds "&partner_id=<id>" only when the constant is non-empty; the id is appended without
        // encoding.
        addPartnerId(sb);
    }

    private static void addPartnerId(StringBuilder sb) {
        if (!TextUtils.isEmpty(GeneralConstants.PARTNER_ID)) {
            sb.append("&").append("partner_id").append("=").append(GeneralConstants.PARTNER_ID);
        }
    }

    /**
     * contentId is not sent, because UNDEFINED is passed in its place. netType is sent under the
     * iviuid key, and objectType and objectId fill the live object fields with no epg_id.
     */
    public static void loggerContentTimeLive(StatSender sender, int contentId, String watchId, int fromStart, int seconds,
                                             String site, String uid, String netType, int jarVersion, int objectId, String objectType) {
        StringBuilder sb = getContentTimeParams(UNDEFINED, watchId, fromStart, seconds, site, uid, netType, jarVersion);
        putLiveParams(objectId, objectType, sb);
        enqueRequest(sender, LIVE_URL_CONTENT_TIME, sb.toString());

    }

    public static void loggerContentTime(int contentId, String watchId, int fromStart, int seconds, String site,
                                         String uid, String iviUid, int jarVersion, String historyType, int collectionId, int collectionCategoryId,
                                         String objectType, int objectId) throws IOException {

        // iviUid is passed in the nettype slot, which getContentTimeParams writes as iviuid.
        final StringBuilder sb = getContentTimeParams(contentId, watchId, fromStart, seconds, site, uid, iviUid, jarVersion);

        if (!TextUtils.isEmpty(historyType)) {
            sb.append("&").append("history_type").append("=").append(historyType);
        }
        // Zero means absent for both collection ids, while negative values are still sent;
        // objectId, by contrast, must be positive.
        if (collectionId != 0) {
            sb.append("&").append("collection_id").append("=").append(collectionId);
        }
        if (collectionCategoryId != 0) {
            sb.append("&").append("collection_category_id").append("=").append(collectionCategoryId);
        }
        if (StringUtils.nonBlank(objectType)) {
            sb.append("&").append("object_type").append("=").append(objectType);
        }
        if (objectId > 0) {
            sb.append("&").append("object_id").append("=").append(objectId);
        }
        requestServers(URL_CONTENT_TIME, sb.toString());
    }

    /**
     * playMode fills the epgId slot of putLiveParams, so a positive playMode is sent as epg_id;
     * milliSeconds is sent under the seconds key.
     */
    public static void loggerContentTimeTv(StatSender sender, int contentId, String watchId, int fromStart, int milliSeconds, String site, String uid, String nettype, int jarVersion, int playMode) {
        final StringBuilder sb = getContentTimeParams(contentId, watchId, fromStart, milliSeconds, site, uid, nettype, jarVersion);
        putLiveParams(contentId, TV_OBJECT_TYPE, sb, playMode);
        enqueRequest(sender, ROCKET_URL_CONTENT_TIME, sb.toString());
    }

    /**
     * is_tv, object_id and object_type are always written, so both overloads produce them; epg_id
     * appears only for positive values.
     */
    private static void putLiveParams(int objectId, String objectType, StringBuilder sb, int epgId) {
        if (epgId > 0) {
            sb.append("&").append(TV_PARAM_EPG_ID).append("=").append(epgId);
        }
        sb.append("&").append(TV_PARAM_IS_TV).append("=").append(true);
        sb.append("&").append(LIVE_PARAM_OBJECT_ID).append("=").append(objectId);
        sb.append("&").append(LIVE_PARAM_OBJECT_TYPE).append("=").append(objectType);
    }

    /**
     * Passing UNDEFINED guarantees epg_id is omitted.
     */
    private static void putLiveParams(int objectId, String objectType, StringBuilder sb) {
        putLiveParams(objectId, objectType, sb, UNDEFINED);
    }

    /**
     * The field order differs from getLoadTimeParams, but it ends the same way through addDefault,
     * with no trailing ampersand.
     */
    private static StringBuilder getContentTimeParams(int contentId, String watchId, int fromStart, int seconds,
                                                      String site, String uid, String nettype, int jarVersion) {
        final StringBuilder sb = new StringBuilder();

        // A contentId of 0 is still sent; only UNDEFINED removes the field.
        if (contentId != UNDEFINED) {
            sb.append("contentid").append("=").append(contentId).append("&");
        }

        sb.append("watchid").append("=").append(encode(watchId)).append("&");
        sb.append("fromstart").append("=").append(fromStart).append("&");
        sb.append("seconds").append("=").append(seconds).append("&");
        sb.append("app_version").append("=").append(jarVersion).append("&");

        L.l4("from_start:", fromStart, "SECONDS:", seconds);

        // The value named nettype is written under the iviuid key, without encoding, and only when
        // it is non-empty.
        if (!TextUtils.isEmpty(nettype)) {
            sb.append("iviuid").append("=").append(nettype).append("&");
        }
        addDefault(sb, site, uid);
        return sb;
    }

    /**
     * Builds its query by hand instead of through addDefault: site is appended without encoding,
     * and uid is dropped when empty rather than sent empty.
     */
    public static void loggerBandwidthSpeed(String watchId, int contentId, String site, int app_version,
                                            String uid, int bandwidth, String iviUid, String objectType, int collectionId) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("watchid").append("=").append(encode(watchId)).append("&");
        sb.append("contentid").append("=").append(contentId).append("&");
        sb.append("site").append("=").append(site).append("&");
        sb.append("app_version").append("=").append(app_version).append("&");
        if (!TextUtils.isEmpty(uid)) {
            sb.append("uid").append("=").append(encode(uid)).append("&");
        }
        // speed carries no trailing ampersand, so every optional field after it starts with one.
        sb.append("speed").append("=").append(bandwidth);
        if (!TextUtils.isEmpty(iviUid)) {
            sb.append("&").append("iviuid").append("=").append(iviUid);
        }
        if (!StringUtils.isEmpty(objectType)) {
            sb.append("&").append("object_type").append("=").append(objectType);
        }
        // collectionId is sent under the object_id key and only when positive.
        if (collectionId > 0) {
            sb.append("&").append("object_id").append("=").append(collectionId);
        }
        // Needed because this method skips addDefault, which would otherwise add the partner id.
        addPartnerId(sb);

        requestServers(URL_BANDWIDTH_SPEED, sb.toString());
    }

    /**
     * Gathers ad error fields, device and OS facts, and the current user and session into a
     * RequestBuilder, then posts the result to the ad-problem endpoint on the calling thread.
     */
    public static void loggerProblemAdv(AdvProblemContext context) throws IOException {
        final RequestBuilder rb = new RequestBuilder(URL_PROBLEM_ADV, Requester.PARTNER_ID_SETTER);

        rb.putParam("adv_video_id", context.advVideoId);
        rb.putParam("order_id", context.orderId);
        // The link and creative id are optional and skipped when empty; the other context fields
        // are put as they are.
        String key = context.AdvUrl;
        if (!TextUtils.isEmpty(key)) rb.putParam("link", key);
        rb.putParam("adv_error_type", context.ErrorType);
        rb.putParam("adv_error_id", context.AdvErrorId);

        key = context.creativeId;
        if (!TextUtils.isEmpty(key)) rb.putParam("creative_id", key);

        rb.putParam("watchid", context.watchId);
        rb.putParam("contentid", context.contentId);
        rb.putParam("device", DeviceUtils.getDeviceModel());
        rb.putParam("app_version", context.AppVersion);
        rb.putParam("subsite", context.subsiteId);
        rb.putParam("platform", "Android");
        rb.putParam("platform_version", Build.VERSION.RELEASE);
        rb.putParam("manufacturer", Build.MANUFACTURER);
        rb.putParam("os_version", Build.VERSION.SDK_INT);
        rb.putParam("cpu_arc", Build.CPU_ABI);

        // The stored uid is included only when it is non-empty.
        final String uid = PreferencesManager.getUid();
        if (!TextUtils.isEmpty(uid)) {
            rb.putParam("uid", uid);
        }

        // The current user id is read from StatisticsLayer's static field as its text form.
        final String iviId = String.valueOf(StatisticsLayer.sCurrentUserId);
        if (!TextUtils.isEmpty(iviId)) {
            rb.putParam("iviuid", iviId);
        }

        // A null session leaves sessionid out; an empty session string is still sent.
        String userSession = StatisticsLayer.sCurrentUserSession;
        if (userSession != null) {
            rb.putParam("sessionid", userSession);
        }

        // buildPost's output serves only as the body; the URL passed to requestServers is the
        // constant, not the one given to the builder.
        final String params = rb.buildPost();
        L.d("parameters: " + params);
        requestServers(URL_PROBLEM_ADV, params);
    }

    /**
     * Shared base for the play-problem reports. The builder gets no URL, because each caller
     * chooses the endpoint and passes it separately along with buildPost's result.
     */
    private static RequestBuilder getRequestBuilderForProblemPlay(int contentId, String contentUrl, String errorType,
                                                                  int jarVersion, String nettype, int errorId, String site) {
        final RequestBuilder rb = new RequestBuilder(null, Requester.PARTNER_ID_SETTER);

        // Zero means no error id, so the field is left out.
        if (errorId != 0) {
            rb.putParam("errorId", errorId);
        }

        // Both 0 and UNDEFINED mean no content id; the live variant passes UNDEFINED on purpose so
        // contentid is omitted.
        if (contentId != 0 && contentId != UNDEFINED) {
            rb.putParam("contentid", contentId);
        }

        if (!TextUtils.isEmpty(errorType)) {
            rb.putParam("error_type", errorType);
        }
        if (!TextUtils.isEmpty(contentUrl)) {
            rb.putParam("content_url", contentUrl);
            // Copies the sessionID query parameter of the content URL, when present, into
            // sessionid; for example, ".../v.mp4?sessionID=abc" adds sessionid=abc.
            final String sessionId = Uri.parse(contentUrl).getQueryParameter("sessionID");
            if (sessionId != null) {
                rb.putParam("sessionid", sessionId);
            }
        }
        // The nettype value is reported under the iviuid key.
        if (!TextUtils.isEmpty(nettype)) {
            rb.putParam("iviuid", nettype);
        }

        rb.putParam("app_version", jarVersion);

        rb.putParam("site", site);
        rb.putParam("platform", "Android");
        rb.putParam("platform_version", Build.VERSION.RELEASE);
        rb.putParam("manufacturer", Build.MANUFACTURER);
        rb.putParam("cpu_arc", Build.CPU_ABI);

        return rb;
    }

    /**
     * Adds the optional object fields to the shared base and posts synchronously to the default
     * problem endpoint.
     */
    public static void loggerProblemPlay(int contentId, String contentUrl, String errorType, int jarVersion,
            String nettype, int errorId, String site, String objectType, int objectId) throws IOException {
        final RequestBuilder rb = getRequestBuilderForProblemPlay(contentId, contentUrl, errorType, jarVersion, nettype, errorId, site);
        // objectType is skipped when empty, and objectId when it is zero or negative.
        if (!StringUtils.isEmpty(objectType)) {
            rb.putParam("object_type", objectType);
        }
        if (objectId > 0) {
            rb.putParam("object_id", objectId);
        }

        final String params = rb.buildPost();
        L.d("parameters: " + params);
        requestServers(URL_PROBLEM_PLAY, params);
    }

    /**
     * Unlike the synchronous variants, this puts the TV fields without any emptiness checks and
     * queues the report on the TV problem endpoint through the sender.
     */
    public static void loggerProblemPlayTv(StatSender sender, int contentId, String contentUrl, String errorType, int jarVersion, String nettype, int errorId,
                                           int playMode, String site, String uid, String contentFormat, int lastSecondsBeforeError,
                                           String errorException, String watchId, String playerName, String sessionId, String deviceId) {
        final RequestBuilder rb = getRequestBuilderForProblemPlay(contentId, contentUrl, errorType, jarVersion, nettype, errorId, site);
        // The channel's content id doubles as object_id, and playMode is sent as epg_id.
        rb.putParam("object_type", TV_OBJECT_TYPE);
        rb.putParam("object_id", contentId);
        rb.putParam("epg_id", playMode);
        rb.putParam("is_tv", true);
        rb.putParam("device", deviceId);
        rb.putParam("uid", uid);
        rb.putParam("content_format", contentFormat);
        rb.putParam("error_time_sec", lastSecondsBeforeError);
        rb.putParam("error_message", errorException);
        rb.putParam("platform_manufacturer", Build.MANUFACTURER);
        rb.putParam("os_version", Build.VERSION.SDK_INT);
        rb.putParam("watchid", watchId);
        rb.putParam("version", playerName);
        // sessionid may already have been put by the base builder from the content URL; the result
        // of putting it again depends on RequestBuilder.
        rb.putParam("sessionid", sessionId);
        enqueRequest(sender, ROCKET_URL_PROBLEM_PLAY, rb.buildPost());
    }

    /**
     * playModeString is sent as object_type, and the integer playMode is not sent.
     */
    public static void loggerProblemPlayLive(StatSender sender, int playMode, String contentUrl, String errorType,
                                             int jarVersion, String nettype, int errorId, String site, String uid,
                                             String contentFormat, int lastSecondsBeforeError, String errorException,
                                             String watchId, String playerName, String sessionId, String deviceId,
                                             int objectId, String playModeString) {
        // UNDEFINED keeps contentid out of the live report; the object is identified by object_id
        // and object_type instead.
        final RequestBuilder rb = getRequestBuilderForProblemPlay(UNDEFINED, contentUrl, errorType, jarVersion, nettype, errorId, site);
        rb.putParam("object_id", objectId);
        rb.putParam("object_type", playModeString);
        rb.putParam("is_tv", true);
        rb.putParam("device", deviceId);
        rb.putParam("uid", uid);
        rb.putParam("content_format", contentFormat);
        rb.putParam("error_time_sec", lastSecondsBeforeError);
        rb.putParam("error_message", errorException);
        rb.putParam("platform_manufacturer", Build.MANUFACTURER);
        rb.putParam("os_version", Build.VERSION.SDK_INT);
        rb.putParam("watchid", watchId);
        rb.putParam("version", playerName);
        rb.putParam("sessionid", sessionId);
        // Queued through the sender to the live problem endpoint as a POST form body.
        enqueRequest(sender, LIVE_URL_PROBLEM_PLAY, rb.buildPost());
    }

    /**
     * Extends the shared play-problem fields with adaptive-stream details and posts them
     * synchronously to the same endpoint as loggerProblemPlay.
     */
    public static void loggerProblemAdaptivePlay(int contentId, String contentUrl, String errorType, int jarVersion, String nettype,
                                                 int errorId, String site, int currentVideoBitrate, int currentAudioBitrate,
                                                 String lastVideoUrl, String lastAudioUrl, String adapException, long lastSecondsBeforeError,
                                                 String playerName, String objectType, int objectId) throws IOException {
        final RequestBuilder rb = getRequestBuilderForProblemPlay(contentId, contentUrl, errorType, jarVersion, nettype, errorId, site);
        // error_time_sec is always put, while each field after it is added only when non-zero or
        // non-empty.
        rb.putParam("error_time_sec", lastSecondsBeforeError);
        if (currentVideoBitrate != 0) {
            rb.putParam("current_video_bitrate", currentVideoBitrate);
        }
        if (currentAudioBitrate != 0) {
            rb.putParam("current_audio_bitrate", currentAudioBitrate);
        }
        if (!TextUtils.isEmpty(lastVideoUrl)) {
            rb.putParam("video_segment_url", lastVideoUrl);
        }
        if (!TextUtils.isEmpty(lastAudioUrl)) {
            rb.putParam("audio_segment_url", lastAudioUrl);
        }
        if (!TextUtils.isEmpty(adapException)) {
            rb.putParam("error_message", adapException);
        }
        // playerName is what gets reported as content_format.
        if (!TextUtils.isEmpty(playerName)) {
            rb.putParam("content_format", playerName);
        }
        if (!TextUtils.isEmpty(objectType)) {
            rb.putParam("object_type", objectType);
        }
        if (objectId > 0) {
            rb.putParam("object_id", objectId);
        }
        final String params = rb.buildPost();
        L.d("parameters: " + params);
        requestServers(URL_PROBLEM_PLAY, params);
    }

    /**
     * Reports a finished download's duration to the content/download endpoint; uid and content
     * format are always put, and iviuid only when non-empty.
     */
    public static void loggerContentDownload(int contentId, String site, String uid, String iviUid, String contentFormat, int milliSeconds) throws IOException {

        final RequestBuilder rb = new RequestBuilder(URL_CONTENT_DOWNLOAD, Requester.PARTNER_ID_SETTER);
        rb.putParam("contentid", contentId);
        rb.putParam("site", site);
        rb.putParam("uid", uid);

        if (!TextUtils.isEmpty(iviUid)) {
            rb.putParam("iviuid", iviUid);
        }
        rb.putParam("content_format", contentFormat);
        rb.putParam("duration", milliSeconds);

        final String params = rb.buildPost();
        L.d("parameters: " + params);
        requestServers(URL_CONTENT_DOWNLOAD, params);
    }

    /**
     * Example: "a_b.c d" becomes "a%5Fb%2Ec+d", since URLEncoder turns a space into "+" and leaves
     * "_" and "." for the replace calls.
     */
    public static String encode(String url) {

        // Null and empty input is returned unchanged; addDefault can therefore append the literal
        // text "null" for a null site or uid.
        if(!TextUtils.isEmpty(url)) {
            try {
                url = URLEncoder.encode(url, "UTF-8");
                // URLEncoder leaves "_" and "." unescaped, so they are percent-encoded by hand
                // here.
                url = url.replace("_", "%5F").replace(".", "%2E");
            } catch (UnsupportedEncodingException e) {
                // The checked exception is wrapped in an unchecked one, so callers of encode need
                // no try block.
                throw new RuntimeException(e);
            }
        }
        return url;
    }

    /**
     * All synchronous reports use this overload: a form body sent by POST.
     */
    private static void requestServers(final String url, final String params) throws IOException {
        requestServers(url, params, "POST", false);
    }

    /**
     * Blocks until the response code is known and throws IOException on connection or stream
     * failure; a non-200 response is not reported to the caller.
     */
    public static void requestServers(String url, String params, String method, boolean isJson) throws IOException {
        // The developer URL replacement is applied before logging and connecting, so the log shows
        // the final target.
        url = GeneralConstants.DevelopOptions.applyUrlReplacement(url);
        L.i("Url: ", url, params);
        final URL urlTarget = new URL(url);

        final HttpURLConnection connection = (HttpURLConnection) urlTarget.openConnection();
        connection.setRequestProperty("User-Agent", AndroidConstants.USER_AGENT);
        final String contentType = isJson ? "application/json" : "application/x-www-form-urlencoded";
        connection.setRequestProperty("Content-Type", contentType);
        // Any method other than exactly "POST", including "post", is sent as GET, and output is
        // enabled only for POST.
        connection.setRequestMethod(method.equals("POST") ? "POST" : "GET");
        connection.setDoOutput(method.equals("POST"));
        connection.setDoInput(true);
        connection.connect();
        // null params skip writing a body entirely.
        if (params != null) {
            DataOutputStream dataStream = new DataOutputStream(connection.getOutputStream());
            // writeBytes keeps only the low byte of each char, so the body must already be ASCII,
            // as the encode calls and the JSON text produced above usually ensure.
            dataStream.writeBytes(params);
            dataStream.flush();
            dataStream.close();
        }
        // The response body is read only on HTTP 200.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            IoUtils.readFake(connection.getInputStream(), true);
        }
    }

    /**
     * Asks the sender for a bodiless GET of the given tracking URL.
     */
    public static void sendStartVideoReal(StatSender sender, String realUrl) {
        enqueRequest(sender, realUrl, null, METHOD_GET, false);
    }

    /**
     * Like sendStartVideoReal: a GET with no body, passed through the sender.
     */
    public static void sendFinish(StatSender sender, String finishUrl) {
        enqueRequest(sender, finishUrl, null, METHOD_GET, false);
    }
}
