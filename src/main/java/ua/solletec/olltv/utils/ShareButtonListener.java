/*
 * Builds and sends a plain-text share message for a media item when its button is clicked. The app
 * language is first reapplied from saved preferences so resource strings come out in the chosen
 * language. A feature flag then picks one of two message styles, and the content type picks the
 * wording within that style; some types add no text extra at all. The share intent is started only
 * when some app can handle it, otherwise a toast explains why. releaseResources drops the context,
 * after which clicks must not happen because the context is dereferenced.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.activity.VideoPlayerActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;

/**
 * Listener for share buttons
 */
public class ShareButtonListener implements android.view.View.OnClickListener {

    /**
     * Item, screen context and content type fixed at construction; they choose the message text.
     */
    private MediaEntity entity;
    private Context context;
    private ContentType contentType;
    public ShareButtonListener(MediaEntity entity, Context context, ContentType contentType) {
        this.entity = entity;
        this.context = context;
        this.contentType = contentType;
    }

    @Override
    public void onClick(final View view) {
        processShareButtonClick();
    }

    /**
     * Can be called directly without a view; onClick just delegates here.
     */
    public void processShareButtonClick() {
        final Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);

        // Only this step checks for null. Later lines use the context unconditionally, so it must
        // still be set when a share happens.
        if (context != null) {
            LanguageController.configureLanguage(context.getSharedPreferences("XTRA.TV.PREFS.FILE", context.MODE_PRIVATE), context.getResources());
        }
        StringBuilder text = new StringBuilder();

        // Full-sentence style, for example share_me, share_watch, tv_channel, the name and
        // share_link joined by single spaces.
        if (AppFactory.getFeatureManager().isAdditionalShareNeeded()) {
            switch (contentType) {
                case Tv:
                case LiveTv:
                case OwnTv:
                    text.append(context.getResources().getString(R.string.share_me));
                    text.append(" ");
                    text.append(context.getResources().getString(R.string.share_watch));
                    text.append(" ");
                    text.append(context.getResources().getString(R.string.tv_channel));
                    text.append(" ");
                    // On the player or phone TV screen the channel name comes from the entity. An
                    // entity that is neither TvProgram nor ChannelVideoItemEntity adds nothing
                    // there, leaving two spaces in a row.
                    if (context instanceof VideoPlayerActivity || context instanceof TVActivityPhone) {
                        if (entity instanceof TvProgram) {
                            text.append(((TvProgram) entity).getChannelName());
                        } else if (entity instanceof ChannelVideoItemEntity) {
                            text.append(((ChannelVideoItemEntity) entity).getChannelName());
                        }
                    } else {
                        text.append(entity.getTitle());
                    }
                    text.append(" ");
                    text.append(context.getResources().getString(R.string.share_link));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
                    break;
                // Football types set no text extra; the intent still goes out with only its type.
                case OldFootballLive:
                case OldFootballRecorded:
                case FootballLive:
                case FootballRecorded:
                case NewFootball:
                    break;
                case Radio:
                    text.append(context.getResources().getString(R.string.share_me));
                    text.append(" ");
                    text.append(this.context.getResources().getString(R.string.share_listen));
                    text.append(" ");
                    text.append(entity.getTitle());
                    text.append(" ");
                    text.append(context.getResources().getString(R.string.share_link));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
                    break;
                case Movie:
                case Trailer:
                    text.append(context.getResources().getString(R.string.share_me));
                    text.append(" ");
                    text.append(context.getResources().getString(R.string.share_watch));
                    text.append(" ");
                    text.append(context.getResources().getString(R.string.share_film));
                    text.append(" ");
                    text.append(entity.getTitle());
                    text.append(" ");
                    text.append(context.getResources().getString(R.string.share_link));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
                    break;
                case Series:
                    // For an episode the series title is shared rather than the episode title.
                    String seriesTitle = entity instanceof Episode ? ((Episode) entity).getSeriesTitle() : entity.getTitle();
                    text.append(context.getResources().getString(R.string.share_me));
                    text.append(" ");
                    text.append(context.getResources().getString(R.string.share_watch));
                    text.append(" ");
                    text.append(context.getResources().getString(R.string.share_serial));
                    text.append(" ");
                    text.append(seriesTitle);
                    text.append(" ");
                    text.append(context.getResources().getString(R.string.share_link));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
                    break;
                // Music, and any type not listed, also set no text extra in this style.
                case Music:
                    break;
                default:
                    break;
            }
        } else {
            // Short style, with no default case, so unlisted content types send no text.
            switch (contentType) {
                case Series:
                case Movie:
                case Trailer:
                    // When sharing ids are enabled, the id follows share_vod with no separator; an
                    // id of 42 is appended directly after that string's text.
                    text.append(context.getString(R.string.share_watch)).append(" ").append(entity.getTitle()).append(" ").append(context.getString(R.string.share_vod));

                    if (AppFactory.getFeatureManager().hasSharingId()) {
                        text.append(entity.getId());
                    }
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
                    break;
                case FootballLive:
                case FootballRecorded:
                case OldFootballLive:
                case OldFootballRecorded:
                case NewFootball:
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_football));
                    break;
                case Tv:
                case LiveTv:
                case OwnTv:
                    // Without the needToShareTV feature, only this fixed string is shared,
                    // whatever the channel.
                    String textTv = context.getString(R.string.oll_share_tv);

                    if (AppFactory.getFeatureManager().needToShareTV()) {
                        if (context instanceof VideoPlayerActivity || context instanceof TVActivityPhone) {
                            text.append(context.getString(R.string.share_watch));
                            text.append(" ");
                            text.append(context.getResources().getString(R.string.tv_channel));
                            text.append(" ");
                            // The channel name is preferred; the title is the fallback when the
                            // entity has none.
                            if (entity.getChannelName() != null) {
                                text.append(entity.getChannelName());
                            } else {
                                text.append(entity.getTitle());
                            }
                            text.append(" ");
                            text.append(context.getString(R.string.oll_share_tv));
                            textTv = text.toString();
                        } else {
                            textTv = context.getString(R.string.share_watch)
                                    + " "
                                    + context.getResources().getString(R.string.tv_channel)
                                    + " "
                                    + entity.getTitle()
                                    + " "
                                    + context.getString(R.string.oll_share_tv);
                        }
                    }

                    sendIntent.putExtra(Intent.EXTRA_TEXT, textTv);
                    break;
                case Music:
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_music));
                    break;
                case Radio:
                    text.append(context.getString(R.string.share_listen)).append(" ").append(entity.getTitle()).append(" ").append(context.getString(R.string.share_radio));
                    if (AppFactory.getFeatureManager().hasSharingId()) {
                        text.append(entity.getId());
                    }
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
                    break;
            }
        }

        // The type is set for every path, including those that added no text.
        sendIntent.setType("text/plain");

        // Starting an intent no app can handle throws ActivityNotFoundException, so the intent is
        // resolved first.
        if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(sendIntent);
        } else {
            Toast.makeText(context, context.getString(R.string.no_installed_share_applications_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears the context reference so this listener no longer keeps the screen reachable.
     */
    public void releaseResources(){
        context = null;
    }
}
