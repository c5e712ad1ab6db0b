/*
 * Runs a tariff purchase screen: a two-column grid of tariff options, a promo code field with
 * check button, a total price line, a special offers list and a pay button. The fragment hands
 * lifecycle events and user input to a TariffPresenter, which calls back through
 * TariffContract.View to fill the grid, toggle loaders and errors and set texts. The nested
 * TariffOptionsAdapter tracks which card is selected and reports selections to the presenter. The
 * pay button passes the adapter's selected option to the host activity, which must implement
 * OnPaymentButtonClickListener and ToolbarHolder, as onAttach enforces.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.tariff

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.fragment_tariffs.*
import ua.solletec.olltv.R
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.subscriptions.TariffOption
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.ui.common.Constants
import ua.solletec.olltv.ui.common.activity.ToolbarHolder
import ua.solletec.olltv.ui.common.fragments.tariffs.MaskedTextWatcher
import ua.solletec.olltv.ui.common.fragments.tariffs.payment.SingleActionDialog
import ua.solletec.olltv.ui.common.view.ObliqueStrikeTextView
import ua.solletec.olltv.utils.DateUtils

class TariffFragment : Fragment(), TariffContract.View {

    companion object {
        @JvmStatic
        fun newInstance(mediaEntity: MediaEntity): TariffFragment {
            val tariffFragment = TariffFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_MEDIA_ENTITY, mediaEntity)
            tariffFragment.arguments = bundle
            return tariffFragment
        }

        private const val EXTRA_MEDIA_ENTITY = "extra.MEDIA_ENTITY"
        /**
         * Format handed to MaskedTextWatcher for the promo code field, together with the fixed
         * arguments given in onViewCreated.
         */
        private const val MASK_FORMAT_PROMO_CODE = "[0000] [0000] [0000] [0]"
    }

    /**
     * Built once per fragment instance, so it outlives view recreation; onViewCreated and
     * onDestroyView tell it when a view exists.
     */
    private val presenter: TariffContract.Presenter = TariffPresenter(this)
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while attached.
     */
    private var toolbarHolder: ToolbarHolder? = null

    /**
     * Assigned only in setupTariffOptionsGrid; the pay button and
     * updateTariffOptionsGridWithDiscount read it, so the presenter must call that setup first or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: TariffOptionsAdapter
    private var onPaymentButtonClickListener: OnPaymentButtonClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Rethrowing with a message naming the interface makes a wrong host fail at attach time
        // instead of at the first payment click.
        try {
            onPaymentButtonClickListener = activity as OnPaymentButtonClickListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement OnPaymentButtonClickListener")
        }

        try {
            toolbarHolder = activity as ToolbarHolder
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement ToolbarHolder")
        }
    }

    override fun onDetach() {
        // Dropping both references keeps the fragment from holding the old activity after detach.
        super.onDetach()
        onPaymentButtonClickListener = null
        toolbarHolder = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments (not created through newInstance) presenter.onCreate is never called.
        arguments?.run {
            presenter.onCreate(this.getParcelable<Parcelable>(EXTRA_MEDIA_ENTITY) as MediaEntity)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_tariffs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered once per view here and removed in onDestroyView, so recreated views do not
        // stack listeners.
        fragmentManager?.addOnBackStackChangedListener(backstackListener)

        presenter.onViewCreated()

        tariffsEtPromoCode.addTextChangedListener(object : MaskedTextWatcher(
            tariffsEtPromoCode,
            MASK_FORMAT_PROMO_CODE, null, 19) {
            override fun afterTextChanged(s: Editable?) {
                // The superclass runs first, so the presenter gets the text as it stands after
                // MaskedTextWatcher has handled the edit.
                super.afterTextChanged(s)

                presenter.onDiscountCodeInputChanged(tariffsEtPromoCode.text.toString())
            }
        })

        tariffsEtPromoCode.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // Only the keyboard's Done action submits; returning true consumes it, while false
                // lets the system run its default handling for other actions.
                when(actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        onSubmitDiscountCode()
                        return true
                    }
                }
                return false
            }
        })

        tariffsBtnCheckPromo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onSubmitDiscountCode()
            }
        })

        tariffsBtnPay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The empty check stops getSelectedTariffOption from indexing an empty list.
                if (adapter.tariffOptions.size > 0) {
                    onPaymentButtonClickListener?.onPaymentButtonClicked(adapter.getSelectedTariffOption())
                }
            }
        })
    }

    /**
     * Shared by the Done key and the check button so both submit the same current field text.
     */
    private fun onSubmitDiscountCode() {
        presenter.onSubmitDiscountCodeBtnClick(tariffsEtPromoCode.text.toString())
    }

    /**
     * When the manager's top fragment is a TariffFragment again, for example after a screen above
     * it is popped, the toolbar title is set back; with fragments [A, TariffFragment] the title is
     * shown, with [TariffFragment, B] nothing happens.
     */
    private val backstackListener = object : FragmentManager.OnBackStackChangedListener {
        override fun onBackStackChanged() {
            fragmentManager?.run {
                if (fragments.size > 0) {
                    if (fragments[fragments.size - 1] is TariffFragment) {
                        toolbarHolder?.setAndShowCustomTitle(R.string.tariff_fragment_title)
                    }
                }
            }
        }
    }

    override fun setTitle(title: String) {
        tariffsTvTitle.text = title
    }

    /**
     * Loader and pay button swap places: while loading the button is gone, and it returns when
     * loading ends.
     */
    override fun toggleLoaderVisibility(visible: Boolean) {
        progressBarContainer.setVisibleOrGone(visible)
        tariffsBtnPay.setVisibleOrGone(!visible)
    }

    override fun toggleCheckDiscountBtnEnable(enabled: Boolean) {
        tariffsBtnCheckPromo.isEnabled = enabled
    }

    override fun toggleEditTextLoaderVisibility(visible: Boolean) {
        tariffsEtLoader.setVisibleOrGone(visible)
    }

    override fun setupTariffOptionsGrid(subscriptions: List<TariffOption>, specialOffers: Map<Int, Int>) {
        // Two columns, with vertical scrolling disabled here and nested scrolling turned off
        // below, so the grid never scrolls on its own.
        tariffsRecyclerView.layoutManager = object : GridLayoutManager(context, 2, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically() = false
        }

        tariffsRecyclerView.isNestedScrollingEnabled = false
        adapter = TariffOptionsAdapter(subscriptions as MutableList<TariffOption>, specialOffers)
        tariffsRecyclerView.adapter = adapter
        // Set right after the adapter is attached and before binding runs at the next layout pass,
        // so the preselection done in bind reaches the presenter.
        adapter.onTariffOptionSelectListener = object : TariffOptionsAdapter.OnTariffOptionSelectListener {
            override fun onTariffOptionSelected(tariffOption: TariffOption) {
                presenter.onTariffOptionSelected(tariffOption)
            }
        }
    }

    override fun toggleTariffsTvTermsVisibility(visible: Boolean) {
        // Fades alpha over 250 ms instead of changing visibility, so the terms text keeps its
        // space in the layout while hidden.
        tariffsTvTerms.animate().setDuration(250).alpha(if (visible) 1f else 0f).start()
    }

    override fun setTotalPrice(price: Float) {
        // price % 1 is zero only for whole numbers: 150.0 picks the decimal resource and 99.5
        // picks the fractional one.
        val priceFormat = if (price % 1 == 0f) {
            R.string.tariff_to_payment_decimal
        } else {
            R.string.tariff_to_payment_fractional
        }

        tariffsTvToPayment.text = String.format(getString(priceFormat), price)
    }

    override fun updateTariffOptionsGridWithDiscount(subscriptionsWithDiscount: List<TariffOption>) {
        adapter.swapData(subscriptionsWithDiscount)
    }

    override fun toggleEditTextSuccessImageVisibility(visible: Boolean) {
        tariffsEtCodeSuccessImage.setVisibleOrGone(visible)
    }

    override fun toggleDiscountCodeErrorVisibility(visible: Boolean) {
        // A null message shows the error icon but no error text in the layout.
        toggleDiscountCodeErrorVisibility(visible, null)
    }

    override fun toggleDiscountCodeNetworkError(visible: Boolean) {
        // getting resources needs an attached fragment, so a late network result after leaving the
        // screen is ignored.
        if (activity != null && !activity!!.isFinishing && isAdded) {
           toggleDiscountCodeErrorVisibility(visible, resources.getString(R.string.err_server_error))
        }
    }

    /**
     * Error text and icon are always set or cleared together.
     */
    override fun toggleDiscountCodeErrorVisibility(visible: Boolean, message: String?) {
        if (visible) {
            textInputLayout.error = message
            tariffsEtErrorImage.visibility = View.VISIBLE
        } else {
            textInputLayout.error = null
            tariffsEtErrorImage.visibility = View.GONE
        }
    }

    override fun togglePayBtnEnable(enabled: Boolean) {
        tariffsBtnPay.isEnabled = enabled
    }

    override fun setupSpecialOffersList(specialOffers: Map<Int, Int>) {
        // Same non-scrolling setup as the grid, in a single column.
        rvSpecialOffers.layoutManager =
                object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                    override fun canScrollVertically() = false
                }

        rvSpecialOffers.isNestedScrollingEnabled = false
        rvSpecialOffers.adapter = SpecialOfferDetailsAdapter(specialOffers)
    }

    override fun toggleSpecialOffersListVisibility(visible: Boolean) {
        rvSpecialOffers.setVisibleOrGone(visible)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is told first, then the back stack listener added in onViewCreated is
        // removed.
        presenter.onViewDestroyed()

        fragmentManager?.removeOnBackStackChangedListener(backstackListener)
    }

    override fun showError() {
        // Skipped when the fragment has no context; retry goes to the presenter, and the back
        // callback leaves the screen through the activity.
        context?.run {
            val dialog = SingleActionDialog.create(this,
                    R.string.tariff_error_title,
                    R.string.tariff_error_content_text,
                    R.string.tariff_error_retry,
                    object : SingleActionDialog.SingleActionDialogListener {

                override fun onDialogButtonClicked() {
                    presenter.onErrorDialogBtnClicked()
                }

                override fun onBackButtonClicked(dialog: SingleActionDialog) {
                    activity?.onBackPressed()
                }
            })

            // setCancelable(false) stops the usual cancel, so the dialog closes only through its
            // button or back callbacks.
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /**
     * Holds the option list and a map from special offer id to the number of asterisks appended to
     * that card's duration. selectedItemPosition and previousSelectedItemPosition use -1 for none.
     */
    class TariffOptionsAdapter(var tariffOptions: List<TariffOption>,
                               var specialOffers: Map<Int, Int>) : RecyclerView.Adapter<TariffOptionsAdapter.TariffOptionViewHolder>() {

        /**
         * Kept between attach and detach so onItemClick can find the on-screen holders by
         * position.
         */
        private var recyclerView: RecyclerView? = null
        private var selectedItemPosition = -1
        private var previousSelectedItemPosition = -1

        /**
         * Computed from the list given to the constructor; swapData does not recompute it.
         */
        private var isThreeMonthsTariffOptionExists = false

        var onTariffOptionSelectListener: OnTariffOptionSelectListener? = null

        init {
            checkThreeMonthsSubscriptionExistence()
        }

        private fun checkThreeMonthsSubscriptionExistence() {
            isThreeMonthsTariffOptionExists = false
            for (tariffOption in tariffOptions) {
                // 7776000 seconds is 90 × 86400, a 90-day period.
                if (tariffOption.duration == 7776000L) {
                    isThreeMonthsTariffOptionExists = true
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffOptionViewHolder {
            val context = parent.context
            val inflater = LayoutInflater.from(context)
            val ticketCard = inflater.inflate(R.layout.item_tariff_option_card, parent, false)
            return TariffOptionViewHolder(ticketCard)
        }

        override fun getItemCount() = tariffOptions.size

        override fun onBindViewHolder(viewHolder: TariffOptionViewHolder, position: Int) {
            viewHolder.bind(position)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this.recyclerView = recyclerView
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            this.recyclerView = null
        }

        fun swapData(tariffOptions: List<TariffOption>) {
            this.tariffOptions = tariffOptions

            // Positions past the new end are reset: with position 3 selected and a new list of 3
            // items, 2 < 3 sets -1, so the next bind preselects again.
            if (tariffOptions.size - 1 < selectedItemPosition) {
                selectedItemPosition = -1
            }

            if (tariffOptions.size - 1 < previousSelectedItemPosition) {
                previousSelectedItemPosition = -1
            }

            // Rebinds every card, which reapplies selection and click positions from the new list.
            notifyDataSetChanged()
        }

        fun onItemClick(position: Int) {
            // Does nothing if the tapped holder is not on screen or is already selected.
            recyclerView?.findViewHolderForAdapterPosition(position)?.let { holder ->
                if (holder.itemView.isSelected) {
                    return
                }

                previousSelectedItemPosition = selectedItemPosition
                // Finds nothing for -1 or an off-screen position; an off-screen card is cleared
                // when it is next bound, since bind resets selection first.
                val previousViewHolder = recyclerView?.findViewHolderForAdapterPosition(previousSelectedItemPosition)
                selectedItemPosition = position
                if (previousViewHolder != null) {
                    setItemSelected(previousViewHolder.itemView, false)
                }

                setItemSelected(holder.itemView, true)
                // Reports the new selection to the listener, which the fragment forwards to the
                // presenter.
                onTariffOptionSelectListener?.onTariffOptionSelected(tariffOptions[position])
            }

        }

        /**
         * Changes only the visual state; the holder's setItemSelected also records the position
         * and notifies the listener.
         */
        private fun setItemSelected(itemView: View, isSelected: Boolean) {
            itemView.isSelected = isSelected
            itemView.findViewById<ImageView>(R.id.tariffCardSelectedImage).visibility = if (isSelected) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        /**
         * Reads the outer adapter's list, selection and listener, which is why it is an inner
         * class.
         */
        inner class TariffOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(position: Int) {
                val tariffOption = tariffOptions[position]

                // Same whole-number test as setTotalPrice: 150.0 shows "150 ₴", 99.5 shows "99.50
                // ₴".
                itemView.findViewById<TextView>(R.id.tariffCardTvPrice).text = String.format(if (tariffOption.price % 1 == 0f) {
                    PRICE_DECIMAL
                } else {
                    PRICE_FRACTIONAL
                }, tariffOption.price)

                if (tariffOption.specialOfferId != null) {
                    // Appends as many asterisks as the map gives for the offer id, or one if the
                    // id is missing: id 5 mapped to 2 gives the duration text followed by "**".
                    itemView.findViewById<TextView>(R.id.tariffCardTvValidityDuration).text = String.format("%s%s",
                            getPlanDurationStr(tariffOption.duration, itemView.context),
                            "*".repeat(specialOffers[tariffOption.specialOfferId!!] ?: 1))
                } else {
                    itemView.findViewById<TextView>(R.id.tariffCardTvValidityDuration).text =
                            getPlanDurationStr(tariffOption.duration, itemView.context)
                }

                if (tariffOption.crossedPrice == null) {
                    // INVISIBLE rather than GONE keeps the struck-through price's space in the
                    // card.
                    itemView.findViewById<ObliqueStrikeTextView>(R.id.tariffCardDiscount).visibility =
                            View.INVISIBLE
                } else {
                    itemView.findViewById<ObliqueStrikeTextView>(R.id.tariffCardDiscount).visibility =
                            View.VISIBLE
                    itemView.findViewById<ObliqueStrikeTextView>(R.id.tariffCardDiscount).text =
                            String.format(if (tariffOption.crossedPrice!!.toFloat() % 1 == 0f) {
                                PRICE_DECIMAL
                            } else {
                                PRICE_FRACTIONAL
                            }, tariffOption.crossedPrice)
                }

                // Holders are reused, so selection visuals from a previous position are cleared
                // before being reapplied.
                this@TariffOptionsAdapter.setItemSelected(itemView, false)

                // Without a selection yet, preselect the 90-day option if present, otherwise the first bound one
                if (selectedItemPosition == -1) {
                    if (isThreeMonthsTariffOptionExists) {
                        if (tariffOption.duration == 7776000L) {
                            setItemSelected(position, tariffOption)
                        }
                    } else {
                        setItemSelected(position, tariffOption)
                    }
                } else {
                    // Once a selection exists, only the card at that position is re-marked, and
                    // each rebind of it notifies the listener again.
                    if (position == selectedItemPosition) {
                        setItemSelected(position, tariffOption)
                    }
                }

                // The captured position is the one at bind time; notifyDataSetChanged in swapData
                // rebinds, so it is refreshed with the data.
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onItemClick(position)
                    }
                })
            }

            /**
             * Sets both the visuals and selectedItemPosition; after the first call, bind follows
             * the else branch for every other card.
             */
            private fun setItemSelected(position: Int, tariffOption: TariffOption) {
                itemView.isSelected = true
                itemView.findViewById<ImageView>(R.id.tariffCardSelectedImage).visibility = View.VISIBLE
                selectedItemPosition = position
                onTariffOptionSelectListener?.onTariffOptionSelected(tariffOption)
            }

            /**
             * Known period constants map to fixed strings; any other value goes to
             * DateUtils.secondsToDaysOrHours, and the raw second count is used when that returns
             * null or there is no context.
             */
            private fun getPlanDurationStr(durationSeconds: Long, context: Context?): String {
                context?.let {
                    return when (durationSeconds) {
                        Constants.Tariffs.PERIOD_FOREVER
                        -> it.getString(R.string.str_period_time_forever)
                        Constants.Tariffs.PERIOD_D1
                        -> it.getString(R.string.str_period_time_d1)
                        Constants.Tariffs.PERIOD_D2
                        -> it.getString(R.string.str_period_time_d2)
                        Constants.Tariffs.PERIOD_D7
                        -> it.getString(R.string.str_period_time_d7)
                        Constants.Tariffs.PERIOD_D14
                        -> it.getString(R.string.str_period_time_d14)
                        Constants.Tariffs.PERIOD_D30
                        -> it.getString(R.string.str_period_time_d30)
                        Constants.Tariffs.PERIOD_D90
                        -> it.getString(R.string.str_period_time_d90)
                        Constants.Tariffs.PERIOD_D180
                        -> it.getString(R.string.str_period_time_d180)
                        Constants.Tariffs.PERIOD_D365
                        -> it.getString(R.string.str_period_time_d365)
                        else -> DateUtils.secondsToDaysOrHours(
                            durationSeconds,
                            48,
                            false,
                            it
                        ) ?: durationSeconds.toString()
                    }
                }
                return durationSeconds.toString()
            }
        }

        companion object {
            /**
             * String.format uses the default locale here, so the decimal separator in the
             * fractional format follows the device locale.
             */
            const val PRICE_DECIMAL = "%.0f ₴"
            const val PRICE_FRACTIONAL = "%.2f ₴"
        }

        /**
         * Indexes the list at selectedItemPosition, which bind sets when the first matching card
         * is laid out.
         */
        fun getSelectedTariffOption(): TariffOption = tariffOptions[selectedItemPosition]

        interface OnTariffOptionSelectListener {
            fun onTariffOptionSelected(tariffOption: TariffOption)
        }
    }

    /**
     * Implemented by the host activity; receives the option that is selected when the pay button
     * is pressed.
     */
    interface OnPaymentButtonClickListener {
        fun onPaymentButtonClicked(tariffOption: TariffOption)
    }

}
