/*
 * Renders one media poster per row position and keeps each entity's favourite and parental flags
 * in step with bus events. getView first gets the row view and holder through fillViewWithHolder,
 * which stores the holder in the shared viewHolder field. It then runs the poster, logo and label
 * helpers, which all read that field, so the holder step must come first. addPosterLogos resets
 * every overlay on each bind because row views are recycled. Both constructors register the
 * adapter with BusWrapper, and the two @Subscribe handlers only change the entity objects, so rows
 * show the new state when they are next bound.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.view.SubsTypeTextView;
import ua.solletec.olltv.utils.DateUtils;

public class MainPagePosterListAdapter extends MainPageListAdapter {

    /**
     * Tag for the debug log written when a premium entity is bound.
     */
    private static final String TAG = MainPagePosterListAdapter.class.getSimpleName();

    private boolean isTablet;
    /**
     * Compared with "amedia" in loadPoster to choose a horizontal rather than vertical
     * placeholder; it stays null with the one-argument constructor.
     */
    private String mediaId;

    /**
     * Refreshed from the bound holder's background view on every addPosterLogos call, then used to
     * create the lock image and to read shared preferences and string resources.
     */
    protected Context mCtx;
    /**
     * Built once and shared by every lock image this adapter creates, so every lock gets the same
     * bounds as the poster image.
     */
    protected RelativeLayout.LayoutParams mIconLayoutParams;

    /**
     * When more than this many minutes remain, the subscription time is shown as days or hours
     * instead of minutes.
     */
    private final int MINUTES_IN_HOUR = 60;

    public MainPagePosterListAdapter(String title) {
        super(title);
        // Registration is what lets the @Subscribe handlers below receive favourite and parental
        // events.
        BusWrapper.INSTANCE.register(this);
    }

    public MainPagePosterListAdapter(String title, String mediaId) {
        super(title);
        this.mediaId = mediaId;
        // This class declares its own mediaId, which hides the parent's field, so both are set:
        // loadPoster reads this one and the parent's code reads the other.
        super.mediaId = mediaId;
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Must run before anything else reads viewHolder, because it assigns that field as a side
        // effect.
        final View itemView = fillViewWithHolder(convertView, parent);

        // The cast assumes every item in this adapter is a MediaEntity.
        MediaEntity entity = (MediaEntity) getItem(position);

        ((NewPopularViewHolder) viewHolder).getText().setText(entity.getMenuTitle());

        // The remaining steps each bind one part of the row in turn from the same position and
        // holder.
        setPosterMargins(position, viewHolder);
        loadPoster(parent.getContext(), position);
        addPosterLogos((NewPopularViewHolder) viewHolder, entity);
        loadBLLabel(position);
        loadShader(position);
        loadBadge(position);
        return itemView;
    }

    /**
     * Chooses a placeholder by source. An amedia item gets the horizontal amedia placeholder only
     * when mediaId is "amedia", and the vertical one otherwise. An ivi item gets the ivi
     * placeholder only if the feature manager allows ivi branded resources. Any other item keeps
     * poster_placeholder.
     */
    protected void loadPoster(Context context, int position) {
        int placeholderRes = R.drawable.poster_placeholder;

        MediaEntity mediaEntity = (MediaEntity) mItems.get(position);
        if (mediaEntity.isAmedia()) {
            if (mediaId != null && mediaId.equals("amedia")) {
                placeholderRes = R.drawable.ic_amedia_placeholder;
            } else {
                placeholderRes = R.drawable.ic_amedia_placeholder_vertical;
            }
        } else if (mediaEntity.isIvi() && AppFactory.getFeatureManager().needToShowIviBrandedResources()) {
            placeholderRes = R.drawable.ivi_placeholder;
        }

        // fit() scales the image to the ImageView's size, and the chosen placeholder shows until
        // loading finishes.
        PicassoHelper.INSTANCE.load(getElementSrc(mItems.get(position)))
                .fit()
                .placeholder(placeholderRes)
                .into(viewHolder.mImage);
    }

    @Override
    public View fillViewWithHolder(View convertView, ViewGroup parent) {
        // A recycled convertView carries its holder as a tag, so reuse skips inflation and view
        // lookups; isTablet is read only when a new row is inflated.
        View itemView = convertView;
        if (itemView != null) {
            // The cast requires convertView to come from this adapter with a NewPopularViewHolder
            // tag.
            viewHolder = (NewPopularViewHolder) itemView.getTag();
        } else {
            final LayoutInflater baseActivity = LayoutInflater.from(parent.getContext());
            isTablet = parent.getResources().getBoolean(R.bool.isTablet);
            itemView = baseActivity.inflate(getLayout(), parent, false);
            viewHolder = new NewPopularViewHolder(itemView);
            itemView.setTag(viewHolder);
        }
        return itemView;
    }

    /**
     * Every overlay is set to visible or gone on each call, in both branches, because a recycled
     * holder still shows whatever the previous entity left.
     */
    protected void addPosterLogos(NewPopularViewHolder viewHolder, MediaEntity entity) {
        if (entity.isUnderParentalProtect()) {
            viewHolder.getBackground().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getBackground().setVisibility(View.GONE);
        }

        // Created lazily on the first bind and aligned to grid_item_image on all four sides, so a
        // lock drawn with CENTER_INSIDE sits centred over the poster.
        if (mIconLayoutParams == null) {
            mIconLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mIconLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.grid_item_image);
            mIconLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.grid_item_image);
            mIconLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.grid_item_image);
            mIconLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.grid_item_image);
        }

        mCtx = viewHolder.mBackground.getContext();
        // The lock and trolley are hidden first; the lock is shown again below only for a
        // protected entity.
        if (viewHolder.mPosterLock != null)
            viewHolder.mPosterLock.setVisibility(View.GONE);
        if (viewHolder.mPosterTrolley != null)
            viewHolder.mPosterTrolley.setVisibility(View.GONE);

        if (entity.isUnderParentalProtect()) {
            // The lock image is created once per holder and added to mPosterRoot; later binds of
            // the same holder only toggle its visibility.
            if (viewHolder.mPosterLock == null) {
                viewHolder.mPosterLock = new ImageView(mCtx);
                viewHolder.mPosterLock.setLayoutParams(mIconLayoutParams);
                viewHolder.mPosterLock.setAdjustViewBounds(true);
                viewHolder.mPosterLock.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                viewHolder.mPosterRoot.addView(viewHolder.mPosterLock);
                PicassoHelper.INSTANCE.load(R.drawable.lock_poster).into(viewHolder.mPosterLock);
            } else {
                viewHolder.mPosterLock.setVisibility(View.VISIBLE);
            }
        }

        // The premium icon shows for items that are premium and not free; the later
        // premium-and-free check with no end time can turn it back on.
        if (entity.isPremium() && !entity.isFree()) {
            if (viewHolder.rlPremiumIcon != null) {
                viewHolder.rlPremiumIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (viewHolder.rlPremiumIcon != null) {
                viewHolder.rlPremiumIcon.setVisibility(View.GONE);
            }
        }

        if (entity.isPremium()) {
            Log.d(TAG, "addPosterLogos: ");
        }

        // An item that is premium, free and has an end time other than -1 shows the purchase icon
        // with the time left. A long stored under prefs.time.diff (0 if absent) goes with the
        // current time and the end time into DateUtils to get the milliseconds left.
        if (entity.isPremium() && entity.isFree() && entity.getSubscriptionAvailableTo() != -1) {
            viewHolder.rlPurchaseIcon.setVisibility(View.VISIBLE);
            final long timeDiff = mCtx.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE)
                    .getLong("prefs.time.diff", 0);
            long timeDiffMilliseconds = DateUtils.getMillisecondsLeftSubscription(System.currentTimeMillis(), entity.getSubscriptionAvailableTo(), timeDiff);
            long timeDiffMinutes = TimeUnit.MILLISECONDS.toMinutes(timeDiffMilliseconds);
            // A negative remainder shows the premium label instead of a countdown.
            if (timeDiffMilliseconds < 0) {
                if (viewHolder.tvAvailableTo != null) {
                    viewHolder.tvAvailableTo.setText(R.string.video_longrid_premium);
                }
            } else {
                // Example: 90 minutes left is 5,400,000 ms, and 90 > 60, so DateUtils formats
                // 5,400 seconds as days or hours. Exactly 60 minutes is not greater and falls to
                // the minutes branch.
                if (timeDiffMinutes > MINUTES_IN_HOUR) {
                    if (viewHolder.tvAvailableTo != null) {
                        viewHolder.tvAvailableTo.setText(DateUtils.secondsToDaysOrHours(TimeUnit.MILLISECONDS.toSeconds(timeDiffMilliseconds)
                                , 48, false, mCtx));
                    }
                } else {
                    // toMinutes truncates, so 30,000 ms left gives 0, which is shown as 1 minute
                    // rather than 0.
                    if (timeDiffMinutes == 0) timeDiffMinutes = 1;
                    if (viewHolder.tvAvailableTo != null) {
                        // DateUtils picks the string resource for the minutes word from the count.
                        viewHolder.tvAvailableTo.setText(timeDiffMinutes + " " + mCtx.getResources().getString(DateUtils.getMinutesStringRes(timeDiffMinutes)));
                    }
                }
            }
        } else {
            if (viewHolder.rlPurchaseIcon != null) {
                viewHolder.rlPurchaseIcon.setVisibility(View.GONE);
            }
        }

        // An item that is premium, free and has no end time (-1) shows the premium icon again with
        // the purchases flag image, and the purchase icon is hidden.
        if (entity.isPremium() && entity.isFree() && entity.getSubscriptionAvailableTo() == -1) {
            if (viewHolder.rlPremiumIcon != null) {
                viewHolder.rlPremiumIcon.setVisibility(View.VISIBLE);
            }

            if (viewHolder.ivPremiumFlag != null) {
                viewHolder.ivPremiumFlag.setImageResource(R.drawable.ic_my_purchases_flag);
            }

            if (viewHolder.rlPurchaseIcon != null) {
                viewHolder.rlPurchaseIcon.setVisibility(View.GONE);
            }
        } else {
            if (viewHolder.ivPremiumFlag != null) {
                viewHolder.ivPremiumFlag.setImageResource(R.drawable.ic_premium_flag);
            }
        }

        if (entity.isFavourite()) {
            viewHolder.getFavCorner().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getFavCorner().setVisibility(View.GONE);
        }

        // The badge is shown only for ivi items, and only when the layout has one.
        if (viewHolder.getIvBadge() != null) {
            if (entity.isIvi()) {
                viewHolder.getIvBadge().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getIvBadge().setVisibility(View.GONE);
            }
        }

        // The subscription-type label shows only when the feature manager enables markers and the
        // entity has no ads. SVOD is checked before TVOD, so an entity matching both is labelled
        // SVOD, and a null subscription hides the label.
        if (viewHolder.tvSubsType != null) {
            if (!AppFactory.getFeatureManager().hasSubsTypeMarkers()) {
                viewHolder.tvSubsType.setVisibility(View.GONE);
            } else {
                SubscriptionEntity subscriptionEntity = entity.getSubscription();
                if (entity.hasAds()) {
                    viewHolder.tvSubsType.setVisibility(View.GONE);
                } else if (subscriptionEntity != null && subscriptionEntity.isSVOD()) {
                    viewHolder.tvSubsType.setVisibility(View.VISIBLE);
                    viewHolder.tvSubsType.setSVODStyle();
                    viewHolder.tvSubsType.setText(R.string.str_subs_type_svod);
                } else if (subscriptionEntity != null && subscriptionEntity.isTVOD()) {
                    viewHolder.tvSubsType.setVisibility(View.VISIBLE);
                    viewHolder.tvSubsType.setTVODStyle();
                    viewHolder.tvSubsType.setText(R.string.str_subs_type_tvod);
                } else {
                    viewHolder.tvSubsType.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Every item whose id matches is updated, including duplicates; the row views are not
     * refreshed here.
     */
    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        // Unchecked cast: the items list is assumed to hold only MediaEntity.
        final List<MediaEntity> items = (List<MediaEntity>) getItems();
        for (MediaEntity entity : items) {
            if (entity.getId().equals(event.getId())) {
                entity.setIsFavourite(event.isFavourite());
            }
        }
    }

    /**
     * Same id matching as for favourites, applied to the parental-protection flag that drives the
     * lock and the grey background.
     */
    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        final List<MediaEntity> items = (List<MediaEntity>) getItems();
        for (MediaEntity entity : items) {
            if (entity.getId().equals(event.getId())) {
                entity.setIsUnderParentalProtect(event.isUnderParentalProtect());
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.item_of_new_popular_list;
    }

    public static class NewPopularViewHolder extends ViewHolder {

        @BindView(R.id.grey_background)
        protected ImageView mBackground;
        @BindView(R.id.fav_img)
        protected ImageView favCorner;
        @Nullable
        @BindView(R.id.ivBadge)
        protected ImageView ivBadge;

        @Nullable
        @BindView(R.id.poster_root)
        protected RelativeLayout mPosterRoot;

        @Nullable
        @BindView(R.id.rlPremiumIcon)
        protected RelativeLayout rlPremiumIcon;
        @Nullable
        @BindView(R.id.rlPurchaseIcon)
        protected RelativeLayout rlPurchaseIcon;
        @Nullable
        @BindView(R.id.tvAvailableTo)
        protected TextView tvAvailableTo;

        @Nullable
        @BindView(R.id.tvSubsType)
        protected SubsTypeTextView tvSubsType;

        @Nullable
        @BindView(R.id.ivPremiumFlag)
        protected ImageView ivPremiumFlag;

        /**
         * Created on demand by addPosterLogos and then reused across binds of this holder.
         */
        protected ImageView mPosterLock;

        /**
         * Not bound from the layout; addPosterLogos hides it on each bind when it is present.
         */
        protected ImageView mPosterTrolley;

        public ImageView getPosterTrolley() {
            return mPosterTrolley;
        }

        public ImageView getBackground() {
            return mBackground;
        }

        public ImageView getFavCorner() {
            return favCorner;
        }

        @Override
        public ImageView getIvBadge() {
            return ivBadge;
        }

        public RelativeLayout getPosterRoot() {
            return mPosterRoot;
        }

        public NewPopularViewHolder(View v) {
            super(v);
        }
    }
}
