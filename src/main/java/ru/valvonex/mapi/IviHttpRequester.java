/*
 * Sends the app's API calls over HttpURLConnection and turns the replies into parsed objects or
 * RxJava result streams. GET and POST work runs as tasks on a shared network pool, with the caller
 * blocking up to five minutes for the ResponseData, while request logging is handed to a
 * single-thread pool so it runs off the request path. The parsing helpers read either the payload
 * or an ErrorObject from a ResponseData and pass any error to the checker installed through
 * setSessionChecker. The Rx methods build a Request's stream as memory or disk cache first, then a
 * server fetch that writes fresh data back to the cache.
 */
package ru.valvonex.mapi;

import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.util.Pair;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import ru.valvonex.constants.AndroidConstants;
import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.logging.L;
import ru.valvonex.logging.applog.AppLogger;
import ru.valvonex.mapi.RequestRetrier.ErrorListener;
import ru.valvonex.mapi.RequestRetrier.MapiError;
import ru.valvonex.mapi.RequestRetrier.MapiErrorContainer;
import ru.valvonex.mapi.request.Request;
import ru.valvonex.mapi.result.NotModifiedResult;
import ru.valvonex.mapi.result.RequestResult;
import ru.valvonex.mapi.result.SuccessResult;
import ru.valvonex.mapi.result.cache.CachedResult;
import ru.valvonex.mapi.result.cache.MemCachedResult;
import ru.valvonex.mapi.result.error.NotInCacheError;
import ru.valvonex.mapi.result.error.ServerAnswerError;
import ru.valvonex.mapi.verimatrix.VerimatrixUtils;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.value.ResponseData;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.models.AppLog;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.tools.ICache;
import ru.valvonex.tools.TrustEverythingTrustManager;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DeviceUtils;
import ru.valvonex.utils.IoUtils;
import ru.valvonex.utils.NoTraceError;
import ru.valvonex.utils.ThreadUtils;
import ru.valvonex.utils.Tracer;
import ru.valvonex.utils.translator.TranslatorUtils;

/**
 * Holds only static members; its shared state is the installed error checker, the optional request
 * handler and the lazily built error-code table.
 */
public class IviHttpRequester  {

    public static final String APPLICATION_JSON = "application/json";
    public static final String APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
    private static final String ACCEPT_ENCODING = "gzip";
    /**
     * Base URLs starting with this prefix always have their GET response bodies logged, see
     * isNeedLogResponse.
     */
    private static final String BILLING_PREFIX = "billing/v";

    private static final String URL_SCHEME_HTTPS = "https";
    private static final String LOG_TAG_REPLACED_URL = "MapiUrls replaced: ";
    private static final String LOG_TAG_POST_CODE = "post code ";
    private static final String LOG_TAG_POST_RESULT = "POST Result: ";
    private static final String LOG_TAG_GET_RESULT = "GET Result: ";
    private static final String LOG_TAG_URL_POST = "POST url: ";
    private static final String LOG_TAG_URL_GET = "GET url: ";
    private static final String RESPONSE_SERVER_DOES_NOT_RESPOND = "Server does not respond";
    private static final String ETAG_HEADER_REQUEST = "If-None-Match";
    private static final String ETAG_HEADER_RESPONSE = "ETag";
    private static final String CACHE_CONTROL_HEADER_RESPONSE = "Cache-Control";
    private static final String GZIP_ENCODING = "gzip";
    private static final String CONTENT_LANG_RU_RU = "ru-RU";

    /**
     * Cookie value sent by loadUrl, fixed for as long as the class stays loaded: a random UUID's
     * 36 characters lose their four dashes, giving 32 uppercase hex digits, of which the first 27
     * are kept.
     */
    private static final String GUID = UUID.randomUUID().toString().toUpperCase().replace("-", "").substring(0, 27);
    private static final String KEEP_ALIVE = "Keep-Alive";

    /**
     * Upper bound each caller waits on Future.get for a GET or POST task; on expiry the wait fails
     * with a TimeoutException that is logged and turned into a null result.
     */
    private static final int RESPONSE_GET_DATA_TIMEOUT_MINUTES = 5;

    /**
     * Runs the blocking network work of GET and POST; callers wait on the returned Future.
     */
    private static final ExecutorService NET_REQUESTS_POOL = ThreadUtils.getSlowUnboundWorkerPool();
    /**
     * Single worker, so log entries are written one at a time in submission order and off the
     * request thread.
     */
    private static final ExecutorService LOG_REQUESTS_POOL = ThreadUtils.getSlowSingleWorkerPool();

    /**
     * When set, its beforeRequest and afterRequest bracket each GET and POST task on the pool
     * thread; afterRequest sits in a finally block so it also runs when the connection fails.
     */
    public static volatile Requester.RequestsHandler sRequestsHandler = null;


    /**
     * Hook invoked with each ErrorObject parsed from a reply, together with the request URL and
     * the caller's listener.
     */
    public interface MapiErrorChecker {
        void check(ErrorObject errorObject, String url, RequestRetrier.ErrorListener errorListener);
    }

    /**
     * Installs the checker used by checkErrors; passing null turns error checking off.
     */
    public static void setSessionChecker(MapiErrorChecker checker) {
        sChecker = checker;
    }

    private static MapiErrorChecker sChecker = null;

    /**
     * Copies the field to a local first so a concurrent setSessionChecker(null) between the test
     * and the call cannot cause a NullPointerException.
     */
    static void checkErrors(ErrorObject errorObject, String url, ErrorListener errorListener) {
        final MapiErrorChecker checker = sChecker;
        if (checker != null) {
            checker.check(errorObject, url, errorListener);
        }
    }

    /**
     * Maps each MapiError's ErrorCode to its constant; built on first lookup and not rebuilt
     * afterwards.
     */
    private static volatile SparseArray<MapiError> sMapiErrors = null;
    private static final Object MAPI_ERRORS_LOCK = new Object();

    /**
     * Uses double-checked locking: the volatile read skips the lock once the table exists, and the
     * second null test inside the lock stops two threads from both building it. If two constants
     * share an ErrorCode, the later one in declaration order wins, since put overwrites.
     */
    public static MapiError getMapiError(int code) {
        if (sMapiErrors == null) {
            synchronized (MAPI_ERRORS_LOCK) {
                if (sMapiErrors == null) {
                    sMapiErrors = new SparseArray<>();
                    for (MapiError error : MapiError.values()) {
                        sMapiErrors.put(error.ErrorCode, error);
                    }
                }
            }
        }
        // Codes with no matching constant map to ERROR_UNKNOWN rather than null, e.g.
        // getMapiError(-12345) returns ERROR_UNKNOWN unless some constant uses that code.
        return sMapiErrors.get(code, MapiError.ERROR_UNKNOWN);
    }

    @Deprecated
    public static <T> T[] requestTypedArray(RequestBuilder requestBuilder, Class<T> type) {
        // Plain network fetch without an error listener, so parsed errors reach the checker with a
        // null listener.
        return requestTypedArray(requestBuilder, type, null);
    }

    @Deprecated
    private static <T> T[] requestTypedArray(RequestBuilder requestBuilder, Class<T> type, ErrorListener errorListener) {
        // Blocks until the GET task finishes or times out; a failed GET gives null, which the
        // parser receives as is.
        final ResponseData response = requestGetStream(requestBuilder);
        return getResponseArray(response, type, errorListener);
    }

    @Deprecated
    static <T> T[] requestTypedArray(RequestBuilder builder, boolean useCache, ICache cache, Class<T> type) {
        // Tries the cache first when allowed; a null from the cache falls through to the network.
        // Whatever the network returns, including null, is then passed to the cache save when
        // caching is on.
        T[] res = null;
        if (useCache) {
            res = CacheUtils.getDataArrayFromCache(builder, cache, type, false);
        }
        if (res == null) {
            res = requestTypedArray(builder, type);

            if (useCache) {
                CacheUtils.saveDataArrayToCache(builder, res, cache, type);
            }
        }
        return res;
    }

    /**
     * Assumes the payload is wrapped in a result envelope; use the four-argument form for bare
     * JSON.
     */
    public static <T> T getResponseObject(ResponseData response, Class<T> type, ErrorListener errorListener) {
        return getResponseObject(response, type, errorListener, true);
    }

    /**
     * Parses either the payload or an ErrorObject; an error goes to checkErrors and the payload
     * slot is still returned as parsed. Any parsing failure is reported through Assert.fail and
     * yields null, so callers see null both for no data and for unreadable data.
     */
    public static <T> T getResponseObject(ResponseData response, Class<T> type, ErrorListener errorListener, boolean isResultWrapped) {
        try {
            final Pair<T, ErrorObject> result;
            if (isResultWrapped) {
                result = JacksonJsoner.readResultObjectOrError(response, type, ErrorObject.class);
            } else {
                result = JacksonJsoner.readObjectOrError(response, type, ErrorObject.class);
            }
            if (result.second != null) {
                checkErrors(result.second, response.getUrl(), errorListener);
            }
            return result.first;
        } catch (Throwable ex) {
            Assert.fail(ex);
            return null;
        }
    }

    /**
     * Reads a wrapped reply only to extract its ErrorObject; returns null both when the reply
     * carries no error and when it cannot be parsed.
     */
    static ErrorObject getErrorObject(ResponseData result) {
        try {
            final Pair<String, ErrorObject> pair = JacksonJsoner.readResultObjectOrError(result, String.class, ErrorObject.class);
            return pair.second;
        } catch (Throwable ex) {
            Assert.fail(ex);
            return null;
        }
    }

    /**
     * Succeeds only when the wrapped result is exactly the string "ok". A reply with neither
     * result nor error is reported to the listener as "result is null" and gives false; an
     * ErrorObject goes to checkErrors.
     */
    static boolean isResponseResultOk(ResponseData result, String url, ErrorListener errorListener) {
        try {
            final Pair<String, ErrorObject> pair = JacksonJsoner.readResultObjectOrError(result, String.class, ErrorObject.class);
            if (pair.second != null) {
                checkErrors(pair.second, url, errorListener);
            } else {
                if (pair.first == null && errorListener != null) {
                    errorListener.onError(null, new ErrorObject("result is null"));
                }
            }
            return "ok".equals(pair.first);
        } catch (Throwable ex) {
            Assert.fail(ex);
            return false;
        }
    }

    @Deprecated
    private static <T> T[] getResponseArray(ResponseData response, Class<T> type, ErrorListener errorListener) {
        return getResponseArray(response, type, errorListener, true);
    }

    /**
     * Array counterpart of getResponseObject, with the same error routing and the same null on any
     * parsing failure.
     */
    public static <T> T[] getResponseArray(ResponseData response, Class<T> type, ErrorListener errorListener, boolean isResultWrapped) {
        try {
            final Pair<T[], ErrorObject> result;
            if (isResultWrapped) {
                result = JacksonJsoner.readResultArrayOrError(response, type, ErrorObject.class);
            } else {
                result = JacksonJsoner.readArrayOrError(response, type, ErrorObject.class);
            }
            if (result.second != null) {
                checkErrors(result.second, response.getUrl(), errorListener);
            }
            return result.first;
        } catch (Throwable ex) {
            Assert.fail(ex);
            return null;
        }
    }

    /**
     * Re-emits each element of data wrapped in the same result class as result, so items split out
     * of a cached reply still read as cached downstream. MemCachedResult is tested before
     * CachedResult, so if it is also a CachedResult it keeps its own wrapper; every other kind,
     * including error results, becomes SuccessResult.
     */
    public static <T, D> Observable<RequestResult<D>> getSameTypeObservableFromArray(RequestResult<T> result, D[] data) {
        if (result instanceof MemCachedResult) {
            return Observable.fromArray(data).map(MemCachedResult::new);
        } else if (result instanceof CachedResult) {
            return Observable.fromArray(data).map(CachedResult::new);
        }
        return Observable.fromArray(data).map(SuccessResult::new);
    }

    /**
     * Server-only fetch with dropUserOnSessionError set to true.
     */
    public static <Result> Observable<RequestResult<Result>> getWithRxNoCache(Request<Result> request) {
        return getWithRxNoCache(request, true);
    }

    /**
     * Exceptions are printed but still passed on; emissions arrive on the computation scheduler,
     * not the caller's thread.
     */
    static <Result> Observable<RequestResult<Result>> getWithRxNoCache(Request<Result> request, boolean forMemCache) {
        return fromServerNoCache(request, forMemCache)
                .doOnError(Throwable::printStackTrace)
                .observeOn(RxUtils.computation());
    }

    /**
     * Reads the persistent cache on the io scheduler; the assertion guards against the read
     * running on the main looper. A null read becomes NotInCacheError, and so does any exception
     * after its call stack is logged, so this stream does not end in an error.
     */
    public static <Result> Observable<RequestResult<Result>> fromCache(Request<Result> request) {
        return Observable.<RequestResult<Result>>fromCallable(() -> {
            Assert.assertFalse(Looper.myLooper() == ThreadUtils.getMainLooper());
            final Result result = request.fromCache();
            return result == null ? new NotInCacheError<>() : new CachedResult<>(result);
        })
        .doOnError(e -> Tracer.logCallStack("error inside fromCache"))
        .onErrorReturn(e -> new NotInCacheError<>())
        .subscribeOn(RxUtils.io());
    }

    /**
     * Builds cache-then-server: concat subscribes to the server stream only after the cache stream
     * completes, so the cached item is emitted first. The memory cache is read synchronously on
     * the caller's thread; only when it misses is the fromCache stream used. With noServer set,
     * only the cache part is returned.
     */
    public static <Result> Observable<RequestResult<Result>> getWithRx(Request<Result> request, boolean noServer) {
        final Result memCacheResult = request.fromMemCache();
        Observable<RequestResult<Result>> cacheObservable;
        if (memCacheResult == null) {
            cacheObservable = fromCache(request);
        } else {
            cacheObservable = Observable.just(new MemCachedResult<>(memCacheResult));
        }
        if (noServer) {
            return cacheObservable.doOnError(Throwable::printStackTrace);
        }
        final Observable<RequestResult<Result>> serverObservable;
        // The server is asked when the request reports its cache as not useful; otherwise the
        // stream ends with a NotModifiedResult in place of server data.
        final boolean shouldRequestServer = !request.isCacheUseful() || cacheObservable == null;
        if (shouldRequestServer) {
            serverObservable = fromServer(request);
        } else {
            serverObservable = Observable.just(new NotModifiedResult<>());
        }
        return Observable.concat(cacheObservable, serverObservable)
                .doOnError(Throwable::printStackTrace);
    }

    public static <Result> Observable<RequestResult<Result>> getWithRx(Request<Result> request) {
        return getWithRx(request, false);
    }

    /**
     * Fires a plain GET and reads the reply via getContent without returning it. The URL first
     * goes through the developer replacement, and an empty result makes the call a silent no-op.
     * Uses fixed 30-second connect and read timeouts and sends the class-wide guid cookie.
     */
    public static void loadUrl(String url) throws IOException {
        url = GeneralConstants.DevelopOptions.applyUrlReplacement(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final URL url_ = new URL(url);
        final HttpURLConnection urlConnection = (HttpURLConnection) url_.openConnection();
        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("Connection", KEEP_ALIVE);
        urlConnection.setRequestProperty("Cookie", "guid=" + GUID);
        urlConnection.setRequestProperty("User-Agent", AndroidConstants.USER_AGENT);
        urlConnection.setRequestProperty("Accept-Encoding", ACCEPT_ENCODING);
        urlConnection.setConnectTimeout(30 * 1000);
        urlConnection.setReadTimeout(30 * 1000);
        L.d("tns", "url:", url);
        urlConnection.connect();
        urlConnection.getContent();
        L.d("tns", "success ", url);
    }

    /**
     * Runs request.doRequest on the io scheduler with a fresh error container that collects
     * errors; forMemCache sets whether a session error drops the user.
     */
    private static <Result> Observable<RequestResult<Result>> fromServerNoCache(final Request<Result> request, final boolean forMemCache) {
        return Observable.<RequestResult<Result>>fromCallable(() -> {
            Assert.assertFalse(ThreadUtils.isOnMainThread());

            final MapiErrorContainer errorContainer = new MapiErrorContainer()
                    .setDropUserOnSessionError(forMemCache);
            final Result response = request.doRequest(errorContainer);

            // A 304 is checked before the error test so it never becomes ServerAnswerError; the
            // filter below then removes it, so a not-modified fetch emits nothing and just
            // completes.
            if (errorContainer.getErrorCode() == MapiError.NOT_MODIFIED) {
                return new NotModifiedResult<>();
            } else if (errorContainer.mErrorObject != null || response == null) {
                return new ServerAnswerError<>(errorContainer);
            }
            return new SuccessResult<>(response);
        })
        .subscribeOn(RxUtils.io())
        .filter(result -> !(result instanceof NotModifiedResult))
        .doOnError(e -> Tracer.logCallStack("error inside fromServer"));
    }

    @Deprecated
    public static String getDeviceId() {
        // Joins the device model and the first five characters of the Verimatrix device id with an
        // underscore.
        return DeviceUtils.getDeviceModel() + '_' + VerimatrixUtils.getDeviceId().substring(0, 5);
    }

    public static ResponseData requestGetStream(RequestBuilder builder) {
        return requestGetStream(builder, null);
    }

    public static ResponseData requestGetStream(RequestBuilder builder, ErrorListener errorListener) {
        // The built URL string is both sent and logged; see the three-argument form.
        final String url = builder.build();
        return requestGetStream(builder, errorListener, url);
    }

    /**
     * Performs the GET and, only when a reply came back, queues an AppLog entry on the log pool.
     * The log fields are filled inside that task, so the caller gets the response without waiting
     * for logging; the body goes into the log only for billing URLs or while debug logging is on.
     */
    public static ResponseData requestGetStream(final RequestBuilder builder, final ErrorListener errorListener, final String url) {
        L.d(LOG_TAG_URL_GET, builder.getETag(), url);

        final AppLog log = new AppLog();
        final ResponseData response = getResponseData(errorListener, url, builder, log);
        if (response != null) {
            LOG_REQUESTS_POOL.submit(() -> {
                log.setRequestType("mapi");
                log.setHttpMethod("GET");
                log.setRequestUrl(builder.getBaseUrl());
                log.setParams(url);
                if (isNeedLogResponse(builder.getBaseUrl()) && response.getData() != null) {
                    // Decodes the bytes with the platform default charset.
                    final String responseMessage = new String(response.getData());
                    log.setResponseMessage(responseMessage);
                    if (L.isLoging) {
                        L.d(LOG_TAG_GET_RESULT, url, "\n", responseMessage);
                    }
                }

                AppLogger.getInstance().log(log);
            });
        }
        return response;
    }

    /**
     * Adds a cache write to the server stream: each non-empty result is saved in doOnNext before
     * downstream receives it.
     */
    private static <Result> Observable<RequestResult<Result>> fromServer(final Request<Result> request) {
        return fromServerNoCache(request, true)
                .doOnNext((result) -> {
                    if (result.notEmpty()) {
                        request.saveToCache(result.get());
                    }
                })
                .doOnError((e) -> Tracer.logCallStack("error inside fromServer"));
    }

    /**
     * Sends the builder's form-encoded POST body to its base URL.
     */
    public static ResponseData requestPost(RequestBuilder builder) {
        return requestPost(builder.getBaseUrl(), builder.buildPost(), APPLICATION_X_WWW_FORM_URLENCODED);
    }

    public static ResponseData requestPost(String url, String params) {
        return requestPost(url, params, APPLICATION_X_WWW_FORM_URLENCODED);
    }

    public static ResponseData requestPost(RequestBuilder builder, ErrorListener errorListener) {
        return requestPost(builder.getBaseUrl(), builder.buildPost(), APPLICATION_X_WWW_FORM_URLENCODED, errorListener);
    }

    public static ResponseData requestPost(String url, String params, String contentType) {
        return requestPost(url, params, contentType, null);
    }

    public static boolean requestPostObject(RequestBuilder builder) {
        return requestPostObject(builder, null);
    }

    /**
     * Reduces a POST to a yes or no by checking for the "ok" result; a failed request still
     * reaches the parser as the placeholder ResponseData built by requestPost.
     */
    public static boolean requestPostObject(RequestBuilder builder, ErrorListener errorListener) {
        final ResponseData responseData = requestPost(builder, errorListener);
        return isResponseResultOk(responseData, builder.getBaseUrl(), errorListener);
    }

    /**
     * Runs the POST on the network pool and waits for it, then queues logging whatever the
     * outcome. Params are logged through RequesterQueryHider, so the log holds that filtered form
     * rather than the raw body. A missing reply is replaced by a placeholder carrying the elapsed
     * time, e.g. a POST that gives up after 3000 ms yields the text "null,  time=3000", so this
     * method does not return null.
     */
    public static ResponseData requestPost(final String url, final String params,
                                           final String contentType, final ErrorListener errorListener) {
        final AppLog log = new AppLog();
        final long durationStartedMs = System.currentTimeMillis();
        final ResponseData response = getResponseDataPost(url, params, errorListener, contentType, log);
        LOG_REQUESTS_POOL.submit(() -> {
            final String formattedParams = RequesterQueryHider.getSecureParams(url, params);
            L.d(LOG_TAG_URL_POST, url, TranslatorUtils.unescapeJava(formattedParams));
            log.setRequestType("mapi");
            log.setHttpMethod("POST");
            log.setRequestUrl(url);
            log.setParams(formattedParams);
            AppLogger.getInstance().log(log);
        });
        if (response == null) {
            final long time = System.currentTimeMillis() - durationStartedMs;
            return new ResponseData("null,  time=" + time, url);
        }
        return response;
    }

    /**
     * Sets POST headers and 60-second timeouts, connects, writes params as the body when
     * non-empty, then reads the status. Status 200 yields the body, gunzipped when the reply
     * declares gzip. Any other status is reported to the listener as SERVER_RESPONSE_ERROR and the
     * error stream is read raw.
     */
    private static ResponseData getResponseDataPost(final String urlString, final String params,
                                                    final ErrorListener errorListener, final String contentType, final AppLog log) {
        try {
            final ResponseData response = NET_REQUESTS_POOL.submit(() -> {
                if (sRequestsHandler != null) {
                    sRequestsHandler.beforeRequest();
                }
                ResponseData result = null;
                try {
                    HttpURLConnection urlConnection = getConnection(urlString);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("User-Agent", AndroidConstants.USER_AGENT);
                    urlConnection.setRequestProperty("Accept-Encoding", ACCEPT_ENCODING);
                    urlConnection.setRequestProperty("Content-Language", CONTENT_LANG_RU_RU);
                    urlConnection.setRequestProperty("Content-Type", contentType);
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setConnectTimeout(60 * 1000);
                    urlConnection.setReadTimeout(60 * 1000);

                    final long requestDate = System.currentTimeMillis();
                    urlConnection.connect();

                    if (!TextUtils.isEmpty(params)) {
                        final OutputStream os = urlConnection.getOutputStream();
                        // String.getBytes uses the platform default charset.
                        os.write(params.getBytes());
                        os.flush();
                        os.close();
                    }

                    final int responseCode = urlConnection.getResponseCode();
                    String responseString;
                    if (responseCode == 200) {
                        result = new ResponseData(getData(urlConnection.getInputStream(), urlConnection.getContentEncoding(), false), urlString);
                        responseString = result.getData() != null ? new String(result.getData()) : null;
                    } else {
                        if (errorListener != null) {
                            errorListener.onError(MapiError.SERVER_RESPONSE_ERROR, new ErrorObject(String.valueOf(responseCode), responseCode));
                        }

                        // Passes escapeToString as true so the error body is read without gzip
                        // decoding.
                        final ResponseData errorResult = new ResponseData(getData(urlConnection.getErrorStream(), urlConnection.getContentEncoding(), true), urlString);
                        // A missing error body is replaced by a fixed message so the log and the
                        // returned text still hold something.
                        responseString = errorResult.getData() != null ? new String(errorResult.getData()) : RESPONSE_SERVER_DOES_NOT_RESPOND;
                    }

                    log.setRequestDate(requestDate);
                    log.setResponseCode(responseCode);
                    final String finalResponseString = responseString;
                    log.setResponseMessage(finalResponseString);
                    final long responseTime = System.currentTimeMillis() - requestDate;
                    log.setResponseTime(responseTime);
                    if (L.isLoging) {
                        LOG_REQUESTS_POOL.submit(() -> {
                            if (responseCode != 200) {
                                L.d(LOG_TAG_POST_CODE, urlString, responseCode);
                            }
                            L.d(LOG_TAG_POST_RESULT, urlString, "\n", finalResponseString);
                        });
                    }

                    // Non-200 replies still return a ResponseData: its text is the error body plus
                    // status and time, e.g. body "bad", status 500 after 120 ms gives "bad
                    // respCode=500 time=120".
                    if (result == null) {
                        result = new ResponseData(responseString + " respCode=" + responseCode + " time=" + responseTime, urlString);
                    }
                } catch (IOException e) {
                    if (errorListener != null) {
                        errorListener.onError(MapiError.NO_ERROR, new ErrorObject(e.getMessage(), "Ошибка соединения"));
                    }
                    throw e;
                } finally {
                    if (sRequestsHandler != null) {
                        sRequestsHandler.afterRequest();
                    }
                }
                return result;
            }).get(RESPONSE_GET_DATA_TIMEOUT_MINUTES, TimeUnit.MINUTES);
            return response;
        } catch (InterruptedException e) {
            L.d("request interrupted ", e, urlString);
        } catch (Exception e) {
            L.ee(e);
        }
        return null;
    }

    /**
     * Performs the GET with the builder's timeouts and ETag. Only status 200 produces data; 304 is
     * reported to the listener as NOT_MODIFIED and other codes as SERVER_RESPONSE_ERROR, each
     * leaving the result null. Any exception in the task is logged without a stack trace and gives
     * null, as do timeouts and interrupts in the outer wait.
     */
    private static ResponseData getResponseData(final ErrorListener errorListener, final String url, final RequestBuilder requestBuilder, final AppLog log) {
        try {
            final ResponseData responseData = NET_REQUESTS_POOL.submit(() -> {
                if (sRequestsHandler != null) {
                    sRequestsHandler.beforeRequest();
                }
                ResponseData result = null;
                try {
                    final HttpURLConnection httpURLConnection = getConnection(url);
                    httpURLConnection.setRequestProperty("User-Agent", AndroidConstants.USER_AGENT);
                    httpURLConnection.setRequestProperty("Accept-Encoding", ACCEPT_ENCODING);
                    httpURLConnection.setConnectTimeout(requestBuilder.getConnectionTimeoutMillis());
                    httpURLConnection.setReadTimeout(requestBuilder.getConnectionReadTimeoutMillis());
                    // Sends the builder's ETag as If-None-Match so an unchanged resource can be
                    // answered with 304 and no body.
                    httpURLConnection.setRequestProperty(ETAG_HEADER_REQUEST, requestBuilder.getETag());

                    final long requestDate = System.currentTimeMillis();
                    log.setRequestDate(requestDate);

                    // Taken before connect; this path, not the full URL, is what the ResponseData
                    // carries and what the status log prints.
                    final String path = httpURLConnection.getURL().getPath();
                    httpURLConnection.connect();
                    final int serverResponseCode = httpURLConnection.getResponseCode();
                    log.setResponseCode(serverResponseCode);
                    if (serverResponseCode != HttpURLConnection.HTTP_OK) {
                        L.d(serverResponseCode, path);
                        if (serverResponseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                            if (errorListener != null) {
                                errorListener.onError(MapiError.NOT_MODIFIED, new ErrorObject(String.valueOf(serverResponseCode), serverResponseCode));
                            }
                        } else if (errorListener != null) {
                            errorListener.onError(MapiError.SERVER_RESPONSE_ERROR, new ErrorObject(String.valueOf(serverResponseCode), serverResponseCode));
                        }
                    } else {
                        final String cacheControl = httpURLConnection.getHeaderField(CACHE_CONTROL_HEADER_RESPONSE);
                        final String etag = httpURLConnection.getHeaderField(ETAG_HEADER_RESPONSE);
                        result = new ResponseData(getData(httpURLConnection.getInputStream(), httpURLConnection.getContentEncoding(), false),
                                path, etag, cacheControl);
                    }
                    // Response time is recorded for non-200 replies too, measured from just before
                    // connect.
                    final long responseTime = System.currentTimeMillis() - requestDate;
                    log.setResponseTime(responseTime);
                } catch (Exception e) {
                    // The empty stack trace keeps the log entry to the URL and its cause.
                    L.ee(new NoTraceError(url, e, new StackTraceElement[0]));
                    return null;
                } finally {
                    if (sRequestsHandler != null) {
                        sRequestsHandler.afterRequest();
                    }
                }
                return result;
            }).get(RESPONSE_GET_DATA_TIMEOUT_MINUTES, TimeUnit.MINUTES);
            return responseData;
        } catch (InterruptedException e) {
            L.d("request interrupted " + url + " " + e + " " + url);
        } catch (Exception e) {
            L.ee(new NoTraceError(url, e, new StackTraceElement[0]));
        }
        return null;
    }

    /**
     * Applies the developer URL replacement and opens, but does not connect, the connection;
     * callers set headers and timeouts before connecting.
     */
    private static HttpURLConnection getConnection(String urlString) throws IOException {
        final String replacedUrl = GeneralConstants.DevelopOptions.applyUrlReplacement(urlString);
        if (replacedUrl != urlString) {
            L.d(LOG_TAG_REPLACED_URL, replacedUrl);
        }
        final URL url = new URL(replacedUrl);

        if (URL_SCHEME_HTTPS.equalsIgnoreCase(url.getProtocol()) && BuildConfig.IS_FOR_UI_TEST) {
            try {
                final TrustManager[] trustAllCerts = new TrustManager[] { new TrustEverythingTrustManager() };

                final SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(null, trustAllCerts, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            } catch (NoSuchAlgorithmException | KeyManagementException ignore) {
            }
        }

        return (HttpURLConnection )url.openConnection();
    }

    /**
     * Billing endpoints are matched by base URL prefix, e.g. "billing/v5/purchase" always
     * qualifies; any other URL qualifies only while debug logging is on.
     */
    private static boolean isNeedLogResponse(String baseUrl) {
        return baseUrl.startsWith(BILLING_PREFIX) || L.isLoging;
    }

    /**
     * Gzip is decoded only when the reply declares exactly "gzip" and escapeToString is false; any
     * other encoding, including null, is read as is.
     */
    private static byte[] getData(final InputStream inputStream, final String contentEncoding, final boolean escapeToString) throws IOException {
        if (escapeToString || !GZIP_ENCODING.equals(contentEncoding)) {
            return IoUtils.readBytes(inputStream, true);
        }

        return IoUtils.readBytes(new GZIPInputStream(inputStream), true);
    }
}
