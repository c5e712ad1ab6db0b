/*
 * Builds the list of presenters for one player screen from the content type and the football
 * layout flag. Every list gets a playback-info presenter, play buttons, cast icons and settings.
 * Depending on the type it also gets shuffle, a nav bar and football notifications. Each presenter
 * is built from a view holder over one of three root views, wrapped in a view, plus the shared
 * controller and model. The play-buttons and cast presenters are also handed to the controller.
 * Several branches cast the model to a subtype, so the model passed in must match the content
 * type.
 */
package ua.solletec.olltv.player.presenter;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.model.FootballPlayerModel;
import ua.solletec.olltv.player.model.MusicModel;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.model.SeriesModel;
import ua.solletec.olltv.player.model.TvModel;
import ua.solletec.olltv.player.presenter.common.SettingsPresenter;
import ua.solletec.olltv.player.presenter.navbar.FootballNavBarPresenter;
import ua.solletec.olltv.player.presenter.navbar.MusicNavBarPresenter;
import ua.solletec.olltv.player.presenter.navbar.SeriesNavBarPresenter;
import ua.solletec.olltv.player.presenter.navbar.TvNavBarPresenter;
import ua.solletec.olltv.player.presenter.playback.FootballPlaybackProgressPresenter;
import ua.solletec.olltv.player.presenter.playback.PlaybackProgressPresenter;
import ua.solletec.olltv.player.presenter.playbuttons.PlayButtonsPresenter;
import ua.solletec.olltv.player.screen.views.navbar.FootballNavBarView;
import ua.solletec.olltv.player.screen.views.navbar.MusicNavBarView;
import ua.solletec.olltv.player.screen.views.navbar.SeriesNavBarView;
import ua.solletec.olltv.player.screen.views.navbar.TvNavBarView;
import ua.solletec.olltv.player.screen.views.notification.FootballBottomNotificationView;
import ua.solletec.olltv.player.screen.views.notification.FootballTopNotificationView;
import ua.solletec.olltv.player.screen.views.playback.FootballPlaybackView;
import ua.solletec.olltv.player.screen.views.playback.PlaybackProgressView;
import ua.solletec.olltv.player.screen.views.playbuttons.PlayButtonsView;
import ua.solletec.olltv.player.screen.views.settings.SettingsView;
import ua.solletec.olltv.player.screen.views.shuffle.ShuffleView;
import ua.solletec.olltv.player.screen.views.viewholder.CastIconsViewHolder;
import ua.solletec.olltv.player.screen.views.viewholder.FootballNavBarViewHolder;
import ua.solletec.olltv.player.screen.views.viewholder.FootballNotificationsViewHolder;
import ua.solletec.olltv.player.screen.views.viewholder.FootballPlaybackViewHolder;
import ua.solletec.olltv.player.screen.views.viewholder.MusicNavBarViewHolder;
import ua.solletec.olltv.player.screen.views.viewholder.PlayButtonsViewHolder;
import ua.solletec.olltv.player.screen.views.viewholder.PlaybackProgressViewHolder;
import ua.solletec.olltv.player.screen.views.viewholder.SeriesNavBarViewHolder;
import ua.solletec.olltv.player.screen.views.viewholder.SettingsViewHolder;
import ua.solletec.olltv.player.screen.views.viewholder.ShuffleViewHolder;
import ua.solletec.olltv.player.screen.views.viewholder.TvNavBarViewHolder;
import ua.solletec.olltv.player.viewbinder.PlayBarMusicBinder;
import ua.solletec.olltv.player.viewbinder.PlayBarNewFootballBinder;
import ua.solletec.olltv.player.viewbinder.PlayBarOldFootballBinder;
import ua.solletec.olltv.player.viewbinder.PlayBarOnlyTitleBinder;
import ua.solletec.olltv.player.viewbinder.PlayBarSeriesBinder;
import ua.solletec.olltv.player.viewbinder.PlayBarViewBinder;
import ua.solletec.olltv.player.viewbinder.PlaybarTitleAndChannelBinder;

public class PlayerPresentersFactory {

    /**
     * The three roots that view holders search for their views. The play buttons, playback
     * progress, cast and notification views sit under mRoot; old-layout football playback and
     * shuffle use mTopBar; settings and nav bars use mBottomBar.
     */
    private final View mRoot;
    private final View mBottomBar;
    private final View mTopBar;
    private final IPlaybackController mPlaybackController;
    private final PlayerModel mPlayerModel;

    public PlayerPresentersFactory(View rootView, View topBar, View bottomBar, IPlaybackController playbackController, PlayerModel model){
        mRoot = rootView;
        mTopBar = topBar;
        mBottomBar = bottomBar;
        mPlaybackController = playbackController;
        mPlayerModel = model;
    }

    /**
     * Presenters are added in a fixed order. Example: Music yields six presenters: playback
     * progress, play buttons, cast, shuffle, settings and music nav bar. FootballLive with the old
     * layout yields football playback, play buttons, cast, settings, football nav bar and
     * notifications. Movie yields just the first four.
     */
    public List<Presenter> createPresenters(ContentType contentType, boolean isNewFootballLayoutEnabled){
        List<Presenter> presenters = new ArrayList<>();
        presenters.add(createPlaybackInfoPresenter(contentType, isNewFootballLayoutEnabled));
        presenters.add(createPlayButtonsPresenter());
        presenters.add(createCastPresenter());
        if(contentType == ContentType.Music){
            presenters.add(createMusicShufflePresenter());
        }
        presenters.add(createSettingsPresenter());
        // Movie, Trailer and both OldFootball types get no nav bar. createNavBarPresenter would
        // throw for each of them.
        if(contentType != ContentType.Movie &&
                contentType != ContentType.Trailer &&
                contentType != ContentType.OldFootballRecorded &&
                contentType != ContentType.OldFootballLive)
            presenters.add(createNavBarPresenter(contentType));
        // Goal notifications exist only for live football on the old layout.
        if(contentType == ContentType.FootballLive && !isNewFootballLayoutEnabled)
            presenters.add(createFootballNotificationsPresenter());
        return presenters;
    }

    private Presenter createCastPresenter() {
        CastIconsViewHolder castIconsViewHolder = new CastIconsViewHolder(mRoot);
        CastIconsPresenter castIconsPresenter = new CastIconsPresenter(castIconsViewHolder);
        // The controller keeps this reference so it can change cast icon visibility later.
        mPlaybackController.setCastIconsPresenter(castIconsPresenter);
        return castIconsPresenter;
    }

    /**
     * Most types share PlaybackProgressPresenter and differ only in the binder that fills the bar.
     * Example: Tv, LiveTv and OwnTv all use the title-and-channel binder. Only FootballLive and
     * FootballRecorded on the old layout get a separate presenter, built on mTopBar. Any type not
     * listed throws.
     */
    private Presenter createPlaybackInfoPresenter(ContentType contentType, boolean isNewFootballLayoutEnabled) {
        switch (contentType) {
            case Music:
                PlayBarViewBinder<Music> musicViewBinder = new PlayBarMusicBinder();
                return createPlaybackProgressPresenter(musicViewBinder);
            case Movie:
                return createPlaybackProgressPresenter(new PlayBarOnlyTitleBinder());
            case Series:
                return createPlaybackProgressPresenter(new PlayBarSeriesBinder(mPlayerModel));
            case Trailer:
                return createPlaybackProgressPresenter(new PlayBarOnlyTitleBinder());
            case Tv:
            case LiveTv:
            case OwnTv:
                PlaybarTitleAndChannelBinder tvViewBinder = new PlaybarTitleAndChannelBinder();
                return createPlaybackProgressPresenter(tvViewBinder);
            case FootballLive:
            case FootballRecorded:
                if (isNewFootballLayoutEnabled) {
                    return createPlaybackProgressPresenter(new PlayBarNewFootballBinder(contentType));
                } else {
                    FootballPlaybackViewHolder footballPlaybackViewHolder = new FootballPlaybackViewHolder(mTopBar);
                    FootballPlaybackView footballPlaybackView = new FootballPlaybackView(footballPlaybackViewHolder);
                    // The model must be a FootballPlayerModel for these types, or this cast throws
                    // ClassCastException.
                    return new FootballPlaybackProgressPresenter(footballPlaybackView, mPlaybackController, (FootballPlayerModel) mPlayerModel);
                }
            case OldFootballRecorded:
            case OldFootballLive:
                PlayBarOldFootballBinder tvOldBinder = new PlayBarOldFootballBinder(contentType);
                return createPlaybackProgressPresenter(tvOldBinder);
            default:
                throw new RuntimeException("Unknown content type");
        }
    }

    private Presenter createMusicShufflePresenter() {
        ShuffleViewHolder shuffleViewHolder = new ShuffleViewHolder(mTopBar);
        ShuffleView shuffleView = new ShuffleView(shuffleViewHolder);
        // Called only for Music, where the model must be a MusicModel.
        return new MusicShufflePresenter(shuffleView, mPlaybackController, (MusicModel) mPlayerModel);
    }

    /**
     * The type parameter ties the binder's entity type to the PlaybackProgressPresenter it builds.
     * Every call site here uses mRoot through a new PlaybackProgressViewHolder.
     */
    private <T extends MediaEntity> Presenter createPlaybackProgressPresenter(PlayBarViewBinder<T> viewBinder) {
        PlaybackProgressViewHolder playbackProgressViewHolder = new PlaybackProgressViewHolder(mRoot);
        PlaybackProgressView playbackProgressView = new PlaybackProgressView(playbackProgressViewHolder);
        return new PlaybackProgressPresenter<>(playbackProgressView, mPlaybackController, mPlayerModel, viewBinder);
    }

    private Presenter createSettingsPresenter() {
        SettingsViewHolder footballSettingsViewHolder = new SettingsViewHolder(mBottomBar);
        SettingsView settingsView = new SettingsView(footballSettingsViewHolder);
        return new SettingsPresenter(settingsView, mPlaybackController, mPlayerModel);
    }

    /**
     * Each branch casts the shared model to the subtype for its content: MusicModel, SeriesModel,
     * TvModel or FootballPlayerModel.
     */
    private Presenter createNavBarPresenter(ContentType contentType) {
        switch (contentType) {
            case Music:
                MusicNavBarViewHolder musicNavBarViewHolder = new MusicNavBarViewHolder(mBottomBar);
                MusicNavBarView musicNavBarView = new MusicNavBarView(musicNavBarViewHolder);
                return new MusicNavBarPresenter(musicNavBarView, mPlaybackController, (MusicModel) mPlayerModel);

            case Movie:
            case Trailer:
                // createPresenters filters Movie and Trailer out before calling, so this throw is
                // reached only if that filter changes.
                throw new UnsupportedOperationException("not implemented yet for content type: " + contentType);
            case Series:
                SeriesNavBarViewHolder seriesNavBarViewHolder = new SeriesNavBarViewHolder(mBottomBar);
                SeriesNavBarView seriesNavBarView = new SeriesNavBarView(seriesNavBarViewHolder);
                return new SeriesNavBarPresenter(seriesNavBarView, mPlaybackController, (SeriesModel) mPlayerModel);

            case Tv:
            case LiveTv:
            case OwnTv:
                TvNavBarViewHolder tvNavBarViewHolder = new TvNavBarViewHolder(mBottomBar);
                TvNavBarView tvNavBarView = new TvNavBarView(tvNavBarViewHolder);
                return new TvNavBarPresenter(tvNavBarView, mPlaybackController, (TvModel) mPlayerModel);

            case FootballLive:
            case FootballRecorded:
                FootballNavBarViewHolder footballNavBarViewHolder = new FootballNavBarViewHolder(mBottomBar);
                FootballNavBarView footballNavBarView = new FootballNavBarView(footballNavBarViewHolder);
                return new FootballNavBarPresenter(footballNavBarView, mPlaybackController, (FootballPlayerModel) mPlayerModel);
            default:
                // The OldFootball types would land here; createPresenters excludes them.
                throw new RuntimeException("Unknown content type: " + contentType);
        }
    }

    private Presenter createPlayButtonsPresenter() {
        PlayButtonsViewHolder playButtonsViewHolder = new PlayButtonsViewHolder(mRoot);
        PlayButtonsView playButtonsView = new PlayButtonsView(playButtonsViewHolder);
        PlayButtonsPresenter playButtonsPresenter = new PlayButtonsPresenter(playButtonsView, mPlayerModel, mPlaybackController);
        // The controller keeps this reference so it can drive the play buttons directly.
        mPlaybackController.setPlayButtonsPresenter(playButtonsPresenter);
        return playButtonsPresenter;
    }

    private Presenter createFootballNotificationsPresenter() {
        // Both notification views share one view holder over mRoot, and the presenter receives the
        // model cast to FootballPlayerModel.
        FootballNotificationsViewHolder footballNotificationsViewHolder = new FootballNotificationsViewHolder(mRoot);
        FootballTopNotificationView footballTopNotificationView = new FootballTopNotificationView(footballNotificationsViewHolder);
        FootballBottomNotificationView footballBottomNotificationView = new FootballBottomNotificationView(footballNotificationsViewHolder);
        return new FootballNotificationsPresenter((FootballPlayerModel) mPlayerModel, mPlaybackController, footballTopNotificationView, footballBottomNotificationView);
    }
}
