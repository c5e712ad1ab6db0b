/*
 * Shows the episodes of one season, or of a flat episode list, in a RecyclerView, highlights the
 * episode being played, and reports taps on episodes to registered listeners. The adapter also
 * receives season, range, episode and play/pause events, so it keeps selectedSeason,
 * playingEpisode and the playback flags in step with the shared SeriesInfo. Data is read from
 * seriesInfo in getItemCount and onBindViewHolder. A tap or an onEpisodeSelectedToPlay call
 * changes playingEpisode and rebinds the affected rows. The playing highlight appears only after
 * an onPlayPause(true) call that follows the selection.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Scanner;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.entities.series.Season;
import ua.solletec.olltv.entities.series.SeriesInfo;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.EpisodePickerListener;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.SeriesRangePickerListener;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder>
        implements SeriesRangePickerListener, EpisodePickerListener {

    private SeriesInfo seriesInfo;
    private RecyclerView recyclerView;
    private ArrayList<EpisodePickerListener> listeners;
    /**
     * Index into seriesInfo.getSeasons(). It is used only when the series has seasons and can
     * differ from the season stored in seriesInfo until an episode is chosen.
     */
    private int selectedSeason = 0;
    /**
     * Adapter position of the selected episode, or -1 before any selection.
     */
    private int playingEpisode = -1;
    private boolean isPlaying = false;
    private boolean isStopped = false;
    /**
     * Cleared on every new selection and set by the first onPlayPause(true). Until then, pause
     * events are dropped.
     */
    private boolean episodePlayingStarted = false;
    /**
     * Read once here. When it is true, tapping the current episode fires the selection again
     * instead of being ignored.
     */
    private boolean allowExternalPlayer = false;
    /**
     * Taken from the first episode of the starting season or list. Later calls to setSeriesInfo or
     * onSeasonSelected do not update it.
     */
    private boolean isIvi = false;
    private Context context;


    public EpisodeAdapter(SeriesInfo seriesInfo, RecyclerView recyclerView) {
        this.seriesInfo = seriesInfo;
        this.recyclerView = recyclerView;
        context = OllTvApplication.getContext();
        selectedSeason = seriesInfo.getSelectedSeasonPosition();
        listeners = new ArrayList<>();

        SharedPreferences prefs = context.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        allowExternalPlayer = prefs.getBoolean("prefs.allow.external.player", false);

        if (seriesInfo.hasSeasons())
            isIvi = seriesInfo.getSeasons().get(selectedSeason).getEpisodes().get(0).isIvi();
        else if (!seriesInfo.getEpisodesList().isEmpty())
            isIvi = seriesInfo.getEpisodesList().get(0).isIvi();
    }

    public void setSeriesInfo(SeriesInfo seriesInfo) {
        this.seriesInfo = seriesInfo;
        notifyDataSetChanged();
    }

    public void addListener(EpisodePickerListener listener) {
        listeners.add(listener);
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_rv_episodes, parent, false);
        return new EpisodeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, final int finalEpisodePos) {
        final Episode episode;
        if (seriesInfo.hasSeasons())
            episode = seriesInfo.getSeasons().get(selectedSeason).getEpisodes().get(finalEpisodePos);

        else episode = seriesInfo.getEpisodesList().get(finalEpisodePos);

        // The branded placeholder wins when the series is flagged and the feature is on. Otherwise
        // an Amedia episode gets its own drawable, and every other episode gets the default one.
        int placeholder = isIvi && AppFactory.getFeatureManager().needToShowIviBrandedResources()? R.drawable.ivi_episode_placeholder :
                episode.isAmedia() ? R.drawable.ic_amedia_placeholder : R.drawable.episode_placeholder;
        PicassoHelper.INSTANCE.load(episode.getSeriesPoster())
                .placeholder(placeholder)
                .into(holder.getPosterView());
        holder.setIsWatched(episode.isWatched());
        // The episode number is the first number in the title; fall back to the position if there is none
        try {
            // The delimiter treats any run of non-digits as a separator, so "Episode 12 (HD)"
            // yields 12. A title with no digits, or a number too large for an int, throws an
            // InputMismatchException, which is a NoSuchElementException, so both cases fall back
            // to the position.
            holder.setTitle(String.format(context.getString(R.string.tv_episodes_picker),
                    new Scanner(episode.getItemTitle()).useDelimiter("\\D+").nextInt()));
        } catch (NoSuchElementException e) {
            holder.setTitle(String.format(context.getString(R.string.tv_episodes_picker), finalEpisodePos+1));
        }
        // The row shows as playing only if its position, the season on screen and the season
        // stored in seriesInfo all match and playback is not paused.
        holder.setIsPlaying(finalEpisodePos == playingEpisode && seriesInfo.getSelectedSeasonPosition()
                == selectedSeason && isPlaying);

        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubscriptionManager subscriptionManager = new SubscriptionManager();
                // If the subscription check fails, the method returns before any state changes, so
                // the highlight stays where it was.
                if (!subscriptionManager.passSubscriptionCheck(OllTvApplication.getCurrentActivity(), episode)) {
                    return;
                }

                // A repeat tap on the episode already running in this season is ignored, unless
                // playback was stopped or an external player is allowed.
                if (playingEpisode == finalEpisodePos && seriesInfo.getSelectedSeasonPosition() ==
                        selectedSeason && !isStopped && !allowExternalPlayer)
                    return;

                int previousEpisode = playingEpisode;
                playingEpisode = finalEpisodePos;
                isStopped = false;
                episodePlayingStarted = false;
                // Both rows are rebound: the old one loses its highlight and the new one gains it.
                notifyItemChanged(previousEpisode);
                notifyItemChanged(playingEpisode);
                seriesInfo.setSelectedEpisodePosition(finalEpisodePos);

                // Listeners get the season shown in this adapter, which may differ from the season
                // that seriesInfo held before the tap.
                for (EpisodePickerListener listener : listeners) {
                    listener.onEpisodeSelectedToPlay(selectedSeason, playingEpisode);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null seriesInfo gives an empty list. The other methods expect it to be set.
        if (seriesInfo == null)
            return 0;
        else return seriesInfo.hasSeasons() ? seriesInfo.getSeasons().
                get(selectedSeason).getEpisodes().size() : seriesInfo.getEpisodesList().size();
    }

    public void onCurrentEpisodeStopped() {
        // After a stop, the next tap on the same episode passes the repeat-tap guard in onClick
        // and starts playback again.
        isStopped = true;
        notifyItemChanged(playingEpisode);
    }

    @Override
    public void onSeasonSelected(int selectedSeason) {
        boolean diffSize = false;
        // If the counts differ, for example 10 episodes against 8, the set of rows changes and a
        // full refresh is needed. With equal counts, the rows are rebound in place.
        if (seriesInfo.getEpisodesOfSeason(this.selectedSeason).size() !=
                seriesInfo.getEpisodesOfSeason(selectedSeason).size())
            diffSize = true;
        this.selectedSeason = selectedSeason;
        if (diffSize) {
            notifyDataSetChanged();
        }
        else notifyItemRangeChanged(0, getItemCount());
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }

    @Override
    public void onRangeSelected(int position, int selectedSeason) {
        // Rebinds the chosen row and scrolls it to the top of the list.
        notifyItemChanged(position);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onEpisodeSelectedToPlay(int selectedSeason, int episode) {
        // The selection is written into seriesInfo so that onBindViewHolder's season check matches
        // the highlighted row.
        seriesInfo.setSelectedSeasonPosition(selectedSeason);
        seriesInfo.setSelectedEpisodePosition(episode);
        int previousEpisode = playingEpisode;
        boolean refreshOnlyRange = this.selectedSeason == selectedSeason;
        playingEpisode = episode;
        this.selectedSeason = selectedSeason;
        isStopped = false;
        // Once playback has started, this clears isPlaying until the next onPlayPause(true).
        // Before that, it does nothing.
        onPlayPause(false);
        // Within the same season only two rows change. A season change replaces every row.
        if (refreshOnlyRange) {
            notifyItemChanged(previousEpisode);
            notifyItemChanged(playingEpisode);
        } else notifyDataSetChanged();
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        // Only fully visible rows count. If rows 2 to 5 are visible and the episode is 8, the list
        // scrolls. If the episode is 4, it stays put.
        int firstVisibleItemPos = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItemPos = layoutManager.findLastCompletelyVisibleItemPosition();
        if (episode < firstVisibleItemPos || episode > lastVisibleItemPos)
            layoutManager.scrollToPosition(episode);
    }

    @Override
    public void onPlayPause(boolean isPlaying) {
        // Pause events are ignored until playback of the selected episode has started
        if (!episodePlayingStarted) {
            // The first "playing" event opens the gate. Every event after it, including pauses, is
            // applied.
            if (isPlaying) {
                episodePlayingStarted = true;
            } else return;
        }
        this.isPlaying = isPlaying;
        notifyItemChanged(playingEpisode);
    }

    /**
     * Looks up the row's views once, so that binding only sets their state.
     */
    static class EpisodeViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private ImageView ivPlayPause;
        private ImageView ivWatched;
        private ImageView ivPoster;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_episode_title);
            ivPlayPause = itemView.findViewById(R.id.iv_episode_play_pause);
            ivWatched = itemView.findViewById(R.id.iv_episode_watched);
            ivPoster = itemView.findViewById(R.id.iv_episode_poster);
        }

        public void setTitle(String title) {
            tvTitle.setText(title);
        }

        public ImageView getPosterView() {
            return ivPoster;
        }

        public void setIsWatched(boolean isWatched) {
            // GONE rather than INVISIBLE, so the space for the marker is freed when an episode is
            // unwatched.
            ivWatched.setVisibility(isWatched ? View.VISIBLE : View.GONE);
        }

        public void setIsPlaying(boolean isPlaying) {
            // The activated state of the icon marks the playing row.
            ivPlayPause.setActivated(isPlaying);
        }

        public void setOnClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }
    }
}
