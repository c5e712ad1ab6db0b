/*
 * Opens a card payment page in a CardWebView, posting a JSON order built from the
 * PaymentDataEntity in the intent, and reports the outcome as the activity result. The view's
 * callbacks show a progress bar and overlay while a page loads and hide them when it finishes. A
 * redirect closes the activity.
 */
package ua.solletec.olltv

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import ua.solletec.olltv.application.DeviceDetector
import ua.solletec.olltv.entities.PaymentDataEntity
import org.json.JSONObject

class WebCardActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Phones are held in portrait and tablets in landscape. This is set before super.onCreate
        // and the layout.
        requestedOrientation = if (!DeviceDetector().isTablet(this)) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_card)

        // Callers must put a PaymentDataEntity under PAYMENT_EXTRA. The string below reads it
        // without a null check.
        val paymentDataEntity = intent.getParcelableExtra<PaymentDataEntity>(PAYMENT_EXTRA)
        // Values are inserted into the JSON text, the quoted ones escaped. billAmount is written as a bare
        // number and the rest as quoted strings. When params is null, each field reads null: bare
        // for billAmount and "null" in quotes for the others.
        val data = "{\"paymentTypes\":{\"card\":\"Y\"},\"priorityPaymentTypes\":{\"card\":\"1\"}," +
                "\"payee\":{\"payeeId\":${JSONObject.quote("${paymentDataEntity.params?.payeeId}")}}," +
                "\"order\":{\"description\":${JSONObject.quote("${paymentDataEntity.params?.description}")}," +
                "\"shopOrderNumber\":${JSONObject.quote("${paymentDataEntity.params?.billNumber}")}," +
                "\"billAmount\":${paymentDataEntity.params?.billAmount},\"successUrl\":\"customurl://success\"," +
                "\"failureUrl\":\"customurl://failure\",\"preauthFlag\":\"N\",\"encoding\":\"UTF-8\"," +
                "\"attribute1\":\"pay\",\"attribute2\":\"xtra\"}," +
                "\"payer\":{\"lang\":\"uk\",\"emailAddress\":\"\",\"showEmail\":\"N\"}," +
                "\"token\":{\"tokenFlag\":\"N\",\"returnToken\":\"Y\",\"token\":\"\",\"cardMask\":\"\",\"otherPaymentMethods\":\"N\"}," +
                "\"style\":{\"type\":\"light\",\"bcMain\":\"#fff\",\"backgroundColorButtons\":\"#0f51a6\",\"colorTextAndIcons\":\"#0f51a6\"}}"

        // The gateway address and JSON go together to CardWebView.init, which reports load and
        // redirect events through this listener.
        findViewById<CardWebView>(R.id.cardPaymentWebView)?.init("https://www.portmone.com.ua/gateway/", data, object : CardWebView.IOnPageChangeListener {
            override fun onRedirect(isSuccess: Boolean) {
                // A failed redirect finishes without setting a result, so the caller sees the
                // default cancelled result.
                if (isSuccess) setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onLoadFinished() {
                // The progress bar and the vCardPayment overlay are toggled together, so the page
                // stays covered while it loads.
                findViewById<ProgressBar>(R.id.pbCardPayment)?.visibility = View.GONE
                findViewById<View>(R.id.vCardPayment)?.visibility = View.GONE
            }

            override fun onLoadShow() {
                findViewById<ProgressBar>(R.id.pbCardPayment)?.visibility = View.VISIBLE
                findViewById<View>(R.id.vCardPayment)?.visibility = View.VISIBLE
            }
        })
    }

    companion object {
        const val PAYMENT_EXTRA = "PAYMENT_EXTRA"
    }
}
