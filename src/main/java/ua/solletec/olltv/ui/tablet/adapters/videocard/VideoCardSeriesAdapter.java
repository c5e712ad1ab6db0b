/*
 * Renders a list of mixed item types in the episode row layout. Episode items supply their title
 * and watched flag; any other item supplies its String.valueOf text, and only Season items supply
 * a watched flag. setMovieInstance changes one shared flag and redraws the rows.
 */
package ua.solletec.olltv.ui.tablet.adapters.videocard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.entities.series.Season;

/**
 * Seasons or episodes list of the video card. Watched entries show the watched mark; for content
 * that is not free (setMovieInstance(false)) the titles are dimmed until it is bought.
 */
public class VideoCardSeriesAdapter extends BaseAdapter {

    private static final float LOCKED_ALPHA = 0.5f;

    private final List<?> mItems;
    private boolean mMovieInstance = true;

    public VideoCardSeriesAdapter(List<?> items) {
        mItems = items;
    }

    public void setMovieInstance(boolean movieInstance) {
        mMovieInstance = movieInstance;
        // Redraws the visible rows so the new alpha applies at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_tv_episodes, parent, false);
        }
        Object item = mItems.get(position);
        TextView title = convertView.findViewById(R.id.episode_title);
        boolean watched;
        if (item instanceof Episode) {
            title.setText(((Episode) item).getTitle());
            watched = ((Episode) item).isWatched();
        } else {
            // A null element shows the text "null"; an item that is neither Episode nor Season
            // never shows the watched mark.
            title.setText(String.valueOf(item));
            watched = item instanceof Season && ((Season) item).isWatched();
        }
        // Alpha is set on every bind, so a recycled row does not keep the dimming of its earlier
        // state.
        title.setAlpha(mMovieInstance ? 1f : LOCKED_ALPHA);
        convertView.findViewById(R.id.watched_icon).setVisibility(watched ? View.VISIBLE : View.GONE);
        // This adapter hides the current-item mark on every row.
        convertView.findViewById(R.id.now_icon).setVisibility(View.GONE);
        return convertView;
    }
}
