/*
 * Builds Retrofit service proxies for the app's HTTP APIs, mostly against the bootstrap base URL
 * returned by OllTvApplication. Every factory method except createStatisticService takes its
 * OkHttpClient from getOkClient, which builds one of two shared clients on first use and then
 * reuses it. One client has an interceptor that appends device query parameters and a User-Agent
 * header; the other adds nothing. shouldAddDefaultParams picks between them by comparing the
 * endpoint with two feature-manager endpoints. The disk cache in sCache is attached only to
 * clients built after initCache has run, so initCache must come before the first service is
 * created if responses are to be cached.
 */
package ua.solletec.olltv.datalayer;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Set;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.event.ErrorInResponse;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;

public class ServiceGenerator {


    /**
     * Sent as the User-Agent header by both the default-params interceptor and the statistics
     * client.
     */
    public static final String            ANDROID_USER_AGENT = "OllAndroid";
    private static final String          TAG              = ServiceGenerator.class.getName();
    private static HttpLoggingInterceptor.Level httpLogLevel = HttpLoggingInterceptor.Level.BODY;
    /**
     * Shared client without the parameter interceptor; getOkClient builds it on first need and
     * returns the same instance from then on.
     */
    private static OkHttpClient sClientNoParams;
    /**
     * Shared client that appends default device parameters to each request; it is built and reused
     * the same way as sClientNoParams.
     */
    private static OkHttpClient sClient;
    /**
     * Null until initCache runs; while it is null, clients are built without a cache.
     */
    private static Cache sCache;
    private static final long          SIZE_OF_CACHE    = 10 * 1024 * 1024; // 10 MiB
    /**
     * Response header whose presence hasError treats as a server-reported error.
     */
    private static final String        ERROR_HEADER_NAME = "X-App-Error";

    private ServiceGenerator() {
    }


    /**
     * Behaves exactly like createService(Class): bootstrap base URL, client chosen by
     * shouldAddDefaultParams, and only the default Gson converter.
     */
    public static <S> S createVFService(Class<S> serviceClass){
        return createService(serviceClass,OllTvApplication.getBootStrap(), null);
    }

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, OllTvApplication.getBootStrap(), null);
    }


    /**
     * Bootstrap-URL shortcut for the RxJava 2 variant below.
     */
    public static <S> S createRxService(Class<S> serviceClass) {
        return createRxService(serviceClass, OllTvApplication.getBootStrap());
    }

    /**
     * Lets service interfaces return RxJava 2 types such as Observable or Single, and parses JSON
     * with a Gson that reads primitive boolean fields through BooleanTypeAdapter.
     */
    public static <S> S createRxService(Class<S> serviceClass, String endPoint) {


        Gson gson = new GsonBuilder()
                .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(endPoint)
                .client(getOkClient(shouldAddDefaultParams(endPoint)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit.create(serviceClass);
    }

    public static <S> S createService(Class<S> serviceClass, String endPoint) {
        return createService(serviceClass, endPoint, null);
    }

    public static <S> S createService(Class<S> serviceClass, TypeAdapterFactory... typeAdapterFactory) {
        return createService(serviceClass, OllTvApplication.getBootStrap(), typeAdapterFactory);
    }

    /**
     * Uses the scalars converter, so interface methods can declare String or primitive bodies that
     * are not parsed as JSON; it uses the client without default parameters whatever the endpoint.
     */
    public static <S> S createServiceWithoutParser(Class<S> serviceClass) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(OllTvApplication.getBootStrap())
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(getOkClient(false))
                .build();

        return retrofit.create(serviceClass);
    }

    /**
     * A null typeAdapterFactory array, as the overloads above pass, skips the custom Gson
     * converter.
     */
    public static <S> S createService(Class<S> serviceClass, String endPoint, TypeAdapterFactory... typeAdapterFactory) {


        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(endPoint)
                .client(getOkClient(shouldAddDefaultParams(endPoint)));




        if (typeAdapterFactory != null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            for (TypeAdapterFactory tp : typeAdapterFactory ) {

                gsonBuilder.registerTypeAdapterFactory(tp);

            }
            Gson gson = gsonBuilder.create();
            builder.addConverterFactory(GsonConverterFactory.create(gson));
        }
        // Retrofit asks converter factories in the order they were added, and the Gson factory
        // accepts any type, so when custom factories were given the converter added above handles
        // every body; this plain Gson converter serves only when none were given.
        builder.addConverterFactory(GsonConverterFactory.create());

        return builder.build().create(serviceClass);
    }

    /**
     * Builds a fresh client on every call, with no cache and no default query parameters; its
     * interceptor adds only the User-Agent header.
     */
    public static <S> S createStatisticService(Class<S> serviceClass, String endPoint) {

       String id =  ApiParamsHolder.getHolder().getSerialNumber();
        Log.i("ANDROID_ID", "serial number: " + id);

        OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder();

        okClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request();

                request = request.newBuilder()
                        .addHeader("User-Agent", ANDROID_USER_AGENT)
                        .build();


                return chain.proceed(request);
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(endPoint)
                .client(okClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(serviceClass);
    }


    /**
     * Returns the shared client for the requested kind and stores it on first build. For example,
     * the first call with true builds sClient with the interceptor below, a later call with true
     * returns that same instance, and a call with false builds sClientNoParams separately.
     */
    private static OkHttpClient getOkClient(boolean withParams) {

        if (withParams  && sClient != null) {
            return sClient;
        }
        if (!withParams && sClientNoParams != null) {
            return sClientNoParams;
        }

        // The holder is captured here, but its getters run inside the interceptor on every
        // request, not once at build time.
        final ApiParamsHolder params = ApiParamsHolder.getHolder();
        OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder();

       //if need to add default param add interceptor to okclient
        if (withParams) {
            okClientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {

                    Request request = chain.request();

                    // mac is always sent with an empty value; serial_number is added as already
                    // encoded, while the other values go through normal query encoding.
                    HttpUrl url = request.url().newBuilder()
                            .addEncodedQueryParameter("mac", "")
                            .addEncodedQueryParameter("serial_number", params.getSerialNumber())
                            .addQueryParameter("device_type", params.getDeviceType())
                            .addQueryParameter("device_model", params.getDeviceModel())
                            .addQueryParameter("ver", params.getVer())
                            .addQueryParameter("lang", params.getRequestLang())
                            .addQueryParameter("build", params.getBuildVersion())
                            .addQueryParameter("manufacturer", params.getManufacture())
                            .addQueryParameter("component", "android")
                            .addQueryParameter("sdk", params.getSdkVersion())
                            .build();

                    // ctag is appended only when the holder has a non-empty value; otherwise the
                    // parameter is left out entirely.
                    String CTag = params.getCTAG();
                    if (CTag != null && !CTag.isEmpty()) {
                        url = url.newBuilder().addQueryParameter("ctag", CTag).build();
                    }

                    request = request.newBuilder()
                            .addHeader("User-Agent", ANDROID_USER_AGENT)
                            .url(url)
                            .build();


                    return chain.proceed(request);
                }
            });
        }

        final OkHttpClient client;

        // The cache state at this moment is fixed into the client; a later initCache does not
        // reach a client that is already stored.
        if (sCache == null) {
            client = okClientBuilder.build();
        } else {
            client = okClientBuilder
                    .cache(sCache)
                    .build();
        }

        // Stored so that later calls with the same flag skip construction.
        if (withParams)
            sClient = client;
        else
            sClientNoParams = client;

        return withParams ? sClient : sClientNoParams;
    }


    private static void addLoggingInterceptor(OkHttpClient.Builder builder, HttpLoggingInterceptor.Level level) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(level);
        builder.addInterceptor(loggingInterceptor);
    }


    /**
     * Places the cache in an http_cache folder inside the app cache directory, capped at
     * SIZE_OF_CACHE (10 MiB), and replaces any earlier Cache in sCache; only clients getOkClient
     * has not yet built will use it.
     */
    public static void initCache(Context context) {
        File httpCacheDirectory = new File(context.getCacheDir(), "http_cache");
        sCache = new Cache(httpCacheDirectory, SIZE_OF_CACHE);
    }

    /**
     * Scans header names for ERROR_HEADER_NAME; on the first match it posts an ErrorInResponse
     * carrying that header's value on the bus and returns true, otherwise it returns false without
     * posting.
     */
    private static boolean hasError(retrofit2.Response<?> response) {
        Set<String> headerNames = response.headers().names();
        for (String name : headerNames) {
            if (ERROR_HEADER_NAME.equals(name)) {
                BusWrapper.INSTANCE.post(new ErrorInResponse(response.headers().get(name)));
                return true;
            }
        }
        return false;
    }

    /**
     * Evicts every entry of the disk cache if one was set up; an IOException is logged and
     * swallowed, so callers get no failure signal.
     */
    public static void clearCache() {
        try {
            if (sCache != null) {
                sCache.evictAll();
            }
        } catch (IOException e) {
            Log.e(TAG, "clearCache: ", e);
        }
    }

    /**
     * Exact string comparison: an endpoint equal to either the media or the statistics endpoint
     * from the feature manager gets the client without default parameters, and any other endpoint
     * gets the one with them.
     */
    private static boolean shouldAddDefaultParams(String endPoint) {
        return !endPoint.equals(AppFactory.getFeatureManager().getIviMediaEndpoint())
                && !endPoint.equals(AppFactory.getFeatureManager().getIviStatisticsEndpoint());
    }

    /**
     * Invocation handler that forwards each call to the wrapped service object with the same
     * arguments, after logging the method name and calling CacheController.getInstance().
     */
    private static class CachingInvocationHandler implements InvocationHandler {

        private Object mService;


        public <S> CachingInvocationHandler(S service) {
            mService = service;

        }

        @Override
        public Object invoke(Object object, Method method, Object[] objects) throws Throwable {

        	Log.d(TAG, "caching proxy. request method: " + method.getName());
            CacheController.getInstance();

            return method.invoke(mService, objects);
        }


    }


}
