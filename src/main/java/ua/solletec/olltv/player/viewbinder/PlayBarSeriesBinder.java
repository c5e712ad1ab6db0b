/*
 * Builds the bottom play-bar line for a series episode. It joins series name, season and episode
 * title with ", " and skips any part that is null. Series data comes from the player model passed
 * to the constructor, and the top line is not shown.
 */
package ua.solletec.olltv.player.viewbinder;

import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.entities.series.SeriesInfo;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.model.SeriesModel;

public class PlayBarSeriesBinder implements PlayBarViewBinder<Episode> {

    private PlayerModel mPlayerModel;

    public PlayBarSeriesBinder(PlayerModel playerModel) {
        mPlayerModel = playerModel;
    }

    @Override
    public boolean hasTopTitle() {
        return false;
    }

    @Override
    public boolean hasBottomTitle() {
        return true;
    }

    @Override
    public String topTitle(Episode episode) {
        return null;
    }

    @Override
    public String bottomTitle(Episode episode, boolean hasAdditionalInfo) {

        // The cast requires the model given to the constructor to be a SeriesModel; any other
        // PlayerModel throws ClassCastException here on each call.
        final SeriesInfo seriesInfo = ((SeriesModel) mPlayerModel).getSeriesInfo();

        // Prefers the title from the model's series info and falls back to the episode's own
        // series title when there is no info.
        final String seriesName = (seriesInfo != null) ? seriesInfo.getSeriesTitle() : episode.getSeriesTitle();

        StringBuilder playbackDescriptionBuilder = new StringBuilder();

        // The series name is left out unless additional info is requested.
        if ((seriesName != null) && hasAdditionalInfo) {
            playbackDescriptionBuilder.append(seriesName);
        }
        if (episode.getSeasonTitle() != null) {
            // A separator is added only after earlier text, so the result never starts with ", ".
            if (!(playbackDescriptionBuilder.toString().isEmpty()))
                playbackDescriptionBuilder.append(", ");
            playbackDescriptionBuilder.append(episode.getSeasonTitle());
        }

        final boolean isSeasonsPresent = ((seriesInfo != null) && (seriesInfo.hasSeasons()));

        // With seasons present the item title is used, otherwise the plain title. Example: series
        // "S", season "Season 1", item "Ep 3" and the flag true give "S, Season 1, Ep 3"; with the
        // flag false they give "Season 1, Ep 3"; if all parts are null the result is "".
        final String currentItemTitle = isSeasonsPresent ? episode.getItemTitle() : episode.getTitle();
        if (currentItemTitle != null) {
            if (!(playbackDescriptionBuilder.toString().isEmpty()))
                playbackDescriptionBuilder.append(", ");
            playbackDescriptionBuilder.append(currentItemTitle);
        }

        return playbackDescriptionBuilder.toString();
    }

}
