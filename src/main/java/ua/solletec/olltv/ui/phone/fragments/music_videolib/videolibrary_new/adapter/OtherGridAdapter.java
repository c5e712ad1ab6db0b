/*
 * Feeds a grid of ChannelVideoItemEntity tiles to an AdapterView and reuses tile views through a
 * ViewHolder kept in each view's tag. getView picks the poster URL and placeholder from the item's
 * amedia and ivi flags and the optional mediaId, then loads the poster with PicassoHelper. It then
 * sets the title, genre, badges, the premium and purchase icons and a subscription-type marker.
 * The purchase icon shows the time left on the item's subscription, formatted from the minutes
 * remaining. swapData appends to or replaces the backing list in place and refreshes the grid.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.view.SubsTypeTextView;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.StringUtils;

public class OtherGridAdapter extends BaseAdapter implements IAdapterForFloatingButtons {

    private List<ChannelVideoItemEntity> listGenres;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Null when the two-argument constructor is used. When it equals amedia, amedia items with an
     * additional cover show that cover instead of the regular image.
     */
    private String mediaId;

    public OtherGridAdapter(Context context, List<ChannelVideoItemEntity> items) {
        init(context, items, null);
    }

    public OtherGridAdapter(Context context, List<ChannelVideoItemEntity> items, String mediaId) {
        init(context, items, mediaId);
    }

    private void init(Context context, List<ChannelVideoItemEntity> items, String mediaId) {
        listGenres = items;
        this.mediaId = mediaId;
        // inflater and context are set only when a non-null context is given.
        if (context != null) {
            inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return listGenres.size();
    }

    @Override
    public ChannelVideoItemEntity getItem(int position) {
        return listGenres.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        ChannelVideoItemEntity entity = getItem(position);

        // A new tile is inflated and its child views are looked up once, then the holder is stored
        // as the view's tag; a recycled convertView returns its holder from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            if (inflater != null)
                v = inflater.inflate(R.layout.new_item_of_vl_content, parent, false);

            if (v != null) {
                holder.ivPoster = v.findViewById(R.id.poster);
                holder.ivParental = v.findViewById(R.id.ivParent);
                holder.tvTitle = v.findViewById(R.id.title);
                holder.tvGenre = v.findViewById(R.id.genre);
                holder.ivFavor = v.findViewById(R.id.fav_img);
                holder.rlPremiumIcon = v.findViewById(R.id.rlPremiumIcon);
                holder.rlPurchaseIcon = v.findViewById(R.id.rlPurchaseIcon);
                holder.tvAvailableTo = v.findViewById(R.id.tvAvailableTo);
                holder.ivPremiumFlag = v.findViewById(R.id.ivPremiumFlag);
                holder.ivBadge = v.findViewById(R.id.ivBadge);
                holder.ivLBLabel = v.findViewById(R.id.ivLBLabel);
                holder.shader = v.findViewById(R.id.shader);
                holder.tvSubsType = v.findViewById(R.id.tvSubsType);
                v.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (v != null) {
            String posterUrl;
            int placeholder;
            // An amedia item with a non-empty additional cover shows that cover only when mediaId
            // is amedia. Under any other mediaId, including null, it uses getImagePath with the
            // vertical amedia placeholder.
            if (entity.isAmedia() && !StringUtils.nullOrEmpty(entity.getAdditionalCover())) {
                if (mediaId != null && mediaId.equals("amedia")) {
                    posterUrl = entity.getAdditionalCover();
                    placeholder = R.drawable.ic_amedia_placeholder;
                } else {
                    posterUrl = entity.getImagePath();
                    placeholder = R.drawable.ic_amedia_placeholder_vertical;
                }
            } else if (entity.isIvi() && AppFactory.getFeatureManager().needToShowIviBrandedResources()) {
                posterUrl = entity.getImagePath();
                placeholder = R.drawable.ivi_placeholder;
            } else {
                posterUrl = entity.getImagePath();
                placeholder = R.drawable.vl_content_placeholder;
            }
            // fit() resizes the image to the poster view's measured size.
            PicassoHelper.INSTANCE.load(posterUrl)
                    .placeholder(placeholder)
                    .fit()
                    .into(holder.ivPoster);
        }
        if (entity.isAmedia()) {
            holder.shader.setVisibility(View.VISIBLE);
            holder.ivLBLabel.setImageResource(R.drawable.ic_amedia_label_hbo);
            holder.ivLBLabel.setVisibility(View.VISIBLE);
        } else {
            holder.shader.setVisibility(View.GONE);
            holder.ivLBLabel.setVisibility(View.GONE);
        }
        if (entity.isIvi() && AppFactory.getFeatureManager().needToShowIviBrandedResources())
            holder.ivBadge.setVisibility(View.VISIBLE);
        else
            holder.ivBadge.setVisibility(View.GONE);
        holder.tvTitle.setText(entity.getTitle());
        // Selection is what lets a single-line MARQUEE text scroll; an unselected view only
        // truncates the text.
        holder.tvTitle.setSelected(true);
        holder.tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.tvTitle.setSingleLine(true);
        holder.tvGenre.setText(entity.getGenre());
        holder.tvGenre.setSelected(true);
        holder.tvGenre.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.tvGenre.setSingleLine(true);
        holder.ivFavor.setVisibility(entity.isFavorite() ? View.VISIBLE : View.GONE);
        holder.ivParental.setVisibility(entity.isUnderParentalProtect() ? View.VISIBLE : View.GONE);
        // The premium icon shows for premium items that are not free. Premium items that are free
        // get the purchase icon instead, which is adjusted again below.
        holder.rlPremiumIcon.setVisibility(entity.isPremium() && !entity.isFree() ? View.VISIBLE : View.GONE);
        if (entity.isPremium() && entity.isFree()) {
            holder.rlPurchaseIcon.setVisibility(View.VISIBLE);
            // An end time of -1 means no countdown, and in that case the available-to text is not
            // set.
            if (entity.getSubscriptionAvailableTo() != -1) {
                long minutesLeft = DateUtils
                        .getMinutesLeftSubscription(System.currentTimeMillis(), entity.getSubscriptionAvailableTo());
                // More than 60 minutes left is shown through secondsToDaysOrHours with 48 passed
                // along; for example, 90 minutes becomes 5400 seconds. Up to 60 minutes shows the
                // minute count with its unit string, and a remaining 0 is shown as 1. A negative
                // count shows the premium label.
                if (minutesLeft > TimeUnit.HOURS.toMinutes(1))
                    holder.tvAvailableTo
                            .setText(DateUtils.secondsToDaysOrHours(TimeUnit.MINUTES.toSeconds(minutesLeft),
                                    48,
                                    false,
                                    context));
                else {
                    if (minutesLeft < 0) {
                        if (holder.tvAvailableTo != null)
                            holder.tvAvailableTo.setText(R.string.video_longrid_premium);
                    } else {
                        if (minutesLeft == 0) minutesLeft = 1;
                        holder.tvAvailableTo
                                .setText(minutesLeft + " " + context.getResources().getString(DateUtils.getMinutesStringRes(minutesLeft)));
                    }
                }
            }
        } else
            holder.rlPurchaseIcon.setVisibility(View.GONE);
        // A free premium item with no end time gets the premium icon back with the purchases flag,
        // and the purchase icon made visible above is hidden again. Every other item gets the
        // premium flag image reset, because recycled views may carry the other image.
        if (entity.isPremium() && entity.isFree() && entity.getSubscriptionAvailableTo() == -1) {
            holder.rlPremiumIcon.setVisibility(View.VISIBLE);
            holder.ivPremiumFlag.setImageResource(R.drawable.ic_my_purchases_flag);
            holder.rlPurchaseIcon.setVisibility(View.GONE);
        } else {
            holder.ivPremiumFlag.setImageResource(R.drawable.ic_premium_flag);
        }

        // The subscription marker is hidden when the feature is off or the item has ads. Otherwise
        // SVOD wins over TVOD, and an item with neither, or with no subscription, hides the
        // marker.
        if (holder.tvSubsType != null) {
            if (!AppFactory.getFeatureManager().hasSubsTypeMarkers()) {
                holder.tvSubsType.setVisibility(View.GONE);
            } else {
                SubscriptionEntity subscriptionEntity = entity.getSubscription();
                if (entity.hasAds()) {
                    holder.tvSubsType.setVisibility(View.GONE);
                } else if (subscriptionEntity != null && subscriptionEntity.isSVOD()) {
                    holder.tvSubsType.setVisibility(View.VISIBLE);
                    holder.tvSubsType.setSVODStyle();
                    holder.tvSubsType.setText(R.string.str_subs_type_svod);
                } else if (subscriptionEntity != null && subscriptionEntity.isTVOD()) {
                    holder.tvSubsType.setVisibility(View.VISIBLE);
                    holder.tvSubsType.setTVODStyle();
                    holder.tvSubsType.setText(R.string.str_subs_type_tvod);
                } else {
                    holder.tvSubsType.setVisibility(View.GONE);
                }
            }
        }

        return v;
    }

    /**
     * Changes the list given at construction in place, so the same list object seen by the caller
     * changes too. With clear false, the new items are appended after the existing ones.
     */
    public void swapData(List<ChannelVideoItemEntity> newList, boolean clear) {
        if (clear) listGenres.clear();
        listGenres.addAll(newList);
        notifyDataSetChanged();
    }

    public List<ChannelVideoItemEntity> getListGenres() {
        return listGenres;
    }

    /**
     * Caches a tile's child views. tvSubsType is checked for null before use, so a layout without
     * that view is handled.
     */
    static class ViewHolder {
        private TextView tvTitle;
        private TextView tvGenre;
        private ImageView ivPoster;
        private ImageView ivParental;
        private ImageView ivFavor;
        private RelativeLayout rlPremiumIcon;
        private RelativeLayout rlPurchaseIcon;
        private TextView tvAvailableTo;
        private ImageView ivPremiumFlag;
        private ImageView ivBadge;
        private View shader;
        private ImageView ivLBLabel;
        private SubsTypeTextView tvSubsType;
    }
}
