/*
 * Shows a grid of media posters in parental-control settings and lets the user lock or unlock each
 * one. The base adapter's binding runs first; then the poster image, placeholder, badges and lock
 * state are drawn from the MediaEntity at that position. A tap in PosterHolder asks the
 * parental-protect manager to change the lock. The local flag and visuals change only once the
 * manager's callback reports success.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ChangeParentalProtectCallback;

public class ParentalVideoAdapter extends ParentalSettingsAdapter {
    private static final String TAG = ParentalVideoAdapter.class.getSimpleName();

    /**
     * The items passed here are later cast to MediaEntity, so each must be one.
     */
    public ParentalVideoAdapter(String password, MediaEntity... relatedVideos) {
        super(password, relatedVideos);
        Log.d(TAG, "created ");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View videoView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_of_parental_video, parent, false);
        Log.d(TAG, "onCreateViewHolder ");
        return new PosterHolder(videoView, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs before the poster-specific drawing so that the fields it prepares
        // are ready.
        super.onBindViewHolder(holder, position);
        Log.d(TAG, "onBindViewHolder, position " + position);
        PosterHolder videoHolder = (PosterHolder) holder;
        loadPicture(videoHolder, position);
        loadText(videoHolder, position);
    }

    private void loadText(PosterHolder videoHolder, int position) {
        // Fails with ClassCastException if the item at this position is not a MediaEntity.
        MediaEntity videoItem = (MediaEntity) mItems.get(position);
        videoHolder.mText.setText(videoItem.getTitle());
    }

    /**
     * Every branch below sets both the visible and the hidden state. A recycled holder therefore
     * never keeps the lock, badge, label or shader of the item it showed before.
     */
    protected void loadPicture(PosterHolder holder, int position) {
        MediaEntity mediaEntity = (MediaEntity) mItems.get(position);

        int placeholderResId;
        // The order decides the placeholder. With branding off, an item that is both ivi and
        // amedia falls through to the amedia placeholder; with branding on it gets the ivi one.
        if (mediaEntity.isIvi() && AppFactory.getFeatureManager().needToShowIviBrandedResources()) {
            placeholderResId = R.drawable.ivi_placeholder;
        } else if (mediaEntity.isAmedia()) {
            placeholderResId = R.drawable.ic_amedia_placeholder_vertical;
        } else {
            placeholderResId = R.drawable.ic_longrid_film_placeholder;
        }

        PicassoHelper
                .INSTANCE
                .load(mediaEntity.getImagePath())
                .placeholder(placeholderResId)
                .into(holder.mImg);

        // Lock icon activation and the grey overlay follow the entity's flag, so they stay in step
        // with what onClick last confirmed.
        if (mediaEntity.isUnderParentalProtect()) {
            holder.mLockIcon.setActivated(true);
            holder.mGreyBackGround.setVisibility(View.VISIBLE);
        } else {
            holder.mLockIcon.setActivated(false);
            holder.mGreyBackGround.setVisibility(View.GONE);
        }

        // ivBadge, ivLBLabel and shader may be null because their binding is optional, hence the
        // checks.
        if (holder.ivBadge != null) {
            // Uses the same test as the ivi placeholder, so the badge appears exactly when the
            // branded placeholder is chosen.
            if (mediaEntity.isIvi() && AppFactory.getFeatureManager().needToShowIviBrandedResources()) {
                holder.ivBadge.setVisibility(View.VISIBLE);
            } else {
                holder.ivBadge.setVisibility(View.GONE);
            }
        }

        if (holder.ivLBLabel != null) {
            if (mediaEntity.isAmedia()) {
                holder.ivLBLabel.setImageResource(R.drawable.ic_amedia_label_hbo);
                holder.ivLBLabel.setVisibility(View.VISIBLE);
            } else {
                holder.ivLBLabel.setVisibility(View.GONE);
            }
        }

        if (holder.shader != null) {
            if (mediaEntity.isAmedia()) {
                holder.shader.setVisibility(View.VISIBLE);
            } else {
                holder.shader.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Inner (non-static) class so its click callbacks can reach the adapter's TAG and the
     * inherited holder state.
     */
    public class PosterHolder extends ParentalSettingsAdapter.ParentalItemHolder {
        @BindView (R.id.grey_background)
        ImageView mGreyBackGround;
        /**
         * Bound as optional and unused by the adapter itself; it is exposed only through getBottom
         * and may be null.
         */
        @BindView (R.id.collection_bottom)
        @Nullable
        ImageView bottom;
        @BindView (R.id.img)
        ImageView mImg;
        @BindView (R.id.text)
        TextView mText;
        @BindView (R.id.shader)
        @Nullable
        View shader;
        @BindView (R.id.ivLBLabel)
        @Nullable
        ImageView ivLBLabel;
        @BindView (R.id.ivBadge)
        @Nullable
        ImageView ivBadge;

        public PosterHolder(View vHView, Context context) {
            super(vHView, context);
            Log.d(TAG, "PosterHolder is created");
        }

        public ImageView getBottom() {
            return bottom;
        }

        @Override
        public void onClick(View v) {
            // The branch is picked from the item's current flag, so each tap toggles the lock.
            if (mItem.isUnderParentalProtect()) {
                // Removing a lock passes the password as a string; adding one in the other branch
                // does not.
                mParentalProtectManager.removeItemParentalProtect(mItem,
                        String.valueOf(mPassword), context, new ChangeParentalProtectCallback() {
                            @Override
                            public void onProtectChanged() {
                                // UI and entity flag change only inside the callback. If the
                                // manager never calls back, the item keeps its old state.
                                mLockIcon.setActivated(false);
                                mItem.setIsUnderParentalProtect(false);
                                mGreyBackGround.setVisibility(View.GONE);
                            }
                        });
            } else {
                mParentalProtectManager.addItemParentalProtect(mItem, context, new ChangeParentalProtectCallback() {
                    @Override
                    public void onProtectChanged() {
                        mLockIcon.setActivated(true);
                        mItem.setIsUnderParentalProtect(true);
                        mGreyBackGround.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

    }
}
