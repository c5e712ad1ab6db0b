/*
 * Works out a playable item's duration in milliseconds and launches an external player for it. The
 * MediaEntity overload of getVideoDuration picks the Movie or Episode overload by runtime type.
 * Those overloads multiply the stored duration by 1000 and fall back to opening the stream with
 * MediaPlayer when it is zero; other entity types go straight to that probe.
 * startSelectPlayerActivity builds a view intent with an HLS MIME type, a title and subtitle
 * extras, then starts it. When there is no URL it instead shows an error popup and posts a
 * cancellation event on the bus.
 */
package ua.solletec.olltv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.SubtitleEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.PlayerLaunchCancelledEvent;
import ua.solletec.olltv.player.exception.PlaybackException;
import ua.solletec.olltv.ui.common.view.dialog.NotificationDialog;

public class PlayerUtils {

    /**
     * Extra key under which the title is passed to the external player.
     */
    public static final String MX_TITLE = "title";
    /**
     * MIME type of an HLS playlist, set on the intent together with the media URI.
     */
    public static final String CONTENT_TYPE = "application/x-mpegURL";
    private static final String TAG = "PlayerUtils";

    /**
     * Returns 0 for a null entity or a null URL, so callers never get an exception from this step.
     * The casts below select the typed overloads at compile time, so these calls do not recurse
     * into this method.
     */
    public static int getVideoDuration(MediaEntity entity) {
        if (entity == null || entity.getMediaUrl() == null) {
            return 0;
        }

        if (entity instanceof Movie) {
            return PlayerUtils.getVideoDuration((Movie)entity);
        }

        if (entity instanceof Episode) {
            return getVideoDuration((Episode)entity);
        }

        // Entities that are neither Movie nor Episode have no stored duration here and are always
        // probed.
        return getHardcoreVideoDuration(entity);
    }

    public static int getVideoDuration(Episode episode) {
        if (episode == null || episode.getMediaUrl() == null) {
            return 0;
        }

        int d = episode.getDuration();

        // A stored 90 gives 90 * 1000 = 90000 ms, the same unit as the probe result; a stored 0
        // triggers the probe instead.
        return d == 0 ? getHardcoreVideoDuration(episode) : d * 1000;
    }

    public static int getVideoDuration(Movie movie) {

        if (movie == null || movie.getMediaUrl() == null) {
            return 0;
        }

        int d = movie.getDuration();

        // A series-type movie with a stored 0 is not probed and yields 0 * 1000 = 0.
        return d == 0 && !movie.isSeries() ? getHardcoreVideoDuration(movie) : d * 1000;
    }

    /**
     * Opens the stream and prepares it synchronously, so the calling thread blocks until the media
     * is ready or fails. Any exception, including a bad URL, is logged and turned into 0.
     */
    private static int getHardcoreVideoDuration(MediaEntity e) {
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(e.getMediaUrlString());
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            mediaPlayer.release();
            return duration;
        }
        catch (Exception err) {
            Log.e("PlayerUtils" ,"getVideoDuration: ", err);
            return 0;
        }
    }

    /**
     * The caller supplies the intent, so extras it already holds are kept. For Trailer content the
     * entity must be a Movie with at least one trailer, because the first trailer's URL is read
     * unchecked.
     */
    public static void startSelectPlayerActivity(Intent intent, Context activity, ContentType contentType, MediaEntity entity) {
        intent.setAction(Intent.ACTION_VIEW);
        Uri mediaUrl;

        switch (contentType) {
            case Trailer:
                mediaUrl = ((Movie) entity).getTrailers().get(0).getMediaUrl();
                break;

            default:
                mediaUrl = entity.getMediaUrl();
        }

        // With no URL there is nothing to play, so the user sees an error and listeners learn the
        // launch was cancelled before the method returns.
        if (mediaUrl == null) {
            showPlaybackErrorNotification(activity);
            BusWrapper.INSTANCE.post(new PlayerLaunchCancelledEvent());
            return;
        }

        intent.setDataAndType(mediaUrl, CONTENT_TYPE);

        switch (contentType) {
            case LiveTv:
                intent.putExtra(MX_TITLE, ((TvProgram) entity).getChannelName());
                break;
        }

        intent.putExtra(MX_TITLE, entity.getTitle());

        if (entity.hasSubtitles()) {

            SubtitleEntity subtitleTracks = entity.getSubtitleTracks();

            List<String> subtitles = subtitleTracks.toStringsList();

            // Both arrays are sized from the full track list while the loop runs over the
            // available codes. The available-code list must therefore be no longer than the track
            // list, or the loop indexes past the arrays.
            String[] subs = new String[subtitles.size()];
            Uri[] uris = new Uri[subtitles.size()];

            List<String> availableSubtitles = subtitleTracks.getAvailableSubtitlesCodes();
            int i = 0;
            while (i < availableSubtitles.size()) {
                subs[i] = LanguageUtils.mapCodeToLanguageName(availableSubtitles.get(i));
                uris[i] = Uri.parse(subtitleTracks.forPosition(i));
                i++;
            }

            // The name and URI arrays are parallel: name i describes the subtitle at URI i.
            intent.putExtra("subs.name", subs);
            intent.putExtra("subs", uris);
        }

        activity.startActivity(intent);
    }

    /**
     * Records a non-fatal PlaybackException for error reporting before showing the localized error
     * popup.
     */
    public static void showPlaybackErrorNotification(Context context) {
        ErrorUtils.reportNonFatal(new PlaybackException());
        showNotification(context, R.string.error, R.string.playback_error);
    }

    public static void showNotification(Context context, int titleId, int messageId) {
        // A finishing activity is skipped because it can no longer host a new popup window; any
        // other context always gets the dialog.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        NotificationDialog.createPopup(context, titleId, messageId).show();
    }
}
