package ru.valvonex.mapi;

import io.reactivex.Observable;

import ru.valvonex.mapi.request.MapiPostRequest;
import ru.valvonex.mapi.request.MapiRequest;
import ru.valvonex.mapi.request.MapiStringRequest;
import ru.valvonex.mapi.result.RequestResult;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.models.auth.AuthMethodDetails;
import ru.valvonex.models.auth.AuthMethods;
import ru.valvonex.models.auth.ExternalToken;
import ru.valvonex.models.user.User;

/**
 * Requester для внешней авторизации по номеру телефона
 */
public class RequesterExternalAuth {

    /**
     * The same "phone" type is sent when requesting a token and when confirming it, so both
     * requests must keep using this one constant.
     */
    private final static String EXTERNAL_TOKEN_TYPE_PHONE = "phone";

    /**
     * Запрашивает доступные методы авторизации
     *
     * @param appVersion Версия приложения
     * @param device     Идентификатор устройства
     */
    public static Observable<RequestResult<AuthMethods>> getAuthMethods(int appVersion, String device) {
        final RequestBuilder rb = new RequestBuilder(MapiUrls.AUTH_METHODS,
                new Requester.AppVersionSetter(appVersion),
                Requester.PARTNER_ID_SETTER)
                .putParam("device", device);
        return IviHttpRequester.getWithRxNoCache(new MapiPostRequest(rb, AuthMethods.class));
    }

    /**
     * Запрашивает внешний токен
     *
     * @param appVersion Версия приложения
     * @param device     Идентификатор устройства
     */
    public static Observable<RequestResult<ExternalToken>> getExternalToken(int appVersion, String device) {
        // Every token requested here has the phone type; no other type can be requested through
        // this class.
        final RequestBuilder rb = new RequestBuilder(MapiUrls.EXTERNAL_TOKEN,
                new Requester.AppVersionSetter(appVersion),
                Requester.PARTNER_ID_SETTER)
                .putParam("device", device)
                .putParam("type", EXTERNAL_TOKEN_TYPE_PHONE);
        return IviHttpRequester.getWithRxNoCache(new MapiPostRequest(rb, ExternalToken.class));
    }

    /**
     * Запрашивает детали метода авторизации по внешнему токену
     *
     * @param appVersion Версия приложения
     * @param device     Идентификатор устройства
     * @param token      Внешний токен, полученный методом getExternalToken.
     */
    public static Observable<RequestResult<AuthMethodDetails>> getAuthMethodDetails(int appVersion, String device, ExternalToken token) {
        // The token must be non-null, since both halves are read from it. Calling this with null
        // throws NullPointerException before any request is built.
        final RequestBuilder rb = new RequestBuilder(MapiUrls.AUTH_METHOD_DETAILS,
                new Requester.AppVersionSetter(appVersion),
                Requester.PARTNER_ID_SETTER)
                .putParam("token1", token.token1)
                .putParam("token2", token.token2)
                .putParam("device", device);
        return IviHttpRequester.getWithRxNoCache(new MapiRequest<>(rb, null, AuthMethodDetails.class));
    }

    /**
     * Подтверждает внешний токен
     *
     * @param appVersion Версия приложения
     * @param device     Идентификатор устройства
     * @param token      Внешний токен, полученный методом getExternalToken.
     */
    public static Observable<RequestResult<String>> confirmExternalToken(int appVersion, String device, ExternalToken token) {
        // Confirmation sends only token1 together with the type. Details and check send both
        // token1 and token2.
        final RequestBuilder rb = new RequestBuilder("https://api.example/get/mobileapi/user/external_token/confirm/v5/",
                new Requester.AppVersionSetter(appVersion),
                Requester.PARTNER_ID_SETTER)
                .putParam("token1", token.token1)
                .putParam("device", device)
                .putParam("type", EXTERNAL_TOKEN_TYPE_PHONE);
        // The response is returned as a raw string rather than parsed into a model.
        return IviHttpRequester.getWithRxNoCache(new MapiStringRequest(rb, true));
    }

    /**
     * Проверяет внешний токен
     *
     * @param appVersion Версия приложения
     * @param device     Идентификатор устройства
     * @param token      Внешний токен, полученный методом getExternalToken.
     */
    public static Observable<RequestResult<User>> checkExternalToken(int appVersion, String device, ExternalToken token) {
        // Both token halves are required here, and a successful response is parsed into a User.
        final RequestBuilder rb = new RequestBuilder(MapiUrls.EXTERNAL_TOKEN_CHECK,
                new Requester.AppVersionSetter(appVersion),
                Requester.PARTNER_ID_SETTER)
                .putParam("token1", token.token1)
                .putParam("token2", token.token2)
                .putParam("device", device);
        return IviHttpRequester.getWithRxNoCache(new MapiPostRequest(rb, User.class));
    }

}
