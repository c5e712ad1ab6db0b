/*
 * Declares the account, registration, password, subscription and payment calls made through
 * Retrofit against whatever base URL its builder supplies. Methods marked @FormUrlEncoded send
 * their @Field values as a form body, while @Query values go into the URL, including on several
 * POST calls that have no body. Each method returns a Call that the caller must execute or
 * enqueue.
 */
package ua.solletec.olltv.datalayer;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.entities.DiscountEntity;
import ua.solletec.olltv.entities.LoginEntity;
import ua.solletec.olltv.entities.MainDevicesEntity;
import ua.solletec.olltv.entities.PaymentDataEntity;
import ua.solletec.olltv.entities.PaymentResponse;
import ua.solletec.olltv.entities.PromoEntity;
import ua.solletec.olltv.entities.StatusEntity;
import ua.solletec.olltv.entities.SubscribeStatusEntity;
import ua.solletec.olltv.entities.TariffEntity;
import ua.solletec.olltv.entities.ivi.IviAuthStatus;
import ua.solletec.olltv.ui.phone.fragments.settings.ServiceInfoEntity;

public interface UserService {


    /**
     * Credentials travel as URL query parameters on a GET.
     */
    @GET("login")
    Call<LoginEntity> login(@Query("email") String login,
                            @Query("password") String password);

    /**
     * Same parameters as login but sent with POST; they still go in the query string, not in a
     * body.
     */
    @POST("login")
    Call<LoginEntity> vfLogin(@Query("email") String login,
                            @Query("password") String password);


    @GET("auth")
    Call<AuthStatus> checkAuthentication(@Query("fw") int firmWare);

    /**
     * Returns the raw body without decoding; the caller must read and close the ResponseBody.
     */
    @GET("userProfile")
    Call<ResponseBody> getUserProfile();

    /**
     * The request header allows a cached response up to one hour (3600 s) old when the client has
     * a cache.
     */
    @GET("userInfo")
    @Headers("Cache-Control: max-age=3600")
    Call<MainDevicesEntity> getUserInfo();

    @GET("tariffs")
    Call<Map<String, TariffEntity>> getTariffs();

    /**
     * Retrofit repeats an array field once per element, so ids {"a","b"} become subs[]=a&subs[]=b
     * in the form body.
     */
    @FormUrlEncoded
    @POST("subscribe")
    Call<SubscribeStatusEntity> subscribe(@Field("asap") int immediately, @Field("subs[]") String[] ids);

    @FormUrlEncoded
    @POST("activateDiscountCode")
    Call<DiscountEntity> activateDiscountCode(@Field("code") String code, @Field("subs") String id);

    @FormUrlEncoded
    @POST("register")
    Call<LoginEntity> register(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("register")
    Call<LoginEntity> registerByEmail(@Field("email") String email);

    /**
     * The fixed operationType query value in the path is sent with every call, alongside the phone
     * form field.
     */
    @FormUrlEncoded
    @POST("resendSms?operationType=3")
    Call<LoginEntity> resendCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("confirmRegistration")
    Call<LoginEntity> confirmRegistration(@Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("forgetPassword")
    Call<LoginEntity> forgetPass(@Field("email") String email);

    @FormUrlEncoded
    @POST("changePassword")
    Call<StatusEntity> changePassword(@Field("old") String old, @Field("new") String newPass);

    @FormUrlEncoded
    @POST("bind")
    Call<StatusEntity> bind(@Field("code") String code);

    @GET("logout")
    Call<AuthStatus> logout();

    @GET("iviAuth")
    Call<IviAuthStatus> iviAuth();


    @GET("bankCardTransactionStatus")
    Call<PaymentResponse> bankCardTransactionStatus(@Query("id") String id);

    /**
     * amount is sent as a string field, and subs[] is expanded once per element as in subscribe.
     */
    @FormUrlEncoded
    @POST("portmoneSDKPay")
    Call<PaymentDataEntity> portmoneSDKPay(@Field("amount") String amount, @Field("asap") int immediately, @Field("subs[]") String[] ids);

    /**
     * Both values go in the query string; this POST carries no body.
     */
    @POST("setOnesignalId")
    Call<StatusEntity> setOnesignalId(@Query("id") String id, @Query("app_id") String app_id);

    @FormUrlEncoded
    @POST("vodafone/signup")
    Call<LoginEntity> vfRegistration(@Field("msisdn") String msisdn);


    @FormUrlEncoded
    @POST("confirmPhonePasswordRestore")
    Call<LoginEntity> confirmPhonePasswordRestore(@Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("sendRestorePasswordSms")
    Call<LoginEntity> restorePassByPhoneNumber(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("activatePromoCode")
    Call<PromoEntity> activatePromo(@Field("code") String promo);

    @FormUrlEncoded
    @POST("vodafone/retrievePassword")
    Call<LoginEntity> vfRecoverPassword(@Field("msisdn") String msisdn);

    @FormUrlEncoded
    @POST("vodafone/serviceInfo")
    Call<ServiceInfoEntity> serficeInfo(@Field("service") String service);

    @FormUrlEncoded
    @POST("providerLogin")
    Call<LoginEntity> providerLogin(@Field("phone") String phone, @Field("code") String code, @Field("otp") String otp);
}
