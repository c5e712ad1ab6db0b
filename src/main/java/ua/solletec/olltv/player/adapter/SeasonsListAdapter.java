package ua.solletec.olltv.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.series.Season;
import ua.solletec.olltv.entities.series.SeriesInfo;

/**
 * Seasons column of the player's series popup. The selected season carries the "now" mark and a
 * fully watched season the watched mark, like the episode rows.
 */
public class SeasonsListAdapter extends ArrayAdapter<Season> {

    private final SeriesInfo mSeriesInfo;

    public SeasonsListAdapter(Context context, SeriesInfo seriesInfo) {
        super(context, R.layout.item_of_tv_episodes, R.id.episode_title, seriesInfo.getSeasons());
        mSeriesInfo = seriesInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Season season = getItem(position);
        ((TextView) view.findViewById(R.id.episode_title)).setText(season.toString());
        view.findViewById(R.id.watched_icon).setVisibility(season.isWatched() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.now_icon).setVisibility(
                position == mSeriesInfo.getSelectedSeasonPosition() ? View.VISIBLE : View.GONE);
        return view;
    }
}
