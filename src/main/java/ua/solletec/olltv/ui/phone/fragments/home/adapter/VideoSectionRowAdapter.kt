/*
 * Turns a list of channel video items into poster cards for one horizontal section row. It relies
 * on the base adapter's helpers for the title, genre, decorations and poster. The constructor may
 * cut the list down to ten cards. The section's contentMediaId takes part in deciding which cards
 * get Amedia or Ivi styling. A tap on a card goes to an external listener if one is set; otherwise
 * it opens the video card screen after a parental-control check and logs a viewing event.
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import ua.solletec.olltv.R
import ua.solletec.olltv.analytics.AnalyticsEventLogger
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.entities.SubscriptionEntity
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback
import ua.solletec.olltv.utils.SocialButtonsController
import ua.solletec.olltv.utils.StringUtils

class VideoSectionRowAdapter(
    items: List<ChannelVideoItemEntity>,
    private val limitationNeeded: Boolean = true,
    val contentMediaId: String? = null,
    val contentMediaType: String? = null
) : BaseVideoSectionAdapter<VideoSectionRowAdapter.VideoCardVH>() {

    /**
     * The ten-card limit is applied only once, in init, so a list assigned here later is shown at
     * full length.
     */
    var items: List<ChannelVideoItemEntity> = items
    private var onItemClickListener: OnItemClickListener? = null

    init {
        // favorites and purchases are never trimmed to the first 10 cards
        if (limitationNeeded &&
            "favorites" != contentMediaId &&
            "purchases" != contentMediaId &&
            this.items.size > 10) {
            // Example: 15 items with limitationNeeded true and contentMediaId "category" (or null,
            // since null is neither "favorites" nor "purchases") leave items 0 to 9.
            this.items = this.items.subList(0, 10)
        }
    }

    /**
     * Both conditions must hold: the item must flag itself as Amedia and the section's
     * contentMediaId must equal "amedia". An Amedia item in a "category" section gets no Amedia
     * styling.
     */
    private fun isItemAmedia(item: ChannelVideoItemEntity): Boolean =
        item.isAmedia && contentMediaId != null && TYPE_AMEDIA == contentMediaId

    private fun isItemIvi(item: ChannelVideoItemEntity): Boolean =
        item.isIvi && contentMediaId != null && TYPE_IVI == contentMediaId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoCardVH {
        val context = parent.context
        initLanguage(context)
        return VideoCardVH(createView(parent, viewType))
    }

    override fun getItemCount(): Int = items.size

    fun getItem(position: Int): ChannelVideoItemEntity = items[position]

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * An out-of-range position yields false instead of throwing; the Ivi check below has no such
     * guard.
     */
    override fun isItemAmedia(position: Int): Boolean {
        return try {
            isItemAmedia(items[position])
        } catch (e: IndexOutOfBoundsException) {
            false
        }
    }

    override fun isItemIvi(position: Int): Boolean = isItemIvi(items[position])

    inner class VideoCardVH(itemView: View) : VideoSectionItemVH(itemView) {

        // Each card is reset from its item on every bind, so a recycled view keeps nothing from
        // the item it showed before.
        override fun bind(position: Int) {
            val item = getItem(position)
            val context = itemView.context
            val isItemAmedia = isItemAmedia(item)
            val isItemIvi = isItemIvi(item)
            setupTitle(item.title)
            setupGenre(item.genre)
            setupFavoriteIcon(item.isFavorite)
            setupPremiumAndPurchaseDecorations(
                context,
                item.isPremium,
                item.isFree,
                item.subscriptionAvailableTo
            )
            setupAmediaDecorations(isItemAmedia)
            setupIviDecorations(isItemIvi)
            setupPoster(isItemAmedia, isItemIvi, item, context)
            setupParentalProtectionIcon(item.isUnderParentalProtect)
            // The total item count is passed so the helper can recognise the last card in the row.
            setupMarginForLastElement(position, itemCount, context)

            //setup subscription type's text view
            setupSubsType(item.subscription, item.hasAds())

            // The listener field is read when the tap happens, not when binding, so a listener set
            // after binding still takes over from showFilmCard.
            itemView.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener?.onItemClick(item)
                } else {
                    showFilmCard(context, item)
                }
            }
        }

        // The badge is hidden when the feature manager disables subscription markers, when the
        // item has ads, or when subs is null or neither SVOD nor TVOD. SVOD is tested first, so a
        // subscription reporting both is styled as SVOD.
        private fun setupSubsType(subs: SubscriptionEntity?, hasAds: Boolean) {
            if (!AppFactory.getFeatureManager().hasSubsTypeMarkers()){
                tvSubsType?.visibility = View.GONE
            } else if(hasAds) {
                //Not show SubscriptionType if have ads
                tvSubsType?.visibility = View.GONE
            } else {
                when {
                    subs != null && subs.isSVOD() -> {
                        tvSubsType?.visibility = View.VISIBLE
                        tvSubsType?.setSVODStyle()
                        tvSubsType?.setText(R.string.str_subs_type_svod)
                    }
                    subs != null && subs.isTVOD() -> {
                        tvSubsType?.visibility = View.VISIBLE
                        tvSubsType?.setTVODStyle()
                        tvSubsType?.setText(R.string.str_subs_type_tvod)
                    }
                    else -> {
                        tvSubsType?.visibility = View.GONE
                    }
                }
            }
        }

        // The screen opens only if the parental check grants access and the entity has an id. The
        // activity class comes from the feature manager, and the section's contentMediaId travels
        // with the intent. A viewing event is logged only when contentMediaType is non-empty and
        // analytics is enabled.
        fun showFilmCard(context: Context, entity: ChannelVideoItemEntity) {
            SocialButtonsController.checkIfUnderParentalControl(entity, context, object : ParentalAccessCallback {
                override fun accessIsProvided() {
                    if (entity.id != null) {
                        val cls = AppFactory.getFeatureManager().videoCardClass
                        val intent = Intent(context, cls)
                        intent.putExtra("ID", entity.id)
                        intent.putExtra("movie.title", entity.title)
                        intent.putExtra("MEDIA_ID", contentMediaId)
                        context.startActivity(intent)
                        if (!StringUtils.nullOrEmpty(contentMediaType)) {
                            AnalyticsEventLogger.getInstance().apply {
                                if (isAnalyticsEnabled()) vodViewedById(contentMediaType)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * These are values compared with contentMediaId; only "amedia" and "ivi" are used in this
     * class.
     */
    companion object {
        const val TYPE_AMEDIA = "amedia"
        const val TYPE_CATEGORY = "category"
        const val TYPE_CATEGORY_IVI = "category_ivi"
        const val TYPE_IVI = "ivi"
        const val TYPE_LIST = "list"
    }

    /**
     * Setting this replaces the built-in behaviour of opening the video card screen.
     */
    interface OnItemClickListener {
        fun onItemClick(item: ChannelVideoItemEntity)
    }
}
