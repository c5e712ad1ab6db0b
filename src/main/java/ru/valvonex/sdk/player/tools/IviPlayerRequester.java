/*
 * Performs blocking GET requests to the mobile API for app version info, user info, video info and
 * content purchase options. Each public method builds a RequestBuilder on its endpoint, adds the
 * vendor id pair and then its own parameters, and passes the builder to requestObject.
 * requestObject fetches the body through requestGetStream and parses it as JSON. Results are read
 * from the response's result object and mapped to model classes; a non-200 status yields an empty
 * object and so a null result. Successful responses are also recorded through AppLogger with the
 * session masked.
 */
package ru.valvonex.sdk.player.tools;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.constants.AndroidConstants;
import ru.valvonex.logging.L;
import ru.valvonex.logging.applog.AppLogger;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Jsoner;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.models.AppLog;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.content.FilmSerialCardContent;
import ru.valvonex.models.content.IContent;
import ru.valvonex.models.user.User;
import ru.valvonex.sdk.IviSdk;
import ru.valvonex.utils.IoUtils;

/**
 * Class to interact with mapi server
 */
public class IviPlayerRequester {

    public static final String ERROR_CODE = "error_code";

    public static final String ERROR_MESSAGE = "message";

    private static final String BASE_API_URL = "https://api.streaming.example/mobileapi/";

    private static final String BASE_BILLING_URL = BASE_API_URL + "billing/v1/";

    private static final String URL_APP_VERSION_INFO = BASE_API_URL + "appversioninfo/v5/";

    private static final String URL_COMPILATION_INFO = BASE_API_URL + "compilationinfo/v7/";

    private static final String URL_USER_INFO = BASE_API_URL + "user/info/v5/";

    private static final String URL_VIDEO_FROM_COMPILATION = BASE_API_URL + "videofromcompilation/v7/";

    private static final String URL_VIDEO_INFO = BASE_API_URL + "videoinfo/v7/";

    private static final String URL_BILLING_CONTENT_OPTIONS = BASE_BILLING_URL + "purchase/content/options/";

    private static final String LOG_TAG_URL = "Url: ";

    private static final String LOG_TAG_RESPONSE = "Response: ";

    private static final String PARAM_APP_VERSION = "app_version";

    private static final String PARAM_DEVICE = "device";

    private static final String PARAM_UID = "uid";

    private static final String PARAM_SEASON = "season";

    private static final String PARAM_SESSION = "session";

    private static final String PARAM_ID = "id";

    private static final String PARAM_FROM = "from";

    private static final String PARAM_TO = "to";

    private static final String PARAM_USER_AGENT = "User-Agent";

    private static final String ERROR = "error";

    private static final String RESULT = "result";

    private static final String PROTOCOL_SSL = "PROTOCOL_SSL";

    /**
     * Connect and read timeouts are each 10 seconds for every connection.
     */
    private static final int CONNECTION_TIMEOUT_MILLIS = 10000;

    private static final int CONNECTION_READ_TIMEOUT_MILLIS = 10000;

    public static int sAppVersion;

    /**
     * Returns null when the response has no result object; parsing uses JacksonJsoner, while the
     * video and purchase methods use Jsoner.
     */
    public static VersionInfo getIviVersionInfo(final int appVersion, final String device, final String uid)
            throws IOException, JSONException {
        final RequestBuilder builder = new RequestBuilder(URL_APP_VERSION_INFO);
        applyVendorId(builder);

        final JSONObject responseObj =
                requestObject(builder.putParam(PARAM_APP_VERSION, appVersion)
                        .putParam(PARAM_DEVICE, device)
                        .putParam(PARAM_UID, uid));

        final JSONObject jsonResult = responseObj == null ? null: responseObj.optJSONObject(RESULT);
        return jsonResult != null ? JacksonJsoner.read(jsonResult.toString(), VersionInfo.class): null;
    }

    /**
     * An empty session returns null without any request; otherwise the request's session is copied
     * onto the parsed user.
     */
    public static <T extends User> T getUserInfo(final int appVersion, final String session, final Class<T> responseClass)
            throws IOException, JSONException {
        if (TextUtils.isEmpty(session)) {
            return null;
        }

        final RequestBuilder builder = new RequestBuilder(URL_USER_INFO);
        applyVendorId(builder);

        final JSONObject responseObj =
                requestObject(builder.putParam(PARAM_APP_VERSION, appVersion)
                        .putParam(PARAM_SESSION, session));

        final JSONObject result = responseObj == null ? null: responseObj.optJSONObject(RESULT);
        final T user = result == null ? null : JacksonJsoner.read(result.toString(), responseClass);
        if (user != null) {
            user.setSession(session);
        }

        return user;
    }

    public static IContent getVideoInfo(final int appVersion, final String session, final int videoId)
            throws IOException, JSONException {
        final RequestBuilder builder = new RequestBuilder(URL_VIDEO_INFO);
        applyVendorId(builder);

        final JSONObject responseObj =
                requestObject(builder.putParam(PARAM_APP_VERSION, appVersion)
                        .putParam(PARAM_SESSION, session)
                        .putParam(PARAM_ID, videoId));

        // responseObj is never null here, because requestObject turns a missing body into an empty
        // object.
        final JSONObject result = responseObj.optJSONObject(RESULT);
        return result == null ? null : Jsoner.read(result.toString(), FilmSerialCardContent.class);
    }

    public static ProductOptions getContentPurchaseOptions(final int appVersion, final String session, final int videoId)
            throws IOException, JSONException {
        final RequestBuilder builder = new RequestBuilder(URL_BILLING_CONTENT_OPTIONS);
        applyVendorId(builder);

        final JSONObject responseObj =
                requestObject(builder.putParam(PARAM_APP_VERSION, appVersion)
                        .putParam(PARAM_SESSION, session)
                        .putParam(PARAM_ID, videoId));

        // A present, non-null error field gives null even when a result is also present.
        if (responseObj.has(ERROR) && !responseObj.isNull(ERROR)) {
            return null;
        }

        final JSONObject result = responseObj.optJSONObject(RESULT);
        return result == null ? null : Jsoner.read(result.toString(), ProductOptions.class);
    }

    /**
     * Returns the raw body for HTTP 200 and null for any other status, which is neither read nor
     * logged. Timing starts before the connection is opened, so the logged response time covers
     * connecting and reading.
     */
    private static String requestGetStream(final RequestBuilder builder) throws IOException {
        final String url = builder.build();
        // the full url carries the session, so only the base url is logged
        L.d(LOG_TAG_URL, builder.getBaseUrl());
        final long requestDate = System.currentTimeMillis();

        final HttpURLConnection connection = createConnection(url);
        connection.setRequestProperty(PARAM_USER_AGENT, AndroidConstants.USER_AGENT);
        connection.setConnectTimeout(CONNECTION_TIMEOUT_MILLIS);
        connection.setReadTimeout(CONNECTION_READ_TIMEOUT_MILLIS);
        connection.connect();
        final int responseCode = connection.getResponseCode();

        if (responseCode != HttpURLConnection.HTTP_OK) {
            return null;
        }

        final String message = new String(IoUtils.readBytes(connection.getInputStream(), true));
        final AppLog appLog = new AppLog();
        appLog.setRequestDate(requestDate);
        appLog.setRequestType("mapi");
        appLog.setHttpMethod(connection.getRequestMethod());
        appLog.setRequestUrl(builder.getBaseUrl());
        // the session is masked so that the stored params do not carry it
        appLog.setParams(builder.buildPost().replaceAll("(^|&)" + PARAM_SESSION + "=[^&]*", "$1" + PARAM_SESSION + "="));

        final long responseTime = System.currentTimeMillis() - requestDate;
        L.d(LOG_TAG_RESPONSE, message, " time: " + responseTime);
        appLog.setResponseCode(responseCode);
        appLog.setResponseMessage(message);
        appLog.setResponseTime(responseTime);
        AppLogger.getInstance().log(appLog);
        return message;
    }

    /**
     * A null body, or one made only of digits, becomes an empty JSONObject, so callers see no
     * result; any other body must be valid JSON or a JSONException is thrown.
     */
    private static JSONObject requestObject(final RequestBuilder builder) throws IOException, JSONException {
        final String responseString = requestGetStream(builder);
        return responseString == null || TextUtils.isDigitsOnly(responseString)
                ? new JSONObject() : new JSONObject(responseString);
    }

    /**
     * Expects the vendor id as one name=value pair, so k=v adds parameter k with value v. A null
     * value, or one that splits into other than two parts such as a=b=c, adds nothing.
     */
    private static void applyVendorId(final RequestBuilder builder) {
        final String params = IviSdk.getVendorId();
        if (params != null) {
            final String[] query = params.split("=");
            if (query.length == 2) {
                builder.putParam(query[0], query[1]);
            }
        }
    }

    /**
     * The built URL passes through applyUrlReplacement before it is opened; the cast relies on it
     * being an http or https URL.
     */
    private static HttpURLConnection createConnection(final String url) throws IOException {
        URL connectionUrl = new URL(ru.valvonex.constants.GeneralConstants.DevelopOptions.applyUrlReplacement(url));

        return (HttpURLConnection) connectionUrl.openConnection();
    }

    private final RequestBuilder.RequestParamSetter sGlobalCustomSetter = new RequestBuilder.RequestParamSetter() {
        @Override
        public void setParam(final RequestBuilder builder) {
            if (sAppVersion > 0) {
                builder.putParam(PARAM_APP_VERSION, sAppVersion);
            }

            if (sGlobalCustomSetter != null) {
                sGlobalCustomSetter.setParam(builder);
            }
        }
    };
}
