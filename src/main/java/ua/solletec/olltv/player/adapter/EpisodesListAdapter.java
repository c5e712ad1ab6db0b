/*
 * Renders episode rows, each showing a title, a watched icon, and a "now" marker on the episode
 * whose id matches the player model's current video.
 */
package ua.solletec.olltv.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.player.model.PlayerModel;

public class EpisodesListAdapter extends ArrayAdapter<Episode> {

    private final boolean mHasSeasons;
    private final PlayerModel<Episode> mPlayerModel;

    public EpisodesListAdapter(Context context, boolean hasSeasons, PlayerModel<Episode> model) {
        super(context,
                R.layout.item_of_tv_episodes,
                R.id.episode_title);
        mHasSeasons = hasSeasons;
        mPlayerModel = model;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Episode episode = getItem(position);
        String title;
        // With seasons the item-title form is used, otherwise the plain title.
        if (mHasSeasons) {
            title = episode.getItemTitle();
        } else {
            title = episode.getTitle();
        }
        // The base adapter inflates or reuses the row and fills episode_title from the item's
        // toString; that text is replaced just below.
        View viewItems = super.getView(position, convertView, parent);

        TextView mTitle = viewItems.findViewById(R.id.episode_title);
        mTitle.setText(title);

        View mWatched = viewItems.findViewById(R.id.watched_icon);
        mWatched.setVisibility(episode.isWatched() ? View.VISIBLE : View.GONE);

        View mNow = viewItems.findViewById(R.id.now_icon);
        // Ids are compared with equals and the current video is read on every bind, so the model
        // must have a current video whenever this list is drawn.
        mNow.setVisibility(episode.getId().equals(mPlayerModel.getCurrentVideo().getId()) ?
                View.VISIBLE : View.GONE);

        return viewItems;
    }
}
