/*
 * Lists either a series' seasons or blocks of up to 25 episodes as clickable titles, highlights
 * the row in focus, and tells registered SeriesRangePickerListener objects when a row is tapped. A
 * click updates the focus fields, calls onSeasonSelected or onRangeSelected, rebinds every row so
 * the highlight moves, and then scrolls the row into view. When an episode is chosen to play,
 * onEpisodeSelectedToPlay writes the choice into the shared SeriesInfo and moves the focus the
 * same way. The RecyclerView that is passed in must use a LinearLayoutManager, because scrollTo
 * casts to it.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.entities.series.SeriesInfo;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.EpisodePickerListener;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.SeriesRangePickerListener;
import ua.solletec.olltv.utils.StringUtils;

public class SeriesRangeAdapter
        extends RecyclerView.Adapter<SeriesRangeAdapter.SeriesRangeViewHolder>
        implements EpisodePickerListener {
    /**
     * Number of episodes in each range row when the series has no seasons.
     */
    private static final int SINGLE_RANGE_SIZE = 25;

    private SeriesInfo seriesInfo;
    private int focusedSeasonRangePosition;
    /**
     * Episode number from which the highlighted range row is derived by dividing by
     * SINGLE_RANGE_SIZE.
     */
    private int focusedEpisodePosition;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Listeners are notified in the order they were added.
     */
    private ArrayList<SeriesRangePickerListener> listeners;

    public SeriesRangeAdapter(SeriesInfo seriesInfo, RecyclerView recyclerView) {
        this.seriesInfo = seriesInfo;
        this.recyclerView = recyclerView;
        context = OllTvApplication.getContext();
        listeners = new ArrayList<>();
    }

    public void addListener(SeriesRangePickerListener listener) {
        listeners.add(listener);
    }

    @Override
    public SeriesRangeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_rv_series_range, viewGroup, false);

        return new SeriesRangeViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(SeriesRangeViewHolder seriesRangeViewHolder, final int finalSeasonPos) {
        String title;

        if (seriesInfo.hasSeasons()) {
            // The season's toString is used as its title; if that is empty, a title with the
            // 1-based season number is formatted instead.
            title = seriesInfo.getSeasons().get(finalSeasonPos).toString();

            if (StringUtils.nullOrEmpty(title)) {
                title = String.format(context.getString(
                        R.string.tv_seasons_picker), finalSeasonPos + 1);
            }

            seriesRangeViewHolder.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            focusedSeasonRangePosition = finalSeasonPos;

                            for (SeriesRangePickerListener listener : listeners) {
                                listener.onSeasonSelected(finalSeasonPos);
                            }

                            // Every row is rebound, so the previous highlight clears and the new
                            // one appears.
                            notifyItemRangeChanged(0, getItemCount());

                            scrollTo(focusedSeasonRangePosition);
                        }
                    });

        } else {
            // Range bounds are 1-based. With 60 episodes, row 0 covers 1–25, row 1 covers 26–50,
            // and the last row, row 2, ends at the list size and covers 51–60.
            final int firstValue = finalSeasonPos * SINGLE_RANGE_SIZE + 1;
            final int secondValue = (finalSeasonPos + 1) == getItemCount()
                    ? seriesInfo.getEpisodesList().size() : (finalSeasonPos + 1) * SINGLE_RANGE_SIZE;

            // A range holding one episode, such as 51–51 for a list of 51, uses the single-episode
            // title.
            if (firstValue == secondValue) {
                title = String.format(context.getString(
                        R.string.tv_episodes_picker), firstValue);
            } else {
                title = String.format(context.getString(
                        R.string.tv_series_range_picker), firstValue, secondValue);
            }

            seriesRangeViewHolder.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Storing the 1-based first episode lets the division below recover
                            // the row: row k starts at 25k+1, and (25k+1)/25 is k, so 26 maps to
                            // row 1.
                            focusedEpisodePosition = firstValue;
                            focusedSeasonRangePosition = finalSeasonPos;

                            for (SeriesRangePickerListener listener : listeners) {
                                // Listeners receive 0-based inclusive bounds, such as 25 and 49
                                // for the second row.
                                listener.onRangeSelected(firstValue - 1, secondValue - 1);
                            }

                            notifyItemRangeChanged(0, getItemCount());

                            scrollTo(focusedSeasonRangePosition);
                        }
                    });
        }

        seriesRangeViewHolder.setTitle(title);

        // In season mode the stored row is used directly; in range mode the row is computed from
        // the episode number.
        int activePosition = seriesInfo.hasSeasons() ?
                focusedSeasonRangePosition : focusedEpisodePosition / SINGLE_RANGE_SIZE;

        seriesRangeViewHolder.setActivated(finalSeasonPos == activePosition);
    }

    @Override
    public int getItemCount() {
        if (seriesInfo == null) {
            return 0;
        }

        // Ceiling division gives the number of range rows: 60 episodes give 59/25+1 = 3, and 50
        // give 2. An empty list still gives one row, because -1/25 truncates to 0.
        return seriesInfo.hasSeasons() ? seriesInfo.getSeasons().size() :
                (seriesInfo.getEpisodesList().size() - 1) / SINGLE_RANGE_SIZE + 1;
    }

    @Override
    public void onPlayPause(boolean isPlaying) {

    }

    @Override
    public void onEpisodeSelectedToPlay(int seasonPosition, int episodePosition) {
        // The selection is written back into the SeriesInfo that this adapter shares with its
        // creator.
        seriesInfo.setSelectedSeasonPosition(seasonPosition);
        seriesInfo.setSelectedEpisodePosition(episodePosition);

        focusedEpisodePosition = episodePosition;

        int oldPosition = focusedSeasonRangePosition;

        // In range mode the episode position is divided by 25, so position 30 falls in row 1.
        focusedSeasonRangePosition = seriesInfo.hasSeasons() ? seasonPosition :
                focusedEpisodePosition / SINGLE_RANGE_SIZE;

        // Rows are rebound only when the focused row changes, but the scroll below always runs.
        if (oldPosition != focusedSeasonRangePosition) {
            notifyItemRangeChanged(0, getItemCount());
        }

        scrollTo(focusedSeasonRangePosition);
    }

    private void scrollTo(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Only completely visible rows count, so a row that is partly cut off also triggers a
        // scroll.
        int firstVis = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVis = layoutManager.findLastCompletelyVisibleItemPosition();

        if (position < firstVis || position > lastVis) {
            // Jumps to the row without animation, and only when the row is not fully on screen.
            layoutManager.scrollToPosition(position);
        }
    }

    static class SeriesRangeViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        SeriesRangeViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvTitle = itemLayoutView.findViewById(R.id.tv_series_range);
        }

        public void setTitle(String title) {
            tvTitle.setText(title);
        }

        public void setActivated(boolean isActivated) {
            // The text view's activated state marks the focused row.
            tvTitle.setActivated(isActivated);
        }

        public void setOnClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }
    }
}
