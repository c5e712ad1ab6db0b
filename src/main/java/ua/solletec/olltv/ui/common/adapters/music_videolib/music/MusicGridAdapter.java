/*
 * Music grid cells built on the poster grid. fillViewWithHolder stores a MusicViewHolder in the
 * inherited viewHolder field, and loadPoster reads that same field, so the poster goes to
 * whichever cell was prepared most recently. getView adds the artist name on top of the base cell.
 * addPosterLogos shows the play button only for free items that are not under parental protection.
 */
package ua.solletec.olltv.ui.common.adapters.music_videolib.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.ui.common.adapters.MainPagePosterListAdapter;
import ua.solletec.olltv.ui.common.adapters.music_videolib.VideoMusicGridAdapter;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.interfaces.SwapAdapter;

public class MusicGridAdapter extends VideoMusicGridAdapter implements SwapAdapter, IAdapterForFloatingButtons {
    /**
     * Refreshed from the R.bool.isTablet resource on every getView call.
     */
    private boolean isTablet;

    public MusicGridAdapter(final String layoutType) {
        super(layoutType);
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        View res = super.getView(position, view, parent);
        // The cast relies on the tag holding a MusicViewHolder, which fillViewWithHolder sets.
        final MusicViewHolder holder = (MusicViewHolder) res.getTag();
        // Every item must be a Music instance, or this cast throws.
        final Music music = (Music) getItem(position);
        String artistName = music.getArtist();
        holder.getBandName().setText(artistName);
        isTablet = parent.getResources().getBoolean(R.bool.isTablet);
        return res;
    }

    @Override
    protected void loadPoster(Context context, int position) {
        // Shows the music placeholder while loading, then scales the image to the view's size with
        // centre cropping.
        PicassoHelper.INSTANCE.load(getElementSrc(mItems.get(position)))
                .placeholder(R.drawable.music_placeholder)
                .fit()
                .centerCrop()
                .into(viewHolder.mImage);
    }

    @Override
    protected void addPosterLogos(MainPagePosterListAdapter.NewPopularViewHolder holder, MediaEntity item) {
        super.addPosterLogos(holder, item);
        MusicViewHolder musicHolder = (MusicViewHolder) holder;
        // Hidden first so that a recycled cell does not keep the button from a previous item.
        if (musicHolder.mPlayButton != null){
            musicHolder.mPlayButton.setVisibility(View.GONE);
        }
        if (item.isFree() && !item.isUnderParentalProtect())
            musicHolder.mPlayButton.setVisibility(View.VISIBLE);
    }

    @Override
    public View fillViewWithHolder(View view, ViewGroup parent) {
        // A reused view already carries its holder in the tag; a new view is inflated from
        // getLayout, so subclasses can swap the layout.
        if (view != null) {
            viewHolder = (MusicViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(getLayout(), parent, false);
            viewHolder = new MusicViewHolder(view);
            view.setTag(viewHolder);
        }
        return view;
    }

    @Override
    protected int getLayout() {
        return R.layout.item_of_music_grid;
    }

    /**
     * The two extra fields are filled by the matching generated binding class, after the base
     * fields.
     */
    protected static class MusicViewHolder extends MainPagePosterListAdapter.NewPopularViewHolder {
        @BindView(tv.xtra.app.R.id.play_button)
        protected ImageView mPlayButton;
        @BindView(R.id.band_name)
        protected TextView mBandName;

        public MusicViewHolder(final View view) {
            super(view);
        }

        public ImageView getPlayButton() {
            return mPlayButton;
        }

        public TextView getBandName() {
            return mBandName;
        }
    }
}
