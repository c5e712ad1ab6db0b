/*
 * Lists music clips in the parental control settings and lets the user lock or unlock each one.
 * Rows inflate item_of_parental_clips. Binding first runs the base step, which stores the entity
 * in the holder and sets the lock icon, and then adds the cover image, title and artist. Tapping
 * the lock icon asks ParentalProtectManager to add or remove protection, and the icon and the
 * entity's flag are updated only in that call's callback.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.FavorableControllableEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.manager.parental.listener.ChangeParentalProtectCallback;

public class ParentalClipsAdapter extends ParentalSettingsAdapter {

    private static final String TAG = ParentalClipsAdapter.class.getSimpleName();

    public ParentalClipsAdapter(String password, FavorableControllableEntity... items) {
        super(password, items);
        Log.d(TAG, "created ");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_of_parental_clips, parent, false);
        Log.d(TAG, "onCreateViewHolder ");
        return new ClipHolder(v, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base call must come first: it sets the holder's mItem, which onClick reads, and the
        // lock icon state.
        super.onBindViewHolder(holder, position);
        Log.d(TAG, "onBindViewHolder, position " + position);
        ClipHolder clipHolder = (ClipHolder) holder;
        loadPicture(clipHolder, position);
        loadText(clipHolder, position);
    }

    private void loadPicture(ClipHolder holder, int position) {
        // Every item must be a MediaEntity, otherwise the cast throws ClassCastException.
        MediaEntity item = (MediaEntity) mItems.get(position);

        // The placeholder shows while the image loads, and binding a recycled holder replaces any
        // earlier request into mImg.
        PicassoHelper.INSTANCE.load(item.getImagePath())
                .placeholder(R.drawable.collection_placeholder)
                .into(holder.mImg);

        if (item.isUnderParentalProtect()) {
            holder.mLockIcon.setActivated(true);
        } else {
            holder.mLockIcon.setActivated(false);
        }
    }

    private void loadText(ClipHolder holder, int position) {
        MediaEntity item = (MediaEntity) mItems.get(position);
        holder.mTitle.setText(item.getTitle());
        holder.mBand.setText(item.getArtist());
    }

    public class ClipHolder extends ParentalSettingsAdapter.ParentalItemHolder {

        @BindView(R.id.img)
        ImageView mImg;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.band)
        TextView mBand;

        public ClipHolder(View itemView, Context c) {
            super(itemView, c);
            Log.d(TAG, "PosterHolder is created");
        }

        @Override
        public void onClick(View v) {

            // The current flag decides the direction. Removing protection sends the password and
            // adding it does not, and a null mPassword would be sent as the text "null" by
            // String.valueOf.
            if (mItem.isUnderParentalProtect()) {
                mParentalProtectManager.removeItemParentalProtect(mItem,
                        String.valueOf(mPassword), context, new ChangeParentalProtectCallback() {

                            @Override
                            public void onProtectChanged() {
                                // The icon and the flag change only here, so the row keeps its old
                                // state until the manager reports the change.
                                mLockIcon.setActivated(false);
                                mItem.setIsUnderParentalProtect(false);
                            }
                        });
            } else {
                mParentalProtectManager.addItemParentalProtect(mItem, context, new
                        ChangeParentalProtectCallback() {

                            @Override
                            public void onProtectChanged() {
                                mLockIcon.setActivated(true);
                                mItem.setIsUnderParentalProtect(true);
                            }
                        });
            }
        }
    }
}
