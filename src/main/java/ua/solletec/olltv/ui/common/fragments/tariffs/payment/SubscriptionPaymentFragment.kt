/*
 * Collects a card number, expiry date and CVC/CVV to pay for a tariff option, acting as the
 * passive view for a presenter that makes every decision. The tariff option travels in the
 * arguments bundle built by newInstance and is handed to the presenter in onCreate. onViewCreated
 * wires the input watchers, focus listeners, terms checkbox and pay button to presenter callbacks.
 * The presenter then drives the screen through the PaymentContract.View methods and reads the
 * inputs through the getters. Outcomes go to the host activity, whose listener references are held
 * only between onAttach and onDetach.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.payment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputLayout

import ua.solletec.olltv.R
import ua.solletec.olltv.entities.subscriptions.TariffOption
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.setVisibleOrInvisible
import ua.solletec.olltv.ui.common.activity.ToolbarHolder
import ua.solletec.olltv.ui.common.fragments.tariffs.MaskedTextWatcher
import ua.solletec.olltv.ui.common.fragments.tariffs.payment.encryption.CreditCardDataEncryptor
import ua.solletec.olltv.ui.common.fragments.tariffs.payment.validator.CreditCardValidator
import ua.solletec.olltv.ui.common.fragments.tariffs.tariff.TwoDigitsCardTextWatcher
import ua.solletec.olltv.utils.rxschedulers.RxSchedulerProvider

class SubscriptionPaymentFragment : Fragment(), PaymentContract.View {

    /**
     * Built once per fragment instance with this fragment as its view, so it lives across view
     * recreations. onDestroyView tells it when the current view is gone.
     */
    private val presenter: PaymentContract.Presenter = SubscriptionPaymentPresenter(this,
            CreditCardValidator(),
            RxSchedulerProvider(),
            CreditCardDataEncryptor())
    private var paymentResultListener: SubscriptionPaymentResultListener? = null
    private var toolbarHolder: ToolbarHolder? = null
    /**
     * Shared by both error dialogs. Confirming the dialog reports an error to the host; pressing
     * back in the dialog does nothing here.
     */
    private val errorDialogActionListener = object : SingleActionDialog.SingleActionDialogListener {
        override fun onDialogButtonClicked() {
            paymentResultListener?.onPaymentError()
        }

        override fun onBackButtonClicked(singleActionDialog: SingleActionDialog) {
        }
    }

    /**
     * The host must implement both interfaces. A failed cast is rethrown with a message that names
     * the activity, so a wrong host fails at attach time rather than at the first payment
     * callback.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            paymentResultListener = activity as SubscriptionPaymentResultListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement SubscriptionPaymentResultListener")
        }

        try {
            toolbarHolder = activity as ToolbarHolder
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement ToolbarHolder")
        }
    }

    /**
     * Clearing these makes the later ?. calls no-ops while the fragment is detached.
     */
    override fun onDetach() {
        super.onDetach()
        paymentResultListener = null
        toolbarHolder = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, presenter.onCreate is never called. If the bundle lacks the key,
        // getParcelable gives null and the non-null cast throws.
        arguments?.let {
            val tariffOption = it.getParcelable<TariffOption>(EXTRA_TARIFF_OPTION) as TariffOption
            presenter.onCreate(tariffOption)
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so the title comes back when the user returns from another screen
        // that changed it.
        toolbarHolder?.apply {
            setAndShowCustomTitle(R.string.payment_fragment_title)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subscription_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before any listener below is registered.
        presenter.onViewCreated()
        // Formats the card number into four groups of four digits. The 19 equals the formatted
        // length: 16 digits plus 3 spaces.
        requireView().findViewById<AppCompatEditText>(R.id.paymentEtCardNumber).addTextChangedListener(
                MaskedTextWatcher(
                        requireView().findViewById(R.id.paymentEtCardNumber), MASK_FORMAT_CREDIT_CARD_NUMBER,
                        requireView().findViewById(R.id.paymentEtValidityPeriod), 19))

        requireView().findViewById<AppCompatEditText>(R.id.paymentEtValidityPeriod).addTextChangedListener(
            TwoDigitsCardTextWatcher(requireView().findViewById(R.id.paymentEtValidityPeriod),
                requireView().findViewById(R.id.paymentEtCardNumber),
                requireView().findViewById(R.id.paymentEtCvcCvv)))

        requireView().findViewById<AppCompatEditText>(R.id.paymentEtCardNumber).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                presenter.onCardNumberInputFocusChanged(hasFocus)
            }
        }
        requireView().findViewById<AppCompatEditText>(R.id.paymentEtValidityPeriod).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                presenter.onCardDateInputFocusChanged(hasFocus)
            }
        }

        requireView().findViewById<AppCompatEditText>(R.id.paymentEtCvcCvv).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                presenter.onCardCvcCvvInputFocusChanged(hasFocus)
            }
        }

        // One watcher is shared by all three fields. An edit in any of them, like a toggle of the
        // terms checkbox below, makes the presenter re-check the required inputs.
        val anyRequiredInputWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                editable?.let { presenter.onAnyRequiredInputChanged() }
            }
        }
        // Added after the formatting watchers, so on each change it runs after them.
        requireView().findViewById<AppCompatEditText>(R.id.paymentEtCardNumber).addTextChangedListener(anyRequiredInputWatcher)
        requireView().findViewById<AppCompatEditText>(R.id.paymentEtValidityPeriod).addTextChangedListener(anyRequiredInputWatcher)
        requireView().findViewById<AppCompatEditText>(R.id.paymentEtCvcCvv).addTextChangedListener(anyRequiredInputWatcher)

        requireView().findViewById<CheckBox>(R.id.paymentCbTerms).setOnCheckedChangeListener { _, _ ->
            presenter.onAnyRequiredInputChanged()
        }

        requireView().findViewById<Button>(R.id.paymentBtnPay).setOnClickListener {
            presenter.onPayButtonClicked()
        }

        // Always hidden. setCameraFocusedImage is empty, so nothing shows it again.
        requireView().findViewById<ImageView>(R.id.paymentCameraImage).visibility = View.GONE
    }

    override fun setTitle(title: String) {
        requireView().findViewById<TextView>(R.id.paymentTvTitle).text = title
    }

    override fun setPrice(price: Float) {
        // A whole price picks the decimal format, any other the fractional one. For example, 99.0
        // % 1 is 0 and uses the decimal string, while 99.5 % 1 is 0.5 and uses the fractional
        // string.
        val priceStringFormat = if (price % 1 == 0f)
            getString(R.string.tariff_to_payment_decimal) else
            getString(R.string.tariff_to_payment_fractional)
        requireView().findViewById<TextView>(R.id.paymentTvPrice).text = String.format(priceStringFormat, price)
    }

    override fun setCameraFocusedImage(hasFocus: Boolean) {
    }

    override fun togglePayBtnEnable(enabled: Boolean) {
        requireView().findViewById<Button>(R.id.paymentBtnPay).isEnabled = enabled
    }

    /**
     * Falls back to an empty string when the field's text is null.
     */
    override fun getCardNumberInput(): String {
        requireView().findViewById<AppCompatEditText>(R.id.paymentEtCardNumber)?.text?.toString()?.let { return it }
        return ""
    }

    override fun togglePaymentTvTermsVisibility(visible: Boolean) {
        requireView().findViewById<TextView>(R.id.paymentTvTerms).setVisibleOrInvisible(visible)
    }

    /**
     * The card number error shows both an icon and the layout's error text. Passing false removes
     * the icon from layout and sets the error to null, which clears it.
     */
    override fun toggleCardNumberEtErrorVisibility(visible: Boolean) {
        requireView().findViewById<ImageView>(R.id.paymentCardNumberEtErrorImage).visibility =
                if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCardNumber).error =
                if (visible) getString(R.string.payment_invalid_card_number) else null
    }

    /**
     * Unlike the card number, the date and CVC/CVV errors only set the layout error text, with no
     * icon.
     */
    override fun toggleCardDateEtErrorVisibility(visible: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCardValidity).error =
                if (visible) getString(R.string.payment_invalid_card_date) else null
    }

    override fun toggleCardCvcCvvEtErrorVisibility(visible: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCardCVV).error =
                if (visible) getString(R.string.payment_invalid_card_cvccvv) else null
    }

    override fun toggleLoaderVisibility(visible: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.paymentLoader).setVisibleOrGone(visible)
    }

    override fun getCardDateInput(): String {
        return requireView().findViewById<AppCompatEditText>(R.id.paymentEtValidityPeriod).text.toString()
    }

    override fun getCardCvcCvvInput(): String {
        return requireView().findViewById<AppCompatEditText>(R.id.paymentEtCvcCvv).text.toString()
    }

    override fun getTermsCheckboxChecked(): Boolean {
        return requireView().findViewById<CheckBox>(R.id.paymentCbTerms).isChecked
    }

    /**
     * Skipped when the fragment has no context, for example after detach.
     */
    override fun showPaymentNetworkErrorDialog() {
        context?.let {
            SingleActionDialog.create(it, R.string.payment_error_title, R.string.payment_error_content_text,
                    R.string.payment_error_retry, errorDialogActionListener).show()
        }
    }

    /**
     * The ". %s" placeholder is appended only for a non-blank message. For "Declined" the dialog
     * reads the base text, then ". Declined". For null or blank there is no placeholder, and
     * String.format ignores the extra argument.
     */
    override fun showPaymentNetworkErrorDialog(errorMessage: String?) {
        context?.let {
            val errorMessageTemplate = it.getString(R.string.payment_error_content_text) +
                    if (errorMessage.isNullOrBlank()) "" else ". %s"
            val formattedErrorMessage = String.format(errorMessageTemplate, errorMessage)
            SingleActionDialog.create(it, R.string.payment_error_title, formattedErrorMessage,
                    R.string.payment_error_retry, errorDialogActionListener).show()
        }
    }

    /**
     * Covers the three text layouts and the checkbox only. The pay button is switched separately
     * through togglePayBtnEnable.
     */
    override fun toggleInputsEnabled(enabled: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCardNumber).isEnabled = enabled
        requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCardValidity).isEnabled = enabled
        requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCardCVV).isEnabled = enabled
        requireView().findViewById<CheckBox>(R.id.paymentCbTerms).isEnabled = enabled
    }

    /**
     * Forwarded to the host. It does nothing if the fragment is already detached.
     */
    override fun showPaymentSuccess() {
        paymentResultListener?.onPaymentSuccess()
    }

    /**
     * The host receives the subscription and transaction ids to follow up on a payment whose
     * result comes later.
     */
    override fun showPaymentAsync(subsId: String, transactionId: String) {
        paymentResultListener?.onPaymentAsync(subsId, transactionId)
    }

    /**
     * The presenter is notified while the view still exists. After this, the requireView-based
     * view methods would throw IllegalStateException, so the presenter must stop calling them.
     */
    override fun onDestroyView() {
        Log.e(TAG, "onDestroyView")
        presenter.onViewDestroyed()
        super.onDestroyView()
    }

    /**
     * The host activity implements this. onPaymentError fires only when the user confirms the
     * error dialog, not when the error happens.
     */
    interface SubscriptionPaymentResultListener {
        fun onPaymentSuccess()
        fun onPaymentAsync(subsId: String, transactionId: String)
        fun onPaymentError()
    }

    companion object {

        private const val EXTRA_TARIFF_OPTION = "extra.TARIFF_OPTION"
        private const val MASK_FORMAT_CREDIT_CARD_NUMBER = "[0000] [0000] [0000] [0000]"

        private val TAG: String = SubscriptionPaymentFragment::class.java.simpleName

        /**
         * Stores the tariff option under the arguments key that onCreate reads. Creating the
         * fragment without this factory leaves the presenter uninitialised.
         */
        @JvmStatic
        fun newInstance(tariffOption: TariffOption): SubscriptionPaymentFragment {
            val fragment = SubscriptionPaymentFragment()
            val args = Bundle()
            args.putParcelable(EXTRA_TARIFF_OPTION, tariffOption)
            fragment.arguments = args
            return fragment
        }
    }
}
