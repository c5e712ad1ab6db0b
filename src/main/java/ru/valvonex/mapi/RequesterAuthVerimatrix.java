/*
 * Wraps the device-based authentication calls: merging accounts, logging in by a verimatrix id,
 * requesting a device token and a two-step challenge registration. The single-request calls build
 * a RequestBuilder with the version and partner setters and hand one request to
 * IviHttpRequester.getWithRxNoCache. registerVerimatrix chains two requests to the same
 * REGISTER_VERIMATRIX_CHALLENGE endpoint. It fetches a challenge, computes collisions from it with
 * VerimatrixRegistratorPOW.solve, and posts the challenge fields back with that result, so the
 * post depends on the answer to the first request.
 */
package ru.valvonex.mapi;

import io.reactivex.Observable;

import ru.valvonex.mapi.request.MapiPostRequest;
import ru.valvonex.mapi.request.MapiRequest;
import ru.valvonex.mapi.request.MapiSimplePostRequest;
import ru.valvonex.mapi.result.RequestResult;
import ru.valvonex.mapi.result.error.ServerAnswerError;
import ru.valvonex.mapi.verimatrix.VerimatrixRegistratorPOW;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.models.Merge;
import ru.valvonex.models.user.VerimatrixChallenge;
import ru.valvonex.models.user.VerimatrixChallengeResult;
import ru.valvonex.models.user.VerimatrixToken;
import ru.valvonex.models.user.VerimatrixUser;

public class RequesterAuthVerimatrix {

    /**
     * Identical to RequesterAuth.merge except for the MERGE_VERIMATRIX endpoint.
     */
    public static Observable<RequestResult<Boolean>> mergeVerimatrix(final int contentQuality, final Merge merge) {
        final RequestBuilder requestBuilder = new RequestBuilder(
                MapiUrls.MERGE_VERIMATRIX,
                new Requester.AppVersionSetter(contentQuality),
                ParamNames.USER_AB_BUCKET_SETTER,
                Requester.PARTNER_ID_SETTER);
        requestBuilder.putParam("session", merge.getSession());
        requestBuilder.putParam("rightsession", merge.getRightSession());

        final MapiSimplePostRequest request = new MapiSimplePostRequest(requestBuilder);
        return IviHttpRequester.getWithRxNoCache(request, false);
    }

    public static Observable<RequestResult<VerimatrixUser>> loginVerimatrix(final int appVersion, final String verimatrixId, final String deviceId) {
        // Leaves out the AB bucket setter that the merge calls use, and parses the answer into
        // VerimatrixUser.
        final RequestBuilder requestBuilder = new RequestBuilder(
                MapiUrls.LOGIN_BY_VERIMATRIX,
                new Requester.AppVersionSetter(appVersion),
                Requester.PARTNER_ID_SETTER)
                .putParam("verimatrix", verimatrixId)
                .putParam("device", deviceId);

        final MapiRequest<VerimatrixUser> loginRequest = new MapiRequest<>(requestBuilder, null, VerimatrixUser.class);
        return IviHttpRequester.getWithRxNoCache(loginRequest, false);
    }

    public static Observable<RequestResult<VerimatrixToken>> requestVerimatrixToken(final int contentQuality) {
        // Sends no parameters of its own, only what the version and partner setters add.
        final RequestBuilder verimatrixRequestBuilder = new RequestBuilder(
                MapiUrls.USER_REGISTER_DEVID_V5,
                new Requester.AppVersionSetter(contentQuality),
                Requester.PARTNER_ID_SETTER);
        final MapiPostRequest<VerimatrixToken> mRequest = new MapiPostRequest<>(verimatrixRequestBuilder, VerimatrixToken.class);
        return IviHttpRequester.getWithRxNoCache(mRequest, false);
    }

    /**
     * Регистрация пользователя по устройству с использованием технологии Verimatrix.
     * Вначале выполняется запрос с параметром verimatrix_id,
     * из ответа на этот запрос вычисляется значение параметра collisions, которое отправляется повторным запросом
     *
     * @param appVersion   идентификатор версии мобильного клиента.
     * @param verimatrix   идентификатор пользователя, полученный от сервера Verimatrix
     * @param device       уникальный идентификатор устройства
     *
     */
   public static Observable<RequestResult<VerimatrixChallengeResult>> registerVerimatrix(final int appVersion, final String verimatrix, final String device) {
        final Observable<RequestResult<VerimatrixChallenge>> getChallengeRx = registerVerimatrixChallengeGet(appVersion, verimatrix);
        // flatMap turns each challenge result into either the full solve-and-post chain or a
        // single error result. The returned Observable therefore emits the registration outcome,
        // not the challenge.
        return getChallengeRx.flatMap(challenge -> {
            if (challenge.notEmpty()) {
                // solve runs on the computation scheduler, keeping that work off the io threads.
                // The chain then switches back to io before the second HTTP request is made.
                return Observable.just(challenge.get())
                        .observeOn(RxUtils.computation())
                        .map(VerimatrixRegistratorPOW::solve)
                        .observeOn(RxUtils.io())
                        .flatMap(collisions -> registerVerimatrixChallengePost(appVersion, challenge.get(), collisions, device));
            } else {
                // Keeps the server's own error container when the first request failed with a
                // ServerAnswerError. Any other empty result gets a new container with
                // ERROR_UNKNOWN and the message "no challenge".
                return Observable.<RequestResult<VerimatrixChallengeResult>>just(new ServerAnswerError<>(challenge instanceof ServerAnswerError
                        ? ((ServerAnswerError) challenge).getErrorContainer()
                        : new RequestRetrier.MapiErrorContainer("no challenge")));
            }
        });
    }

    /**
     * @param appVersion   идентификатор версии мобильного клиента.
     * @param verimatrix   идентификатор пользователя, полученный от сервера Verimatrix
     */
    private static Observable<RequestResult<VerimatrixChallenge>> registerVerimatrixChallengeGet(final int appVersion, final String verimatrix) {
        final RequestBuilder requestBuilder = new RequestBuilder(
                MapiUrls.REGISTER_VERIMATRIX_CHALLENGE,
                new Requester.AppVersionSetter(appVersion),
                Requester.PARTNER_ID_SETTER)
                .putParam("verimatrix_id", verimatrix);

        // Sends only verimatrix_id; the answer supplies every value the post step echoes back.
        final MapiRequest<VerimatrixChallenge> loginRequest = new MapiRequest<>(requestBuilder, null, VerimatrixChallenge.class);
        return IviHttpRequester.getWithRxNoCache(loginRequest, false);
    }

    /**
     * @param appVersion идентификатор версии мобильного клиента.
     * @param challenge данные, полученные в первом запросе
     * @param collisions полученные данные, после их решения
     * @param device     уникальный идентификатор устройства
     */
    private static Observable<RequestResult<VerimatrixChallengeResult>> registerVerimatrixChallengePost(final int appVersion, final VerimatrixChallenge challenge,
                                                                                          final String collisions, final String device) {
        // Echoes each challenge field unchanged, except xored, which is converted from a boolean
        // to 1 or 0. It then adds the computed collisions and the device id.
        final RequestBuilder requestBuilder = new RequestBuilder(
                MapiUrls.REGISTER_VERIMATRIX_CHALLENGE,
                new Requester.AppVersionSetter(appVersion),
                Requester.PARTNER_ID_SETTER)
                .putParam("verimatrix_id", challenge.verimatrix_id)
                .putParam("seed", challenge.seed)
                .putParam("size", challenge.size)
                .putParam("count", challenge.count)
                .putParam("valid_thru", challenge.valid_thru)
                .putParam("xored", challenge.xored ? 1 : 0)
                .putParam("sign", challenge.sign)
                .putParam("collisions", collisions)
                .putParam("device", device);

        // The answer is parsed into VerimatrixChallengeResult, which registerVerimatrix passes on
        // to its caller.
        final MapiPostRequest<VerimatrixChallengeResult> transaction = new MapiPostRequest<>(requestBuilder, VerimatrixChallengeResult.class);
        return IviHttpRequester.getWithRxNoCache(transaction, false);
    }
}
