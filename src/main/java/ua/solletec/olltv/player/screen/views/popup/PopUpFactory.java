/*
 * Maps each PopUpType to a newly built popup on every call, supplying the football titles from
 * string resources.
 */
package ua.solletec.olltv.player.screen.views.popup;

import android.content.Context;

import ua.solletec.olltv.R;

public class PopUpFactory {

  public static PlayerPopUp forType(Context context, PopUpType type) {
    // A null type throws NullPointerException from the enum switch.
    switch (type) {

      case MusicNowPlaying:
        return MusicPopup.top(context);

      case MusicGenre:
        return MusicPopup.genres(context);

      case MusicCategories:
        return MusicPopup.categories(context);

      case TvSeries:
        return new SeriesPopUp(context);

      case TvChannels:
        return new TvChannelsPopUp(context);

      case TvPrograms:
        return new TvProgramsPopUp(context);

      case FootballParallel:
        return new FootballParallelPopUp(context, context.getString(R.string.parallel_matches));

      case FootballHighlights:
        return new FootballHighlightsPopUp(context, context.getString(R.string.goals_and_best_moments));

      case Settings:
        return PlayerSettingsPopUp.from(context);

      // This is reached for None, which has no popup, so callers must not request it.
      default:
        throw new RuntimeException("unknown movie popup type");

    }
  }
}
