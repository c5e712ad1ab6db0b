/*
 * Abstract base fragment that puts a mini player above a content description and forwards the
 * lifecycle to a Mosby MVP delegate. When the configuration is landscape, onConfigurationChanged
 * hides the toolbar, description and favourite icon and stretches the player to fill the screen;
 * otherwise it restores them at mini player height. The fullscreen button toggles between the two
 * by asking the host activity to rotate. A trailer can be swapped into the shared player model and
 * later swapped back, restoring the saved item list and the previous entity with its seek time.
 * The host activity must implement OrientationController, TopNavItemsHolder and ToolbarHolder, and
 * playback starts only when the CountDownTrigger in mStartPlayerTrigger has received its expected
 * count of events.
 */
package ua.solletec.olltv.player.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.hannesdorfmann.mosby.mvp.delegate.BaseMvpDelegateCallback;
import com.hannesdorfmann.mosby.mvp.delegate.FragmentMvpDelegate;
import com.hannesdorfmann.mosby.mvp.delegate.FragmentMvpDelegateImpl;
import com.squareup.picasso.MemoryPolicy;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.event.BannerChangeEvent;
import ua.solletec.olltv.event.ControlBackPress;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.listener.playback.PlaybackCompleteListener;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.sdk.trigger.CountDownTrigger;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.common.activity.SaveBackground;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.interfaces.PopupMenuHolder;
import ua.solletec.olltv.ui.common.mvp.football.KtFootballMatchCardFragment;
import ua.solletec.olltv.ui.common.view.LockableNestedScrollView;
import ua.solletec.olltv.ui.common.view.dialog.OptionsMenuDialog;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.ImageUtils;
import ua.solletec.olltv.utils.OrientationManager;
import ua.solletec.olltv.utils.ShareButtonListener;
import ua.solletec.olltv.utils.SocialButtonsController;

/**
 * V is the MVP view, which getMvpView gets by casting the fragment itself, and P is the presenter
 * that subclasses build in createPresenter and the delegate stores through setPresenter.
 */
public abstract class PlayerWithDescriptionFragment<V extends MvpView, P extends MvpPresenter<V>>
        extends BasePlayerFragment implements PopupMenuHolder, BaseMvpDelegateCallback<V, P>, MvpView {

    /**
     * Created lazily by getMvpDelegate, so lifecycle code always reaches it through that getter
     * and never reads the field directly.
     */
    protected FragmentMvpDelegate<V, P> mvpDelegate;
    protected P presenter;

    /**
     * Set to the host activity in onAttach and cleared in onDetach; showToolbar and hideToolbar
     * dereference it without a null check, so they are only valid while attached.
     */
    private CommonFragment.TopNavItemsHolder mTopItemsHolder;
    /**
     * Also the host activity. The callbacks below check it for null, but onDestroyView does not.
     */
    protected ToolbarHolder mToolbarHolder;

    protected ViewGroup miniPlayerStubRoot;
    private OptionsMenuDialog mOptionMenuDialog;

    protected View mDescriptionRoot;

    protected View favIcon;
    protected View btnTrailer;
    protected View btnMute;
    protected View initPlayButton;
    protected ImageView poster;
    /**
     * Changed only through initPlayButtonIsClicked. While it is false and a controller exists,
     * processVideoSurfaceClick ignores taps on the video.
     */
    protected boolean initPlayButtonClicked;

    /**
     * While false, setOrientation returns without asking the host to rotate, so the fragment never
     * forces an orientation before playback begins.
     */
    private boolean mPlaybackIsStarted;

    /**
     * Tracks whether the trailer is muted. muteTrailer and unmuteTrailer update it only when the
     * mute button has been inflated.
     */
    private boolean isMuted = false;
    private boolean isTrailer = false;

    /**
     * Given through setTrailer. Whenever bars or the stub are restored in a non-landscape layout,
     * its presence decides whether the trailer button shows.
     */
    private Movie trailer;
    /**
     * Copy of the model's item list taken in startTrailer. stopTrailer puts it back only if the
     * model's list is empty at that point.
     */
    private List<MediaEntity> mediaItemsBeforeTrailer;

    protected ShareButtonListener mShareButtonListener;

    private static final String TAG = "PlayerWithDescriptionFr";

    protected OrientationController mOrientationController;
    
    private OrientationManager mOrientationManager;

    protected ObjectAnimator fadeOutInAnimator;

    /**
     * Read from shared preferences in processLoadedData. When true, setOrientation never changes
     * the requested orientation.
     */
    private boolean mAllowExternalPlayer;

    private Handler mHandler;

    public void setOptionMenuDialog(OptionsMenuDialog dialog) {
        mOptionMenuDialog = dialog;
    }

    public OptionsMenuDialog getOptionMenuDialog() {
        return mOptionMenuDialog;
    }

    /**
     * Undoes what onViewCreated and processLoadedData set up: system bars, toolbar, top navigation
     * items and the content-fragment flag. It then destroys the delegate, because onDestroy below
     * only calls super.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // mFragmentIsStopped comes from the base class. When it is set, every MVP forwarding and
        // host update in these callbacks is skipped.
        if (mFragmentIsStopped){
            return;
        }
        getMvpDelegate().onDestroyView();

        showStatusAndNavigationBars();
        showToolbar();
        // The football match card subclass keeps the top navigation items hidden after its view is
        // gone.
        if (!(this instanceof KtFootballMatchCardFragment)) {
            mTopItemsHolder.showAllNavItemsTop();
        }

        mToolbarHolder.setContentFragment(false);

        getMvpDelegate().onDestroy();
    }

    /**
     * Requests portrait and stops the sensor-based OrientationManager, so no rotation happens
     * while the fragment is in the background. The portrait request only takes effect if playback
     * has started and external players are disallowed.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mFragmentIsStopped){
            return;
        }

        getMvpDelegate().onPause();

        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mOrientationManager.disable();

        // The phone content activity is told to revert its fragment, which pairs with the
        // setFragment call in onResume.
        if (mToolbarHolder != null && mToolbarHolder instanceof ContentActivityPhone){
            ((ContentActivityPhone)mToolbarHolder).revertFragment();
        }
    }

    /**
     * Mirror of onPause: re-enables user-controlled rotation and the orientation sensor. It also
     * registers this fragment with the phone content activity and rebuilds that activity's options
     * menu.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mFragmentIsStopped){
            return;
        }

        getMvpDelegate().onResume();

        setOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        mOrientationManager.enable();

        if (mToolbarHolder != null && mToolbarHolder instanceof ContentActivityPhone){
            ContentActivityPhone contentActivity = (ContentActivityPhone)mToolbarHolder;
            contentActivity.setFragment(this);
            contentActivity.invalidateOptionsMenu();
        }

    }

    /**
     * Both onAttach overloads cast the host to the three holder interfaces, so attaching to an
     * activity that does not implement them throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (mFragmentIsStopped){
            return;
        }

        getMvpDelegate().onAttach(activity);

        // Tells bus subscribers that this fragment now handles back presses. onDetach and back in
        // portrait post the matching false event.
        BusWrapper.INSTANCE.post(new ControlBackPress(true));

        Log.d(TAG, "onAttach: activity");
        mOrientationController = (OrientationController) activity;
        mTopItemsHolder = (CommonFragment.TopNavItemsHolder) activity;
        mToolbarHolder = (ToolbarHolder) activity;

        // Pokes the phone activity's back-stack listener so it updates for the newly attached
        // fragment, as if the back stack had changed.
        if (activity instanceof ContentActivityPhone){
            ((ContentActivityPhone)activity).getListener().onBackStackChanged();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Log.d(TAG, "onAttach: context");

        if (mFragmentIsStopped){
            return;
        }

        BusWrapper.INSTANCE.post(new ControlBackPress(true));

        // Only fills holders that are still null, so references already set by the Activity
        // overload are kept.
        if (mOrientationController == null) {
            mOrientationController = (OrientationController) context;
        }

        if (mTopItemsHolder == null) {
            mTopItemsHolder = (CommonFragment.TopNavItemsHolder) context;
        }

        if (mToolbarHolder == null) {
            mToolbarHolder = (ToolbarHolder) context;
        }

        if (context instanceof ContentActivityPhone){
            ((ContentActivityPhone)context).getListener().onBackStackChanged();
        }

    }

    /**
     * Runs without the mFragmentIsStopped check, so the delegate is always detached and the bus
     * always receives ControlBackPress(false). The holders are nulled afterwards, and any later
     * call that uses them without a check would fail.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        getMvpDelegate().onDetach();

        BusWrapper.INSTANCE.post(new ControlBackPress(false));
        mOrientationController = null;
        mTopItemsHolder = null;
        mToolbarHolder = null;
    }


    /**
     * The subclass inflates its description view into the fragment root here. The orientation
     * manager is created here at normal sensor rate and is later enabled and disabled by onResume
     * and onPause.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getMvpDelegate().onViewCreated(view, savedInstanceState);

        mDescriptionRoot = inflateDetailedView((ViewGroup) view);
        mOrientationManager = new OrientationManager(this.getContext(), SensorManager.SENSOR_DELAY_NORMAL);
        if (mTopItemsHolder != null) {
            mTopItemsHolder.hideAllNavItemsTop();
        }

        if (mToolbarHolder != null){
            mToolbarHolder.setContentFragment(true);
        }
    }

    /**
     * Runs once the content data is ready. It caches the external-player preference, then hides
     * the player bars and shows the toolbar, a sized video frame and the description.
     */
    @Override
    protected void processLoadedData() {
        super.processLoadedData();

        if (mFragmentIsStopped){
            return;
        }

        mAllowExternalPlayer = getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE)
                .getBoolean("prefs.allow.external.player",false);

        mHandler = new Handler();

        hideBars();

        showTop();
    }

    /**
     * Does nothing until an entity is loaded. After that the icon simply mirrors the entity's
     * favourite flag.
     */
    public void updateFavIconVisibility() {
        if (mMediaEntity == null) {
            return;
        }
        if (mMediaEntity.isFavourite()) {
            showFavIcon();
        } else {
            hideFavIcon();
        }
    }

    public void setTrailer(Movie trailer) {
        this.trailer = trailer;
    }

    /**
     * The mute button always follows the trailer button. Callers that need a different mute state
     * set it afterwards, as stopTrailer does.
     */
    public void setTrailerBtnVisible(boolean isVisible) {
        if (btnTrailer != null) {
            btnTrailer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        setMuteBtnVisible(isVisible);
    }

    public void setPlaybackCompleteListener(PlaybackCompleteListener listener) {
        if (mPlaybackController != null) {
            mPlaybackController.setPlaybackCompleteListener(listener);
        }
    }

    /**
     * Returns quietly when no trailer is set or the fragment, model or controller is not ready.
     * The current video, with its position in whole seconds saved as its seek time, stays in
     * mMediaEntity for stopTrailer to restore.
     */
    public void startTrailer() {
        if (trailer == null) return;
        if (!isAdded() || mPlayerModel == null || mPlaybackController == null) return;

        // Marking the init button as clicked shows the player loader if it was not already marked.
        initPlayButtonIsClicked(true);

        // The list is copied before clearItems, so the saved items survive whatever clearItems
        // does to the model's own list.
        mediaItemsBeforeTrailer = new ArrayList<>(mPlayerModel.getItems());

        mMediaEntity = mPlayerModel.getCurrentVideo();

        // Example: a position of 95400 ms gives secs 95 and seek time "95". Any position under
        // 1000 ms gives 0 and leaves the entity's existing seek time untouched.
        long currentPosition = mPlaybackController.getCurrentPosition();
        long secs = currentPosition / 1000;
        if (secs != 0){
            mMediaEntity.setSeekTime(String.valueOf(secs));
        }

        mPlayerModel.clearItems();

        mPlayerModel.setCurrentVideo(trailer);
        mPlayerModel.setCurrentItemContentType(ContentType.Trailer);
        setContentType(ContentType.Trailer);

        // rebuildScreen recreates bars and presenters for getContentType(), so it runs after the
        // model and the fragment have both been switched to Trailer.
        rebuildScreen();
        updateVisibilityForCurrentConfiguration();

        mPlaybackController.switchTo(trailer, false);

        removeStub();
        // Marking playback as started enables setOrientation for the trailer. The trailer then
        // begins muted with the mute button shown.
        setPlaybackIsStarted(true);

        isTrailer = true;

        setMuteBtnVisible(true);
        muteTrailer();
    }

    public void setMuteBtnVisible(boolean isVisible) {
        if (btnMute != null) {
            btnMute.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Flips between muted and unmuted. The flag is written here as well as in the helpers, so it
     * still changes when the mute button is absent, even though the controller is not called.
     */
    public void switchMuteState() {
        if (isMuted) {
            unmuteTrailer();
            isMuted = false;
        } else {
            muteTrailer();
            isMuted = true;
        }
    }

    /**
     * Swaps the icon and mutes the controller only when the mute button exists.
     */
    private void muteTrailer() {
        if (btnMute != null) {
            ImageView btnImage = (ImageView)btnMute.findViewById(R.id.mini_player_mute_img);
            btnImage.setImageResource(R.drawable.mute);
            isMuted = true;
            mPlaybackController.muteVideo();
        }
    }

    protected void unmuteTrailer() {
        if (btnMute != null) {
            ImageView btnImage = (ImageView)btnMute.findViewById(R.id.mini_player_mute_img);
            btnImage.setImageResource(R.drawable.mute_off);
            isMuted = false;
            mPlaybackController.unmuteVideo();
        }
    }

    /**
     * Portrait is requested first, while mPlaybackIsStarted is still true; once it is cleared
     * further down, setOrientation would return early.
     */
    public void stopTrailer() {
        if (trailer == null) return;
        if (!isAdded() || mPlayerModel == null || mPlaybackController == null) return;

        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View btnImg = btnTrailer.findViewById(R.id.trailer_play_img);
        btnImg.setActivated(false);

        showResumeStubBlack();
        initPlayButtonIsClicked(false);

        // The trailer is paused and rewound so that a later startTrailer begins from zero.
        mPlaybackController.pause();
        mPlaybackController.seekTo(0);

        // mMediaEntity still holds the item saved by startTrailer, including its seek time.
        mPlayerModel.setCurrentVideo(mMediaEntity);

        if (mPlayerModel.getItems() == null || mPlayerModel.getItems().isEmpty()){
            if (mediaItemsBeforeTrailer != null && !mediaItemsBeforeTrailer.isEmpty()){
                mPlayerModel.setItems(mediaItemsBeforeTrailer);
            }
        }

        // Because && binds tighter than ||, the result is Series when the entity is an Episode or
        // the item list is non-empty. Example: a Movie with an empty list gives Movie.
        ContentType contentType = mMediaEntity instanceof Episode
                || mPlayerModel.getItems() != null && !mPlayerModel.getItems().isEmpty()
                ? ContentType.Series : ContentType.Movie;
        mPlayerModel.setCurrentItemContentType(contentType);
        setContentType(contentType);

        rebuildScreen();
        updateVisibilityForCurrentConfiguration();

        // The controller is re-initialised on the restored video and its surface is cleared, so
        // the last trailer frame does not stay on screen behind the stub.
        mPlaybackController.initController(mPlayerModel.getCurrentVideo());
        mPlaybackController.clearSurface(true);

        setDefaultPlaybackCompleteListener();

        // After a trailer, one countdown event is enough to start the restored content, unlike the
        // three set by initStartPlayerTrigger.
        mStartPlayerTrigger = new CountDownTrigger(1, false, mStartPlayerEvent);
        mPlaybackIsStarted = false;
        hideBars();
        showStub();

        // This also shows the mute button, which the next steps hide again and unmute so that the
        // restored content plays with sound.
        setTrailerBtnVisible(true);

        isTrailer = true;

        setMuteBtnVisible(false);
        unmuteTrailer();
    }

    /**
     * Returns the player to its pre-play state (portrait, black stub, rewound, rebuilt bars,
     * one-event trigger) without changing the model's current video or items.
     */
    public void showInitialStub(){
        if (!isAdded() || mPlayerModel == null || mPlaybackController == null) return;

        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        showResumeStubBlack();
        initPlayButtonIsClicked(false);

        mPlaybackController.pause();
        mPlaybackController.seekTo(0);

        rebuildScreen();
        updateVisibilityForCurrentConfiguration();

        mStartPlayerTrigger = new CountDownTrigger(1, false, mStartPlayerEvent);
        mPlaybackIsStarted = false;
        hideBars();
        showStub();

        setTrailerBtnVisible(trailer != null);
    }

    /**
     * Full reset before new content is loaded. It drops the trailer and the saved items, clears
     * the model, tears down bars and presenters, and clears mDataIsLoaded so that showPopupMenu
     * refuses to open until data is loaded again.
     */
    public void invalidateViews(){

        if (mPlayerModel == null || mPlaybackController == null) return;

        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ContentType contentType = getContentType();
        // Only these three content types deactivate the trailer button image; any other type skips
        // that step.
        switch (contentType) {
            case Series:
            case Movie:
            case Trailer: {
                View btnImg = btnTrailer.findViewById(R.id.trailer_play_img);
                btnImg.setActivated(false);
                break;
            }
        }

        showResumeStubBlack();
        initPlayButtonIsClicked(false);

        // destination 0 is the built-in player
        if (mPlaybackController.getPlayerDestination() == 0){
            mPlaybackController.pause();
            mPlaybackController.seekTo(0);
        }

        mediaItemsBeforeTrailer = new ArrayList<>();
        mPlayerModel.clearItems();
        trailer = null;

        setDefaultPlaybackCompleteListener();

        mPlaybackController.clearSurface(true);
        hideBars();
        showStub();
        destroyPlayerScreen();

        // Two countdown events are required here. triggerPlayEvent supplies one of them through
        // countDownPlayClick.
        mStartPlayerTrigger = new CountDownTrigger(2, false, mStartPlayerEvent);
        mPlaybackIsStarted = false;

        mDataIsLoaded = false;
    }

    /**
     * After the base class reads the bundle, an existing SurfaceTexture is wrapped in a new
     * Surface and handed to the controller, so video renders into the texture already on screen.
     */
    @Override
    public void loadVideoDataFromBundle(Bundle bundle) {
        super.loadVideoDataFromBundle(bundle);

        if (surfaceTexture != null && mPlaybackController != null){
            mPlaybackController.setDisplay(new Surface(surfaceTexture));
        }
    }

    /**
     * In landscape, back only returns to portrait and reports that fullscreen has ended. In
     * portrait it posts ControlBackPress(false) so the back press is released to other handlers.
     */
    @Override
    protected void back() {
        Log.d("21280", "back from description fragment: ");
        if (isLandscapeOrientation()) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            notifyFullscreenStateChanged(false);
        } else {
            BusWrapper.INSTANCE.post(new ControlBackPress(false));
        }
    }

    /**
     * Used by all lifecycle, trailer and reset paths, so they cannot rotate the screen before
     * playback has started or when external players are allowed. The fullscreen button bypasses
     * this gate.
     */
    public void setOrientation(int orientation){
        Log.d(TAG, "setOrientation $orientation");
        if (mAllowExternalPlayer || !mPlaybackIsStarted) return;

        if (mOrientationController != null){
            mOrientationController.setRequestedOrientation(orientation);
        }
    }

    /**
     * Toggles on the host's current orientation. It uses the sensor variants, so the device can
     * still turn within the chosen axis, and notifies fullscreen listeners of the new state.
     */
    private View.OnClickListener fullScreenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "fullScreenListener onClick: RequestedOrientation " + getActivity().getRequestedOrientation());
            if (mOrientationController == null) return;

            if (mOrientationController.getConfiguration() == Configuration.ORIENTATION_LANDSCAPE) {
                mOrientationController.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                notifyFullscreenStateChanged(false);
            } else {
                mOrientationController.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                notifyFullscreenStateChanged(true);
            }
        }
    };

    @Override
    protected void setFullScreenListener() {
        mFullScreen.setOnClickListener(fullScreenListener);
    }

    /**
     * Any earlier icon is removed first so that repeated rebuilds do not stack copies. inflate
     * with attachToRoot true returns the parent, so the icon is then found by id.
     */
    protected void inflateFavIcon(ViewGroup mTopBar) {
        removeOldView(mTopBar, R.id.fav_img);

        View icon = mInflater.inflate(R.layout.mini_player_favourite, mTopBar, true);
        favIcon = icon.findViewById(R.id.fav_img);
        updateFavIconVisibility();
    }

    /**
     * Each rebuild replaces the stub. The play button starts visible but disabled and pulsing
     * until showPlayerInitialization(false) is called, and subclasses attach its click handling in
     * setInitButtonListener.
     */
    protected void inflateMiniPlayerStub(ViewGroup mPlayerContainer) {
        removeOldView(mPlayerContainer, R.id.mini_player_stub_root);

        View stub = mInflater.inflate(R.layout.mini_player_stub, mPlayerContainer, true);
        miniPlayerStubRoot = (ViewGroup) stub.findViewById(R.id.mini_player_stub_root);

        poster = (ImageView) miniPlayerStubRoot.findViewById(R.id.poster);

        initPlayButton = miniPlayerStubRoot.findViewById(tv.xtra.app.R.id.initPlay);
        initPlayButton.setVisibility(View.VISIBLE);
        showPlayerInitialization(true);

        setInitButtonListener();
    }

    protected abstract void setInitButtonListener();

    /**
     * Lets every inflate helper be called repeatedly without adding duplicate views.
     */
    protected void removeOldView(ViewGroup mPlayerContainer, int id) {
        View oldView = mPlayerContainer.findViewById(id);
        if (oldView != null){
            mPlayerContainer.removeView(oldView);
        }
    }

    protected void inflateTrailerButton(ViewGroup mBottomBar) {
        removeOldView(mBottomBar, R.id.mini_player_trailer_btn_root);

        View btnRoot = mInflater.inflate(R.layout.mini_player_trailer_btn, mBottomBar, true);
        btnTrailer = btnRoot.findViewById(R.id.mini_player_trailer_btn_root);
    }

    protected void inflateMuteButton(ViewGroup mBottomBar) {
        removeOldView(mBottomBar, R.id.mini_player_mute_btn_root);

        View btnRoot = mInflater.inflate(R.layout.mini_player_mute_btn, mBottomBar, true);
        btnMute = btnRoot.findViewById(R.id.mini_player_mute_btn_root);
    }

    protected abstract View inflateDetailedView(ViewGroup root);

    @Override
    protected void processVideoSurfaceClick() {
        // Returns only when the init button has not been clicked and a controller exists. For
        // example, if it is not clicked and the controller is null, the bars still toggle.
        if (!(initPlayButtonClicked || mPlaybackController == null)) {
            return;
        }
        if (mBarsAreVisible) {
            hideBars();
        } else {
            showBars();
        }
    }

    public void setPlaybackIsStarted(boolean playbackIsStarted) {
        mPlaybackIsStarted = playbackIsStarted;
    }

    /**
     * Gives the player container the same layout height as the stub, so the two overlap exactly.
     * The new height is written into the params without calling setLayoutParams.
     */
    protected void fitVideoPlayerHeight() {
        View playerContainer = getActivity().findViewById(R.id.video_player_container);
        View miniPlayerStubRoot = getActivity().findViewById(R.id.mini_player_stub_root);
        playerContainer.getLayoutParams().height = miniPlayerStubRoot.getLayoutParams().height;
    }

    @Override
    public void onConfigurationChanged(Configuration mNewConfig) {
        Log.d(TAG, "onConfigurationChanged: newConfig.orientation" + mNewConfig.orientation);
        Log.d(TAG, "onConfigurationChanged: mMediaEntity " + mMediaEntity);
        Log.d(TAG, "onConfigurationChanged: mPlayerModel.getCurrentVideo() " + (mPlayerModel != null ? mPlayerModel.getCurrentVideo() : null));

        // Nothing happens before the player container exists or while the fragment is detached.
        if (!isAdded() || mPlayerContainer == null){
            return;
        }
        // The bars and presenters are rebuilt for the new orientation before the base class
        // handles the change.
        rebuildScreen();
        super.onConfigurationChanged(mNewConfig);

        LockableNestedScrollView descriptionViewRoot = (LockableNestedScrollView) getActivity().findViewById(tv.xtra.app.R.id.nested_scroll);
        View scrollableRelative = getActivity().findViewById(tv.xtra.app.R.id.scrollable_relative);

        if (mNewConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Only on non-tablet devices, and only when the trial banner feature is on and the
            // banner is due, is the banner hidden and its timer stopped in landscape. The other
            // branch restarts it.
            if (!getActivity().getResources().getBoolean(R.bool.isTablet)) {
                if (AppFactory.getFeatureManager().trialBannerEnabled()
                        && BannerManager.Companion.needToShowBanner()) {
                    BusWrapper.INSTANCE.post(new BannerChangeEvent(false, false));
                    OllTvApplication.stopBannerTimer();
                }
            }

            hideMenuPopup();
            setWindowFlags();

            hideTop();
            hideFavIcon();

            // Navigation is hidden immediately only when the player bars are already hidden;
            // hideBars handles it otherwise.
            if (!mBarsAreVisible){
                hideNavigation();
            }

            // In landscape the trailer button, and with it the mute button, is hidden.
            setTrailerBtnVisible(false);

            ActionBarActivity activityPhone = (ActionBarActivity) getActivity();

            activityPhone.setIsCustomTitleEnabled(false);

            // Both description containers fill the screen in landscape and go back to the mini
            // player height in the other branch.
            scrollableRelative.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            descriptionViewRoot.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        } else {
            if (!getActivity().getResources().getBoolean(R.bool.isTablet)) {
                if (AppFactory.getFeatureManager().trialBannerEnabled()
                        && BannerManager.Companion.needToShowBanner()) {
                    BusWrapper.INSTANCE.post(new BannerChangeEvent(true, false));
                    OllTvApplication.startBannerTimer();
                }
            }

            showStatusAndNavigationBars();
            removeWindowFlags();

            showTop();

            updateFavIconVisibility();

            // Subclasses refresh their description in updateInfoIfNeeded on every return from
            // landscape.
            updateInfoIfNeeded();

            setTrailerBtnVisible(trailer != null);

            ActionBarActivity activityPhone = (ActionBarActivity) getActivity();

            activityPhone.setIsCustomTitleEnabled(true);

            scrollableRelative.getLayoutParams().height = (int) getResources().getDimension(R.dimen.mini_player_height);
            descriptionViewRoot.getLayoutParams().height = (int) getResources().getDimension(R.dimen.mini_player_height);
        }
    }

    protected abstract void updateInfoIfNeeded();

    /**
     * The loader is shown only on a transition from false to true. Calling it with true twice
     * shows the loader once.
     */
    public void initPlayButtonIsClicked(boolean b) {
        if (!initPlayButtonClicked && b){
            setLoaderOfPlayerVisible(true);
        }
        initPlayButtonClicked = b;
    }

    public void removeStub() {
        miniPlayerStubRoot.setVisibility(View.GONE);
    }

    public void showStub() {
        miniPlayerStubRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Live streams schedule a delayed feedback trigger first. The countdown then needs
     * mStartPlayerTrigger to exist, which initStartPlayerTrigger or one of the reset methods
     * creates.
     */
    public void triggerPlayEvent() {
        if (mPlayerModel.isLiveStream()){
            OllTvApplication.Feedback.INSTANCE.delayedTrigger();
        }

        mStartPlayerTrigger.countDownPlayClick();
    }

    public void loadBackgroundPoster(Bitmap bitmap) {
        if (!isAdded()){
            return;
        }

        // A null bitmap clears the background and returns, but only when the background view
        // exists.
        if (bitmap == null && backgroundPoster != null){
            backgroundPoster.setImageDrawable(null);
            return;
        }

        LockableNestedScrollView descriptionViewRoot = (LockableNestedScrollView) getActivity().findViewById(tv.xtra.app.R.id.nested_scroll);

        // The blur is sized to the measured size of the scroll view, which is zero if layout has
        // not happened yet. Note that height is passed before width.
        int width = descriptionViewRoot.getMeasuredWidth();
        int height = descriptionViewRoot.getMeasuredHeight();

        Bitmap mBlurredBmap = ImageUtils.blur(bitmap, getContext(), R.color.background_color, height, width);

        Log.d(TAG, "Blur is created");

        // The same file path is reused for every content item, so each new blur overwrites the
        // previous one.
        final String imgPath = getContext().getFilesDir() + "/video_card_background.png";
        Log.d(TAG, "onPostExecute: imgPath " + imgPath);

        // The bitmap is saved by SaveBackground and loaded back with Picasso after the write
        // finishes. NO_CACHE makes Picasso skip its memory cache, so a file rewritten at the same
        // path is never served stale.
        new SaveBackground(imgPath, mBlurredBmap){
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (backgroundPoster != null){
                    PicassoHelper
                            .INSTANCE
                            .load("file:" + imgPath)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(backgroundPoster);
                }
            }
        }.execute();
    }

    protected void showFavIcon() {
        if (favIcon != null){
            favIcon.setVisibility(View.VISIBLE);
        }
    }

    protected void hideFavIcon() {
        if (favIcon != null){
            favIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Tears down without rebuilding: empties both bars, pauses and destroys every presenter and
     * empties the list, then removes a progress bar from the description root if one is found.
     */
    private void destroyPlayerScreen(){
        if (isAdded() && mTopBar != null && mBottomBar != null){
            mTopBar.removeAllViews();
            mBottomBar.removeAllViews();
        }

        if (mPresenters != null){
            for (Presenter presenter: mPresenters){
                presenter.onPause();
                presenter.onDestroy();
            }

            mPresenters.clear();
        }

        if (mDescriptionRoot != null){
            if (mDescriptionRoot.findViewById(tv.xtra.app.R.id.progressBar) != null){
                View progressBar = mDescriptionRoot.findViewById(tv.xtra.app.R.id.progressBar);
                ((ViewGroup) mDescriptionRoot).removeView(progressBar);
            }
        }
    }

    /**
     * buildPlayerScreen repopulates the emptied bars before the old presenters are paused,
     * destroyed and replaced. The new presenters are created for the current content type and
     * resumed, and the cast button is added last.
     */
    private void rebuildScreen() {
        if (mTopBar != null && mBottomBar != null){
            mTopBar.removeAllViews();
            mBottomBar.removeAllViews();
        }

        buildPlayerScreen(mPlayerContainer);

        if (mPresenters != null){
            for (Presenter presenter: mPresenters){
                presenter.onPause();
                presenter.onDestroy();
            }

            mPresenters.clear();
        }

        createPresenters(null, getContentType());

        for (Presenter presenter: mPresenters){
            presenter.onResume();
        }

        addMediaRouteButtonToView();
    }

    private void hideMenuPopup() {
        if (mOptionMenuDialog != null && mOptionMenuDialog.isShowing()) {
            mOptionMenuDialog.dismiss();
        }
    }

    private void showTop() {
        showToolbar();
        setVideoFrameHeight();
        showDescription();
    }

    /**
     * The default height is the mini_player_height dimension. When the controller reports a ratio
     * other than -1, the height becomes 1080 / ratio; for example, a ratio of 1.7778 gives 607.
     */
    private void setVideoFrameHeight() {
        int videoFrameHeight = (int) getResources().getDimension(R.dimen.mini_player_height);
        if (mPlaybackController != null) {
            float VideoRatio = mPlaybackController.getVideoRatio();
            if (VideoRatio != -1) {
                videoFrameHeight = (int) (1080 / VideoRatio);
            }
        }
        // The frame and both description containers get the same height, so the description starts
        // directly below the video.
        setViewHeight(getVideoFrame(), videoFrameHeight);
        setViewHeight(getActivity().findViewById(tv.xtra.app.R.id.nested_scroll), videoFrameHeight);
        setViewHeight(getActivity().findViewById(tv.xtra.app.R.id.scrollable_relative), videoFrameHeight);
    }

    private void showDescription() {
        mDescriptionRoot.setVisibility(View.VISIBLE);
    }

    private View getVideoFrame() {
        return mPlayerContainer;
    }

    protected void showToolbar() {
        mTopItemsHolder.showToolbar();
    }

    private void hideTop() {
        hideToolbar();
        hideDescription();
        setVideoFrameFullScreen();
    }

    private void setVideoFrameFullScreen() {
        setViewHeight(getActivity().findViewById(tv.xtra.app.R.id.nested_scroll), ViewGroup.LayoutParams.MATCH_PARENT);
        setViewHeight(getActivity().findViewById(tv.xtra.app.R.id.scrollable_relative), ViewGroup.LayoutParams.MATCH_PARENT);
        setViewHeight(getVideoFrame(), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Writing the params back through setLayoutParams makes the view request a new layout with the
     * changed height.
     */
    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams animatedHeightLayoutParams = view.getLayoutParams();
        animatedHeightLayoutParams.height = height;
        view.setLayoutParams(animatedHeightLayoutParams);
    }

    private void hideDescription() {
        mDescriptionRoot.setVisibility(View.GONE);
    }

    protected void hideToolbar() {
        mTopItemsHolder.hideToolbar();
    }

    /**
     * In landscape the system navigation is also hidden. The favourite icon and the trailer and
     * mute buttons are hidden whatever the orientation.
     */
    @Override
    protected void hideBars() {
        super.hideBars();

        if (isAdded() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideNavigation();
        }

        hideFavIcon();
        setTrailerBtnVisible(false);
    }

    /**
     * Returns without showing anything when bars are disabled. Outside landscape it restores the
     * trailer button when a trailer exists and the favourite icon when the entity is a favourite.
     */
    @Override
    protected void showBars() {
        if (!isBarsEnabled) {
            return;
        }

        super.showBars();

        if (isAdded() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showStatusAndNavigationBars();
        }

        if (!isLandscapeOrientation()){
            setTrailerBtnVisible(trailer != null);

            if (mMediaEntity != null){
                if (mMediaEntity.isFavourite()) {
                    showFavIcon();
                }
            }
        }
    }

    @Override
    protected void initStartPlayerTrigger() {
        // On the first build, three countdown events are required before the player starts.
        mStartPlayerTrigger = new CountDownTrigger(3, false, mStartPlayerEvent);
    }

    @Override
    public void showPopupMenu(){
        Log.d(TAG, "showPopupMenu: ");
        // Does nothing until data is loaded, which invalidateViews resets. The dialog is built
        // once, with callbacks that read mMediaEntity at click time; later calls only refresh its
        // auth, favourite and parental state.
        if (!mDataIsLoaded){
            return;
        }

        if (mOptionMenuDialog == null){
            mOptionMenuDialog = new OptionsMenuDialog(getContext(), ApiParamsHolder.getHolder().getAuthorizationStatus(),
                    mMediaEntity.isFavourite(), mMediaEntity.isUnderParentalProtect())
                    .buildMenu()
                    .setFavVisible(true)
                    .setParentalVisible(true)
                    .setAboutVisible(true)
                    .setShareVisible(true)
                    .setOnFavClickListener(new OptionsMenuDialog.FavoriteClickCallback() {
                        @Override
                        public void onFavClick() {
                            // Once the server-side change is reported, the entity's favourite flag
                            // and the top bar icon are updated together.
                            SocialButtonsController
                                    .processFavoriteClick(mMediaEntity, new SocialButtonsController
                                            .FavStatusIsUpdated() {
                                        @Override
                                        public void favStatusIsUpdated(boolean isInFav) {
                                            if (mMediaEntity != null){
                                                mMediaEntity.setIsFavourite(isInFav);
                                            }

                                            updateFavIconVisibility();
                                        }
                                    });
                        }
                    }).setOnParentalClickListener(new OptionsMenuDialog.ParentalClickCallback() {
                        @Override
                        public void onParentalClick(SwitchCompat switchCompat) {
                            SocialButtonsController
                                    .processParentalClick(mMediaEntity, switchCompat, getContext());
                        }
                    }).setOnAboutClickListener(new OptionsMenuDialog.AboutClickCallback() {
                        @Override
                        public void onAboutClick() {
                            processAboutClick();
                        }
                    }).setOnShareClickListener(new OptionsMenuDialog.ShareClickCallback() {
                        @Override
                        public void onShareClick() {
                            // The share listener is created on the first share click with the
                            // entity and content type current at that moment, and is reused on
                            // every later click.
                            if (mShareButtonListener == null){
                                mShareButtonListener = new ShareButtonListener(mMediaEntity, getContext(), getContentType());
                            }

                            mShareButtonListener.processShareButtonClick();
                        }
                    });
        } else {
            mOptionMenuDialog.updateState(getContext(), ApiParamsHolder.getHolder().getAuthorizationStatus(),
                    mMediaEntity.isFavourite(), mMediaEntity.isUnderParentalProtect());
        }

        mOptionMenuDialog.show();
    }

    protected abstract void processAboutClick();

    @Override
    protected void showCastButton() {
        // The cast button is shown only in landscape. On smart devices the volume seek bar margin
        // is widened first to make room for it.
        if (isAdded() && isLandscapeOrientation()) {
            Log.d(TAG, "showCastButton: ");
            if (new DeviceDetector().isSmart(getContext())) {
                changeVolumeSeekBarMargin(R.dimen.player_vertical_volume_right_margin_with_cast);
            }
            View castButton = mBottomBar.findViewById(R.id.media_route_container);
            if (castButton != null) {
                castButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks the host activity rather than the resources, so it fails if called after onDetach has
     * nulled the controller.
     */
    private boolean isLandscapeOrientation() {
        return mOrientationController.getConfiguration() == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * In portrait the fullscreen icon is moved to the bottom right with the mini player margins;
     * in landscape only its image changes. The share bar, cast button and back button appear only
     * in landscape, and every presenter is told of the new orientation.
     */
    @Override
    protected void updateVisibilityForCurrentConfiguration() {
        final boolean isLandscape = isLandscapeOrientation();

        if (isLandscape) {
            mFullScreen.setImageResource(R.drawable.fullscreen_icon);
        } else {
            mFullScreen.setImageResource(R.drawable.mini_player_fullscreen);
            LinearLayout.LayoutParams fullScreenLayoutParams = (LinearLayout.LayoutParams) mFullScreen.getLayoutParams();
            fullScreenLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            fullScreenLayoutParams.leftMargin = (int) getResources().getDimension(R.dimen.mini_player_fullscreen_ml);
            fullScreenLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.mini_player_fullscreen_mb);
            mFullScreen.setLayoutParams(fullScreenLayoutParams);
        }
        if (mShareBarRoot != null) {
            mShareBarRoot.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        }
        mVolumePresenter.onOrientationChange(isLandscape, true);
        if (isLandscape) {
            configureFullscreenMediaRouteButton();
        } else {
            hideCastButton();
        }

        for (Presenter presenter : mPresenters) {
            presenter.onOrientationChange(isLandscape, true);
        }

        setBackButtonVisible(isLandscape);
    }

    private void setBackButtonVisible(boolean isLandscape) {
        if (isLandscape){
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * When true, the play button pulses between 0.6 and 1 alpha, reversing every second with no
     * end, and is disabled. The animator is created once and keeps targeting the button it was
     * built with.
     */
    public void showPlayerInitialization(boolean isInitialized) {
        if (isInitialized){
            if (fadeOutInAnimator == null){
                fadeOutInAnimator = ObjectAnimator.ofFloat(initPlayButton, "alpha", 0.6f, 1f);
                fadeOutInAnimator.setDuration(1000);
                fadeOutInAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                fadeOutInAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            }

            if (!fadeOutInAnimator.isStarted()){
                fadeOutInAnimator.start();
            }

            initPlayButton.setEnabled(false);
        } else {
            // Cancelling leaves the alpha wherever the pulse stopped, so the alpha is reset to 1
            // explicitly.
            if (fadeOutInAnimator != null && fadeOutInAnimator.isStarted()){
                fadeOutInAnimator.cancel();
            }

            initPlayButton.setAlpha(1f);
            initPlayButton.setEnabled(true);
        }
    }

    public void showPlayButtonVisible(boolean isVisible){
        initPlayButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isMiniPlayer(){
        // Judged from the resources configuration: any portrait configuration is treated as the
        // mini player.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void setTopBarTopMargin(RelativeLayout.LayoutParams mTopBarLayoutParams) {
        mTopBarLayoutParams.topMargin = (int) getContext().getResources().getDimension(R.dimen.mini_player_title_mt);
    }

    abstract protected ContentType getContentType();

    protected FragmentMvpDelegate<V, P> getMvpDelegate() {
        if (mvpDelegate == null){
            mvpDelegate = new FragmentMvpDelegateImpl<V, P>(this);
        }

        return mvpDelegate;
    }

    @Override
    abstract public P createPresenter();

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(P p) {
        presenter = p;
    }

    @Override
    public V getMvpView() {
        // This cast is unchecked and relies on each subclass implementing V.
        return (V) this;
    }

    @Override
    public boolean isRetainInstance() {
        return getRetainInstance();
    }

    /**
     * True only when retainInstance is set and the activity is changing configurations. For
     * example, a rotation with retain on gives true, while a finish gives false.
     */
    @Override
    public boolean shouldInstanceBeRetained() {
        FragmentActivity activity = getActivity();

        boolean changingConfigurations = activity != null && activity.isChangingConfigurations();

        return getRetainInstance() && changingConfigurations;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMvpDelegate().onCreate(savedInstanceState);
    }

    /**
     * The delegate's onDestroy is not forwarded here; onDestroyView already calls it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mFragmentIsStopped){
            return;
        }
        getMvpDelegate().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mFragmentIsStopped){
            return;
        }
        getMvpDelegate().onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mFragmentIsStopped){
            return;
        }
        getMvpDelegate().onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mFragmentIsStopped){
            return;
        }
        getMvpDelegate().onSaveInstanceState(outState);
    }

    //==============================================================================================
    // Holders
    //==============================================================================================
    public interface OnFullscreenListener {
        /**
         * Receives true when the player enters fullscreen and false when it leaves.
         */
        void onFullscreenStateChanged(boolean nowFullscreen);
    }

    /**
     * Implemented by the host activity. setContentFragment is set to true when the view is created
     * and to false when it is destroyed.
     */
    public interface ToolbarHolder {
        void showBackToolbarWithSearch(String title, boolean isSearch);
        void setContentFragment(boolean isContentFragment);
        void hideInFragment();
    }

    /**
     * Implemented by the host activity. getConfiguration returns an orientation value that is
     * compared with Configuration.ORIENTATION_LANDSCAPE.
     */
    public interface OrientationController {
        void setRequestedOrientation(int screenOrientation);
        int getConfiguration();
    }

    private long SENSOR_UNLOCK_DELAY = 500;
}
