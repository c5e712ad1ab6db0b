/*
 * Renders collection rows. After the parent's getView produces a row, it loads the bottom strip
 * image and sets the parental lock and subscription-type label for the entity. Unlike the poster
 * adapter, it has no premium, favourite or countdown overlays and does not register for bus
 * events. Row views are recycled through a holder kept in the view's tag, and the layout is chosen
 * from the tablet flag that is read when a row is inflated.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.view.SubsTypeTextView;

public class MainPageRecommendedListAdapter extends MainPageListAdapter {
    /**
     * Taken from the bound holder's background view on each addPosterLogos call and used to create
     * the lock image.
     */
    private Context mCtx;
    /**
     * Built once and shared by every lock image, aligned to grid_item_image on all four sides so
     * the lock covers the poster.
     */
    private RelativeLayout.LayoutParams mIconLayoutParams;

    public MainPageRecommendedListAdapter(String title) {
        super(title);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // After this call, viewHolder is expected to hold a CollectionsViewHolder, which this
        // class's fillViewWithHolder supplies.
        final View itemView = super.getView(position, convertView, parent);

        // The bottom strip drawable is loaded on every bind, recycled rows included, and scaled to
        // the view with fit().
        PicassoHelper.INSTANCE.load(R.drawable.collection_bottom)
                .fit()
                .into(((CollectionsViewHolder) viewHolder).getBottom());

        addPosterLogos(((CollectionsViewHolder) viewHolder), (MediaEntity) getItem(position));

        return itemView;
    }

    /**
     * Overlays are reset both ways on each call because holders are reused for other entities.
     */
    protected void addPosterLogos(CollectionsViewHolder viewHolder, MediaEntity entity) {
        if (entity.isUnderParentalProtect()) {
            viewHolder.getBackground().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getBackground().setVisibility(View.GONE);
        }

        if (mIconLayoutParams == null) {
            mIconLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mIconLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.grid_item_image);
            mIconLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.grid_item_image);
            mIconLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.grid_item_image);
            mIconLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.grid_item_image);
        }

        mCtx = viewHolder.mBackground.getContext();
        // Any existing lock is hidden first, so a recycled row showing an unprotected entity has
        // none.
        if (viewHolder.mPosterLock != null)
            viewHolder.mPosterLock.setVisibility(View.GONE);

        if (entity.isUnderParentalProtect()) {
            // The lock image is created once per holder and added over the poster; later binds
            // only toggle its visibility.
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

        // The label is hidden when the feature manager disables markers or the entity has ads.
        // SVOD wins over TVOD, and a null subscription hides the label.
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

    @Override
    protected int getLayout() {
        // isTablet must already be set when this runs; fillViewWithHolder reads it from resources
        // just before calling getLayout, so the first inflated row gets the right layout.
        if (isTablet) return R.layout.item_of_recomended_list;
        return R.layout.item_of_recomended_list_phone;
    }

    @Override
    public View fillViewWithHolder(View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView != null) {
            viewHolder = (CollectionsViewHolder) itemView.getTag();
        } else {
            final LayoutInflater baseActivity = LayoutInflater.from(parent.getContext());
            // Order matters: isTablet is set before getLayout, otherwise the first row would be
            // inflated from whatever value the flag held before.
            isTablet = parent.getResources().getBoolean(R.bool.isTablet);
            itemView = baseActivity.inflate(getLayout(), parent, false);
            viewHolder = new CollectionsViewHolder(itemView);
            itemView.setTag(viewHolder);
        }
        return itemView;
    }

    /**
     * Holds a collection row's views. Bottom, background and poster root are required bindings,
     * and the label and badge are optional. mPosterLock is not bound and is created by
     * addPosterLogos.
     */
    public static class CollectionsViewHolder extends ViewHolder {

        @BindView(R.id.collection_bottom)
        ImageView bottom;
        @BindView(R.id.grey_background)
        protected ImageView mBackground;
        @BindView(R.id.poster_root)
        protected RelativeLayout mPosterRoot;
        @Nullable
        @BindView(R.id.tvSubsType)
        SubsTypeTextView tvSubsType;
        @Nullable
        @BindView(R.id.ivBadge)
        protected ImageView ivBadge;

        protected ImageView mPosterLock;

        public CollectionsViewHolder(View view) {
            // ButterKnife fills the annotated fields from the row view.
            ButterKnife.bind(this, view);
        }

        public ImageView getBottom() {
            return bottom;
        }

        public ImageView getBackground() {
            return mBackground;
        }

        public ImageView getPosterLock() {
            return mPosterLock;
        }

        @Override
        public ImageView getIvBadge() {
            return ivBadge;
        }
    }
}
