/*
 * Base RecyclerView adapter for rows of video cards. Subclasses supply the item count and say, for
 * each position, whether isItemAmedia or isItemIvi holds. Only isItemAmedia decides the view type,
 * and that type picks the horizontal or the vertical longrid layout to inflate. Binding is handed
 * to the holder's bind(position). The nested holder looks up each decoration view as nullable, so
 * either layout may leave some out, and it offers helpers that set visibility, text and posters
 * from item data, mostly setting a view on both branches because holders are reused.
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import java.util.concurrent.TimeUnit

import ua.solletec.olltv.PicassoHelper
import ua.solletec.olltv.R
import ua.solletec.olltv.inflate
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.ui.common.view.SubsTypeTextView
import ua.solletec.olltv.utils.DateUtils
import ua.solletec.olltv.utils.LanguageController

abstract class BaseVideoSectionAdapter<VH : BaseVideoSectionAdapter.VideoSectionItemVH> :
    RecyclerView.Adapter<VH>() {

    abstract override fun getItemCount(): Int
    /**
     * Unlike isItemAmedia, this flag plays no part in getItemViewType.
     */
    abstract fun isItemIvi(position: Int): Boolean
    protected abstract fun isItemAmedia(position: Int): Boolean

    /**
     * Each view is found once, when the holder is built, and is null when the inflated layout
     * lacks that id; that is why every use goes through a safe call.
     */
    abstract class VideoSectionItemVH(itemView: View) : BindableViewHolder(itemView) {
        protected val ivPoster: ImageView? = itemView.findViewById(R.id.ivPoster)
        protected var tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)
        protected var tvGenre: TextView? = itemView.findViewById(R.id.tvGenre)
        protected var ivFavIcon: ImageView? = itemView.findViewById(R.id.ivFavIcon)
        protected var ivParent: ImageView? = itemView.findViewById(R.id.ivParent)
        protected var rlPremiumIcon: RelativeLayout? = itemView.findViewById(R.id.rlPremiumIcon)
        protected var rlPremiumIconPlaceholder: RelativeLayout? =
            itemView.findViewById(R.id.rlPremiumIconPlaceholder)
        protected var rlPurchaseIcon: RelativeLayout? = itemView.findViewById(R.id.rlPurchaseIcon)
        protected var tvAvailableTo: TextView? = itemView.findViewById(R.id.tvAvailableTo)
        protected var ivPremiumFlag: ImageView? = itemView.findViewById(R.id.ivPremiumFlag)
        protected var ivLBLabel: ImageView? = itemView.findViewById(R.id.ivLBLabel)
        protected var shader: View? = itemView.findViewById(R.id.shader)
        protected var ivBadge: ImageView? = itemView.findViewById(R.id.ivBadge)
        protected var tvSubsType: SubsTypeTextView? = itemView.findViewById(R.id.tvSubsType)

        /**
         * The label image and the shader overlay are shown and hidden together.
         */
        protected open fun setupAmediaDecorations(itemAmedia: Boolean) {
            if (itemAmedia) {
                ivLBLabel?.setImageResource(R.drawable.ic_amedia_label_hbo)
                ivLBLabel?.visibility = View.VISIBLE
                shader?.visibility = View.VISIBLE
            } else {
                ivLBLabel?.visibility = View.GONE
                shader?.visibility = View.GONE
            }
        }

        protected open fun setupIviDecorations(itemIvi: Boolean) {
            // The badge needs both the item flag and the feature manager's switch; if either is
            // false, the badge is hidden.
            if (itemIvi && AppFactory.getFeatureManager().needToShowIviBrandedResources()) {
                ivBadge?.visibility = View.VISIBLE
            } else {
                ivBadge?.visibility = View.GONE
            }
        }

        protected open fun setupParentalProtectionIcon(underParentalProtect: Boolean) {
            ivParent?.visibility = if (underParentalProtect) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        protected open fun setupFavoriteIcon(isItemFavorite: Boolean?) {
            // A null favorite state counts as not favorite.
            ivFavIcon?.visibility = if (isItemFavorite == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        protected open fun setupPremiumAndPurchaseDecorations(
            context: Context,
            itemPremium: Boolean,
            itemFree: Boolean,
            subscriptionAvailableTill: Long,
        ) {
            // Visible only for premium items that are not free; the -1 check further down can turn
            // it back on.
            rlPremiumIcon?.visibility =
                if (itemPremium && !itemFree) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // The countdown appears only for free premium items whose till value is not -1.
            if (itemPremium && itemFree && subscriptionAvailableTill != -1L) {

                rlPurchaseIcon?.visibility = View.VISIBLE

                val prefs = context.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE)
                // Read from the same preferences file that initLanguage uses, 0 when nothing is
                // stored, and passed to DateUtils with the current time.
                val diffFromServerTimeInSeconds: Long = prefs.getLong("prefs.time.diff", 0)

                val millisecondsToHours =
                    DateUtils.getMillisecondsLeftSubscription(
                        System.currentTimeMillis(),
                        subscriptionAvailableTill,
                        diffFromServerTimeInSeconds
                    )
                // The conversion truncates toward zero, so 59,999 ms gives 0 minutes and 3,660,000
                // ms gives 61.
                var millisecondsToMinutes = TimeUnit.MILLISECONDS.toMinutes(millisecondsToHours)

                // The checks run in order. A negative remainder shows the premium text, even
                // though its minutes truncate to 0. Above 60 minutes, for example 61, the
                // remainder goes to secondsToDaysOrHours in seconds. At 60 minutes or less a
                // minute count is shown.
                when {
                    millisecondsToHours < 0L -> {
                        tvAvailableTo?.setText(R.string.video_longrid_premium)
                    }
                    millisecondsToMinutes > MINUTES_IN_HOUR -> {
                        tvAvailableTo?.text = DateUtils.secondsToDaysOrHours(
                            TimeUnit.MILLISECONDS.toSeconds(
                                millisecondsToHours
                            ),
                            48,
                            false,
                            context
                        )
                    }
                    else -> {
                        // A remainder under one minute is shown as 1, not 0.
                        if (millisecondsToMinutes == 0L) {
                            millisecondsToMinutes = 1L
                        }
                        tvAvailableTo?.let { availableTo ->
                            availableTo.text = String.format(
                                "%s %s",
                                millisecondsToMinutes.toString(),
                                context.resources.getString(
                                    DateUtils.getMinutesStringRes(
                                        millisecondsToMinutes
                                    )
                                )
                            )
                        }
                    }
                }
            } else {
                rlPurchaseIcon?.visibility = View.GONE
            }
            // With -1, the premium container is shown again with the purchases flag and the
            // countdown hidden, overriding the GONE set above. Every other case sets the premium
            // flag image back, because a reused holder may still show the purchases flag.
            if (itemPremium && itemFree && subscriptionAvailableTill == -1L) {
                rlPremiumIcon?.visibility = View.VISIBLE
                ivPremiumFlag?.setImageResource(R.drawable.ic_my_purchases_flag)
                rlPurchaseIcon?.visibility = View.GONE
            } else {
                ivPremiumFlag?.setImageResource(R.drawable.ic_premium_flag)
            }
            // The placeholder is hidden in every case.
            rlPremiumIconPlaceholder?.visibility = View.GONE
        }

        protected open fun setupGenre(genre: String?) {
            // A TextView marquee only scrolls while the view is selected, so selection is set
            // together with single-line text and MARQUEE ellipsizing.
            tvGenre?.isSelected = true
            tvGenre?.ellipsize = TextUtils.TruncateAt.MARQUEE
            tvGenre?.isSingleLine = true
            tvGenre?.text = genre ?: ""
        }

        protected open fun setupTitle(title: String?) {
            tvTitle?.isSelected = true
            tvTitle?.ellipsize = TextUtils.TruncateAt.MARQUEE
            tvTitle?.isSingleLine = true
            tvTitle?.text = title ?: ""
        }

        protected open fun setupPoster(
            itemAmedia: Boolean,
            itemIvi: Boolean,
            item: ChannelVideoItemEntity,
            context: Context?,
        ) {
            // isItemAmedia takes precedence over isItemIvi. The additional cover is used unless it
            // is null or blank, in which case imagePath is used.
            if (itemAmedia) {
                val additionalCover = item.additionalCover
                val customCover: String =
                    if (additionalCover.isNullOrBlank()) item.imagePath else item.additionalCover
                PicassoHelper.load(customCover)
                    .placeholder(R.drawable.ic_amedia_placeholder)
                    .into(ivPoster)
            } else if (itemIvi && AppFactory.getFeatureManager()
                    .needToShowIviBrandedResources()
            ) {
                // Reached only when the feature switch is on; with it off, isItemIvi items fall
                // through to the generic poster placeholder below.
                if (!item.imagePath.isNullOrBlank()) {
                    PicassoHelper.load(item.imagePath)
                        .placeholder(R.drawable.ivi_placeholder)
                        .into(ivPoster)
                } else {
                    // A blank path is passed as null rather than as the blank string, still with
                    // the placeholder, so every bind issues a load.
                    PicassoHelper.load(null as String?).placeholder(R.drawable.ivi_placeholder).into(ivPoster)
                }
            } else {
                if (!item.imagePath.isNullOrBlank()) {
                    PicassoHelper.load(item.imagePath)
                        .placeholder(R.drawable.poster_placeholder)
                        .into(ivPoster)
                } else {
                    PicassoHelper.load(null as String?).placeholder(R.drawable.poster_placeholder).into(ivPoster)
                }
            }
        }

        protected fun setupMarginForLastElement(
            position: Int,
            itemCount: Int,
            context: Context,
        ) {
            // Each call replaces the item's layout params with new wrap-content LinearLayout
            // params.
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Only the last position gets an end margin of 15 dp, converted to pixels and
            // truncated; at density 2.0 that is 30 px. Every other position gets zero margins, so
            // a recycled holder drops the margin it had at an earlier last position. With
            // itemCount 0 no position matches.
            if (position == itemCount - 1) {
                params.setMargins(
                    0,
                    0,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        MARGIN_END_LAST_ELEMENT.toFloat(),
                        context.resources.displayMetrics
                    ).toInt(), 0
                )
                itemView.layoutParams = params
            } else {
                params.setMargins(0, 0, 0, 0)
                itemView.layoutParams = params
            }
        }
    }

    protected fun initLanguage(context: Context) {
        LanguageController.configureLanguage(
            context.getSharedPreferences(
                "XTRA.TV.PREFS.FILE",
                Context.MODE_PRIVATE
            ), context.resources
        )
    }

    /**
     * Takes an adapter position, not a view type, and inflates the layout for that position's
     * type.
     */
    protected fun createView(parent: ViewGroup, position: Int): View {
        return parent.inflate(getLayoutResId(getItemViewType(position)), false)
    }

    override fun onBindViewHolder(viewHolder: VH, position: Int) {
        viewHolder.bind(position)
    }

    /**
     * isItemAmedia true gives 2, the horizontal type; false gives 1, the vertical type.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = VIEW_TYPE_ORIENTATION_VERTICAL
        if (isItemAmedia(position)) {
            viewType = VIEW_TYPE_ORIENTATION_HORIZONTAL
        }
        return viewType
    }

    @LayoutRes
    private fun getLayoutResId(viewType: Int): Int {
        // Any type other than the horizontal one, unknown values included, falls back to the
        // vertical layout.
        var layout = R.layout.item_longrid_film // vertical by default
        if (viewType == VIEW_TYPE_ORIENTATION_HORIZONTAL) {
            layout = R.layout.item_longrid_film_horizontal
        }
        return layout
    }

    companion object {
        const val VIEW_TYPE_ORIENTATION_VERTICAL = 1
        const val VIEW_TYPE_ORIENTATION_HORIZONTAL = 2
        /**
         * End margin in dp for the last item, converted to pixels in setupMarginForLastElement.
         */
        const val MARGIN_END_LAST_ELEMENT = 15
        /**
         * Minute threshold above which the countdown switches to days-or-hours text.
         */
        const val MINUTES_IN_HOUR = 60
    }
}
