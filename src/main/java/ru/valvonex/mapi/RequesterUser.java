/*
 * Builds requests for user-account and profile endpoints and passes them to IviHttpRequester,
 * which returns an RxJava Observable of RequestResult. The one exception is the deprecated
 * synchronous method, which returns the parsed object directly. Each method creates a
 * RequestBuilder for a MapiUrls endpoint. It attaches parameter setters, either
 * Requester.getDefaultParamSetters or an explicit app-version and partner-id list, sometimes with
 * a lambda that adds the session. It then puts its own parameters and wraps the builder in a
 * request type that fixes the result shape: MapiSimplePostRequest for Boolean, MapiPostRequest for
 * one object, MapiArrayRequest for an array. All methods are static and the class has no fields,
 * so calls share no state.
 */
package ru.valvonex.mapi;

import android.text.TextUtils;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Locale;

import ru.valvonex.mapi.request.MapiArrayRequest;
import ru.valvonex.mapi.request.MapiPostRequest;
import ru.valvonex.mapi.request.MapiSimplePostRequest;
import ru.valvonex.mapi.result.RequestResult;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.models.profile.AgeRestriction;
import ru.valvonex.models.profile.Profile;
import ru.valvonex.models.profile.ProfileSession;
import ru.valvonex.models.profile.ProfileType;
import ru.valvonex.models.user.UserValidateInfo;
import ru.valvonex.tools.cache.ICacheManager;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DateUtils;

@SuppressWarnings("UnusedDeclaration")
public final class RequesterUser {

    /**
     * Синхронная проверка значения; устаревший вариант loadUserValidateInfoRx.
     */
    @SuppressWarnings("unused")
    @Deprecated
    public static UserValidateInfo loadUserValidateInfo(int appVersion,
                                                        String aValue,
                                                        CharSequence expectedType,
                                                        RequestRetrier.ErrorListener errorListener) throws IOException {
        // Uses the same endpoint and parameters as the three-argument loadUserValidateInfoRx, but
        // runs the request synchronously through requestPost, so an IOException from the call
        // reaches the caller.
        final RequestBuilder request = new RequestBuilder(MapiUrls.USER_VALIDATE,
                Requester.getDefaultParamSetters(appVersion))
                .putParam("value", aValue);
        // TextUtils.isEmpty treats null and "" alike, so expected_type is sent only for a
        // non-empty value and passing null simply omits it.
        if (!TextUtils.isEmpty(expectedType)) {
            request.putParam("expected_type", expectedType);
        }

        // The response is parsed into UserValidateInfo, and errorListener is handed to
        // getResponseObject along with the raw response.
        return IviHttpRequester.getResponseObject(IviHttpRequester.requestPost(request), UserValidateInfo.class, errorListener);
    }

    /**
     * Запрос на сброс пароля для указанного email.
     *
     * @param appVersion версия приложения
     * @param email      email пользователя для которого запрашивается сброс пароля
     * @param device     идентификатор устройства
     */
    public static Observable<RequestResult<Boolean>> resetPasswordRx(int appVersion,
                                                                     final String email,
                                                                     final String device) {

        // Default setters plus the email to reset and the device id; the Boolean result comes from
        // MapiSimplePostRequest.
        final RequestBuilder request = new RequestBuilder(
                MapiUrls.RESET_PASSWORD,
                Requester.getDefaultParamSetters(appVersion))
                .putParam("email", email)
                .putParam("device", device);
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(request));
    }

    /**
     * Запрос на завершение сессии.
     */
    public static Observable<RequestResult<Boolean>> requestLogoutRx(int appVersion, final String session, String device) {
        // Lists its setters explicitly, adding ParamNames.USER_AB_BUCKET_SETTER, rather than using
        // getDefaultParamSetters. The session to end travels as an ordinary "session" parameter.
        final RequestBuilder request = new RequestBuilder(MapiUrls.LOGOUT,
                new Requester.AppVersionSetter(appVersion),
                ParamNames.USER_AB_BUCKET_SETTER,
                Requester.PARTNER_ID_SETTER)
                .putParam("session", session)
                .putParam("device", device);
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(request));
    }

    /**
     * Повторный запрос на подтверждение E-mail адреса пользователя.
     */
    public static Observable<RequestResult<Boolean>> requestEmailConfirmationRx(int appVersion, boolean autoRegRule, boolean allowToEditEmail, String device) {
        // The Java names differ from the server keys: autoRegRule is sent as user_popup and
        // allowToEditEmail as set_password.
        final RequestBuilder request = new RequestBuilder(MapiUrls.EMAIL_CONFIRMATION,
                Requester.getDefaultParamSetters(appVersion))
                .putParam("device", device)
                .putParam("user_popup", autoRegRule)
                .putParam("set_password", allowToEditEmail);
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(request));
    }

    /**
     * Convenience overload that passes a null expectedType, so the request carries only the value
     * and no expected_type parameter.
     */
    public static Observable<RequestResult<UserValidateInfo>> loadUserValidateInfoRx(final int appVersion,
                                                                                     final String aValue) {
        return loadUserValidateInfoRx(appVersion, aValue, null);

    }

    /**
     * Asynchronous counterpart of loadUserValidateInfo, built the same way but parsed through
     * MapiPostRequest into a single UserValidateInfo.
     */
    public static Observable<RequestResult<UserValidateInfo>> loadUserValidateInfoRx(final int appVersion,
                                                                                     final String aValue,
                                                                                     final CharSequence expectedType) {
        final RequestBuilder request = new RequestBuilder(MapiUrls.USER_VALIDATE,
                Requester.getDefaultParamSetters(appVersion))
                .putParam("value", aValue);
        if (!TextUtils.isEmpty(expectedType)) {
            request.putParam("expected_type", expectedType);
        }

        return IviHttpRequester.getWithRxNoCache(new MapiPostRequest(request, UserValidateInfo.class));
    }


    public static Observable<RequestResult<Boolean>> saveUserInfo(int appVersion, final int gender,
                                                                  final CharSequence deviceId,
                                                                  final CharSequence pushToken) {
        final RequestBuilder requestBuilder = new RequestBuilder(
                MapiUrls.USER_INFO_SAVE,
                Requester.getDefaultParamSetters(appVersion));
        // Timezone and language are always sent, taken from DateUtils and the device's default
        // locale; for a Russian locale, lang is "ru".
        requestBuilder.putParam("tz", DateUtils.getTimezone());
        requestBuilder.putParam("lang", Locale.getDefault().getLanguage());
        // A negative gender means "leave unchanged": -1 is omitted, while 0 is sent. This differs
        // from createProfile, which also drops 0.
        if (gender >= 0) {
            requestBuilder.putParam("gender", gender);
        }
        // Push token and device id are optional; each is added only when non-empty, so a null
        // value never reaches the request.
        if (!TextUtils.isEmpty(pushToken)) {
            requestBuilder.putParam("push_token", pushToken);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            requestBuilder.putParam("device_id", deviceId);
        }

        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(requestBuilder));
    }

    /**
     * Posts to the same endpoint as saveUserInfo with tz and lang. It sends only nick,
     * unconditionally, even when null or empty, and no gender, push token or device id.
     */
    public static Observable<RequestResult<Boolean>> editProfileNick(int appVersion, String nick) {
        final RequestBuilder requestBuilder = new RequestBuilder(
                MapiUrls.USER_INFO_SAVE,
                Requester.getDefaultParamSetters(appVersion));
        requestBuilder.putParam("tz", DateUtils.getTimezone());
        requestBuilder.putParam("lang", Locale.getDefault().getLanguage());
        requestBuilder.putParam("nick", nick);


        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(requestBuilder));
    }

    /**
     * The session is added by a setter lambda that skips it when empty. The cache goes to
     * MapiArrayRequest, and the result is a Profile array.
     */
    public static Observable<RequestResult<Profile[]>> getProfiles(int appVersion, final ICacheManager cache, final CharSequence session) {
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.PROFILES,
                new Requester.AppVersionSetter(appVersion),
                Requester.PARTNER_ID_SETTER,
                builder -> {
                    if (!TextUtils.isEmpty(session)) {
                        builder.putParam("session", session);
                    }
                });
        return IviHttpRequester.getWithRxNoCache(new MapiArrayRequest<>(requestBuilder, cache, Profile.class), false);
    }


    public static Observable<RequestResult<ProfileSession>> createProfile(int appVersion,
                                                                          final CharSequence session,
                                                                          final ProfileType type,
                                                                          final CharSequence firstName,
                                                                          final CharSequence lastName,
                                                                          final CharSequence nick,
                                                                          int gender,
                                                                          final CharSequence birthday) {
        // Same session lambda as getProfiles. The profile kind comes from type.getToken(), so a
        // null type fails here before any request is made.
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.PROFILE,
                new Requester.AppVersionSetter(appVersion),
                Requester.PARTNER_ID_SETTER,
                builder -> {
                    if (!TextUtils.isEmpty(session)) {
                        builder.putParam("session", session);
                    }
                })
                .putParam("kind", type.getToken())
                .putParam("tz", DateUtils.getTimezone())
                .putParam("lang", Locale.getDefault().getLanguage());
        // Name, nick and birthday are each sent only when non-empty; birthday is passed as text
        // exactly as given.
        if (!TextUtils.isEmpty(firstName)) {
            requestBuilder.putParam("firstname", firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            requestBuilder.putParam("lastname", lastName);
        }
        // Gender is sent only when strictly positive, so both 0 and negative values are left out.
        if (gender > 0) {
            requestBuilder.putParam("gender", gender);
        }
        if (!TextUtils.isEmpty(nick)) {
            requestBuilder.putParam("nick", nick);
        }
        if (!TextUtils.isEmpty(birthday)) {
            requestBuilder.putParam("birthday", birthday);
        }

        // The reply is parsed into ProfileSession rather than a Boolean, unlike profileDelete.
        return IviHttpRequester.getWithRxNoCache(new MapiPostRequest(requestBuilder, ProfileSession.class), false);
    }

    public static Observable<RequestResult<ProfileSession>> profileLogin(int appVersion, final CharSequence session, final long uid) {
        // Builds the same session-aware setter list as createProfile, then adds the uid of the
        // profile to switch to.
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.PROFILE_LOGIN,
                new Requester.AppVersionSetter(appVersion),
                Requester.PARTNER_ID_SETTER,
                builder -> {
                    if (!TextUtils.isEmpty(session)) {
                        builder.putParam("session", session);
                    }
                });
        // Requires a positive uid; the assertion runs before the uid is put into the builder.
        Assert.assertTrue(uid > 0);
        requestBuilder.putParam("uid", uid);
        return IviHttpRequester.getWithRxNoCache(new MapiPostRequest(requestBuilder, ProfileSession.class), false);
    }

    public static Observable<RequestResult<Boolean>> profileDelete(int appVersion, final CharSequence session, final long uid) {
        // Same setup as profileLogin, but it returns only a Boolean through MapiSimplePostRequest.
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.PROFILE_DELETE,
                new Requester.AppVersionSetter(appVersion),
                Requester.PARTNER_ID_SETTER,
                builder -> {
                    if (!TextUtils.isEmpty(session)) {
                        builder.putParam("session", session);
                    }
                });
        // Same positive-uid precondition as profileLogin.
        Assert.assertTrue(uid > 0);
        requestBuilder.putParam("uid", uid);
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(requestBuilder), false);
    }

    /**
     * The argument order is session then versionCode. The version goes in as a plain app_version
     * parameter, not through AppVersionSetter, and the result is parsed as a String.
     */
    public static Observable<RequestResult<String>> getUserSession(String session, int versionCode) {
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.REFRESH_SESSION,
                Requester.PARTNER_ID_SETTER)
                .putParam("app_version", versionCode)
                .putParam("session", session);
        return IviHttpRequester.getWithRxNoCache(new MapiPostRequest(requestBuilder, String.class), false);

    }

    public static Observable<RequestResult<AgeRestriction[]>> getAgeRestrictions() {
        // Uses only the partner-id setter, so no app version or session is sent, and
        // MapiArrayRequest receives a null cache.
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.AGE_CATEGORIES,
                Requester.PARTNER_ID_SETTER);
        return IviHttpRequester.getWithRxNoCache(new MapiArrayRequest<>(requestBuilder, null, AgeRestriction.class));

    }

    public static Observable<RequestResult<Boolean>> sendAgeRestriction(int versionCode, int age) {
        // The int is sent as age_restriction_id through the default setters.
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.USER_PROPERTIES,
                Requester.getDefaultParamSetters(versionCode))
                .putParam("age_restriction_id", age);
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(requestBuilder), false);
    }

    public static Observable<RequestResult<Boolean>> deleteAgeRestriction(int versionCode) {
        // "age_restriction_id" here is the name of the property to remove, the same key that
        // sendAgeRestriction writes.
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.USER_PROPERTIES_DELETE,
                Requester.getDefaultParamSetters(versionCode))
                .putParam("name", "age_restriction_id");
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(requestBuilder), false);
    }
}
