/*
 * Presenter for a tariff screen that fetches a subscription's pricing and the general tariff list
 * in parallel, merges them into TariffOption entries and drives the view through
 * TariffContract.View. onCreate must run before onViewCreated, because it stores the media entity
 * and builds the Rx service that the loading code uses. A successful load fills tariffOptions, and
 * discount-code submission later reads that list to build its id string and to re-price options,
 * so it needs a completed load first. All requests go into one CompositeDisposable, which
 * onViewDestroyed clears.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.tariff

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import ua.solletec.olltv.datalayer.ServiceGenerator
import ua.solletec.olltv.datalayer.UserServiceRx
import ua.solletec.olltv.entities.DiscountEntity
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.subscriptions.SubsBody
import ua.solletec.olltv.entities.subscriptions.TariffOption
import ua.solletec.olltv.entities.subscriptions.TariffsBody

class TariffPresenter(private val mvpView: TariffContract.View) : TariffContract.Presenter {

    private lateinit var mediaEntity: MediaEntity
    private lateinit var userService: UserServiceRx
    private val disposables = CompositeDisposable()
    /**
     * Set only after a successful load, sorted by ascending duration; reading it earlier throws
     * because it is lateinit.
     */
    private lateinit var tariffOptions: List<TariffOption>

    companion object {
        private val TAG = TariffPresenter::class.java.simpleName
        private const val MIN_PROMO_CODE_LENGTH = 8
    }

    override fun onCreate(mediaEntity: MediaEntity) {
        this.mediaEntity = mediaEntity
        userService = ServiceGenerator.createRxService(UserServiceRx::class.java) as UserServiceRx
    }

    override fun onViewCreated() {
        mvpView.setTitle(mediaEntity.subscription.name)
        loadSubscriptions()
    }

    private fun loadSubscriptions() {
        mvpView.toggleLoaderVisibility(true)

        // zip emits only after both requests succeed, so if either request fails, or
        // mapToTariffOptions throws, the error callback runs instead.
        disposables.add(Single.zip(userService.getNewSubs(mediaEntity.subscription.subsID),
                userService.getNewTariffs(),
                BiFunction<SubsBody, TariffsBody, List<TariffOption>> { subsBody, tariffsBody -> mapToTariffOptions(subsBody, tariffsBody) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ downloadedTariffOptions ->
                    tariffOptions = downloadedTariffOptions.sortedWith(Comparator { a, b ->
                        when {
                            // Sorts by ascending duration; sortedWith is stable, so options with
                            // equal duration keep their server order.
                            a.duration < b.duration -> -1
                            a.duration == b.duration -> 0
                            else -> 1
                        }
                    })
                    if (tariffOptions.isEmpty()) {
                        mvpView.showError()
                    } else {
                        val specialOffers = getSpecialOffers(tariffOptions)
                        mvpView.setupTariffOptionsGrid(tariffOptions, specialOffers)

                        if (specialOffers.isNotEmpty()) {
                            mvpView.setupSpecialOffersList(specialOffers)
                            mvpView.toggleSpecialOffersListVisibility(true)
                        }  else mvpView.toggleSpecialOffersListVisibility(false)
                        mvpView.toggleLoaderVisibility(false)
                    }
                }, { e ->
                    mvpView.toggleLoaderVisibility(false)
                    mvpView.showError()
                }))
    }

    // Numbers each distinct special offer in order of appearance, starting at 1
    private fun getSpecialOffers(tariffOptions: List<TariffOption>): Map<Int, Int> {
        // LinkedHashMap keeps first-seen order; for offer ids [7, null, 3, 7] the result is {7=1,
        // 3=2}.
        val map: MutableMap<Int, Int> = LinkedHashMap()
        var i = 0
        tariffOptions.forEach {
            it.specialOfferId?.let { specialOfferId ->
                if (!map.containsKey(specialOfferId)) map[specialOfferId] = ++i
            }
        }
        return map
    }

    override fun onErrorDialogBtnClicked() {
        // Retries the whole zipped load; the new subscription joins the same disposables.
        loadSubscriptions()
    }

    private fun mapToTariffOptions(subsBody: SubsBody, tariffsBody: TariffsBody): List<TariffOption> {
        return if (subsBody.subs != null && subsBody.subs.isNotEmpty()) {
            val tariffOptions = mutableListOf<TariffOption>()
            val subscriptionName = getTariffName(subsBody.subsNames)
            // Each key of subs is a duration string parsed with toLong; a non-numeric key throws
            // inside the zip function and ends in showError.
            for ((sub, value) in subsBody.subs) {
                if (!value.tariffs.isNullOrEmpty()) {
                    // Only the first tariff entry per duration supplies the id, the fallback price
                    // and the autoprolong flag.
                    val firstEntry = value.tariffs!!.entries.first()
                    val id = firstEntry.key
                    // A price at subscription level wins over the first tariff's price.
                    val price: Float? = if (value.price != null) {
                        value.price!!.toFloat()
                    } else {
                        firstEntry.value.price?.toFloat()
                    }
                    val duration = sub.toLong()
                    val crossedPrice: Float? = value.crossedOutPrice?.toFloat()
                    val autoprolong = firstEntry.value.autoprolong
                    // Entries without any price, or with duration 0, are dropped.
                    if (price != null && duration != 0L) {
                        tariffOptions.add(TariffOption(id, mediaEntity.id, mediaEntity.subscription, price, crossedPrice,
                                duration, subscriptionName, autoprolong, getSpecialOfferId(id, tariffsBody)))
                    }
                }
            }
            tariffOptions
        } else mutableListOf()
    }

    private fun getSpecialOfferId(tariffId: String, tariffsBody: TariffsBody): Int? {
        // The numeric tariffId is turned into a string so it can match the string key; the first
        // match wins and null means no special offer.
        return tariffsBody.tariffs.firstOrNull { "${it.tariffId}" == tariffId }?.specialOfferId
    }

    private fun getTariffName(subsNames: HashMap<String, String>?): String {
        return if (subsNames == null || subsNames.isEmpty()) {
            mediaEntity.subscription.name
        } else {
            // Only the first name in the map is used, falling back to the subscription name when
            // it is null or empty.
            val name = subsNames.entries.first().value
            if (name.isNullOrEmpty()) mediaEntity.subscription.name else name
        }
    }

    override fun onDiscountCodeInputChanged(discountCode: String) {
        if (isValidCode(discountCode)) {
            mvpView.toggleCheckDiscountBtnEnable(true)
        } else mvpView.toggleCheckDiscountBtnEnable(false)
    }

    private fun isValidCode(promoCode: String): Boolean {
        // Spaces are ignored, so "1234 5678" becomes "12345678", which is 8 digits and passes; any
        // non-digit character fails the check.
        val trimPromoCode = promoCode.replace(" ", "")
        if (trimPromoCode.length < MIN_PROMO_CODE_LENGTH) return false
        trimPromoCode.forEach {
            if (!it.isDigit()) return false
        }
        return true
    }

    override fun onSubmitDiscountCodeBtnClick(discountCode: String) {
        if (isValidCode(discountCode)) {
            // While the request runs, pay is disabled and earlier success or error marks are
            // hidden; both result callbacks turn the loader off and enable pay again.
            mvpView.togglePayBtnEnable(false)
            mvpView.toggleEditTextSuccessImageVisibility(false)
            mvpView.toggleDiscountCodeErrorVisibility(false)
            mvpView.toggleEditTextLoaderVisibility(true)
            submitDiscountCode(discountCode)
        }
    }

    private fun submitDiscountCode(discountCode: String) {
        disposables.add(userService.activateDiscountCode(discountCode.replace(" ", ""), getSubscriptionIdsArrayAsString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ discountEntity ->
                    if (!discountEntity.isSuccessful) {
                        // A blank message is passed when the server gives none.
                        mvpView.toggleDiscountCodeErrorVisibility(true, discountEntity.message ?: " ")
                    } else {
                        // Re-prices the stored options; tariffOptions itself stays unchanged, so
                        // each new code starts from the undiscounted prices.
                        val subscriptions = getSubscriptionsWithDiscount(discountEntity)
                        mvpView.updateTariffOptionsGridWithDiscount(subscriptions)
                        mvpView.toggleEditTextSuccessImageVisibility(true)
                    }
                    mvpView.toggleEditTextLoaderVisibility(false)
                    mvpView.togglePayBtnEnable(true)
                }, {
                    mvpView.toggleEditTextLoaderVisibility(false)
                    mvpView.togglePayBtnEnable(true)
                    mvpView.toggleDiscountCodeNetworkError(true)
                }))
    }

    override fun onTariffOptionSelected(tariffOption: TariffOption) {
        mvpView.setTotalPrice(tariffOption.price)
        mvpView.toggleTariffsTvTermsVisibility(tariffOption.autoprolong)
    }

    private fun getSubscriptionsWithDiscount(discountEntity: DiscountEntity): List<TariffOption> {
        val list = mutableListOf<TariffOption>()
        tariffOptions.forEach { tariffOption ->
            var tariffsWithDiscounts = tariffOption.copy()
            // Options whose id has no entry in subs are copied unchanged; if several keys match,
            // the last one wins.
            discountEntity.subs?.forEach {
                if (tariffOption.id == "${it.key}") {
                    // With no crossed-out price, the old price becomes the crossed-out one: price
                    // 100 with discount 80 gives price 80, crossed 100; with crossed 120 already
                    // set it gives price 80, crossed 120.
                    tariffsWithDiscounts = if (tariffOption.crossedPrice == null || tariffOption.crossedPrice == 0f) {
                        tariffOption.copy(price = it.value, crossedPrice = tariffOption.price)
                    } else tariffOption.copy(price = it.value)
                }
            }
            list.add(tariffsWithDiscounts)
        }
        return list
    }

    private fun getSubscriptionIdsArrayAsString(): String {
        val idList = mutableListOf<String>()
        tariffOptions.forEach {
            idList.add(it.id)
        }
        // Ids ["12", "34"] print as "[12, 34]", lose their spaces to "[12,34]", and the substring
        // strips the brackets to give "12,34"; an empty list yields "".
        val ids = idList.toString().replace(" ", "")
        return ids.substring(startIndex = 1, endIndex = ids.length - 1)
    }

    override fun onViewDestroyed() {
        // clear disposes requests still in flight so their callbacks don't reach a destroyed view,
        // and keeps the container usable for later adds.
        disposables.clear()
    }

    override fun onDestroy() {

    }
}
