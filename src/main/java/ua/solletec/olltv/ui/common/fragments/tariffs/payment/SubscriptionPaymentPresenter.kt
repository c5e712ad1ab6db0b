/*
 * Runs a bank-card subscription purchase for one tariff option behind an MVP view: it validates
 * card fields as focus and input change, serialises them to JSON, encrypts them and POSTs them as
 * a form to the payment endpoint. The server reply is parsed and either completes the purchase,
 * fails it, or, when asynchronous purchases are enabled and the reply says processing, stores the
 * transaction id and checks its status once 10 seconds later. The view is driven only through
 * PaymentContract.View, and it must still be added for results to be applied. onCreate must run
 * first because every later step reads tariffOption, and onViewDestroyed cancels the Rx chain, the
 * delayed check and the status call.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.payment

import android.content.Context
import android.os.Handler
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import info.guardianproject.netcipher.NetCipher
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder
import java.net.HttpURLConnection
import ru.valvonex.constants.GeneralConstants
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ua.solletec.olltv.analytics.AnalyticsEventLogger
import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.datalayer.ApiParamsHolder
import ua.solletec.olltv.datalayer.ServiceGenerator
import ua.solletec.olltv.datalayer.UserService
import ua.solletec.olltv.entities.PaymentResponse
import ua.solletec.olltv.entities.SubscriptionEntity
import ua.solletec.olltv.entities.subscriptions.TariffOption
import ua.solletec.olltv.event.SubscriptionStateChangeEvent
import ua.solletec.olltv.event.fabric.CollectionUseEvent
import ua.solletec.olltv.event.fabric.SubscriptionPurchaseEvent
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.player.bus.BusWrapper
import ua.solletec.olltv.ui.common.fragments.tariffs.payment.encryption.DataEncryptor
import ua.solletec.olltv.ui.common.fragments.tariffs.payment.encryption.EncryptData
import ua.solletec.olltv.ui.common.fragments.tariffs.payment.validator.CardValidator
import ua.solletec.olltv.utils.SerialUtils
import ua.solletec.olltv.utils.rxschedulers.SchedulerProvider

/**
 * Presenter whose state lives in tariffOption and in the pending async work, held so that
 * onViewDestroyed can cancel it.
 */
class SubscriptionPaymentPresenter(
        private val mvpView: PaymentContract.View,
        private val cardValidator: CardValidator,
        private val schedulerProvider: SchedulerProvider,
        private val dataEncryptor: DataEncryptor,
) : PaymentContract.Presenter {

    private val disposables: CompositeDisposable = CompositeDisposable()
    private lateinit var userService: UserService
    /**
     * lateinit, so calling any other method before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tariffOption: TariffOption
    /**
     * Kept so onViewDestroyed can drop the delayed status check posted in handleResponse.
     */
    private var statusCheckHandler: Handler? = null
    /**
     * Kept so onViewDestroyed can cancel an in-flight status request; onFailure then sees
     * isCanceled and returns early.
     */
    private var statusCall: Call<PaymentResponse>? = null

    override fun onCreate(tariffOption: TariffOption) {
        this.tariffOption = tariffOption
        userService = ServiceGenerator.createService(UserService::class.java)
    }

    override fun onViewCreated() {
        tariffOption.tariffName?.let { mvpView.setTitle(it) }
        mvpView.setPrice(tariffOption.price)
        mvpView.togglePaymentTvTermsVisibility(tariffOption.autoprolong)
    }

    /**
     * The error is shown only when focus leaves with an invalid number, and is cleared as soon as
     * the field regains focus, so a corrected value never keeps a stale error while being edited.
     */
    override fun onCardNumberInputFocusChanged(hasFocus: Boolean) {
        mvpView.setCameraFocusedImage(hasFocus)

        if (!hasFocus) {
            if (!cardValidator.isValidNumber(mvpView.getCardNumberInput())) {
                mvpView.toggleCardNumberEtErrorVisibility(true)
            }
        } else {
            mvpView.toggleCardNumberEtErrorVisibility(false)
        }
    }

    override fun onCardCvcCvvInputFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            if (!cardValidator.isValidCvcCvv(mvpView.getCardCvcCvvInput())) {
                mvpView.toggleCardCvcCvvEtErrorVisibility(true)
            }
        } else {
            mvpView.toggleCardCvcCvvEtErrorVisibility(false)
        }
    }

    override fun onCardDateInputFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            if (!cardValidator.isValidDate(mvpView.getCardDateInput())) {
                mvpView.toggleCardDateEtErrorVisibility(true)
            }
        } else {
            mvpView.toggleCardDateEtErrorVisibility(false)
        }
    }

    /**
     * The pay button follows the full validity of the form after every edit, and the same check is
     * reused after payment results to restore the button state.
     */
    override fun onAnyRequiredInputChanged() {
        if (isInputValid()) {
            mvpView.togglePayBtnEnable(true)
        } else {
            mvpView.togglePayBtnEnable(false)
        }
    }

    /**
     * All four must hold: for example, valid card fields with the terms box unchecked still return
     * false and keep the pay button disabled.
     */
    private fun isInputValid(): Boolean {
        return cardValidator.isValidNumber(mvpView.getCardNumberInput()) &&
                cardValidator.isValidDate(mvpView.getCardDateInput()) &&
                cardValidator.isValidCvcCvv(mvpView.getCardCvcCvvInput()) &&
                mvpView.getTermsCheckboxChecked()
    }

    override fun onPayButtonClicked() {

        // Built on the calling thread before the Rx chain, so the card fields are read from the
        // view here and not on the io scheduler.
        val json = getPaymentDataAsJson().toString()

        // Encryption and the blocking POST both run on io, and only the result hops to the ui
        // scheduler. doOnSubscribe runs on the subscribing thread when subscribe is called, so the
        // button, loader and inputs are locked before any background work starts.
        disposables.add(dataEncryptor.encryptRx(json)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.io())
                .flatMap { encryptedData -> makePaymentRequest(encryptedData) }
                .observeOn(schedulerProvider.ui())
                .doOnSubscribe {
                    mvpView.togglePayBtnEnable(false)
                    mvpView.toggleLoaderVisibility(true)
                    mvpView.toggleInputsEnabled(false)
                }
                .subscribe({ response ->
                    doIfAdded {
                        onAnyRequiredInputChanged()
                        handleResponse(response)
                    }
                }, {
                    // FragmentNotAddedException comes from makePaymentRequest when the view is
                    // detached, so the UI is left alone in that case. Any other error, such as an
                    // IOException from performPostCall, re-enables the form and shows the generic
                    // error dialog.
                    if (it !is FragmentNotAddedException) {
                        mvpView.toggleLoaderVisibility(false)
                        mvpView.toggleInputsEnabled(true)
                        onAnyRequiredInputChanged()
                        mvpView.showPaymentNetworkErrorDialog()
                    }
                    it.printStackTrace()
                }))
    }

    private fun handleResponse(response: String) {
        try {
            val paymentResponse = Gson().fromJson(response, PaymentResponse::class.java)

            // Gson returns null for an empty body, so an empty server reply falls into the failure
            // branch with a null error message.
            if (paymentResponse != null && paymentResponse.isOk) {
                if (AppFactory.getFeatureManager().hasAsyncPurchases()) {
                    // Only with async purchases enabled can the server answer "processing". The
                    // transaction id is then persisted, the form stays locked, and one status
                    // check is scheduled 10 000 ms later on the current thread's looper.
                    if (paymentResponse.isProcessing) {
                        val transactionId = paymentResponse.transactionId
                        if (transactionId != null) {
                            saveTransaction(transactionId)

                            // These re-lock the form because the subscribe callback just called
                            // onAnyRequiredInputChanged, which may have re-enabled the pay button.
                            mvpView.toggleLoaderVisibility(true)
                            mvpView.toggleInputsEnabled(false)
                            mvpView.togglePayBtnEnable(false)
                            Handler().also { statusCheckHandler = it }.postDelayed({
                                checkTransaction(tariffOption.id, transactionId)
                            }, 10000)

                        } else {
                            mvpView.showPaymentNetworkErrorDialog()
                            mvpView.toggleLoaderVisibility(false)
                            mvpView.toggleInputsEnabled(true)
                        }
                    } else {
                        logSuccessPaymentAnalyticsEvent()

                        mvpView.showPaymentSuccess()
                        mvpView.toggleLoaderVisibility(false)
                        mvpView.toggleInputsEnabled(true)
                    }
                } else {
                    logSuccessPaymentAnalyticsEvent()

                    mvpView.toggleLoaderVisibility(false)
                    mvpView.toggleInputsEnabled(true)
                    mvpView.showPaymentSuccess()
                }

            } else {
                logFailedPaymentAnalyticsEvent()

                onAnyRequiredInputChanged()
                mvpView.showPaymentNetworkErrorDialog(paymentResponse?.getErrorMessage())
                mvpView.toggleLoaderVisibility(false)
                mvpView.toggleInputsEnabled(true)
            }

        } catch (e: JSONException) {
            mvpView.showPaymentNetworkErrorDialog()
            mvpView.toggleLoaderVisibility(false)
            mvpView.toggleInputsEnabled(true)
        } catch (e: JsonParseException) {
            mvpView.showPaymentNetworkErrorDialog()
            mvpView.toggleLoaderVisibility(false)
            mvpView.toggleInputsEnabled(true)
        }

    }

    /**
     * Makes a single status request with no retry. A still-processing result or any failure hands
     * off to showPaymentAsync, while a final ok or error removes the stored transaction entry for
     * this tariff id.
     */
    private fun checkTransaction(id: String, transactionId: String) {

        val service = ServiceGenerator.createService(UserService::class.java)
        service.bankCardTransactionStatus(transactionId).also { statusCall = it }
                .enqueue(object : Callback<PaymentResponse> {
                    override fun onResponse(call: Call<PaymentResponse>, response: Response<PaymentResponse>) {
                        mvpView.toggleLoaderVisibility(false)
                        val responseBody = response.body()

                        if (responseBody == null) {
                            // A missing body is routed through onFailure, so it ends in the same
                            // async hand-off as a network error.
                            onFailure(call, Throwable("Empty response"))
                            return
                        }

                        if (responseBody.isProcessing) {
                            mvpView.showPaymentAsync(id, transactionId)
                        } else if (responseBody.isOk) {
                            removeSubsInfo(id)

                            logSuccessPaymentAnalyticsEvent()

                            mvpView.showPaymentSuccess()
                        } else {
                            removeSubsInfo(id)
                            onAnyRequiredInputChanged()
                            mvpView.showPaymentNetworkErrorDialog()
                        }
                    }

                    override fun onFailure(call: Call<PaymentResponse>, t: Throwable) {
                        // Cancellation comes from onViewDestroyed; returning here keeps a
                        // destroyed view from being touched.
                        if (call.isCanceled) return
                        Log.e("tariffTransaction", "failure: ", t)
                        mvpView.toggleLoaderVisibility(false)
                        mvpView.showPaymentAsync(id, transactionId)
                    }
                })
    }

    /**
     * Deletes the "TRANSACTION_" entry keyed by the given tariff id from the private preferences
     * file written by saveTransaction.
     */
    private fun removeSubsInfo(id: String) {
        val sharedPreferences = OllTvApplication.getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.remove("TRANSACTION_$id")
        editor.apply()
    }

    private fun saveTransaction(transactionId: String) {
        val sharedPreferences = OllTvApplication.getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The key is built from tariffOption.subscription?.id, so a null subscription yields the
        // key "TRANSACTION_null".
        editor.putString("TRANSACTION_" + tariffOption.subscription?.id, transactionId)
        editor.apply()
    }

    /**
     * Posts the same purchase event as the success path except that its last flag is false.
     */
    private fun logFailedPaymentAnalyticsEvent() {
        val event = SubscriptionPurchaseEvent(false, getSubscriptionWithActualPrice(), true, false, false)
        BusWrapper.post(event)
    }

    private fun getSubscriptionWithActualPrice(): SubscriptionEntity? {
        // The price is set on the result of copy(), not on tariffOption.subscription itself.
        // toInt() converts the tariff price for the event, and the result is null when there is no
        // subscription.
        return tariffOption.subscription?.copy()?.apply { price = tariffOption.price.toInt() }
    }

    private fun logSuccessPaymentAnalyticsEvent() {
        var isTv1000Available = false

        val mediaId = tariffOption.mediaId
        // Collection-use events are posted only when the tariff's media id appears in the shared
        // list stored under "key_shared_tv1000". One event is posted before the purchase events
        // and one after them.
        if (!mediaId.isNullOrEmpty() && SerialUtils.getFromShared(mvpView.getContext(), "key_shared_tv1000").contains(mediaId)) {
            isTv1000Available = true
            BusWrapper.post(CollectionUseEvent("TV1000", "Buy"))
        }

        val event = SubscriptionPurchaseEvent(false, getSubscriptionWithActualPrice(), true, false, true)
        BusWrapper.post(event)
        BusWrapper.post(SubscriptionStateChangeEvent())

        if (isTv1000Available) {
            BusWrapper.post(CollectionUseEvent("TV1000", "Buy Success"))
        }

        val analyticsEventLogger = AnalyticsEventLogger.getInstance()
        if (analyticsEventLogger.isAnalyticsEnabled) {
            analyticsEventLogger.purchasedItem()
        }
    }

    /**
     * The date input is expected to have the month in characters 0 and 1, a separator at index 2
     * and the year in characters 3 and 4. The spaces are stripped from the card number, and "t"
     * adds the current time in milliseconds.
     */
    private fun getPaymentDataAsJson(): JSONObject {
        val cardData = JSONObject()
        cardData.put("number", mvpView.getCardNumberInput().replace(" ", ""))
        cardData.put("month", mvpView.getCardDateInput().substring(0, 2))
        cardData.put("year", mvpView.getCardDateInput().substring(3, 5))
        cardData.put("cvv", mvpView.getCardCvcCvvInput())
        cardData.put("t", System.currentTimeMillis())

        return cardData
    }

    /**
     * Adds the device parameters from ApiParamsHolder, the tariff amount and id, and the encrypted
     * payload with its key to a form map. It then performs the blocking POST inside fromCallable,
     * so it runs on the scheduler chosen in onPayButtonClicked.
     */
    private fun makePaymentRequest(encryptData: EncryptData): Single<String> {
        return Single.fromCallable {

            val postDataParams = HashMap<String, String>()

            val holder = ApiParamsHolder.getHolder()

            postDataParams["mac"] = ""
            postDataParams["serial_number"] = holder.serialNumber
            postDataParams["device_type"] = holder.deviceType
            postDataParams["device_model"] = holder.deviceModel
            postDataParams["ver"] = holder.ver
            postDataParams["lang"] = holder.requestLang
            postDataParams["build"] = holder.buildVersion
            postDataParams["manufacturer"] = holder.manufacture
            postDataParams["component"] = "android"

            postDataParams["amount"] = tariffOption.price.toString()
            postDataParams["autoProlongGlobal"] = getAutoProlongGlobal()

            // sandbox payments only for the DEV and STAGE environments
            if ("PROD" == "DEV" || "PROD" == "STAGE") {
                postDataParams["sandbox"] = "1"
            }

            postDataParams["data"] = encryptData.data
            postDataParams["key"] = encryptData.key
            postDataParams["subs[]"] = tariffOption.id

            // The same feature flag decides in handleResponse whether a "processing" reply is
            // expected.
            if (AppFactory.getFeatureManager().hasAsyncPurchases()) {
                postDataParams["async"] = "1"
            }

            // Checked after the parameters are built but before any network traffic, so no payment
            // is posted for a detached view. The exception reaches the error callback, which skips
            // UI updates for it.
            if (!mvpView.isAdded()) {
                throw FragmentNotAddedException()

            } else {
                performPostCall(GeneralConstants.DevelopOptions.applyUrlReplacement("https://payments.example/smartAPI/bankCard"), postDataParams)
            }
        }
    }

    private fun getAutoProlongGlobal(): String {
        return if (tariffOption.autoprolong) "1" else "0"
    }

    /**
     * Connect and read timeouts are each 15 000 ms. Any IOException, including a non-2xx status
     * when reading inputStream, propagates to the Single's error path.
     */
    @Throws(IOException::class)
    private fun performPostCall(requestURL: String, postDataParams: HashMap<String, String>): String {

        var response = ""
        val url = URL(requestURL)
        Log.e(TAG, "performPostCall: $url")

        val conn: HttpURLConnection = NetCipher.getHttpURLConnection(url)
        conn.readTimeout = 15000
        conn.connectTimeout = 15000
        conn.requestMethod = "POST"
        conn.doInput = true
        conn.doOutput = true

        val os = conn.outputStream
        val writer = BufferedWriter(
                OutputStreamWriter(os, "UTF-8"))
        writer.write(getPostDataString(postDataParams))

        writer.flush()
        writer.close()
        os.close()

        // Lines are concatenated without separators, so a multi-line reply arrives as one string.
        // That is fine for JSON but loses line breaks.
        val br = BufferedReader(InputStreamReader(conn.inputStream))

        var s: String?

        while (br.readLine().also { s = it } != null) {
            response += s
        }

        return response
    }

    @Throws(UnsupportedEncodingException::class)
    private fun getPostDataString(params: HashMap<String, String>): String {
        val result = StringBuilder()
        var first = true
        for ((key, value) in params) {
            if (first)
                first = false
            else
                result.append("&")
            result.append(URLEncoder.encode(key, "UTF-8"))
            result.append("=")
            result.append(URLEncoder.encode(value, "UTF-8"))
        }

        return result.toString()
    }

    override fun onViewDestroyed() {
        // clear() cancels the in-flight payment chain but leaves the container reusable. The
        // delayed status check and its Retrofit call are cancelled as well.
        disposables.clear()
        statusCheckHandler?.removeCallbacksAndMessages(null)
        statusCall?.cancel()
    }

    /**
     * Guards callbacks that arrive after the fragment has been detached, so view methods are not
     * called on it.
     */
    private fun doIfAdded(doIt: () -> Unit) {
        if (mvpView.isAdded()) {
            doIt()
        }
    }

    companion object {
        internal val TAG = SubscriptionPaymentFragment::class.java.simpleName
    }

}
