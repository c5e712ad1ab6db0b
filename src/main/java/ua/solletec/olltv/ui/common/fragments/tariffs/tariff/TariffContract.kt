/*
 * Defines the two sides of the tariff screen. The view shows the options grid, the total price,
 * the discount-code input states, the special-offers list, the loaders and the errors. The
 * presenter receives lifecycle calls and user events and answers through View methods.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.tariff

import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.subscriptions.TariffOption

interface TariffContract {

    interface View {

        fun setTitle(title: String)
        /**
         * specialOffers has the same Map<Int, Int> shape that SpecialOfferDetailsAdapter turns
         * into asterisk-prefixed rows.
         */
        fun setupTariffOptionsGrid(subscriptions: List<TariffOption>, specialOffers: Map<Int, Int>)
        fun updateTariffOptionsGridWithDiscount(subscriptionsWithDiscount: List<TariffOption>)
        fun setTotalPrice(price: Float)
        fun togglePayBtnEnable(enabled: Boolean)
        fun toggleTariffsTvTermsVisibility(visible: Boolean)
        fun toggleDiscountCodeNetworkError(visible: Boolean)
        fun toggleEditTextSuccessImageVisibility(visible: Boolean)
        fun toggleEditTextLoaderVisibility(visible: Boolean)
        fun toggleCheckDiscountBtnEnable(enabled: Boolean)
        fun toggleLoaderVisibility(visible: Boolean)
        fun toggleDiscountCodeErrorVisibility(visible: Boolean)
        /**
         * Overload that also passes a nullable message to show with the discount-code error.
         */
        fun toggleDiscountCodeErrorVisibility(visible: Boolean, message: String?)
        fun showError()
        fun setupSpecialOffersList(specialOffers: Map<Int, Int>)
        fun toggleSpecialOffersListVisibility(visible: Boolean)

    }

    interface Presenter {

        fun onCreate(mediaEntity: MediaEntity)
        fun onTariffOptionSelected(tariffOption: TariffOption)
        fun onSubmitDiscountCodeBtnClick(discountCode: String)
        fun onDiscountCodeInputChanged(discountCode: String)
        fun onViewCreated()
        fun onViewDestroyed()
        fun onDestroy()
        fun onErrorDialogBtnClicked()

    }
}
