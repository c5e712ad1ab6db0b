/*
 * Builds the authentication calls of the mobile API: login by email, phone, social token or
 * one-time code, plus registration, user info, account merge and session renewal. Each method
 * fills a RequestBuilder with an endpoint from MapiUrls, a set of parameter setters and its own
 * named parameters. It then wraps the builder in MapiRequest, MapiPostRequest or
 * MapiSimplePostRequest, together with the class the answer is parsed into. The request goes to
 * IviHttpRequester.getWithRxNoCache with false as the second argument. The class has no fields, so
 * the calls share no state and can be made in any order.
 */
package ru.valvonex.mapi;

import io.reactivex.Observable;

import ru.valvonex.mapi.request.MapiPostRequest;
import ru.valvonex.mapi.request.MapiRequest;
import ru.valvonex.mapi.request.MapiSimplePostRequest;
import ru.valvonex.mapi.result.RequestResult;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.models.Merge;
import ru.valvonex.models.auth.RegisterResult;
import ru.valvonex.models.loginbycode.LoginCodeCheckResult;
import ru.valvonex.models.loginbycode.LoginCodeConfirmationResult;
import ru.valvonex.models.loginbycode.LoginCodeRequestResult;
import ru.valvonex.models.phone.DeliveryMethod;
import ru.valvonex.models.phone.RegisterPhoneResult;
import ru.valvonex.models.user.User;

public final class RequesterAuth {

    //region loginCode

    public static Observable<RequestResult<LoginCodeRequestResult>> requestLoginCodeRx(final int contentQuality, final String deviceId) {
        // Targets CONFIRM_LOGIN_CODE with a MapiRequest and the default setters. confirmLoginCode
        // posts to the same endpoint with the master setters, so the request type, the setters and
        // the code parameter are what distinguish the two calls.
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.CONFIRM_LOGIN_CODE, Requester.getDefaultParamSetters(contentQuality))
                .putParam("device", deviceId);

        final MapiRequest<LoginCodeRequestResult> request = new MapiRequest<>(requestBuilder, null, LoginCodeRequestResult.class);
        return IviHttpRequester.getWithRxNoCache(request, false);
    }

    public static Observable<RequestResult<LoginCodeConfirmationResult>> confirmLoginCode(final int contentQuality, final String loginCode, final String deviceId) {
        // Uses getMasterParamSetters instead of the default setters used by the other login calls,
        // and sends the code and the device id through a MapiPostRequest.
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.CONFIRM_LOGIN_CODE, Requester.getMasterParamSetters(contentQuality))
                .putParam("code", loginCode)
                .putParam("device", deviceId);

        final MapiPostRequest<LoginCodeConfirmationResult> request = new MapiPostRequest<>(requestBuilder, LoginCodeConfirmationResult.class);
        return IviHttpRequester.getWithRxNoCache(request, false);
    }

    public static Observable<RequestResult<LoginCodeCheckResult>> checkLoginCodeRx(final int contentQuality, final String loginCode) {
        // Posts only the code to CHECK_LOGIN_CODE. Unlike the other two code calls, it sends no
        // device id.
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.CHECK_LOGIN_CODE, Requester.getDefaultParamSetters(contentQuality))
                .putParam("code", loginCode);

        final MapiPostRequest<LoginCodeCheckResult> loginRequest = new MapiPostRequest<>(requestBuilder, LoginCodeCheckResult.class);
        return IviHttpRequester.getWithRxNoCache(loginRequest, false);
    }

    //endregion

    public static Observable<RequestResult<User>> requestLoginRx(final int contentQuality, final String login, final String password,
                                                                 final String deviceId) {
        // The login value is sent under the parameter name email, next to the password and the
        // device id.
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.LOGIN, Requester.getDefaultParamSetters(contentQuality))
                .putParam("email", login)
                .putParam("password", password)
                .putParam("device", deviceId);

        final MapiPostRequest<User> loginRequest = new MapiPostRequest<>(requestBuilder, User.class);
        return IviHttpRequester.getWithRxNoCache(loginRequest, false);
    }

    public static Observable<RequestResult<RegisterResult>> registerRx(final int contentQuality,
                                                                       final String login, final String password, final String passwordRepeat,
                                                                       final boolean userpopup,
                                                                       final String deviceId) {
        // user_popup is passed to putParam as a boolean. password_repeat is sent as given, with no
        // comparison against password in this method.
        final RequestBuilder requestBuilder = new RequestBuilder(MapiUrls.REGISTRATION, Requester.getDefaultParamSetters(contentQuality))
                .putParam("email", login)
                .putParam("password", password)
                .putParam("password_repeat", passwordRepeat)
                .putParam("user_popup", userpopup)
                .putParam("device", deviceId);

        final MapiPostRequest<RegisterResult> registerRequest = new MapiPostRequest<>(requestBuilder, RegisterResult.class);
        return IviHttpRequester.getWithRxNoCache(registerRequest, false);
    }

    public static <T extends User> Observable<RequestResult<T>> requestUserInfoRx(final int contentQuality, final String session, final Class<T> clazz) {
        // Lists the setters by hand instead of calling getDefaultParamSetters, and adds the
        // session id as a parameter. clazz lets callers parse the answer into any User subclass.
        final RequestBuilder requestBuilder = new RequestBuilder(
                MapiUrls.USER_INFO,
                new Requester.AppVersionSetter(contentQuality),
                ParamNames.USER_AB_BUCKET_SETTER,
                Requester.PARTNER_ID_SETTER)
                .putParam("session", session);

        final MapiRequest<T> request = new MapiRequest<>(requestBuilder, null, clazz);
        // Writes the session used for the request into the parsed user, so the returned object
        // carries it. The notEmpty check skips error results, which have no value to set it on.
        return IviHttpRequester.getWithRxNoCache(request, false)
                .doOnNext(result -> {
                    if (result.notEmpty()) {
                        result.get().setSession(session);
                    }
                });
    }

    public static Observable<RequestResult<User>> requestLoginPhoneRx(final int contentQuality, final String phone,
                                                                       final String code, final String device,
                                                                       final DeliveryMethod deliveryMethod) {
        // deliveryMethod must not be null, because its token is read while the request is built.
        // The phone and code values are passed through as given.
        final RequestBuilder requestBuilder = new RequestBuilder(
                MapiUrls.LOGIN_PHONE,
                new Requester.AppVersionSetter(contentQuality),
                ParamNames.USER_AB_BUCKET_SETTER,
                Requester.PARTNER_ID_SETTER)
                .putParam("phone", phone)
                .putParam("code", code)
                .putParam("device", device)
                .putParam("delivery_method", deliveryMethod.getToken());

        final MapiPostRequest<User> loginRequest = new MapiPostRequest<>(requestBuilder, User.class);
        return IviHttpRequester.getWithRxNoCache(loginRequest, false);
    }

    public static Observable<RequestResult<RegisterPhoneResult>> userRegisterPhoneRx(final int contentQuality, final String phone,
                                                                                     final String device,
                                                                                     final DeliveryMethod deliveryMethod) {
        // Same setters and parameters as the phone login but without the code. It posts to
        // REGISTER_PHONE and parses the answer into RegisterPhoneResult.
        final RequestBuilder requestBuilder = new RequestBuilder(
                MapiUrls.REGISTER_PHONE,
                new Requester.AppVersionSetter(contentQuality),
                ParamNames.USER_AB_BUCKET_SETTER,
                Requester.PARTNER_ID_SETTER)
                .putParam("phone", phone)
                .putParam("device", device)
                .putParam("delivery_method", deliveryMethod.getToken());

        final MapiPostRequest<RegisterPhoneResult> registerRequest = new MapiPostRequest<>(requestBuilder, RegisterPhoneResult.class);
        return IviHttpRequester.getWithRxNoCache(registerRequest, false);
    }

    public static Observable<RequestResult<User>> requestLoginVkontakteRx(final int contentQuality, final String accessToken,
                                                                           final String deviceId) {
        // Adds the device id here and lets requestLoginAuth add the token, so the social logins
        // differ only in their endpoint.
        return requestLoginAuth(new RequestBuilder(MapiUrls.LOGIN_VKONTAKTE, Requester.getDefaultParamSetters(contentQuality))
                .putParam("device", deviceId), accessToken);
    }

    /**
     * Modifies the builder it is given by adding access_token, then posts it and parses the answer
     * into User. Both requestLoginVkontakteRx and requestLoginFacebook share this method.
     */
    private static Observable<RequestResult<User>> requestLoginAuth(final RequestBuilder requestBuilder, final String accessToken) {
        requestBuilder.putParam("access_token", accessToken);

        final MapiPostRequest<User> loginRequest = new MapiPostRequest<>(requestBuilder, User.class);
        return IviHttpRequester.getWithRxNoCache(loginRequest, false);
    }

    /**
     * Обмен токена FB на сессию UI
     *
     * @param appVersion  идентификатор версии мобильного клиента.
     * @param accessToken код доступа, полученный от Facebook в результате обмена
     * @param device      уникальный идентификатор устройства
     */
    public static Observable<RequestResult<User>> requestLoginFacebook(final int appVersion, final String accessToken, final String device) {
        // appVersion is passed where the other methods pass contentQuality; both go into the same
        // int parameter of getDefaultParamSetters.
        return requestLoginAuth(new RequestBuilder(MapiUrls.LOGIN_FACEBOOK, Requester.getDefaultParamSetters(appVersion))
                .putParam("device", device), accessToken);
    }

    /**
     * Sends the two sessions from Merge as session and rightsession through MapiSimplePostRequest.
     * The result type is Boolean, so the caller learns only success or failure.
     */
    public static Observable<RequestResult<Boolean>> merge(final int contentQuality, final Merge merge) {
        final RequestBuilder requestBuilder = new RequestBuilder(
                MapiUrls.MERGE,
                new Requester.AppVersionSetter(contentQuality),
                ParamNames.USER_AB_BUCKET_SETTER,
                Requester.PARTNER_ID_SETTER);
        requestBuilder.putParam("session", merge.getSession());
        requestBuilder.putParam("rightsession", merge.getRightSession());

        final MapiSimplePostRequest request = new MapiSimplePostRequest(requestBuilder);
        return IviHttpRequester.getWithRxNoCache(request, false);
    }

    /**
     * Обмен действительной сессии на новую.
     *
     * @param appVersion идентификатор версии мобильного клиента.
     * @param session    идентификатор сессии
     * @param deviceId   уникальный идентификатор девайса
     * @return новую сессию
     */
    public static Observable<RequestResult<String>> requestNewSession(final int appVersion, final String session, final String deviceId) {
        // Uses only the version setter, with no partner id or AB bucket setter. The new session
        // comes back as a plain String.
        final RequestBuilder builder = new RequestBuilder(MapiUrls.LOGIN_NEW_SESSION, new Requester.AppVersionSetter(appVersion));
        builder.putParam("device", deviceId);
        builder.putParam("session", session);
        final MapiPostRequest<String> request = new MapiPostRequest<>(builder, String.class);
        return IviHttpRequester.getWithRxNoCache(request, false);
    }
}
