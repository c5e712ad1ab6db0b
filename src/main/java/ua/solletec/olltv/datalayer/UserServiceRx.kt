/*
 * RxJava Retrofit interface for account operations: auth status, login and logout, registration
 * and password recovery, tariffs and subscriptions, promo and discount codes, device binding, and
 * operator-prefixed signup, service-info and password endpoints. Each method returns a Single that
 * sends its request when subscribed and emits either the parsed body or an error.
 */
package ua.solletec.olltv.datalayer

import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import ua.solletec.olltv.entities.AuthStatus
import ua.solletec.olltv.entities.DiscountEntity
import ua.solletec.olltv.entities.LoginEntity
import ua.solletec.olltv.entities.MainDevicesEntity
import ua.solletec.olltv.entities.PromoEntity
import ua.solletec.olltv.entities.StatusEntity
import ua.solletec.olltv.entities.TariffEntity
import ua.solletec.olltv.entities.ivi.IviAuthStatus
import ua.solletec.olltv.entities.subscriptions.SubsBody
import ua.solletec.olltv.entities.subscriptions.TariffsBody
import ua.solletec.olltv.ui.phone.fragments.settings.ServiceInfoEntity

interface UserServiceRx {

    /**
     * The fw query carries the version as an integer.
     */
    @GET("auth")
    fun checkAuthentication(@Query("fw") version: Int): Single<AuthStatus>

    /**
     * Parsed into a map keyed by the field names of the returned JSON object.
     */
    @GET("tariffs")
    fun getTariffs(): Single<MutableMap<String, TariffEntity>>

    @GET("ottTariffs")
    fun getNewSubs(@Query("ids") ids: String): Single<SubsBody>

    @GET("ottSubs")
    fun getNewTariffs(): Single<TariffsBody>

    /**
     * Allows a cached user-info response up to an hour old to be reused.
     */
    @Headers("Cache-Control: max-age=3600")
    @GET("userInfo")
    fun getUserInfo(): Single<MainDevicesEntity>

    @GET("login")
    fun login(@Query("email") email: String, @Query("password") password: String): Single<LoginEntity>

    @GET("iviAuth")
    fun iviAuth(): Single<IviAuthStatus>

    /**
     * Emits the whole Response, including the status code and headers, rather than only the body.
     * Non-2xx codes therefore arrive as a value instead of an error.
     */
    @GET("userProfile")
    fun getUserProfile(): Single<Response<*>>

    @GET("logout")
    fun logout(): Single<AuthStatus>

    @FormUrlEncoded
    @POST("forgetPassword")
    fun forgetPass(@Field("email") phone: String): Single<LoginEntity>

    @FormUrlEncoded
    @POST("sendRestorePasswordSms")
    fun restorePassByPhoneNumber(@Field("phone") phone: String): Single<LoginEntity>

    @FormUrlEncoded
    @POST("confirmPhonePasswordRestore")
    fun confirmPhonePasswordRestore(@Field("phone") phone: String, @Field("code") code: String): Single<LoginEntity>

    /**
     * subs carries all the subscription ids as one string that the caller builds beforehand.
     */
    @FormUrlEncoded
    @POST("activateDiscountCode")
    fun activateDiscountCode(@Field("code") code: String, @Field("subs") subscriptionsIdsArrayAsString: String)
            : Single<DiscountEntity>

    @FormUrlEncoded
    @POST("bind")
    fun bind(@Field("code") code: String): Single<StatusEntity>

    @FormUrlEncoded
    @POST("activatePromoCode")
    fun activatePromo(@Field("code") code: String): Single<PromoEntity>

    @FormUrlEncoded
    @POST("changePassword")
    fun changePassword(@Field("old") oldPass: String, @Field("new") newPass: String): Single<StatusEntity>

    /**
     * Shares the register path with registerByEmail; the two requests differ only in whether a
     * phone or an email field is posted.
     */
    @FormUrlEncoded
    @POST("register")
    fun register(@Field("phone") phone: String): Single<LoginEntity>

    @FormUrlEncoded
    @POST("register")
    fun registerByEmail(@Field("email") email: String): Single<LoginEntity>

    @FormUrlEncoded
    @POST("confirmRegistration")
    fun confirmRegistration(@Field("phone") phone: String, @Field("code") code: String): Single<LoginEntity>

    @FormUrlEncoded
    @POST("vodafone/signup")
    fun vfRegistration(@Field("msisdn") msisdn: String): Single<LoginEntity>

    @FormUrlEncoded
    @POST("vodafone/serviceInfo")
    fun serficeInfo(@Field("service") tariffID: String): Single<ServiceInfoEntity>

    @FormUrlEncoded
    @POST("vodafone/retrievePassword")
    fun vfRecoverPassword(@Field("msisdn") msisdn: String): Single<LoginEntity>

    /**
     * Same login path as the GET above, but sent as a POST with nullable query values. Retrofit
     * leaves out any query parameter whose value is null.
     */
    @POST("login")
    fun vfLogin(@Query("email") email: String?, @Query("password") password: String?): Single<LoginEntity>
}
