/*
 * Adapter for a recommended music list. getView first calls fillViewWithHolder, which reuses or
 * inflates a row and stores its holder in the shared viewHolder field. Every later step (texts,
 * poster, marks) writes through that field, so those steps must run after fillViewWithHolder for
 * the same row. swapData replaces the items with those of a MusicList and redraws. Rows show a
 * marker image chosen by priority, and free and paid tracks differ in icons, overlay and text
 * colors.
 */
package ua.solletec.olltv.ui.tablet.adapters.music;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.MusicList;
import ua.solletec.olltv.ui.common.adapters.SwapDataAdapter;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.tablet.adapters.ViewHolderAdapter;

public class MusicRecommendedListAdapter extends BaseAdapter implements ViewHolderAdapter, SwapDataAdapter<MusicList>,
        IAdapterForFloatingButtons {
    private static final String TAG = "MusicRecommendedListAdapter";

    /**
     * Starts empty so getCount is 0 before the first swapData.
     */
    protected List<Music> mItems = new ArrayList();
    /**
     * The holder of the row currently being filled, overwritten on each getView call.
     */
    private ViewHolder viewHolder;
    /**
     * Marker strings, matched with contains against a track's marker collection.
     */
    public static final String MUSIC_NEW_MARK = "new";
    public static final String TOP_MUSIC_MARK = "top";
    public static final String MUSIC_LIVE_MARK = "live";


    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Must come first: it sets viewHolder for this row, and the following lines write through
        // it.
        View customView = fillViewWithHolder(view, viewGroup);
        Music music = (Music) getItem(i);
        viewHolder.getMusicBand().setText(music.getArtist());
        viewHolder.getMusicName().setText(music.getTitle());
        setPictures(viewGroup, music);
        return customView;
    }

    private void setPictures(ViewGroup parent, Music music) {
        // Loads the track image, fitted and center-cropped, into the poster view, with a
        // placeholder shown until it arrives.
        PicassoHelper.INSTANCE.load(music.getImagePath())
                .placeholder(R.drawable.music_recomended_placeholder)
                .fit()
                .centerCrop()
                .into(viewHolder.getMusicPoster());
        setPosterMark(parent, music);
        addAdditionalMarks(parent, music);
    }

    private void addAdditionalMarks(ViewGroup parent, Music music) {
        if (music.isFavourite()) {
            viewHolder.getFavImg().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getFavImg().setVisibility(View.GONE);
        }
        // The lock shows only for a free track under parental protection; a paid protected track
        // shows the trolley and no lock. INVISIBLE keeps the lock's space in the layout, unlike
        // GONE.
        if (music.isUnderParentalProtect() && music.isFree()) {
            viewHolder.getLockImg().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getLockImg().setVisibility(View.INVISIBLE);
        }
        // Free tracks hide the trolley and grey overlay and use the white title color. Paid tracks
        // show both and use darker grey colors.
        if (music.isFree()) {
            viewHolder.getTrolleyImg().setVisibility(View.INVISIBLE);
            viewHolder.getGreyForeground().setVisibility(View.GONE);
            viewHolder.getMusicName().setTextColor(parent.getResources().getColor(R.color.music_name_white));
            viewHolder.getMusicBand().setTextColor(parent.getResources().getColor(R.color.band_name_dark_grey));
        } else {
            viewHolder.getTrolleyImg().setVisibility(View.VISIBLE);
            viewHolder.getGreyForeground().setVisibility(View.VISIBLE);
            viewHolder.getMusicName().setTextColor(parent.getResources().getColor(R.color.music_name_dark_grey));
            viewHolder.getMusicBand().setTextColor(parent.getResources().getColor(R.color.band_name_dark_grey2));
        }
    }

    private void setPosterMark(ViewGroup parent, Music music) {
        // Reset to visible because a recycled row may have hidden it. When the markers are null
        // nothing else changes here.
        viewHolder.getPosterMark().setVisibility(View.VISIBLE);
        if (music.getMarkers() != null) {
            // Priority is top, then live, then new; e.g. markers holding both new and top show the
            // top image. With none of the three, the mark is hidden.
            if (music.getMarkers().contains(TOP_MUSIC_MARK)) {
                PicassoHelper.INSTANCE.load(R.drawable.music_top).into(viewHolder.getPosterMark());
            } else if (music.getMarkers().contains(MUSIC_LIVE_MARK)) {
                PicassoHelper.INSTANCE.load(R.drawable.music_live).into(viewHolder.getPosterMark());
            } else if (music.getMarkers().contains(MUSIC_NEW_MARK)) {
                PicassoHelper.INSTANCE.load(R.drawable.music_new).into(viewHolder.getPosterMark());
            } else {
                viewHolder.getPosterMark().setVisibility(View.GONE);
            }
        }
    }

    /**
     * A reused view must carry its holder in the tag, which is set here when the view is inflated.
     */
    @Override
    public View fillViewWithHolder(View view, ViewGroup parent) {
        View customView;
        if (view != null) {
            customView = view;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            customView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list, parent, false);
            viewHolder = new ViewHolder(customView);
            customView.setTag(viewHolder);
        }
        return customView;
    }

    @Override
    public void swapData(MusicList musicList) {
        // getCount reads this list's size directly, so a null list from getItems would make it
        // throw.
        mItems = musicList.getItems();
        notifyDataSetChanged();
    }

    /**
     * ButterKnife fills these fields in the constructor. They are protected, so the generated
     * binding in the same package can set them.
     */
    protected static class ViewHolder {
        @BindView(R.id.music_list_poster_mark)
        protected ImageView mPosterMark;
        @BindView(R.id.music_list_poster)
        protected ImageView mMusicPoster;
        @BindView(R.id.music_list_name)
        protected TextView mMusicName;
        @BindView(R.id.music_list_band)
        protected TextView mMusicBand;
        @BindView(R.id.music_list_grey)
        protected ImageView mGreyForeground;
        @BindView(R.id.lock_img)
        protected ImageView mLockImg;
        @BindView(R.id.trolley_img)
        protected ImageView mTrolleyImg;
        @BindView(R.id.fav_img)
        protected ImageView mFavImg;

        public ImageView getFavImg() {
            return mFavImg;
        }

        public ImageView getGreyForeground() {
            return mGreyForeground;
        }

        public ImageView getLockImg() {
            return mLockImg;
        }

        public TextView getMusicBand() {
            return mMusicBand;
        }

        public TextView getMusicName() {
            return mMusicName;
        }

        public ImageView getMusicPoster() {
            return mMusicPoster;
        }

        public ImageView getPosterMark() {
            return mPosterMark;
        }

        public ImageView getTrolleyImg() {
            return mTrolleyImg;
        }

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
