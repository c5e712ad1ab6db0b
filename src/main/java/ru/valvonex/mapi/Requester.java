/*
 * Static request factory for a content API. Most methods create a RequestBuilder for a MapiUrls
 * endpoint. The builder gets a chain of RequestParamSetter objects that add app version, session,
 * A/B bucket and partner id, and sometimes an age restriction or a master session instead.
 * Call-specific parameters come next, and the builder is handed to IviHttpRequester. Rx methods
 * wrap the builder in a MapiRequest, MapiArrayRequest, MapiSimplePostRequest, MapiPostRequest or
 * MapiStringRequest and return an Observable of RequestResult; the others are blocking calls that
 * may throw IOException. The session and age-restriction setters read static volatile providers,
 * which must be assigned before any request that uses them is built. Collection helpers chain
 * follow-up requests and keep the kind of result (success, cached, mem-cached) of the request they
 * came from.
 */
package ru.valvonex.mapi;

import android.text.TextUtils;

import androidx.core.util.Pair;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.logging.L;
import ru.valvonex.mapi.RequestRetrier.ErrorListener;
import ru.valvonex.mapi.request.MapiArrayRequest;
import ru.valvonex.mapi.request.MapiPostRequest;
import ru.valvonex.mapi.request.MapiRequest;
import ru.valvonex.mapi.request.MapiSimplePostRequest;
import ru.valvonex.mapi.request.MapiStringRequest;
import ru.valvonex.mapi.result.RequestResult;
import ru.valvonex.mapi.result.SuccessResult;
import ru.valvonex.mapi.result.cache.CachedResult;
import ru.valvonex.mapi.result.cache.MemCachedResult;
import ru.valvonex.mapi.result.error.ServerAnswerError;
import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.Jsoner;
import ru.valvonex.mapping.value.ResponseData;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.model.api.RequestBuilder.RequestParamSetter;
import ru.valvonex.models.AutoCompleteResults;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.BindContactBeginRequestResult;
import ru.valvonex.models.ContentRatingData;
import ru.valvonex.models.CountryResult;
import ru.valvonex.models.Property;
import ru.valvonex.models.SearchPreset;
import ru.valvonex.models.Segment;
import ru.valvonex.models.SupportInfo;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.WatchHistoryOffline;
import ru.valvonex.models.WhoAmI;
import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.billing.UgcPurchaseObjectType;
import ru.valvonex.models.content.CardlistContent;
import ru.valvonex.models.content.CatalogInfo;
import ru.valvonex.models.content.Category;
import ru.valvonex.models.content.CategoryInfo;
import ru.valvonex.models.content.CollectionBranding;
import ru.valvonex.models.content.CollectionCount;
import ru.valvonex.models.content.CollectionInfo;
import ru.valvonex.models.content.CollectionInfoWithoutBranding;
import ru.valvonex.models.content.CompilationWatchtime;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.models.content.Country;
import ru.valvonex.models.content.CountryList;
import ru.valvonex.models.content.Filter;
import ru.valvonex.models.content.Genre;
import ru.valvonex.models.content.LastWatchedVideo;
import ru.valvonex.models.content.Person;
import ru.valvonex.models.content.PersonsPack;
import ru.valvonex.models.content.PurchasedSeason;
import ru.valvonex.models.content.UserlistContent;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoDescriptor;
import ru.valvonex.models.content.VideoPersonBlock;
import ru.valvonex.models.content.VideoWatchtime;
import ru.valvonex.models.content.WatchHistoryContent;
import ru.valvonex.models.content.WatchHistoryData;
import ru.valvonex.models.faq.FaqInfo;
import ru.valvonex.models.filter.ContentCount;
import ru.valvonex.models.filter.DynamicFilter;
import ru.valvonex.models.landing.Landing;
import ru.valvonex.models.notifications.Notification;
import ru.valvonex.models.notifications.NotificationsCount;
import ru.valvonex.models.notificationscontrol.NotificationsControlData;
import ru.valvonex.models.polls.Polls;
import ru.valvonex.models.popupnotification.PopupNotification;
import ru.valvonex.models.problemcategories.ProblemCategory;
import ru.valvonex.models.promo.Promo;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.models.tv.TvCast;
import ru.valvonex.models.tv.TvCategory;
import ru.valvonex.models.tv.TvChannel;
import ru.valvonex.models.tv.TvChannelCast;
import ru.valvonex.models.tv.TvStreams;
import ru.valvonex.tools.ICache;
import ru.valvonex.tools.cache.ICacheManager;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DateUtils;
import ru.valvonex.utils.Tracer;

/**
 * Holds no instance state: every field, nested type and method is static, and callers use the
 * class only through its static entry points.
 */
public class Requester {

    /**
     * Shared by every thread that builds requests, and volatile so that a newly assigned provider
     * is seen at once. SESSION_SETTER and MASTER_SESSION_SETTER read it each time they are
     * applied, so replacing it changes the session of every request built after that point.
     */
    public static volatile UserSessionProvider sSessionProvider = null;

    /**
     * Supplies two distinct sessions. provideSession feeds the default setter chain and
     * provideMasterSession feeds getMasterParamSetters. Both setters write the value under the
     * same "session" key. A null or empty string from either method means no session parameter is
     * added.
     */
    public interface UserSessionProvider {
        String provideSession();
        String provideMasterSession();
    }

    /**
     * Read only by AGE_RESTRICTION_SETTER, which is only in the chain built by
     * getAgeRestrictionParamSetters. In the shown code that chain is used only by getPagesRx with
     * needAgeRestriction set to true.
     */
    public static volatile AgeRestrictionProvider mAgeRestrictionProvider;

    /**
     * A returned value of zero or below means no restriction; only positive ids become an
     * age_restriction_id parameter.
     */
    public interface AgeRestrictionProvider {
        int provideAgeRestriction();
    }

    public interface RequestsHandler {
        void afterRequest();

        void beforeRequest();
    }

    /**
     * Log prefix used by postAppLog when it logs the endpoint and the base URL.
     */
    private static final String LOG_TAG_INFO_URL = "Log info url:";

    /**
     * Sentinel meaning "leave this parameter out". Callers pass it for season, TV channel range,
     * back/forward, content and compilation ids, and promo season ids; each builder skips the
     * parameter when it sees -1.
     */
    public static final int INVALID_ID = -1;

    /**
     * Reads the provider on each application rather than caching a session. Beyond the assertion,
     * the explicit null check means that, if the assertion lets execution continue, a missing
     * provider yields a request without a session instead of a NullPointerException here.
     */
    private static final RequestParamSetter SESSION_SETTER = builder -> {
        Assert.assertNotNull("session provider is empty!, please apply provider before doing requests", sSessionProvider);
        if (sSessionProvider != null) {
            final String session = sSessionProvider.provideSession();
            if (!TextUtils.isEmpty(session)) builder.putParam("session", session);
        }
    };

    /**
     * Fills the same "session" key as SESSION_SETTER, so a chain carries one of them, never both.
     * After the assertion there is no null guard, so the provider must be set before any
     * master-session request is built.
     */
    private static final RequestParamSetter MASTER_SESSION_SETTER = builder -> {
        Assert.assertNotNull(sSessionProvider);
        final String session = sSessionProvider.provideMasterSession();
        if (!TextUtils.isEmpty(session)) {
            builder.putParam("session", session);
        }
    };

    /**
     * Example: provideAgeRestriction returning 3 adds age_restriction_id=3; returning 0 or -1 adds
     * nothing, so the server applies its own default.
     */
    private static final RequestParamSetter AGE_RESTRICTION_SETTER = builder -> {
        Assert.assertNotNull(mAgeRestrictionProvider);
        final int ageRestriction = mAgeRestrictionProvider.provideAgeRestriction();
        if (ageRestriction > 0) {
            builder.putParam("age_restriction_id", ageRestriction);
        }
    };

    /**
     * Public so that callers outside the class can build partner-only requests. It goes through
     * putIfNotEmpty, so a null or empty GeneralConstants.PARTNER_ID leaves partner_id off
     * entirely.
     */
    public static final RequestParamSetter PARTNER_ID_SETTER = builder -> putIfNotEmpty(builder, "partner_id", GeneralConstants.PARTNER_ID);

    private static final String LOG_TAG_RESPONSE_CPA = "Response CPA : ";

    private static final String TAG_ROCKET = "rocket ";

    /**
     * Server error code that setRating treats as a successful outcome.
     */
    private static final int RATING_ERROR_CODE_TO_IGNORE = 904;

    /**
     * Uses only the partner id setter, so no app version, session or A/B bucket is attached. The
     * lookup can therefore run before a session provider exists.
     */
    public static Observable<RequestResult<CountryResult>> getCountryRx(final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.GET_COUNTRY, PARTNER_ID_SETTER);
        return IviHttpRequester.getWithRxNoCache(
                new MapiRequest<>(builder, manager, CountryResult.class)
        );
    }

    /**
     * The isVideo flag picks between the video and compilation endpoints, and isQueue picks
     * favourite_type "queue" or "subscribe". The request goes out as a simple POST whose Boolean
     * result reports success.
     */
    public static Observable<RequestResult<Boolean>> addToFavouriteRx(final int appVersion, final int id, final boolean isVideo, boolean isQueue) {
        String url = isVideo ? MapiUrls.VIDEO_ADD_TO_FAVOURITE : MapiUrls.COMPILATION_ADD_TO_FAVOURITE;
        RequestBuilder builder = new RequestBuilder(url, getDefaultParamSetters(appVersion))
                .putParam("id", id)
                .putParam("favourite_type", isQueue ? "queue" : "subscribe");
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(builder));
    }

    /**
     * Mirrors addToFavouriteRx, with the same endpoint selection and favourite_type mapping, but
     * against the remove endpoints.
     */
    public static Observable<RequestResult<Boolean>> removeFromFavouriteRx(final int appVersion, final int id, final boolean isVideo, boolean isQueue) {
        String url = isVideo ? MapiUrls.VIDEO_REMOVE_FROM_FAVOURITE : MapiUrls.COMPILATION_REMOVE_FROM_FAVOURITE;
        RequestBuilder builder = new RequestBuilder(url, getDefaultParamSetters(appVersion))
                .putParam("id", id)
                .putParam("favourite_type", isQueue ? "queue" : "subscribe");
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(builder));
    }

    /**
     * Unlike the other Rx calls, this runs the blocking requestGetStream inside fromCallable and
     * moves it to RxUtils.io(), so nothing runs until subscription. A null Boolean from parsing
     * becomes a ServerAnswerError result rather than an error signal. Thrown exceptions are logged
     * by doOnError and still reach the subscriber as onError, because doOnError does not consume
     * them.
     */
    public static Observable<RequestResult<Boolean>> checkIsFavourite(final int appVersion, final int id, final boolean isVideo, boolean isQueue) {
        return Observable.<RequestResult<Boolean>>fromCallable(() -> {
            final String url = isVideo ? MapiUrls.VIDEO_CHECK_FAVOURITE : MapiUrls.COMPILATION_CHECK_FAVOURITE;
            RequestBuilder builder = new RequestBuilder(url, getDefaultParamSetters(appVersion))
                    .putParam("id", Integer.valueOf(id))
                    .putParam("favourite_type", isQueue ? "queue" : "subscribe");
            ResponseData data = IviHttpRequester.requestGetStream(builder);
            final Boolean result = IviHttpRequester.getResponseObject(data, Boolean.class, null);
            return result == null ? new ServerAnswerError<>() : new SuccessResult<>(result);
        })
                .doOnError(throwable -> Tracer.logCallStack("error inside checkIsFavourite"))
                .subscribeOn(RxUtils.io());
    }

    /**
     * Posts the content id to the history-removal endpoint as content_id, not id.
     */
    public static Observable<RequestResult<Boolean>> removeFromWatchHistoryRx(final int appVersion, final int id) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.REMOVE_FROM_HISTORY, getDefaultParamSetters(appVersion))
                .putParam("content_id", id);
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(builder));
    }

    /**
     * Adds one content_id parameter per array element, in order. Example: {12, 40} produces
     * content_id=12 and content_id=40. An empty array sends none, so the server receives a history
     * request with no id filter.
     */
    @Deprecated
    public static WatchHistoryData[] getWatchHistoryByIds(final int appVersion, final int[] id, final ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder(MapiUrls.WATCH_HISTORY, getDefaultParamSetters(appVersion));
        for (int i : id) {
            builder.putParam("content_id", i);
        }
        builder.putParam("fields", FieldsParameterBuilder.getFieldsParameter(WatchHistoryData.class));
        return IviHttpRequester.requestTypedArray(builder, false, cache, WatchHistoryData.class);
    }

    /**
     * The fields parameter is derived from the WatchHistoryContent class, so the response carries
     * exactly the fields that the model maps.
     */
    public static Observable<RequestResult<WatchHistoryContent[]>> getWatchHistoryRx(final int appVersion, final int from, final int to, final int showUnavailable,
                                                                                     final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.WATCH_HISTORY, getDefaultParamSetters(appVersion))
                .putParam("from", from)
                .putParam("to", to)
                .putParam("showunavailable", showUnavailable)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(WatchHistoryContent.class));
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, WatchHistoryContent.class));
    }

    /**
     * Each id becomes its own repeated "id" parameter. The fake flag is sent whether true or
     * false.
     */
    public static Observable<RequestResult<VideoWatchtime[]>> getWatchTimeForContentRx(final int appVersion, final int[] ids, boolean fake, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.VIDEO_WATCHTIME, getDefaultParamSetters(appVersion))
                .putParam("fake", fake);
        for (int i : ids) {
            builder.putParam("id", i);
        }
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, VideoWatchtime.class));
    }

    /**
     * Shorthand for the full overload with fake and markAsPurchased both false.
     */
    public static <T extends BaseValue> Observable<RequestResult<T>> getContentInfoRx(final int appVersion, final int id, final boolean isVideo, final ICacheManager manager, Class<T> classOf) {
        return getContentInfoRx(appVersion, id, isVideo, false, false, manager, classOf);
    }

    /**
     * One endpoint pair serves several model shapes. The fields parameter is built from classOf,
     * so passing a narrower class asks the server for fewer fields while the URL stays the same.
     */
    public static <T extends BaseValue> Observable<RequestResult<T>> getContentInfoRx(final int appVersion, final int id, final boolean isVideo, boolean fake, boolean markAsPurchased,
                                                                                      final ICacheManager manager, Class<T> classOf) {
        String url = isVideo ? MapiUrls.VIDEO_INFO : MapiUrls.COMPILATION_INFO;
        RequestBuilder builder = new RequestBuilder(url, getDefaultParamSetters(appVersion))
                .putParam("id", id)
                .putParam("fake", fake)
                .putParam("mark_as_purchased", markAsPurchased)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(classOf));
        if (!isVideo) {
            builder.putParam("fake", fake);
        }
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, classOf));
    }

    /**
     * Looks up a compilation by its hru string instead of a numeric id, always against the
     * compilation endpoint.
     */
    public static <T extends BaseValue> Observable<RequestResult<T>> getCompilationContentInfoRx(final int appVersion, final String hru, final ICacheManager manager,
                                                                                                 Class<T> classOf, boolean fake) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.COMPILATION_INFO, getDefaultParamSetters(appVersion))
                .putParam("hru", hru)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(classOf))
                .putParam("fake", fake);

        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, classOf));
    }

    /**
     * Fetches one season by id with the default setters and no fields selection.
     */
    public static Observable<RequestResult<PurchasedSeason>> getSeasonInfoRx(final int appVersion, final int id, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.SEASON_INFO, getDefaultParamSetters(appVersion))
                .putParam("id", id);
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, PurchasedSeason.class));
    }

    /**
     * Blocking variant. A null fake leaves the parameter out, so the server decides;
     * mark_as_purchased is always sent as true. getContentForSeasonPromo depends on this method.
     */
    @Deprecated
    public static <T> T getContentInfo(final int appVersion, final int id, final boolean isVideo, Boolean fake, Class<T> classOf) throws IOException {
        String url = isVideo ? MapiUrls.VIDEO_INFO : MapiUrls.COMPILATION_INFO;
        RequestBuilder builder = new RequestBuilder(url, getDefaultParamSetters(appVersion))
                .putParam("id", id)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(classOf));
        if (fake != null) {
            builder.putParam("fake", fake.booleanValue());
        }
        builder.putParam("mark_as_purchased", true);

        ResponseData data = IviHttpRequester.requestGetStream(builder, null);
        return IviHttpRequester.getResponseObject(data, classOf, null);
    }

    /**
     * Applied separately as both the connect and the read timeout in getDynamicFilters, so a slow
     * call can wait up to 1500 ms at each stage.
     */
    private static final int DYNAMIC_FILTERS_TIMEOUT_MILLIS = 1500;

    /**
     * The first argument is used directly as the request URL, not as a MapiUrls constant. Only the
     * partner id setter is attached. The access token is read from userechoTokens.parameters, so
     * that object and its parameters must be non-null.
     */
    public static Observable<RequestResult<FaqInfo>> getFaqInfoRx(final String userechoForumId,
                                                                   VersionInfo userechoTokens,
                                                                   ICacheManager manager,
                                                                   int count) {
        RequestBuilder builder = new RequestBuilder(userechoForumId, PARTNER_ID_SETTER)
                .putParam("limit", count)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(FaqInfo.class))
                .putParam("access_token", userechoTokens.parameters.userecho_token);
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, FaqInfo.class, false));
    }

    /**
     * Requests the person with fake and withpreorderable forced on and fields derived from Person.
     */
    public static Observable<RequestResult<Person>> getPersonRx(final int appVersion, final int id, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.PERSON_INFO, getDefaultParamSetters(appVersion))
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(Person.class))
                .putParam("fake", Boolean.TRUE)
                .putParam("withpreorderable", Boolean.TRUE)
                .putParam("id", id);
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, Person.class));
    }

    /**
     * Issue categories are fetched as an array, with fields taken from ProblemCategory.
     */
    public static Observable<RequestResult<ProblemCategory[]>> getProblemCategoriesRx(final int appVersion, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.SUPPORT_ISSUE_CATEGORIES, getDefaultParamSetters(appVersion))
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(ProblemCategory.class));
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, ProblemCategory.class, false));
    }

    /**
     * The caller's map is merged after from, to and fields, so extra filters ride along with the
     * fixed paging parameters.
     */
    public static Observable<RequestResult<Person[]>> getPersonsRx(final int appVersion, final int from, final int to, Map params, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.PERSONS, getDefaultParamSetters(appVersion))
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(Person.class))
                .putParam("from", from)
                .putParam("to", to)
                .putParams(params);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, Person.class));
    }

    /**
     * putIntArrayParam sends the whole personTypes array under person_type, so one query can cover
     * several person kinds.
     */
    public static Observable<RequestResult<Person[]>> searchPersonsRx(final int appVersion, final String query, final int from, final int to,
                                                                      final int[] personTypes, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.PERSON_SEARCH, getDefaultParamSetters(appVersion))
                .putParam("query", query)
                .putParam("from", from)
                .putParam("to", to)
                .putIntArrayParam("person_type", personTypes);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, Person.class));
    }

    /**
     * Unlike the array overload, this takes a single person_type and sends it only when it is
     * positive; 0 or a negative value searches every type.
     */
    public static Observable<RequestResult<Person[]>> searchPersonsRx(final int appVersion, Map params, final int from, final int to,
                                                                      final int person_type, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.PERSON_SEARCH, getDefaultParamSetters(appVersion))
                .putParam("from", from)
                .putParam("to", to)
                .putParams(params);
        if (person_type > 0) {
            builder.putParam("person_type", person_type);
        }
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, Person.class));
    }

    /**
     * from and to go through putIfNotEmpty after String.valueOf, which never gives an empty
     * string, so both are always sent. Example: from=0 becomes "0", which is non-empty. The
     * restrict value is added only when person_ids is non-empty.
     */
    public static Observable<RequestResult<CardlistContent[]>> searchVideoRx(final int appVersion, final String query, final int from, final int to,
                                                                             final CharSequence person_ids, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.VIDEO_SEARCH, getDefaultParamSetters(appVersion))
                .putParam("query", query)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(CardlistContent.class))
                .putParam("withpreorderable", "1");
        putIfNotEmpty(builder, "restrict", person_ids);
        putIfNotEmpty(builder, "from", String.valueOf(from));
        putIfNotEmpty(builder, "to", String.valueOf(to));
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, CardlistContent.class));
    }

    /**
     * Same endpoint as the overload above, but no fields selection is sent, so the server's
     * default field set comes back.
     */
    public static Observable<RequestResult<CardlistContent[]>> searchVideoRx(final int appVersion, final CharSequence query, final CharSequence personIds,
                                                                             final int from, final int to, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.VIDEO_SEARCH, getDefaultParamSetters(appVersion))
                .putParam("query", query)
                .putParam("from", from)
                .putParam("to", to)
                .putParam("withpreorderable", "1");
        putIfNotEmpty(builder, "restrict", personIds);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, CardlistContent.class));
    }

    /**
     * Takes the search terms as a parameter map instead of a query string; the map is applied
     * after the fixed paging and preorder flags.
     */
    public static Observable<RequestResult<CardlistContent[]>> searchVideoRx(final int appVersion, Map params, final CharSequence personIds,
                                                                             final int from, final int to, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.VIDEO_SEARCH, getDefaultParamSetters(appVersion))
                .putParam("from", from)
                .putParam("to", to)
                .putParam("withpreorderable", "1")
                .putParams(params);
        putIfNotEmpty(builder, "restrict", personIds);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, CardlistContent.class));
    }

    /**
     * Semantic search with an explicit inclusive from/to range; restrict is added only when
     * personIds is non-empty.
     */
    public static Observable<RequestResult<CardlistContent[]>> searchSemantic(final int appVersion, final CharSequence query, final CharSequence personIds,
                                                                              final int from, final int to, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.SEARCH_SEMANTIC, getDefaultParamSetters(appVersion))
                .putParam("query", query)
                .putParam("from", from)
                .putParam("to", to)
                .putParam("withpreorderable", "1");
        putIfNotEmpty(builder, "restrict", personIds);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, CardlistContent.class));
    }

    /**
     * Turns a zero-based page into an inclusive range. Example: page=2 and count=20 give from=40
     * and to=59, which is exactly 20 items.
     */
    public static Observable<RequestResult<CardlistContent[]>> searchSemantic(int appVersion, int page, int count, CharSequence query, CharSequence restrict, ICacheManager manager) {
        final int from = page * count;
        final int to = from + count - 1;
        RequestBuilder builder = new RequestBuilder(MapiUrls.SEARCH_SEMANTIC, getDefaultParamSetters(appVersion))
                .putParam("query", query)
                .putParam("from", from)
                .putParam("to", to)
                .putParam("withpreorderable", "1");
        putIfNotEmpty(builder, "restrict", restrict);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, CardlistContent.class));
    }

    /**
     * Map-driven variant of semantic search; the map's entries follow the fixed from, to and
     * withpreorderable parameters.
     */
    public static Observable<RequestResult<CardlistContent[]>> searchSemantic(final int appVersion, Map params, final CharSequence personIds,
                                                                              final int from, final int to, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.SEARCH_SEMANTIC, getDefaultParamSetters(appVersion))
                .putParam("from", from)
                .putParam("to", to)
                .putParam("withpreorderable", "1")
                .putParams(params);
        putIfNotEmpty(builder, "restrict", personIds);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, CardlistContent.class));
    }

    /**
     * Recommendations are bounded by limit rather than by a from/to range.
     */
    public static Observable<RequestResult<CardlistContent[]>> searchRecommendations(final int appVersion, final Map params, int limit, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.SEARCH_RECOMMENDATIONS, getDefaultParamSetters(appVersion))
                .putParam("limit", limit)
                .putParam("withpreorderable", "1")
                .putParams(params);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, CardlistContent.class));
    }

    /**
     * Fetches search presets for the inclusive from/to range with the default setters.
     */
    public static Observable<RequestResult<SearchPreset[]>> searchPresets(final int appVersion, final int from, final int to, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.SEARCH_PRESET, getDefaultParamSetters(appVersion))
                .putParam("from", from)
                .putParam("to", to);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, SearchPreset.class));
    }

    /**
     * A null or empty query never reaches the network: it emits a SuccessResult holding null at
     * once, so subscribers must accept a null payload. person_type is sent only when it is
     * positive.
     */
    public static Observable<RequestResult<AutoCompleteResults>> getAutoCompleteCommon(final int appVersion, final CharSequence query, final CharSequence personIds,
                                                                                       final int limit, int person_type, final ICacheManager manager) {
        if (TextUtils.isEmpty(query)) {
            return Observable.just(new SuccessResult<AutoCompleteResults>(null));
        }
        RequestBuilder builder = new RequestBuilder(MapiUrls.AUTOCOMPLETE_COMMON, getDefaultParamSetters(appVersion))
                .putParam("query", query)
                .putParam("withpreorderable", "1")
                .putParam("limit", limit);
        putIfNotEmpty(builder, "restrict", personIds);

        if (person_type > 0) {
            builder.putParam("person_type", person_type);
        }
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, AutoCompleteResults.class));
    }

    /**
     * withpreorderable is sent as the integer 1 here, whereas the search calls send the string
     * "1".
     */
    public static Observable<RequestResult<VideoPersonBlock[]>> getVideoPersonRx(final int appVersion, final int id, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.PERSON_CATALOGUE, getDefaultParamSetters(appVersion))
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(VideoPersonBlock.class))
                .putParam("id", id)
                .putParam("withpreorderable", 1);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, VideoPersonBlock.class));
    }


    /**
     * The queue request always sends fake=0 and withpreorderable=1, with fields derived from
     * UserlistContent.
     */
    public static Observable<RequestResult<UserlistContent[]>> getQueueRx(final int appVersion, final int from, final int to, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.QUEUE, getDefaultParamSetters(appVersion))
                .putParam("from", from)
                .putParam("to", to)
                .putParam("fake", 0)
                .putParam("withpreorderable", 1)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(UserlistContent.class));
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, UserlistContent.class));
    }


    /**
     * The caller's map is the only call-specific input; the landing goes through getWithRxNoCache
     * instead of getWithRx.
     */
    public static Observable<RequestResult<Landing>> getLandingRx(final int appVersion, Map params, ICacheManager manager) {

        RequestBuilder builder = new RequestBuilder(MapiUrls.LANDING, getDefaultParamSetters(appVersion))
                .putParams(params);
        return IviHttpRequester.getWithRxNoCache(new MapiRequest<>(builder, manager, Landing.class));
    }

    /**
     * extendedParams must be non-null, since its fields are read without a check. Flags are sent
     * only when they are true and ids only when they are positive, so a default CatalogInfo sends
     * just paging, paid types and fields. Example: page=0 and count=30 give from=0 and to=29.
     */
    public static Observable<RequestResult<CardlistContent[]>> getCatalogRx(final int appVersion,
                                                                            final int page, final int count, final CatalogInfo extendedParams,
                                                                            final ICacheManager manager) {
        final int from = page * count;
        final int to = from + count - 1;
        RequestBuilder builder = new RequestBuilder(MapiUrls.CATALOGUE, getDefaultParamSetters(appVersion))
                .putParam("from", from)
                .putParam("to", to);
        setPaidTypes(builder, extendedParams.paidTypes);
        if (extendedParams.allowDownload) builder.putParam("allow_download", extendedParams.allowDownload);
        if (extendedParams.allowSubtitles) builder.putParam("has_subtitles", extendedParams.allowSubtitles);
        // Localization is sent as the integer 1, while the neighbouring flags send the boolean
        // itself.
        if (extendedParams.allowLocalization) builder.putParam("has_localization", 1);
        // Each country id becomes its own repeated "country" parameter.
        if (!ArrayUtils.isEmpty(extendedParams.countries)) {
            for (int country : extendedParams.countries) {
                builder.putParam("country", country);
            }
        }
        if (extendedParams.localizationID > 0) builder.putParam("localization", extendedParams.localizationID);

        if (extendedParams.sort != null) builder.putParam("sort", extendedParams.sort);
        if (extendedParams.sortIviRatingPart != null) {
            builder.putParam("rating_part", extendedParams.sortIviRatingPart);
        }
        if (extendedParams.sortIviRatingModel != null) {
            builder.putParam("rating_model", extendedParams.sortIviRatingModel);
        }

        // Genres take precedence over category, but only when the array is non-empty and contains
        // neither 0 nor -1. Example: {5, 7} sends genre=5 and genre=7 with no category; {5, 0}
        // falls back to category, and only if category is positive.
        if (!ArrayUtils.isEmpty(extendedParams.genres) && (ArrayUtils.indexOf(extendedParams.genres, 0)) < 0
                && (ArrayUtils.indexOf(extendedParams.genres, -1)) < 0) {
            for (int genre : extendedParams.genres) {
                builder.putParam("genre", genre);
            }
        } else if (extendedParams.category > 0) {
            builder.putParam("category", extendedParams.category);
        }

        // Each year bound is independent, so a range can be open at either end.
        if (extendedParams.startYear > 0) {
            builder.putParam("year_from", extendedParams.startYear);
        }
        if (extendedParams.endYear > 0) {
            builder.putParam("year_to", extendedParams.endYear);
        }
        if (extendedParams.uhdAvailable) {
            builder.putParam("uhd_available", extendedParams.uhdAvailable);
        }
        if (extendedParams.hdr10Available) {
            builder.putParam("hdr10_available", extendedParams.hdr10Available);
        }
        if (extendedParams._3DAvailable) {
            builder.putParam("3d_available", extendedParams._3DAvailable);
        }
        if (extendedParams._5_1Available) {
            builder.putParam("has_5_1", extendedParams._5_1Available);
        }
        if (extendedParams.propertyId > 0) {
            builder.putParam("property_id", extendedParams.propertyId);
        }
        if (!ArrayUtils.isEmpty(extendedParams.languages)) {
            for (int language : extendedParams.languages) {
                builder.putParam("language", language);
            }
        }
        // Fields are set last, after all the optional filters, and describe the CardlistContent
        // card shape.
        builder.putParam("fields", FieldsParameterBuilder.getFieldsParameter(CardlistContent.class));

        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, CardlistContent.class));
    }

    /**
     * The season is left out when it equals INVALID_ID, which returns episodes across all seasons.
     * mark_as_purchased is always sent as true.
     */
    public static Observable<RequestResult<Video[]>> videosFromCompilationRx(final int appVersion, final int id, final int season,
                                                                             final int from, final int to, boolean fake, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.VIDEO_FROM_COMPILATION, getDefaultParamSetters(appVersion))
                .putParam("id", id);
        if (season != INVALID_ID) {
            builder.putParam("season", season);
        }

        builder.putParam("from", from);
        builder.putParam("to", to);
        builder.putParam("fake", fake);
        builder.putParam("mark_as_purchased", true);

        builder.putParam("fields", FieldsParameterBuilder.getFieldsParameter(Video.class));
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, Video.class));
    }

    /**
     * Asks for the video after currentVideoId within its compilation, with fields for a full
     * Video.
     */
    public static Observable<RequestResult<Video>> nextVideoFromCompilationRx(final int appVersion, final int currentVideoId, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.NEXT_VIDEO_FROM_COMPILATION, getDefaultParamSetters(appVersion))
                .putParam("content_id", currentVideoId);
        builder.putParam("fields", FieldsParameterBuilder.getFieldsParameter(Video.class));
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, Video.class));
    }

    /**
     * Counterpart of nextVideoFromCompilationRx for the preceding video.
     */
    public static Observable<RequestResult<Video>> prevVideoFromCompilationRx(final int appVersion, final int currentVideoId, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.PREV_VIDEO_FROM_COMPILATION, getDefaultParamSetters(appVersion))
                .putParam("content_id", currentVideoId);
        builder.putParam("fields", FieldsParameterBuilder.getFieldsParameter(Video.class));
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, Video.class));
    }

    /**
     * Blocking variant of videosFromCompilationRx without mark_as_purchased; season is appended
     * last and only when it is not INVALID_ID.
     */
    @Deprecated
    public static Video[] videosFromCompilation(final int appVersion, final int id, final int season, final int from, final int to, boolean fake) throws IOException {
        RequestBuilder builder = new RequestBuilder(MapiUrls.VIDEO_FROM_COMPILATION, getDefaultParamSetters(appVersion))
                .putParam("id", id)
                .putParam("from", from)
                .putParam("to", to)
                .putParam("fake", fake)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(Video.class));
        if (season != INVALID_ID) {
            builder.putParam("season", season);
        }
        return IviHttpRequester.requestTypedArray(builder, Video.class);
    }

    /**
     * Blocking POST that runs on the caller's thread. criterion_id is sent only when positive, so
     * 0 rates the content as a whole.
     */
    public static boolean setRating(final int appVersion, int id, int criterionId, int rate, boolean isVideo) {
        String url = isVideo ? MapiUrls.RATE_VIDEO_SET : MapiUrls.RATE_COMPILATION_SET;
        RequestBuilder builder = new RequestBuilder(url, getDefaultParamSetters(appVersion))
                .putParam("id", id)
                .putParam("rate", rate);
        if (criterionId > 0) {
            builder.putParam("criterion_id", criterionId);
        }
        //считаем результат обработанным правильно, если ошибка либо отсутствует, либо пришла с игнорируемым кодом
        ErrorObject error = IviHttpRequester.getErrorObject(IviHttpRequester.requestPost(builder));
        return error == null || error.code == RATING_ERROR_CODE_TO_IGNORE;
    }

    /**
     * Rating reads use separate GET endpoints from setRating and parse into ContentRatingData.
     */
    public static Observable<RequestResult<ContentRatingData>> getRating(final int appVersion, final int id, final boolean isVideo, final ICacheManager manager) {
        final String url = isVideo ? MapiUrls.RATE_VIDEO_GET : MapiUrls.RATE_COMPILATION_GET;
        final RequestBuilder builder = new RequestBuilder(url, getDefaultParamSetters(appVersion))
                .putParam("id", id);
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, ContentRatingData.class));
    }

    /**
     * The isVideo flag picks between the video and compilation persons endpoints, and the result
     * is parsed as an array of PersonsPack.
     */
    public static Observable<RequestResult<PersonsPack[]>> getContentPersonsRx(final int appVersion, final int id, boolean isVideo, final ICacheManager manager) {
        String url = isVideo ? MapiUrls.VIDEO_PERSONS : MapiUrls.COMPILATION_PERSONS;
        RequestBuilder builder = new RequestBuilder(url, getDefaultParamSetters(appVersion))
                .putParam("id", id)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(PersonsPack.class));
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, PersonsPack.class));
    }

    /**
     * Cache first: the key comes from the builder, and the network is hit only on a miss. The
     * genre filtering runs before saveObject, so later cache hits already hold filtered arrays.
     * Categories with null genres are kept unchanged. The method returns null when the cache
     * misses and the request yields nothing.
     */
    @Deprecated
    public static Category[] getCategories(final int appVersion, ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder(MapiUrls.CATEGORIES, getDefaultParamSetters(appVersion));
        Category[] res = cache.getCachedArray(builder.keyForCache(), Category.class);
        if (res == null) {
            res = IviHttpRequester.requestTypedArray(builder, Category.class);
            if (res != null) {
                for (Category c : res) {
                    if (c.genres != null) {
                        ArrayList<Genre> gotResult = new ArrayList<Genre>(c.genres.length);
                        for (Genre g : c.genres) {
                            //фильтруем массив жанров от всего еро-непотребного, даже если с бекенда пришло
                            if (!Genre.isEro(g.id)) {
                                gotResult.add(g);
                            }
                        }
                        c.genres = ArrayUtils.toArray(gotResult);
                    }
                }
                cache.saveObject(builder.keyForCache(), res, Category.class);
            }

        }
        return res;
    }

    /**
     * Unlike getCategories, this returns the genre arrays exactly as the server sends them,
     * without the genre filtering step.
     */
    public static Observable<RequestResult<Category[]>> getCategoriesRx(final int appVersion, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.CATEGORIES, getDefaultParamSetters(appVersion));
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, Category.class));
    }

    /**
     * Builds its setters by hand, with app version and partner id but no session or A/B bucket, so
     * its cache key differs from getCountriesRx. The countries array is unwrapped from a
     * CountryList and cached only when non-null.
     */
    @Deprecated
    public static Country[] getCountries(final int appVersion, final ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder(MapiUrls.COUNTRIES, new AppVersionSetter(appVersion), PARTNER_ID_SETTER);
        Country[] res = cache.getCachedArray(builder.keyForCache(), Country.class);
        if (res == null) {
            ResponseData data = IviHttpRequester.requestGetStream(builder);
            CountryList countryList = IviHttpRequester.getResponseObject(data, CountryList.class, null);
            if (countryList != null) {
                res = countryList.getCountries();
                if (res != null) {
                    cache.saveObject(builder.keyForCache(), res, Country.class);
                }
            }
        }
        return res;
    }

    /**
     * Returns the CountryList wrapper itself, not the unwrapped array, and uses the default setter
     * chain.
     */
    public static Observable<RequestResult<CountryList>> getCountriesRx(final int appVersion, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.COUNTRIES, getDefaultParamSetters(appVersion));
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, CountryList.class));
    }

    /**
     * The partner id is sent under the "device" parameter name. isResponseResultOk receives the
     * built URL string along with the response and the error listener.
     */
    @Deprecated
    public static boolean resetPassword(final int appVersion, String email, ErrorListener errorListener, String partnerId) throws IOException {
        RequestBuilder builder = new RequestBuilder(MapiUrls.RESET_PASSWORD, getDefaultParamSetters(appVersion))
                .putParam("email", email)
                .putParam("device", partnerId);
        ResponseData data = IviHttpRequester.requestPost(builder);
        return IviHttpRequester.isResponseResultOk(data, builder.build(), errorListener);
    }

    /**
     * The booleans are sent as 1 or 0, not as true or false.
     */
    @SuppressWarnings("SameParameterValue")
    @Deprecated
    public static boolean requestEmailConfirmation(final int appVersion, final boolean userPopup, final boolean setPassword, ErrorListener errorListener, String partnerId) throws IOException {
        RequestBuilder builder = new RequestBuilder(MapiUrls.EMAIL_CONFIRMATION, getDefaultParamSetters(appVersion))
                .putParam("device", partnerId)
                .putParam("user_popup", userPopup ? 1 : 0)
                .putParam("set_password", setPassword ? 1 : 0);
        ResponseData data = IviHttpRequester.requestPost(builder);
        return IviHttpRequester.isResponseResultOk(data, builder.build(), errorListener);
    }

    /**
     * Parses the reply into BindContactBeginRequestResult, and parse errors go to the listener.
     */
    @Deprecated
    public static BindContactBeginRequestResult requestBindEmailBegin(final int appVersion, final String email,
                                                                      final ErrorListener listener, final String partnerId) throws IOException {
        RequestBuilder builder = new RequestBuilder(MapiUrls.EMAIL_BIND_BEGIN, getDefaultParamSetters(appVersion))
                .putParam("device", partnerId)
                .putParam("email", email);
        ResponseData data = IviHttpRequester.requestPost(builder);
        return IviHttpRequester.getResponseObject(data, BindContactBeginRequestResult.class, listener);
    }

    /**
     * Uses the master-session chain, so the confirmation is tied to the master session rather than
     * the current one. isEmail chooses the email or phone endpoint.
     */
    @Deprecated
    public static boolean requestBindContactConfirm(final int appVersion, final String confirmCode, final boolean isEmail, final ErrorListener listener) throws
            IOException {
        String url = isEmail ? MapiUrls.EMAIL_BIND_CONFIRM : MapiUrls.PHONE_BIND_CONFIRM;
        RequestBuilder builder = new RequestBuilder(url, getMasterParamSetters(appVersion))
                .putParam("code", confirmCode);
        ResponseData data = IviHttpRequester.requestPost(builder);
        return IviHttpRequester.isResponseResultOk(data, builder.build(), listener);
    }

    /**
     * Phone binding also runs under the master session and sends the password as a plain request
     * parameter.
     */
    @Deprecated
    public static BindContactBeginRequestResult requestBindPhoneBegin(final int appVersion, final String phone,
                                                                      final String password, final ErrorListener listener, final String partnerId) throws IOException {
        RequestBuilder builder = new RequestBuilder(MapiUrls.PHONE_BIND_BEGIN, getMasterParamSetters(appVersion))
                .putParam("device", partnerId)
                .putParam("phone", phone)
                .putParam("password", password);
        ResponseData data = IviHttpRequester.requestPost(builder);
        return IviHttpRequester.getResponseObject(data, BindContactBeginRequestResult.class, listener);
    }

    /**
     * Bounds are checked separately: from is sent when zero or above, and to only when above zero.
     * Example: from=0 and to=0 sends only from=0; from=-1 and to=10 sends only to=10.
     */
    public static Observable<RequestResult<LastWatchedVideo[]>> getLastWatchedItemsRx(final int appVersion, final int from, final int to,
                                                                                      final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.LAST_WATCHED_ITEMS, getDefaultParamSetters(appVersion));
        if (from >= 0) builder.putParam("from", from);
        if (to > 0) builder.putParam("to", to);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, LastWatchedVideo.class));
    }

    /**
     * Posts to a fixed event endpoint; see the two-argument overload.
     */
    public static ResponseData sendRocket(final String jsonString) throws IOException {
        final String rocketUrl = "http://rocket.example/event/";
        return sendRocket(jsonString, rocketUrl);
    }

    /**
     * The error message is only logged; the raw response is returned for the caller to inspect,
     * and no exception is raised for a server-side error.
     */
    public static ResponseData sendRocket(final String jsonString, String rocketUrl) throws IOException {
        ResponseData res = IviHttpRequester.requestPost(rocketUrl, jsonString, "application/json");
        String error = res.getErrorMessage();
        if (error != null) {
            L.d(TAG_ROCKET, "error=", error);
        }
        return res;
    }

    /**
     * Fires a GET built entirely by the caller and logs the response object; nothing is returned.
     */
    public static void sendCpa(RequestBuilder requestBuilder) throws IOException {
        final ResponseData cpa = IviHttpRequester.requestGetStream(requestBuilder);
        L.d(LOG_TAG_RESPONSE_CPA, cpa);
    }

    /**
     * Passes a null cache manager, so the result comes only from the network request and never
     * from a cache manager.
     */
    public static Observable<RequestResult<VideoWatchtime>> getVideoWatchTimeRx(final int appVersion, final int id, boolean fake) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.VIDEO_WATCHTIME, getDefaultParamSetters(appVersion))
                .putParam("id", id)
                .putParam("fake", fake);
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, null, VideoWatchtime.class));
    }

    /**
     * Returns per-episode watch times for a compilation as an array.
     */
    public static Observable<RequestResult<CompilationWatchtime[]>> getCompilationWatchTimeRx(final int appVersion, final int id,
                                                                                               boolean fake, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.COMPILATION_WATCHTIME, getDefaultParamSetters(appVersion))
                .putParam("id", id)
                .putParam("fake", fake);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, CompilationWatchtime.class));
    }

    /**
     * Assembles the setters one by one and adds app_version as a plain parameter, instead of using
     * AppVersionSetter.
     */
    @Deprecated
    public static SupportInfo getSupportInfo(final int appVersion, final ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder(MapiUrls.SUPPORT_PHONE, SESSION_SETTER, ParamNames.USER_AB_BUCKET_SETTER, PARTNER_ID_SETTER)
                .putParam("app_version", appVersion);
        return IviHttpRequester.getResponseObject(IviHttpRequester.requestGetStream(builder), SupportInfo.class, null);
    }

    /**
     * Same endpoint with the default chain, sent through getWithRxNoCache.
     */
    public static Observable<RequestResult<SupportInfo>> getSupportInfoRx(final int appVersion, ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.SUPPORT_PHONE, getDefaultParamSetters(appVersion));
        return IviHttpRequester.getWithRxNoCache(new MapiRequest<>(builder, manager, SupportInfo.class));
    }

    /**
     * No cache manager, and the fourth MapiRequest argument is false.
     */
    public static Observable<RequestResult<NotificationsCount>> getNotificationsCountRx(final int appVersion, final int type) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.NOTIFICATIONS_COUNT, getDefaultParamSetters(appVersion))
                .putParam("type", type);
        return IviHttpRequester.getWithRxNoCache(new MapiRequest<>(builder, null, NotificationsCount.class, false));
    }

    /**
     * The array variant for pull notifications, with the caller's cache manager.
     */
    public static Observable<RequestResult<Notification[]>> getPullNotificationsRx(final int appVersion, final int type, final ICacheManager manager) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.NOTIFICATIONS, getDefaultParamSetters(appVersion))
                .putParam("type", type);
        return IviHttpRequester.getWithRxNoCache(new MapiArrayRequest<>(builder, manager, Notification.class, false));
    }

    /**
     * Shares the NOTIFICATIONS endpoint with getPullNotificationsRx and adds unread_only.
     */
    public static Observable<RequestResult<PopupNotification[]>> getPopupNotificationsRx(final int appVersion, final int type, final boolean unreadOnly) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.NOTIFICATIONS, getDefaultParamSetters(appVersion))
                .putParam("type", type).putParam("unread_only", unreadOnly);
        return IviHttpRequester.getWithRxNoCache(new MapiArrayRequest<>(builder, null, PopupNotification.class, false));
    }

    /**
     * Every id is added as a repeated "id" parameter. build() turns all parameters, setters
     * included, into one URL string, and a bare RequestBuilder wraps it for the POST, so no setter
     * is applied again. An empty ids array still posts with only the type.
     */
    public static void readNotifications(final int appVersion, final int type, final String[] ids) throws IOException {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.NOTIFICATIONS_READ, getDefaultParamSetters(appVersion))
                .putParam("type", type);

        for (String id : ids) builder.putParam("id", id);

        final String url = builder.build();
        IviHttpRequester.requestPost(new RequestBuilder(url));
    }

    public static Observable<RequestResult<NotificationsControlData[]>> loadNotificationsSettingsRx(final int appVersion, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.NOTIFICATIONS_CONTROL_LIST, getDefaultParamSetters(appVersion));
        return IviHttpRequester.getWithRxNoCache(new MapiArrayRequest<>(builder, manager, NotificationsControlData.class));
    }

    /**
     * Like readNotifications, the category ids and setter params are baked into the URL via
     * build(). state is then put on the fresh builder that wraps that URL, as the only parameter
     * added after the rebuild.
     */
    public static Observable<RequestResult<Boolean>> saveNotificationsSettings(final int appVersion, final int messageCategoryId,
                                                                               final int deliveryCategoryId, final int state) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.NOTIFICATIONS_CONTROL, getDefaultParamSetters(appVersion))
                .putParam("message_category_id", messageCategoryId)
                .putParam("delivery_category_id", deliveryCategoryId);
        builder = new RequestBuilder(builder.build());
        builder.putParam("state", state);
        return IviHttpRequester.getWithRx(new MapiSimplePostRequest(builder));
    }

    /**
     * A new combo is built per call because the app version is captured per request. Setter order
     * is app_version, session, A/B bucket, then partner id.
     */
    public static RequestParamSetter getDefaultParamSetters(final int appVersion) {
        return new ComboRequestParamSetter(new AppVersionSetter(appVersion), SESSION_SETTER, ParamNames.USER_AB_BUCKET_SETTER, PARTNER_ID_SETTER);
    }

    /**
     * The same chain as getDefaultParamSetters, with the master session in place of the regular
     * one.
     */
    public static RequestParamSetter getMasterParamSetters(final int appVersion) {
        return new ComboRequestParamSetter(new AppVersionSetter(appVersion), MASTER_SESSION_SETTER, ParamNames.USER_AB_BUCKET_SETTER, PARTNER_ID_SETTER);
    }

    /**
     * The default chain with AGE_RESTRICTION_SETTER inserted after the session, so a request can
     * carry both session and age_restriction_id.
     */
    public static RequestParamSetter getAgeRestrictionParamSetters(final int appVersion) {
        return new ComboRequestParamSetter(new AppVersionSetter(appVersion),
                SESSION_SETTER,
                AGE_RESTRICTION_SETTER,
                ParamNames.USER_AB_BUCKET_SETTER,
                PARTNER_ID_SETTER);
    }

    /**
     * Delegates with a null third argument, so no error listener is passed.
     */
    public static void checkErrors(final ErrorObject error, final String tag) {
        IviHttpRequester.checkErrors(error, tag, null);
    }

    /**
     * Runs without a session, so it works before login. The partner id is sent as uid, and
     * PARTNER_ID_SETTER adds partner_id as well.
     */
    public static VersionInfo getVersionInfo(final int appVersion, final String partnerId) throws IOException {
        RequestBuilder builder = new RequestBuilder(MapiUrls.APP_VERSION_INFO, new AppVersionSetter(appVersion), PARTNER_ID_SETTER)
                .putParam("uid", partnerId);
        return IviHttpRequester.getResponseObject(IviHttpRequester.requestGetStream(builder), VersionInfo.class, null);
    }

    /**
     * Full collection info by id; the fields selection covers everything CollectionInfo maps.
     */
    public static Observable<RequestResult<CollectionInfo>> getCollectionInfoRx(final int appVersion, final int id, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.COLLECTION_INFO, getDefaultParamSetters(appVersion))
                .putParam("id", id)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(CollectionInfo.class));
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, CollectionInfo.class));
    }

    /**
     * Same endpoint as getCollectionInfoRx. Only the fields list differs, derived from
     * CollectionInfoWithoutBranding, which changes what the server returns.
     */
    public static Observable<RequestResult<CollectionInfoWithoutBranding>> getCollectionInfoWithoutBrandingRx(final int appVersion, final int id,
                                                                                                              final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.COLLECTION_INFO, getDefaultParamSetters(appVersion))
                .putParam("id", id)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(CollectionInfoWithoutBranding.class));
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, CollectionInfoWithoutBranding.class));
    }

    /**
     * Looks up a collection by hru instead of numeric id, with the CollectionInfo fields.
     */
    public static Observable<RequestResult<CollectionInfo>> getCollectionInfoByHruRx(final int appVersion, final String hru, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.COLLECTION_INFO, getDefaultParamSetters(appVersion))
                .putParam("hru", hru)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(CollectionInfo.class));
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, CollectionInfo.class));
    }

    /**
     * Fetches a page of collections and emits each one twice: first as it is, then as a clone
     * holding its first page of content. Each collection is stamped with RowIndex and with the
     * query settings, so later page loads via loadCollectionRx(CollectionInfo, ...) reuse the same
     * scenario, genres, category, paid types, sort and page size. Only SuccessResult instances
     * pass the filters, and results without data raise an API exception. contentId takes
     * precedence over compilationId.
     */
    public static Observable<RequestResult<CollectionInfo>> getCollectionsByOneRx(final int appVersion, final int from, final int to, final String scenario,
                                                                                  final CharSequence sort, int category, int[] genres, ContentPaidType[] paidTypes,
                                                                                  final ICacheManager manager,
                                                                                  final String forCollectionSort, final int forCollectionPageSize, final int contentId,
                                                                                  final int compilationId, final boolean needPurchasable) {
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(
                createCollectionsRequestBuilder(appVersion, from, to, scenario, sort, category, genres, paidTypes, contentId, compilationId, needPurchasable),
                manager, CollectionInfo.class)
        )
                .compose(RxUtils.throwApiExceptionIfNoResult())
                .filter(result -> result instanceof SuccessResult)
                .doOnNext(result -> applyCollectionsIndexes(result))
                .flatMap(result -> IviHttpRequester.getSameTypeObservableFromArray(result, result.get()))
                .doOnNext(result -> applyCollectionParams(result.get(), scenario, category, genres, paidTypes, forCollectionSort, forCollectionPageSize))
                .flatMap(prevRequestResult -> Observable.merge(Observable.just(prevRequestResult),
                        Observable.just(prevRequestResult).flatMap(collectionsResult ->
                                IviHttpRequester.getWithRx(new MapiArrayRequest<>(
                                        createCollectionRequestBuilder(0, appVersion, collectionsResult.get().id, forCollectionPageSize, paidTypes,
                                                scenario, forCollectionSort, genres, category, null), manager, CardlistContent.class),
                                        prevRequestResult instanceof CachedResult)
                        )
                                .compose(RxUtils.throwApiExceptionIfNoResult())
                                .filter(result -> result instanceof SuccessResult)
                                .map(result -> {
                                    // Cloned so that the emission already sent for this collection
                                    // is not changed when content is added.
                                    CollectionInfo newResult = Copier.cloneObject(prevRequestResult.get(), CollectionInfo.class);
                                    final CardlistContent[] elements = result.get();
                                    // An empty first page clears CanLoadElse so that later page
                                    // requests are skipped. A non-empty one adds the cards and
                                    // marks page 0 as loaded.
                                    if (ArrayUtils.isEmpty(elements)) {
                                        newResult.CanLoadElse = false;
                                    } else {
                                        newResult.addContent(elements);
                                        newResult.LastLoadedPage = 0;
                                    }
                                    //тип результата берём по источникам коллекции и её содержимого
                                    if (result instanceof MemCachedResult && prevRequestResult instanceof MemCachedResult) {
                                        return new MemCachedResult<>(newResult);
                                    }
                                    if (prevRequestResult instanceof CachedResult) {
                                        return new CachedResult<>(newResult);
                                    }
                                    return new SuccessResult<>(newResult);
                                })
                        )
                );
    }

    /**
     * Requests the page only when no load is in progress, the page is beyond both LastLoadedPage
     * and LoadingPage, and CanLoadElse is set; otherwise it returns RxUtils.getEmptyResult(). This
     * method does not update those flags, so the caller must set them. Example: LastLoadedPage=0
     * and LoadingPage=0 allow page 1, but repeating page 1 after LoadingPage=1 is refused.
     */
    public static Observable<RequestResult<CardlistContent[]>> loadCollectionRx(CollectionInfo collectionInfo, final int page, final int appVersion,
                                                                                final boolean withPreorderable, final ICacheManager manager) {
        if (!collectionInfo.IsLoading &&
                collectionInfo.LastLoadedPage < page &&
                collectionInfo.LoadingPage < page &&
                collectionInfo.CanLoadElse) {
            // The collection's stored settings rebuild the request, with extendParams.Params when
            // present, so every page uses the same filters as the first.
            final RequestBuilder builder = createCollectionRequestBuilder(collectionInfo, page, appVersion);
            if (withPreorderable) {
                builder.putParam("withpreorderable", 1);
            }
            return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, CardlistContent.class))
                    .doOnError(throwable -> Tracer.logCallStack("error inside loadCollectionInfoRx"));
        }
        return RxUtils.getEmptyResult();
    }

    /**
     * The caller supplies the raw range and extra parameters; withpreorderable is added as 1 only
     * when requested.
     */
    public static Observable<RequestResult<CardlistContent[]>> loadCollectionRx(int appVersion, int id, final Map extendParams, final int from, final int to,
                                                                                final boolean withPreorderable, final ICacheManager manager) {
        final RequestBuilder requestBuilder = getCollectionBuilder(appVersion, id, from, to);
        requestBuilder.putParams(extendParams);
        if (withPreorderable) {
            requestBuilder.putParam("withpreorderable", 1);
        }
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(requestBuilder, manager, CardlistContent.class));
    }

    /**
     * Example: page=1 and count=10 give from=10 and to=19. purchasable is always sent, as true or
     * false.
     */
    public static Observable<RequestResult<CollectionInfo[]>> getCollectionsByContentIdRx(final int contentId, final int page,
                                                                                          final int count, boolean needPurchasable,
                                                                                          final int appVersion, final ICacheManager manager) {
        final int from = page * count;
        final int to = from + count - 1;
        RequestBuilder builder = new RequestBuilder(MapiUrls.COLLECTIONS, getDefaultParamSetters(appVersion))
                .putParam("content_id", contentId)
                .putParam("from", from)
                .putParam("to", to)
                .putParam("purchasable", needPurchasable)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(CollectionInfo.class));
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, CollectionInfo.class));
    }

    /**
     * The caller's map is applied last, after from, to and fields.
     */
    public static Observable<RequestResult<CollectionInfo[]>> getCollectionsRxFromTo(Map params, final int from, final int to,
                                                                                     final int appVersion, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.COLLECTIONS, getDefaultParamSetters(appVersion))
                .putParam("from", from)
                .putParam("to", to)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(CollectionInfo.class))
                .putParams(params);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, CollectionInfo.class));
    }

    /**
     * No cache manager is used; age_restriction_id is sent only when the given value is positive,
     * independently of AGE_RESTRICTION_SETTER.
     */
    public static Observable<RequestResult<CollectionInfo[]>> getCollectionsByTag(String tag, final int appVersion, int age_restriction_id) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.COLLECTIONS, getDefaultParamSetters(appVersion))
                .putParam("tag", tag);
        if (age_restriction_id > 0) {
            builder.putParam("age_restriction_id", age_restriction_id);
        }
        return IviHttpRequester.getWithRxNoCache(new MapiArrayRequest<>(builder, null, CollectionInfo.class));
    }

    /**
     * A null extendParams becomes an empty HashMap, so putParams always receives a map.
     */
    private static RequestBuilder createCollectionRequestBuilder(final CollectionInfo collectionInfo,
                                                                  final int page, final int appVersion) {
        return createCollectionRequestBuilder(page, appVersion, collectionInfo.id, collectionInfo.PageSize, collectionInfo.PaidTypes,
                collectionInfo.Scenario, collectionInfo.Sort, collectionInfo.Genres, collectionInfo.Category,
                collectionInfo.extendParams != null ? collectionInfo.extendParams.Params : new HashMap());
    }

    /**
     * from and to come from page and count: page=3 and count=15 give 45..59. Only genre ids above
     * zero are sent; if none is, category is sent when positive. Example: {-1, 0} sends no genre
     * and falls back to category.
     */
    private static RequestBuilder createCollectionRequestBuilder(final int page, final int appVersion, final int collectionId,
                                                                  final int count, ContentPaidType[] paidTypes, final String scenario,
                                                                  final String sort, int[] genres, int category, Map extendParams) {
        final int from = page * count;
        final int to = from + count - 1;
        RequestBuilder builder = new RequestBuilder(MapiUrls.COLLECTION_CATALOG, getDefaultParamSetters(appVersion))
                .putParam("id", collectionId)
                .putParam("from", from)
                .putParam("to", to)
                .putParams(extendParams);
        setClientTime(builder);
        setPaidTypes(builder, paidTypes);
        if (!TextUtils.isEmpty(scenario)) {
            builder.putParam("scenario", scenario);
        }
        if (!TextUtils.isEmpty(sort)) {
            builder.putParam("sort", sort);
        }

        boolean hasGenre = false;
        if (genres != null && genres.length > 0) {
            for (int genreId : genres) {
                if (genreId != -1 && genreId > 0) {
                    builder.putParam("genre", genreId);
                    hasGenre = true;
                }
            }
        }
        if (!hasGenre && category > 0) {
            builder.putParam("category", category);
        }

        builder.putParam("fields", FieldsParameterBuilder.getFieldsParameter(CardlistContent.class));
        return builder;
    }

    /**
     * Stamps the request with the device's current time through DateUtils.formatClientDate, for
     * the collection queries that call this.
     */
    private static void setClientTime(RequestBuilder builder) {
        builder.putParam("client_time", DateUtils.formatClientDate(System.currentTimeMillis()));
    }

    /**
     * Plain collection catalog range with card fields and no paid type, scenario or client time.
     */
    private static RequestBuilder getCollectionBuilder(final int appVersion, final int id, final int from, final int to) {
        return new RequestBuilder(MapiUrls.COLLECTION_CATALOG, getDefaultParamSetters(appVersion))
                .putParam("id", id)
                .putParam("from", from)
                .putParam("to", to)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(CardlistContent.class));
    }

    /**
     * Assertions require a positive id and 0 <= from <= to. When a page comes back exactly full,
     * this method requests the next range, from to+1 to to+collectionPageSize, and returns that
     * follow-up result in place of the current one. Only the first short or empty page is emitted.
     * Example: pageSize=20 with 20 items in 0..19 leads to 20..39; if that returns 7 items, those
     * 7 are what the subscriber sees.
     */
    public static Observable<RequestResult<CardlistContent[]>> loadCollectionRx(final int appVersion, final int id, final int from, final int to,
                                                                                final int collectionPageSize,
                                                                                final boolean onlyId, final ICacheManager manager) {
        Assert.assertTrue(id > 0);
        Assert.assertTrue(from >= 0);
        Assert.assertTrue(from <= to);
        RequestBuilder builder = onlyId ? getCollectionBuilderOnlyIds(appVersion, id, from, to) : getCollectionBuilder(appVersion, id, from, to);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, CardlistContent.class))
                .flatMap(result -> {
                    if (!ArrayUtils.isEmpty(result.get())) {
                        if (result.get().length == collectionPageSize) {
                            return loadCollectionRx(appVersion, id, to + 1, to + collectionPageSize, collectionPageSize, onlyId, manager);
                        }
                    }
                    return Observable.just(result);
                });
    }

    /**
     * Asks the catalog endpoint for the CollectionCount fields only, so the reply carries the
     * collection's size and no card list.
     */
    public static Observable<RequestResult<CollectionCount>> getCollectionSize(int appVersion, int collectionId, ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.COLLECTION_CATALOG, getDefaultParamSetters(appVersion))
                .putParam("id", collectionId)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(CollectionCount.class));
        return IviHttpRequester.getWithRxNoCache(new MapiRequest<>(builder,
                manager, CollectionCount.class, false));
    }

    /**
     * Restricts fields to "id", so every returned card carries only its id.
     */
    private static RequestBuilder getCollectionBuilderOnlyIds(final int appVersion, final int id, final int from, final int to) {
        return new RequestBuilder(MapiUrls.COLLECTION_CATALOG, getDefaultParamSetters(appVersion))
                .putParam("id", id)
                .putParam("from", from)
                .putParam("to", to)
                .putParam("fields", "id");
    }

    /**
     * The session argument is not sent; SESSION_SETTER supplies the session from the provider. The
     * result is true only when the argument is non-empty and the server answers true; the request
     * is made even when the argument is empty.
     */
    public static boolean isUserPersonalizable(CharSequence session, final ErrorListener listener) throws IOException {
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.USER_IS_PERSONALIZABLE,
                ParamNames.USER_AB_BUCKET_SETTER,
                SESSION_SETTER,
                PARTNER_ID_SETTER);
        ResponseData responseData = IviHttpRequester.requestGetStream(requestBuilder);
        Boolean result = IviHttpRequester.getResponseObject(responseData, Boolean.class, listener);
        return !TextUtils.isEmpty(session) && result != null && result;
    }

    /**
     * Asserts that the array is non-empty. The records are serialized to a JSON array and posted
     * to the built URL, and success means that the response has no error message.
     */
    public static boolean sendWatchHistoryOffline(int appVersion, String partnerId, WatchHistoryOffline[] watchHistoryOfflines) throws IOException {
        Assert.assertFalse(ArrayUtils.isEmpty(watchHistoryOfflines));
        final RequestBuilder rb = new RequestBuilder(MapiUrls.SEND_WATCH_HISTORY,
                new AppVersionSetter(appVersion),
                PARTNER_ID_SETTER);
        rb.putParam("session", partnerId);
        final String json = Jsoner.toArray(watchHistoryOfflines, false).toString();
        final ResponseData responseData = IviHttpRequester.requestPost(rb.build(), json, "application/json");
        return responseData.getErrorMessage() == null;
    }

    /**
     * Despite sending a report, this issues a GET with the fields as query parameters. Success is
     * checked against the bare SUPPORT URL rather than the built one.
     */
    @Deprecated
    public static boolean sendReportAProblem(final int appVersion, final String name, final String email,
                                             final String subject, final String body, final String partnerId, final ErrorListener listener) throws IOException {
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.SUPPORT, getDefaultParamSetters(appVersion));
        requestBuilder.putParam("name", name);
        requestBuilder.putParam("email", email);
        requestBuilder.putParam("subject", subject);
        requestBuilder.putParam("body", body);
        requestBuilder.putParam("uid", partnerId);

        final ResponseData responseData = IviHttpRequester.requestGetStream(requestBuilder, listener);
        return IviHttpRequester.isResponseResultOk(responseData, MapiUrls.SUPPORT, listener);
    }

    /**
     * Rx counterpart that posts the report and also sends master_uid.
     */
    public static Observable<RequestResult<Boolean>> sendReportAProblemRx(final int appVersion, final CharSequence name, final CharSequence email,
                                                                           final CharSequence subject, final CharSequence body,
                                                                           final CharSequence partnerId, final CharSequence masterId) {
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.SUPPORT, getDefaultParamSetters(appVersion));
        requestBuilder.putParam("name", name);
        requestBuilder.putParam("email", email);
        requestBuilder.putParam("subject", subject);
        requestBuilder.putParam("body", body);
        requestBuilder.putParam("uid", partnerId);
        requestBuilder.putParam("master_uid", masterId);
        return IviHttpRequester.getWithRx(new MapiSimplePostRequest(requestBuilder));
    }

    /**
     * Parameters are encoded into a form body by buildPost and posted to the base URL, so the log
     * text travels in the body rather than in the URL.
     */
    public static void postAppLog(final int appVersion, final String verimatrixId, final String log) throws IOException {
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.LOG_DEVICE_PROBLEM, getDefaultParamSetters(appVersion));
        requestBuilder.putParam("verimatrix_id", verimatrixId);
        requestBuilder.putParam("log", log);
        // the full URL carries the session, so only the base URL is logged
        final String url = requestBuilder.getBaseUrl();
        L.d(LOG_TAG_INFO_URL, MapiUrls.LOG_DEVICE_PROBLEM, url);
        IviHttpRequester.requestPost(requestBuilder.getBaseUrl(), requestBuilder.buildPost(),
                "application/x-www-form-urlencoded");
    }

    /**
     * Sends platform only when PlatformRetriever returns one. q is used only when splitting on "="
     * gives exactly two parts. Example: "a=b" adds a=b; "a=b=c" gives three parts and "a=" gives
     * one, since split drops trailing empty strings, so both are ignored.
     */
    public static WhoAmI checkWhoAmI(final int appVersion, String q, final ErrorListener listener) throws IOException {
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.CHECK_WHOAMI, new AppVersionSetter(appVersion),
                ParamNames.USER_AB_BUCKET_SETTER, PARTNER_ID_SETTER);
        String platform = PlatformRetriever.getPlatform();
        if (platform != null) {
            requestBuilder.putParam("platform", platform);
        }
        if (q != null) {
            final String[] data = q.split("=");
            if (data.length == 2) {
                requestBuilder.putParam(data[0], data[1]);
            }
        }
        final ResponseData responseData = IviHttpRequester.requestGetStream(requestBuilder, listener);
        return IviHttpRequester.getResponseObject(responseData, WhoAmI.class, listener);
    }

    /**
     * Captures the app version once and writes it as app_version each time it is applied. The
     * package-private constructor means that code outside the package obtains it through the
     * setter factory methods.
     */
    public static class AppVersionSetter implements RequestParamSetter {
        private final int mAppVersion;

        AppVersionSetter(final int appVersion) {
            mAppVersion = appVersion;
        }

        @Override
        public void setParam(RequestBuilder requestBuilder) {
            requestBuilder.putParam("app_version", mAppVersion);
        }
    }

    /**
     * A null or empty varargs array and null entries are skipped. Each paid type maps to its
     * parameter value through its enum ordinal into ParamNames.PARAMS_PAID_TYPE, so the enum order
     * and that list must stay aligned. Several types produce repeated paid_type parameters.
     */
    public static void setPaidTypes(final RequestBuilder builder, ContentPaidType... type) {
        if (!ArrayUtils.isEmpty(type)) {
            for (ContentPaidType paidType : type) {
                if (paidType != null) {
                    final String paramName = ParamNames.PARAMS_PAID_TYPE.get(paidType.ordinal());
                    Assert.assertFalse(paramName.isEmpty());
                    builder.putParam("paid_type", paramName);
                }
            }
        }
    }

    /**
     * Email takes precedence: if both are given, only the email is sent, and if both are null the
     * request carries neither.
     */
    public static Observable<RequestResult<Boolean>> savePaymentCredentialsRx(final int appVersion, final String email, final String phone) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.SAVE_PAYMENT_CREDENTIALS, getDefaultParamSetters(appVersion));
        if (email != null) {
            builder.putParam("email", email);
        } else if (phone != null) {
            builder.putParam("phone", phone);
        }
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(builder));
    }

    /**
     * Rewraps new data in the same result kind as the source. MemCachedResult is tested before
     * CachedResult, so it wins when a result matches both; anything else becomes a SuccessResult.
     */
    public static <T, D> RequestResult<D> getSameTypeRequestResult(RequestResult<T> result, D data) {
        if (result instanceof MemCachedResult) {
            return new MemCachedResult<>(data);
        }
        if (result instanceof CachedResult) {
            return new CachedResult<>(data);
        }
        return new SuccessResult<>(data);
    }

    /**
     * type must be non-null, because its token is read directly; the object is sent as object_id
     * plus object_type.
     */
    public static Observable<RequestResult<Boolean>> hidePurchase(final int appVersion, final int contentId, final UgcPurchaseObjectType type) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.USER_HIDE_PURCHASE, getDefaultParamSetters(appVersion));
        builder.putParam("object_id", contentId);
        builder.putParam("object_type", type.getToken());
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(builder));
    }

    /**
     * Same parameter shape as hidePurchase, against the endpoint for deleting hidden purchases.
     */
    public static Observable<RequestResult<Boolean>> deleteHiddenPurchase(final int appVersion, final int contentId, final UgcPurchaseObjectType type) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.USER_DELETE_HIDDEN_PURCHASE, getDefaultParamSetters(appVersion));
        builder.putParam("object_id", contentId);
        builder.putParam("object_type", type.getToken());
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(builder));
    }

    /**
     * Passes a null cache manager, so category info is not kept by a manager between calls.
     */
    public static Observable<RequestResult<CategoryInfo>> getCategoryInfoRx(final int appVersion, final int id) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.CATEGORY_INFO, getDefaultParamSetters(appVersion))
                .putParam("id", id)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(CategoryInfo.class));
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, null, CategoryInfo.class));
    }

    /**
     * TV channel categories are fetched with the default setters and the caller's cache manager.
     */
    public static Observable<RequestResult<TvCategory[]>> getTvCategoriesRx(final int appVersion, final ICacheManager manager) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.TV_CHANNELS_CATEGORIES, getDefaultParamSetters(appVersion));
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, TvCategory.class));
    }

    /**
     * Reuses CategoryInfo as the model for a genre, without sending a fields parameter.
     */
    public static Observable<RequestResult<CategoryInfo>> getGenreInfoRx(final int appVersion, final int id) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.GENRE_INFO, getDefaultParamSetters(appVersion));
        builder.putParam("id", id);
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, null, CategoryInfo.class));
    }

    /**
     * Each of category, from and to is skipped when it equals INVALID_ID, so passing -1 for all
     * three lists every channel unpaged. uhd is sent only when true.
     */
    public static Observable<RequestResult<TvChannel[]>> getTvChannelsRx(final int appVersion, final int categoryId,
                                                                          final int from, final int to, final boolean uhd, final ICacheManager manager) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.TV_CHANNELS_LIST, getDefaultParamSetters(appVersion));
        if (categoryId != INVALID_ID) {
            builder.putParam("category", categoryId);
        }
        if (from != INVALID_ID) {
            builder.putParam("from", from);
        }
        if (to != INVALID_ID) {
            builder.putParam("to", to);
        }
        if (uhd) {
            builder.putParam("uhd", uhd);
        }
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, TvChannel.class));
    }

    /**
     * id and hru are checked independently, so either, both or neither may be sent.
     */
    public static Observable<RequestResult<TvChannel>> getTvChannelRx(final int appVersion, final int channelId, final String key,
                                                                       final ICacheManager manager) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.TV_CHANNEL_INFO, getDefaultParamSetters(appVersion));
        if (channelId != INVALID_ID) {
            builder.putParam("id", channelId);
        }
        if (key != null) {
            builder.putParam("hru", key);
        }
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, TvChannel.class));
    }

    /**
     * Fetches the stream links for one channel, identified by its id.
     */
    public static Observable<RequestResult<TvStreams>> getTvStreamsRx(final int appVersion, final int channelId, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.TV_CHANNEL_LINK, getDefaultParamSetters(appVersion))
                .putParam("id", channelId);
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, TvStreams.class));
    }

    /**
     * Segment lookups run under the master session chain.
     */
    public static Observable<RequestResult<Segment>> getSegmentRx(final int appVersion, final String segment, final ICacheManager manager) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.USER_SEGMENT, getMasterParamSetters(appVersion));
        builder.putParam("segment", segment);
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, Segment.class));
    }

    /**
     * Each channel id becomes a repeated tvchannel parameter. The time window is sent only when
     * both bounds are non-null, and back and forward are each skipped when they equal INVALID_ID.
     */
    public static Observable<RequestResult<TvChannelCast[]>> getTvChannelCastsRx(final int appVersion, final int[] ids, final String dateTimeNow,
                                                                                  final String dateTimeMax, final int back, final int forward, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.TV_TELECASTS_LIST, getDefaultParamSetters(appVersion));
        for (int id : ids) {
            builder.putParam("tvchannel", id);
        }
        if (dateTimeNow != null && dateTimeMax != null) {
            builder.putParam("from_time", dateTimeNow);
            builder.putParam("to_time", dateTimeMax);
        }
        if (back != INVALID_ID) {
            builder.putParam("back", back);
        }
        if (forward != INVALID_ID) {
            builder.putParam("forward", forward);
        }
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, TvChannelCast.class));
    }

    /**
     * Fetches one telecast by id and parses it as TvCast.
     */
    public static Observable<RequestResult<TvCast>> getTvChannelCastRx(final int appVersion, final int channelCastId, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.TV_TELECAST_INFO, getDefaultParamSetters(appVersion))
                .putParam("id", channelCastId);
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, TvCast.class));
    }

    /**
     * Posts a single agreed_gdpr=true user property.
     */
    @SuppressWarnings("unused")
    public static Observable<RequestResult<Boolean>> setAgreedGdprUserProperty(final int appVersion) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.USER_PROPERTIES, getDefaultParamSetters(appVersion))
                .putParam("agreed_gdpr", true);
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(builder));
    }

    /**
     * Blocking and conditional: only promos of type "compilation_season_description" with a real
     * season compilation id trigger a request. The result is written into
     * promo.object_info_UserlistContent, so the promo is mutated in place.
     */
    public static void getContentForSeasonPromo(final int appVersion, final ICacheManager manager, Promo promo) throws IOException {
        if ("compilation_season_description".equals(promo.type) && promo.seasonCompilationId != INVALID_ID) {
            promo.object_info_UserlistContent = getContentInfo(appVersion, promo.seasonCompilationId, false, null, UserlistContent.class);
        }
    }


    /**
     * RowIndex becomes the array position: the third collection gets RowIndex=2. Null or empty
     * arrays are left alone.
     */
    private static void applyCollectionsIndexes(RequestResult<CollectionInfo[]> result) {
        //заполнение индексов после загрузки списка коллекций
        final CollectionInfo[] elementsArray = result.get();
        if (!ArrayUtils.isEmpty(elementsArray)) {
            for (int i = 0, size = elementsArray.length; i < size; i++) {
                elementsArray[i].RowIndex = i;
            }
        }
    }

    /**
     * Copies the request settings onto the collection so that later page requests can be rebuilt
     * from it; a null info is ignored.
     */
    private static void applyCollectionParams(CollectionInfo info, String scenario, int category, int[] genres, ContentPaidType[] paidTypes,
                                              String sort, int pageSize) {
        if (info != null) {
            info.Scenario = scenario;
            info.Genres = genres;
            info.Category = category;
            info.PaidTypes = paidTypes;
            info.Sort = sort;
            info.PageSize = pageSize;
        }
    }

    /**
     * Unlike the catalog builder, genre and category go out as cont_genre and cont_category. The
     * category fallback here tests only category != -1, so category=0 with no valid genre still
     * sends cont_category=0. purchasable is always sent.
     */
    private static RequestBuilder createCollectionsRequestBuilder(final int appVersion,
                                                                   final int from, final int to,
                                                                   final String scenario, final CharSequence sort, int category, int[] genres,
                                                                   ContentPaidType[] paidTypes, final int contentId, final int compilationId, boolean needPurchasable) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.COLLECTIONS, getDefaultParamSetters(appVersion))
                .putParam("from", from)
                .putParam("to", to);
        setClientTime(builder);
        setPaidTypes(builder, paidTypes);
        if (!TextUtils.isEmpty(scenario)) {
            builder.putParam("scenario", scenario);
        }
        if (!TextUtils.isEmpty(sort)) {
            builder.putParam("sort", sort);
        }

        boolean hasGenre = false;
        if (genres != null && genres.length > 0) {
            for (int genreId : genres) {
                if (genreId != -1 && genreId > 0) {
                    builder.putParam("cont_genre", genreId);
                    hasGenre = true;
                }
            }
        }
        if (!hasGenre && category != -1) {
            builder.putParam("cont_category", category);
        }

        builder.putParam("purchasable", needPurchasable);
        // content_id takes precedence: compilation_id is sent only when contentId is INVALID_ID
        // and compilationId is not.
        if (contentId != INVALID_ID) {
            builder.putParam("content_id", contentId);
        } else if (compilationId != INVALID_ID) {
            builder.putParam("compilation_id", compilationId);
        }
        builder.putParam("fields", FieldsParameterBuilder.getFieldsParameter(CollectionInfo.class));
        return builder;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both leave the parameter out.
     */
    public static void putIfNotEmpty(RequestBuilder builder, String param, CharSequence value) {
        if (!TextUtils.isEmpty(value)) builder.putParam(param, value);
    }

    /**
     * Blocking array request for the Property list of the given URL and id.
     */
    private static Property[] requestProperties(final int appVersion, final String url, final int id) throws IOException {
        RequestBuilder builder = new RequestBuilder(url, getDefaultParamSetters(appVersion))
                .putParam("id", Integer.valueOf(id));
        return IviHttpRequester.requestTypedArray(builder, Property.class);
    }

    /**
     * needAgeRestriction picks the setter chain, adding age_restriction_id from the provider when
     * it is positive. query and restrict are added only when non-empty, and person_type only when
     * positive.
     */
    public static Observable<RequestResult<ru.valvonex.models.Page>> getPagesRx(final int appVersion, final int id, final CharSequence query, final int width,
                                                                            final int from, final int to, final CharSequence restrict,
                                                                            int person_type, boolean needAgeRestriction,
                                                                            final ICacheManager manager) {
        RequestParamSetter paramsSetter = needAgeRestriction ? getAgeRestrictionParamSetters(appVersion) : getDefaultParamSetters(appVersion);
        RequestBuilder builder = new RequestBuilder(MapiUrls.PAGES, paramsSetter)
                .putParam("width", width)
                .putParam("id", id)
                .putParam("from", from)
                .putParam("to", to)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(ru.valvonex.models.Page.class));

        putIfNotEmpty(builder, "restrict", restrict);
        putIfNotEmpty(builder, "query", query);

        if (person_type > 0) {
            builder.putParam("person_type", person_type);
        }
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, ru.valvonex.models.Page.class));
    }

    /**
     * Map-driven overload of getPagesRx; the map is merged after the fixed width, range and
     * fields, and no query parameter is added separately.
     */
    public static Observable<RequestResult<ru.valvonex.models.Page>> getPagesRx(final int appVersion, Map params, final int width,
                                                                            final int from, final int to, final CharSequence restrict,
                                                                            int person_type, boolean needAgeRestriction, final ICacheManager manager) {
        RequestParamSetter paramSetter = needAgeRestriction ? getAgeRestrictionParamSetters(appVersion) : getDefaultParamSetters(appVersion);
        RequestBuilder builder = new RequestBuilder(MapiUrls.PAGES, paramSetter)
                .putParam("width", width)
                .putParam("from", from)
                .putParam("to", to)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(ru.valvonex.models.Page.class))
                .putParams(params);

        putIfNotEmpty(builder, "restrict", restrict);

        if (person_type > 0) {
            builder.putParam("person_type", person_type);
        }
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, ru.valvonex.models.Page.class));
    }

    /**
     * Lists saved filters with no filter criteria, only the fields selection.
     */
    public static Observable<RequestResult<Filter[]>> getUserFilters(final int appVersion, final ICacheManager manager) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.FILTERS, getDefaultParamSetters(appVersion))
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(Filter.class));
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, Filter.class));
    }

    /**
     * The filter criteria are applied before fields and category. checkOnly is false, which is
     * passed on to the flag parameters.
     */
    public static Observable<RequestResult<Filter[]>> getUserFilters(final int appVersion, final Filter userFilters, final ICacheManager manager) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.FILTERS, getDefaultParamSetters(appVersion));
        fillRequestBuilderForFilter(builder, userFilters, false);
        IviHttpParams.FIELDS.exec(builder, FieldsParameterBuilder.getFieldsParameter(Filter.class));
        IviHttpParams.CATEGORY.exec(builder, userFilters.category);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, Filter.class));
    }

    /**
     * Same parameters as the read, but checkOnly is true and the request goes through
     * MapiPostRequest, which returns the saved Filter.
     */
    public static Observable<RequestResult<Filter>> saveUserFilter(final int appVersion, final Filter userFilters) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.FILTERS, getDefaultParamSetters(appVersion));
        fillRequestBuilderForFilter(builder, userFilters, true);
        IviHttpParams.FIELDS.exec(builder, FieldsParameterBuilder.getFieldsParameter(Filter.class));
        IviHttpParams.CATEGORY.exec(builder, userFilters.category);
        return IviHttpRequester.getWithRx(new MapiPostRequest<>(builder, Filter.class));
    }

    /**
     * Category is sent only when the filter has no genre, so genres narrow the count instead of
     * the category.
     */
    public static Observable<RequestResult<ContentCount>> getContentCount(final int appVersion, final Filter userFilters, final ICacheManager manager) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.CONTENT_COUNT, getDefaultParamSetters(appVersion));
        fillRequestBuilderForFilter(builder, userFilters, false);
        if (ArrayUtils.isEmpty(userFilters.genre)) {
            IviHttpParams.CATEGORY.exec(builder, userFilters.category);
        }
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, ContentCount.class, false));
    }

    /**
     * Both timeouts are lowered to DYNAMIC_FILTERS_TIMEOUT_MILLIS. The category rule matches
     * getContentCount.
     */
    public static Observable<RequestResult<DynamicFilter>> getDynamicFilters(final int appVersion, final Filter userFilters, final ICacheManager manager) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.FILTERS_DYNAMIC, getDefaultParamSetters(appVersion));
        builder.setConnectionTimeoutMillis(DYNAMIC_FILTERS_TIMEOUT_MILLIS);
        builder.setConnectionReadTimeoutMillis(DYNAMIC_FILTERS_TIMEOUT_MILLIS);
        fillRequestBuilderForFilter(builder, userFilters, false);
        if (ArrayUtils.isEmpty(userFilters.genre)) {
            IviHttpParams.CATEGORY.exec(builder, userFilters.category);
        }
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, DynamicFilter.class));
    }

    /**
     * A null filter adds nothing. The Nullable variants handle fields that may be null, and
     * checkOnly reaches only the three flag parameters through execFlag.
     */
    private static void fillRequestBuilderForFilter(final RequestBuilder builder, final Filter filter, final boolean checkOnly) {
        if (filter != null) {
            IviHttpParams.PAID_TYPE.exec(builder, filter.paid_types);
            IviHttpParams.EXCLUDE_PAID_TYPE.exec(builder, filter.excluded_paid_types);
            IviHttpParams.GENDER.exec(builder, filter.gender);
            IviHttpParams.LOCALIZATION_ID.execNullable(builder, filter.localization);
            IviHttpParams.SORT.exec(builder, filter.sort);
            IviHttpParams.COUNTRY.execNullable(builder, filter.country);
            IviHttpParams.GENRE.execNullable(builder, filter.genre);

            IviHttpParams.YEAR_FROM.exec(builder, filter.year_from);
            IviHttpParams.YEAR_TO.exec(builder, filter.year_to);
            IviHttpParams.ALLOW_DOWNLOAD.execFlag(builder, filter.allow_download, checkOnly);
            IviHttpParams.EXTEND_LOCALIZATION.execFlag(builder, filter.has_localization, checkOnly);
            IviHttpParams.ALLOW_SUBTITLES.execFlag(builder, filter.has_subtitles, checkOnly);
            IviHttpParams.LANGUAGE.execNullable(builder, filter.languages);
        }
    }

    /**
     * Makes two blocking requests: options first, then the current subscription only if the
     * options parsed. When the subscription has a positive id, purchases is replaced by a
     * one-element array holding it; otherwise the purchases from the options response stay as they
     * were.
     */
    public static ProductOptions getSubscriptionOptions(final int appVersion, final ErrorListener listener, boolean withChangeCard) throws IOException {
        RequestBuilder builder = new RequestBuilder(MapiUrls.BILLING_SUBSCRIPTION_OPTIONS, getDefaultParamSetters(appVersion));
        if (withChangeCard) {
            builder.putParam("with_change_card", Integer.valueOf(1));
        }
        builder.putParam("with_subscription_renewals", Integer.valueOf(1));
        builder.putParam("with_long_subscriptions", Integer.valueOf(1));
        ResponseData d = IviHttpRequester.requestGetStream(builder, listener);
        ProductOptions productOptions = IviHttpRequester.getResponseObject(d, ProductOptions.class, listener);
        if (productOptions != null) {
            final IviPurchase subscriptionInfo = getSubscriptionInfo(appVersion, listener);
            if (subscriptionInfo != null && subscriptionInfo.id > 0) {
                productOptions.purchases = new IviPurchase[]{
                        subscriptionInfo
                };
            }
        }
        return productOptions;
    }

    /**
     * Convenience overload without the card-change option.
     */
    public static ProductOptions getSubscriptionOptions(final int appVersion, final ErrorListener listener) throws IOException {
        return getSubscriptionOptions(appVersion, listener, false);
    }

    /**
     * Blocking fetch of the current subscription, with errors routed to the listener.
     */
    public static IviPurchase getSubscriptionInfo(final int appVersion, final ErrorListener listener) throws IOException {
        ResponseData data = IviHttpRequester.requestGetStream(
                new RequestBuilder(MapiUrls.BILLING_SUBSCRIPTION_INFO, getDefaultParamSetters(appVersion)),
                listener);
        return IviHttpRequester.getResponseObject(data, IviPurchase.class, listener);
    }

    /**
     * Declares no IOException. The listener is passed only to parsing, not to requestGetStream.
     */
    public static ProductOptions getContentPurchaseOptions(final int appVersion, final int contentId, final ErrorListener listener,
                                                            boolean allExceptBought) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.BILLING_CONTENT_OPTIONS, getDefaultParamSetters(appVersion))
                .putParam("all_except_bought", Boolean.valueOf(allExceptBought))
                .putParam("id", Integer.valueOf(contentId));
        ResponseData stream = IviHttpRequester.requestGetStream(builder);
        return IviHttpRequester.getResponseObject(stream, ProductOptions.class, listener);
    }

    /**
     * Shorthand with allExceptBought false.
     */
    public static ProductOptions getContentPurchaseOptions(final int appVersion, final int contentId, final ErrorListener listener)
            throws IOException {
        return getContentPurchaseOptions(appVersion, contentId, listener, false);
    }

    /**
     * Fetches any URL as a string with only the partner id attached, so no session or app version
     * is sent.
     */
    public static Observable<RequestResult<String>> getTextFromUrl(String url) {
        final RequestBuilder builder = new RequestBuilder(url, PARTNER_ID_SETTER);
        return IviHttpRequester.getWithRx(new MapiStringRequest(builder, false));
    }

    /**
     * Uses getWithRxNoCache with no cache manager, so every subscription makes a fresh request for
     * the poll.
     */
    public static Observable<RequestResult<Polls>> getPoll(final int appVersion, final int poll_id, boolean enableRandomize) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.POLLS, getDefaultParamSetters(appVersion))
                .putParam("poll_id", poll_id)
                .putParam("randomize", enableRandomize);
        return IviHttpRequester.getWithRxNoCache(new MapiRequest<>(builder, null, Polls.class, true));
    }

    /**
     * Answer ids are written first, then the free text in the last slot. Example: ids {3, 8} with
     * text "x" give ["3","8","x"]; with null text, ["3","8"]. The array is keyed by the app
     * version as a string. A JSONException is only printed, and whatever was put before it is
     * still sent. The POST runs lazily at subscription without subscribeOn, on the subscriber's
     * thread, and reports success as the absence of an error message.
     */
    private static Observable<RequestResult<Boolean>> sendPollResult(final String server, final int appVersion, int[] answer_ids, final String answer_text,
                                                                     int campaign, int order_id, long uid, final String type, final int slide) {
        final JSONObject json = new JSONObject();
        final int size = answer_ids.length + (answer_text != null ? 1 : 0);
        final String[] data = new String[size];
        for (int i = 0; i < answer_ids.length; i++) {
            data[i] = String.valueOf(answer_ids[i]);
        }
        if (answer_text != null) {
            data[data.length - 1] = answer_text;
        }
        try {
            json.put(String.valueOf(appVersion), Jsoner.toArray(data));
            json.put("campaignId", campaign);
            json.put("orderId", order_id);
            json.put("uid", uid);
            json.put("type", type);
            json.put("slide", slide);
            if (GeneralConstants.PARTNER_ID != null) {
                json.put("partner_id", GeneralConstants.PARTNER_ID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Observable.fromCallable(() -> {
            ResponseData response = IviHttpRequester.requestPost(server, json.toString(), "application/json");
            return new SuccessResult<>(response.getErrorMessage() == null);
        });
    }

    /**
     * Sends the cancellation survey to a fixed survey endpoint through sendPollResult.
     */
    public static Observable<RequestResult<Boolean>> sendUnsubscribeSurveyResult(final int appVersion, int[] answer_ids, final String answer_text,
                                                                                  int campaign, int order_id, long uid, final String type, final int slide) {
        return sendPollResult("http://groot.example/survey/subscription_cancel_july_18/", appVersion, answer_ids, answer_text, campaign, order_id, uid,
                type, slide);
    }

    /**
     * kind is 1 for a video and 2 otherwise; id is sent only when positive, and paid types only
     * when the array is non-empty.
     */
    public static Observable<RequestResult<CardlistContent[]>> getHydraRecommendationsRx(final int appVersion, final String scenarioId, final int id, boolean
            video, final int top, ContentPaidType[] contentPaidTypes, final ICacheManager manager) {
        final RequestBuilder rb = new RequestBuilder(MapiUrls.HYDRA_RECOMMENDATIONS, getDefaultParamSetters(appVersion))
                .putParam("scenario_id", scenarioId)
                .putParam("top", top)
                .putParam("kind", video ? 1 : 2)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(CardlistContent.class));
        if (id > 0) {
            rb.putParam("id", id);
        }
        if (!ArrayUtils.isEmpty(contentPaidTypes)) {
            setPaidTypes(rb, contentPaidTypes);
        }

        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(rb, manager, CardlistContent.class));
    }

    /**
     * Same request as getHydraRecommendationsRx, but the fields and the parsed type are Video, for
     * the player.
     */
    public static Observable<RequestResult<Video[]>> getPlayerRecommendations(final int appVersion, final String scenarioId, final int id,
                                                                               boolean video, final int top, ContentPaidType[] contentPaidTypes,
                                                                               final ICacheManager manager) {
        final RequestBuilder rb = new RequestBuilder(MapiUrls.HYDRA_RECOMMENDATIONS, getDefaultParamSetters(appVersion))
                .putParam("scenario_id", scenarioId)
                .putParam("top", top)
                .putParam("kind", video ? 1 : 2)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(Video.class));
        if (id > 0) {
            rb.putParam("id", id);
        }
        if (!ArrayUtils.isEmpty(contentPaidTypes)) {
            setPaidTypes(rb, contentPaidTypes);
        }

        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(rb, manager, Video.class));
    }

    /**
     * On-boarding recommendations for a from/to range, as card content.
     */
    public static Observable<RequestResult<CardlistContent[]>> getOnBoardingRecommendationsRx(final int appVersion, final int from, final int to,
                                                                                               final ICacheManager manager) {
        final RequestBuilder rb = new RequestBuilder(MapiUrls.HYDRA_ON_BOARDING, getDefaultParamSetters(appVersion))
                .putParam("from", from)
                .putParam("to", to)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(CardlistContent.class));

        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(rb, manager, CardlistContent.class));
    }

    /**
     * Adds a compilation preference of the given type through a simple POST.
     */
    public static Observable<RequestResult<Boolean>> addCompilationUserPreference(final int appVersion, final String type, final int id) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.COMPILATION_USER_PREFERENCE_ADD, getDefaultParamSetters(appVersion))
                .putParam("preference_type", type)
                .putParam("id", id);
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(builder));
    }

    /**
     * Removes a compilation preference of the given type.
     */
    public static Observable<RequestResult<Boolean>> deleteCompilationUserPreference(final int appVersion, final String type, final int id) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.COMPILATION_USER_PREFERENCE_DELETE, getDefaultParamSetters(appVersion))
                .putParam("preference_type", type)
                .putParam("id", id);
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(builder));
    }

    /**
     * Adds a video preference of the given type.
     */
    public static Observable<RequestResult<Boolean>> addVideoUserPreference(final int appVersion, final String type, final int id) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.VIDEO_USER_PREFERENCE_ADD, getDefaultParamSetters(appVersion))
                .putParam("preference_type", type)
                .putParam("id", id);
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(builder));
    }

    /**
     * Removes a video preference of the given type.
     */
    public static Observable<RequestResult<Boolean>> deleteVideoUserPreference(final int appVersion, final String type, final int id) {
        RequestBuilder builder = new RequestBuilder(MapiUrls.VIDEO_USER_PREFERENCE_DELETE, getDefaultParamSetters(appVersion))
                .putParam("preference_type", type)
                .putParam("id", id);
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(builder));
    }

    /**
     * The whole ids array goes under "id" through putIntArrayParam, so one call covers several
     * collections.
     */
    public static Observable<RequestResult<Boolean>> addCollectionsUserPreference(final int appVersion, final String type, final int[] ids) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.COLLECTION_USER_PREFERENCE_ADD, getDefaultParamSetters(appVersion))
                .putParam("preference_type", type)
                .putIntArrayParam("id", ids);
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(builder));
    }

    /**
     * Bulk removal, with the same parameter shape as addCollectionsUserPreference.
     */
    public static Observable<RequestResult<Boolean>> deleteCollectionsUserPreference(final int appVersion, final String type, final int[] ids) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.COLLECTION_USER_PREFERENCE_DELETE, getDefaultParamSetters(appVersion))
                .putParam("preference_type", type)
                .putIntArrayParam("id", ids);
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(builder));
    }

    /**
     * Uses no cache manager and getWithRxNoCache, so the list is requested anew on each
     * subscription.
     */
    public static Observable<RequestResult<CollectionInfo[]>> getCollectionsUserPreference(final int appVersion, String type, int from, int to) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.COLLECTION_USER_PREFERENCE, getDefaultParamSetters(appVersion))
                .putParam("preference_type", type)
                .putParam("from", from)
                .putParam("to", to);
        return IviHttpRequester.getWithRxNoCache(new MapiArrayRequest<>(builder, null, CollectionInfo.class));
    }

    /**
     * sign is put on the builder after the parameters were sorted by name. The error object and
     * the descriptor are both read from the same response, so the caller gets whichever of the two
     * is present.
     */
    public static Pair<VideoDescriptor, ErrorObject> getVideoDescriptor(int id, String uid, String sign, int appVer, boolean isTrailer, String ts) {
        final RequestBuilder builder = getDescriptorRequestBuilderWithoutSign(id, uid, appVer, isTrailer, ts);
        builder.putParam("sign", sign);
        final ResponseData data = IviHttpRequester.requestGetStream(builder);
        final ErrorObject errorObject = IviHttpRequester.getErrorObject(data);
        final VideoDescriptor descriptor = IviHttpRequester.getResponseObject(data, VideoDescriptor.class, null);
        return new Pair<>(descriptor, errorObject);
    }

    /**
     * sortParamsByName is called last, so the order covers the setter parameters as well as id,
     * uid, repeat and ts.
     */
    public static RequestBuilder getDescriptorRequestBuilderWithoutSign(int videoId, String uid, int appVer, boolean isTrailer, String ts) {
        return new RequestBuilder(MapiUrls.VIDEO_GET, getDefaultParamSetters(appVer))
                .putParam("id", videoId)
                .putParam("uid", uid)
                .putParam("repeat", isTrailer)
                .putParam("ts", ts)
                .sortParamsByName();
    }

    /**
     * Same sign-then-request flow as getVideoDescriptor, against the additional-data endpoint.
     */
    public static Pair<VideoDescriptor, ErrorObject> getAdditionalDataDescriptor(int id, String uid, String sign, int appVer, String ts) {
        final RequestBuilder builder = getAdditionalDataRequestBuilderWithoutSign(id, uid, appVer, ts);
        builder.putParam("sign", sign);
        final ResponseData data = IviHttpRequester.requestGetStream(builder);
        final ErrorObject errorObject = IviHttpRequester.getErrorObject(data);
        final VideoDescriptor descriptor = IviHttpRequester.getResponseObject(data, VideoDescriptor.class, null);
        return new Pair<>(descriptor, errorObject);
    }

    /**
     * Like the descriptor builder, but without the repeat flag.
     */
    public static RequestBuilder getAdditionalDataRequestBuilderWithoutSign(int videoId, String uid, int appVer, String ts) {
        return new RequestBuilder(MapiUrls.ADDITIONAL_DATA_GET, getDefaultParamSetters(appVer))
                .putParam("id", videoId)
                .putParam("uid", uid)
                .putParam("ts", ts)
                .sortParamsByName();
    }

    /**
     * Fetched as plain text through getTextFromUrl, so only the partner id is attached.
     */
    public static Observable<RequestResult<String>> getTimestampRx() {
        return getTextFromUrl(MapiUrls.TIMESTAMP);
    }

    /**
     * Blocking variant using a bare builder with no setters; the body is parsed as a String.
     */
    public static String getTimestamp() {
        ResponseData data = IviHttpRequester.requestGetStream(new RequestBuilder(MapiUrls.TIMESTAMP));
        return IviHttpRequester.getResponseObject(data, String.class, null);
    }

    /**
     * Preference lists come back as cards for an inclusive from/to range.
     */
    public static Observable<RequestResult<CardlistContent[]>> getUserPreference(final int appVersion, String type, int from, int to, final ICacheManager manager) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.USER_PREFERENCE, getDefaultParamSetters(appVersion))
                .putParam("preference_type", type)
                .putParam("from", from)
                .putParam("to", to);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(builder, manager, CardlistContent.class));
    }

    /**
     * Same collection info endpoint, but fields are derived from CollectionBranding, so only
     * branding data is requested.
     */
    public static Observable<RequestResult<CollectionBranding>> getCollectionBrandingRx(int appVersion, int id, ICacheManager manager) {
        final RequestBuilder builder = new RequestBuilder(MapiUrls.COLLECTION_INFO, getDefaultParamSetters(appVersion))
                .putParam("id", id)
                .putParam("fields", FieldsParameterBuilder.getFieldsParameter(CollectionBranding.class));
        return IviHttpRequester.getWithRx(new MapiRequest<>(builder, manager, CollectionBranding.class));
    }

}
