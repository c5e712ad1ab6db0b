/*
 * Splits the payment screen into a presenter and a view. The presenter receives lifecycle, click,
 * input-change and focus events. The view can be queried for the entered card data and the terms
 * consent. It can also be told to update the price, the title, field errors, the enabled state,
 * the loader and the payment outcome.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.payment

import android.content.Context
import ua.solletec.olltv.entities.subscriptions.TariffOption

interface PaymentContract {

  interface Presenter {
    fun onCreate(tariffOption: TariffOption)
    fun onViewCreated()
    fun onViewDestroyed()
    fun onPayButtonClicked()
    fun onAnyRequiredInputChanged()
    fun onCardNumberInputFocusChanged(hasFocus: Boolean)
    fun onCardDateInputFocusChanged(hasFocus: Boolean)
    fun onCardCvcCvvInputFocusChanged(hasFocus: Boolean)
  }

  interface View {
    /**
     * isAdded and a nullable getContext let callers check attachment before relying on a context.
     */
    fun isAdded(): Boolean
    fun getContext(): Context?
    fun getCardNumberInput(): String
    fun getCardDateInput(): String
    fun getCardCvcCvvInput(): String
    fun getTermsCheckboxChecked(): Boolean

    fun setPrice(price: Float)
    fun setTitle(title: String)

    fun setCameraFocusedImage(hasFocus: Boolean)

    fun toggleCardNumberEtErrorVisibility(visible: Boolean)
    fun toggleCardDateEtErrorVisibility(visible: Boolean)
    fun toggleCardCvcCvvEtErrorVisibility(visible: Boolean)

    fun togglePaymentTvTermsVisibility(visible: Boolean)
    fun togglePayBtnEnable(enabled: Boolean)
    fun toggleInputsEnabled(enabled: Boolean)
    fun toggleLoaderVisibility(visible: Boolean)

    fun showPaymentAsync(subsId: String, transactionId: String)
    fun showPaymentSuccess()

    fun showPaymentNetworkErrorDialog()
    /**
     * Overload that accepts a nullable message, so callers may pass an absent error text.
     */
    fun showPaymentNetworkErrorDialog(errorMessage: String?)
  }
}
