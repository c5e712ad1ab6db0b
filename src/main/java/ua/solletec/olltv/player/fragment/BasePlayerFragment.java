/*
 * Hosts a video player inside a fragment and runs one playback session from its launch data
 * through to teardown. A caller passes a bundle to loadVideoDataFromBundle after the view exists.
 * processLoadedData then builds the control bars, creates a model that matches the content type,
 * picks an Ivi or ExoPlayer playback controller and builds the presenters. A countdown trigger
 * made by the subclass is counted down when the surface texture arrives and when the model
 * finishes init. Its start event then either offers a resume dialog or starts the stream, possibly
 * after an animated intro stub. Bar auto-hide runs on a Handler timer, and EventBus events can
 * show or hide the bars. The application data container holds the launch bundle, the video fields
 * and any saved model or controller, so a recreated fragment can pick them up again.
 */
package ua.solletec.olltv.player.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.DataContainer;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.player.extra.CategoryInfo;
import ua.solletec.olltv.event.TaskIsRemovedEvent;
import ua.solletec.olltv.manager.SuccessCallback;
import ua.solletec.olltv.manager.favourites.FavouritesManager;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ChangeParentalProtectCallback;
import ua.solletec.olltv.manager.parental.listener.ExtendedChangeParentalProtectCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLock;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.PlayerBarsControlEvent;
import ua.solletec.olltv.player.bus.events.PlayerBarsVisibilityChanged;
import ua.solletec.olltv.player.bus.events.SeekBarTouchEvent;
import ua.solletec.olltv.player.bus.events.TouchOfSurface;
import ua.solletec.olltv.player.controller.AbstractPlaybackController;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.ExoPlaybackController;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.controller.IviPlaybackController;
import ua.solletec.olltv.player.controller.PopUpController;
import ua.solletec.olltv.player.controller.checker.chains.ParentalCheck;
import ua.solletec.olltv.player.controller.checker.chains.PaymentCheck;
import ua.solletec.olltv.player.interfaces.KeyEventListener;
import ua.solletec.olltv.player.interfaces.TouchEventDispatcher;
import ua.solletec.olltv.player.listener.BufferingListener;
import ua.solletec.olltv.player.listener.ErrorListener;
import ua.solletec.olltv.player.listener.LiveTranslationIsFinishedListener;
import ua.solletec.olltv.player.listener.LocationUpdateListener;
import ua.solletec.olltv.player.listener.TriggerEvent;
import ua.solletec.olltv.player.listener.UiListener;
import ua.solletec.olltv.player.listener.model.ModelInitListener;
import ua.solletec.olltv.player.listener.playback.PlaybackChangeListener;
import ua.solletec.olltv.player.listener.playback.PlaybackCompleteListener;
import ua.solletec.olltv.player.listener.playback.PlaybackControllerReadyListener;
import ua.solletec.olltv.player.model.FootballPlayerModel;
import ua.solletec.olltv.player.model.MoviesModel;
import ua.solletec.olltv.player.model.MusicModel;
import ua.solletec.olltv.player.model.OldFootballModel;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.model.SeriesModel;
import ua.solletec.olltv.player.model.TrailerModel;
import ua.solletec.olltv.player.model.TvModel;
import ua.solletec.olltv.player.presenter.PlayerPresentersFactory;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.presenter.common.SettingsPresenter;
import ua.solletec.olltv.player.presenter.common.VolumePresenter;
import ua.solletec.olltv.player.presenter.navbar.FootballNavBarPresenter;
import ua.solletec.olltv.player.presenter.navbar.SeriesNavBarPresenter;
import ua.solletec.olltv.player.presenter.navbar.TvNavBarPresenter;
import ua.solletec.olltv.player.screen.builder.PlayerScreenBuilder;
import ua.solletec.olltv.player.screen.builder.PlayerScreenFactory;
import ua.solletec.olltv.player.screen.util.NavBarDetector;
import ua.solletec.olltv.player.screen.views.viewholder.VolumeViewHolder;
import ua.solletec.olltv.player.screen.views.volume.VolumeView;
import ua.solletec.olltv.player.sdk.state.PersistentStateStorage;
import ua.solletec.olltv.player.sdk.trigger.CountDownTrigger;
import ua.solletec.olltv.ui.common.view.dialog.MessageDialog;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.IntroStubListener;
import ua.solletec.olltv.utils.ApiParamsManager;
import ua.solletec.olltv.utils.LanguageController;
import ua.solletec.olltv.utils.Navigator;
import ua.solletec.olltv.utils.OrientationManager;
import ua.solletec.olltv.utils.PlayerUtils;
import ua.solletec.olltv.utils.ShareButtonListener;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Subclasses decide mini versus full layout, top bar margin, the fullscreen listener, the cast
 * button, back handling and how the start trigger is built. The surface texture callbacks feed the
 * player's output surface, the key and touch dispatch methods take input forwarded by the host,
 * and the intro callbacks come from the controller and the series presenter.
 */
public abstract class BasePlayerFragment extends Fragment implements TextureView.SurfaceTextureListener,
		KeyEventListener,TouchEventDispatcher, IntroStubListener {

	private static final String TAG = BasePlayerFragment.class.getName();

	/**
	 * Argument keys read by loadVideoDataFromBundle; a caller must use these exact strings when
	 * building the launch bundle.
	 */
	public static final String KEY_MEDIA_ENTITY = "key.media.entity";
	public static final String KEY_CONTENT_TYPE = "key.content.type";
	public static final String KEY_CATEGORY_INFO = "key.category.info";
	public static final String KEY_EXTRA_DATA = "key.extra";
	public static final String DO_NOT_WRITE_EXIT_STAT = "bool.DO_NOT_WRITE_EXIT_STAT";
	protected static final String STATE_SAVED = "state.saved";
	/**
	 * Data container key for the last launch bundle, so a later loadVideoDataFromBundle(null) from
	 * onRestart can reuse it.
	 */
	protected static final int SAVED_PLAYER_BUNDLE = 217893832;
	public static final String DATA_BUNDLE = "data.bundle";
	private static final String STORAGE_MUSIC = "storage.music";
	/**
	 * Margin in milliseconds before the end of a video: a saved position is offered for resume
	 * only if it lies more than this far before the duration.
	 */
	public static final int LAST_SECONDS = 3000;
	private final boolean showIntroForEveryEpisode = true;

	/**
	 * Surface made when the texture arrives before any controller exists; initPlayer hands it
	 * over, and onDestroyView releases it.
	 */
	protected Surface mSurface;
	protected SurfaceTexture surfaceTexture;
	protected Bundle mSavedInstanceState;
	protected MediaEntity mMediaEntity;
	protected boolean mDataIsLoaded;
	protected LayoutInflater mInflater;
	protected PlayerModel mPlayerModel;
	protected FrameLayout frameLayout;
	protected List<Presenter> mPresenters;
	protected VolumePresenter mVolumePresenter;
	protected boolean mBarsAreVisible;
	/**
	 * Root view inflated once and returned again by later onCreateView calls; resizeIntroStubView
	 * also uses its size as the portrait intro size.
	 */
	protected View mSavedView;
	/**
	 * Built by the subclass in initStartPlayerTrigger. This class counts it down on surface
	 * availability and on model init, and processLoadedData reads isPlayWhenReady from it to show
	 * the loader.
	 */
	protected CountDownTrigger mStartPlayerTrigger;
	protected IPlaybackController mPlaybackController;
	protected PopUpController mPopUpController;
	protected boolean mIsStartedFromCastProxyActivity;
	protected BackPressCallback mBackPressCallback;
    protected NavBarDetector mNavBarDetector;
    protected WindowHolder mWindowHolder;
	protected AnimatorSet introStubAnimatorSet;
	protected boolean mShowCastIcon;
	private Set<String> remoteDevicesIds;
	/**
	 * Set when no content type could be loaded; most lifecycle callbacks then return early so no
	 * player objects are touched.
	 */
	protected boolean mFragmentIsStopped;
	/**
	 * Bound to the looper of the thread that constructs the fragment, and used only to post and
	 * remove hideBarsRunnable.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Checked only when the root view is first inflated, to hide the loader from the start.
	 */
	protected boolean showInitialPlayerLoader = true;
	/**
	 * While false, showBars does nothing; the intro stub clears it and its end restores it.
	 */
	protected boolean isBarsEnabled = true;

	protected PlayerView videoSurface;
	protected SubtitleView subtitleView;
	protected TextView subtitleViewIvi;
	private ContentType mContentType;
	private CategoryInfo mCategoryInfo;
	private Parcelable mExtraData;
	/**
	 * Sizes for the Ivi intro frame, cached the first time configureIviIntroSize runs for each
	 * orientation.
	 */
	private Point portraitPoint;
	private Point landscapePoint;
	private PlaybackFinishedCallback mPlaybackFinishedCallback;
	private boolean mBackPressed;
	/**
	 * Marks that a phone call paused playback, so the idle state resumes only what the call
	 * paused.
	 */
	private boolean mPlayerIsOnHold = false;
	/**
	 * Reset to true on every onCreateView, so the first onStart after it skips onRestart.
	 */
	private boolean mIsFirstStart;
	private boolean mJustShowControls;
	private BitmapDrawable mSavedTextureBitmap;
	private boolean mDoNotWriteExitStat;
	/**
	 * True when the controller was taken from the data container; the start event then restores
	 * its state instead of starting a new stream.
	 */
	private boolean mResumePlayback;
	private SettingsPresenter mSettingsPresenter;
	private PersistentStateStorage mPersistentStateStorage;
	private VolumeSteamController mVolumeSteamController;
	private ParentalProtectManager mParentalProtectManager;
	private FavouritesManager mFavouritesManager;
	private ShareButtonListener mShareButtonListener;
	private boolean isRewindVisible = false;
	private OrientationManager mOrientationManager;
	private OrientationManager.ScreenOrientation mCurrentOrientation;
	private boolean allowExternalPlayer;


	/**
	 * ButterKnife fills these in buildPlayerScreen, after the builder has inflated the bars,
	 * because several ids live inside the bar layouts. mTopBar and mBottomBar are looked up by
	 * hand just before that.
	 */
	@BindView(R.id.player_control_share_bar_root) View mShareBarRoot;
	@BindView(R.id.right_menu) View mRightMenu;
	@BindView(R.id.vertical_volume_control) View mVerticalVolumeControl;
	ViewGroup mTopBar;
	ViewGroup mBottomBar;
	@BindView(R.id.background_poster)
	ImageView backgroundPoster;
	@BindView(R.id.resume_stub)
	ImageView mResumeStub;
	@BindView(R.id.back_button) View backButton;
	@BindView(R.id.lock_icon) View mLockIcon;
	@BindView(R.id.share_icon) View mShareIcon;
	@BindView(R.id.star_icon) View mStarIcon;
	@BindView(R.id.full_screen_button) ImageButton mFullScreen;
	@BindView(R.id.top_shadow) View mTopShadow;
	@BindView(R.id.bottom_shadow) View mBottomShadow;
	@BindView(R.id.player_shader) View mPlayerShader;
	@BindView(R.id.video_player_container) protected ViewGroup mPlayerContainer;
	@BindView(R.id.top_notification_view_stub) View mTopNotification;
	@BindView(R.id.bottom_notification_view_stub) View mBottomNotification;
	@BindView(R.id.aspect_ratio_button) AppCompatImageButton aspectRatioButton;

	@OnClick(R.id.aspect_ratio_button)
	public void onAspectRatioClick() {
		if (mPlaybackController != null)
			mPlaybackController.changeAspectRatio();
	}

	/**
	 * Dropping the bitmap makes later showResumeStub calls do nothing until a new bitmap is set.
	 */
	private void hideResumeStub() {
		Log.e(TAG, "hideResumeStub()");
		mResumeStub.setVisibility(View.GONE);
		mSavedTextureBitmap = null;
	}

	/**
	 * Needs both the bound view and a saved bitmap. setBackground exists from API 16 (Jelly Bean);
	 * older releases use setBackgroundDrawable.
	 */
	protected void showResumeStub() {
		Log.e(TAG, "showResumeStub()");
		if(mResumeStub != null && mSavedTextureBitmap != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mResumeStub.setBackground(mSavedTextureBitmap);
			} else {
				mResumeStub.setBackgroundDrawable(mSavedTextureBitmap);
			}
			mResumeStub.setVisibility(View.VISIBLE);
		}
	}

	@BindView(R.id.video_player_loader) View mLoaderView;
	@BindView(R.id.intro_stub) FrameLayout introStubLayout;
	@BindView(R.id.subtitles) SubtitleView subtitles;
	/**
	 * A null resource leaves the container empty, which makes isIntroStubExists false so playback
	 * starts without an intro; processLoadedData passes null.
	 */
	protected void setIntroStubLayout(Integer introLayoutRes) {
		if (introStubLayout == null)
			return;

		introStubLayout.removeAllViews();
		introStubLayout.invalidate();

		if (introLayoutRes != null) {
			// Inflated with attachToRoot false and then added, so the container's layout params
			// are applied but the view is attached only once.
			View introStubView = mInflater.inflate(introLayoutRes,
					introStubLayout,
					false);
			introStubLayout.addView(introStubView);
		}
	}

	@Override
	public void showIntroPlayerStub(final Runnable onAnimationEnd) {
		if (!isIntroStubExists()) {
			onAnimationEnd.run();
			return;
		}

		// Listeners are removed before cancel because cancel() also delivers onAnimationEnd, which
		// would otherwise run the earlier callback.
		if(introStubAnimatorSet != null && introStubAnimatorSet.isRunning()) {
			introStubAnimatorSet.removeAllListeners();
			introStubAnimatorSet.cancel();
			introStubLayout.setVisibility(View.GONE);
		}

		if(mPlaybackController != null) {
			mPlaybackController.stop();
			mPlaybackController.setHaveToRetune(false);
		}

		// Hook for subclasses to cover the video area before the intro fades in; it is empty here.
		BasePlayerFragment.this.showResumeStubBlack();
		final ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(introStubLayout, View.ALPHA, 0, 1)
				.setDuration(2000);
		final ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(introStubLayout, View.ALPHA, 1, 0)
				.setDuration(1000);

		setLoaderOfPlayerVisible(false);
		hideBarsIgnoringPopUp();
		disableBars();
		resizeIntroStubView();
		introStubLayout.requestLayout();
		introStubLayout.setVisibility(View.VISIBLE);
		introStubAnimatorSet = new AnimatorSet();
		// play(fadeOut).after(fadeIn) chains the two, so the fade-out starts only when the fade-in
		// ends.
		introStubAnimatorSet
				.play(fadeOutAnim)
				.after(fadeInAnim);
		introStubAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				introStubLayout.setVisibility(View.GONE);
				enableBars();
				onAnimationEnd.run();
			}
		});
		introStubAnimatorSet.start();
	}

	@Override
	public void onIntroShow() {
		setLoaderOfPlayerVisible(false);
		hideBars();
		disableBars();
		configureVideoSize();
		configureIviIntroSize();
	}

	/**
	 * On a smart device in portrait, the frame takes the video surface's size as measured the
	 * first time. Otherwise it takes the display width plus the status and nav bar heights, by the
	 * display height. For example, width 1794, status 63 and nav 126 give 1983. Both sizes are
	 * cached, so later calls reuse the first values.
	 */
	private void configureIviIntroSize() {
		final Context context = getContext();
		if (context == null)
			return;

		final ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();

		int orientation = getResources().getConfiguration().orientation;
		boolean isVertical = orientation == Configuration.ORIENTATION_PORTRAIT;

		if (new DeviceDetector().isSmart(context) && isVertical) {
			if (portraitPoint == null){
				final ViewGroup.LayoutParams currentLayoutParams = videoSurface.getLayoutParams();
				portraitPoint = new Point(currentLayoutParams.width, currentLayoutParams.height);
			}

			layoutParams.width = portraitPoint.x;
			layoutParams.height = portraitPoint.y;
		} else {
			if(landscapePoint == null) {
				final DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenHeight = dm.heightPixels;
				int navBarHeight = mNavBarDetector.getNavBarSize();
				int screenWidthWithBars = dm.widthPixels + getStatusBarHeight() + navBarHeight;
				landscapePoint = new Point(screenWidthWithBars, screenHeight);
			}

			layoutParams.width = landscapePoint.x;
			layoutParams.height = landscapePoint.y;
		}

		frameLayout.setLayoutParams(layoutParams);
	}

	private void configureVideoSize() {
		Log.e("asdas", "");
	}

	@Override
	public void onIntroHide() {
		enableBars();
		setLoaderOfPlayerVisible(true);
	}

	private void resizeIntroStubView() {
		// Posted so it runs after the current layout pass, when mSavedView has real dimensions.
		// Landscape uses the full system display size and portrait uses the root view's size.
		introStubLayout.post(new Runnable() {
			@Override
			public void run() {
				if (introStubLayout == null || mSavedView == null)
					return;

				int orientation = getResources().getConfiguration().orientation;

				boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

				final ViewGroup.LayoutParams layoutParams = introStubLayout.getLayoutParams();
				layoutParams.width = isLandscape ?
						Resources.getSystem().getDisplayMetrics().widthPixels : mSavedView.getWidth();
				layoutParams.height = isLandscape ?
						Resources.getSystem().getDisplayMetrics().heightPixels : mSavedView.getHeight();
				introStubLayout.setLayoutParams(layoutParams);
				introStubLayout.requestLayout();

				// When the feature manager asks for it, the logo takes 35% of the stub's width and
				// 33% of its height.
				if (AppFactory.getFeatureManager().needToResizeIviIntroLogo()) {
					resizeView(introStubLayout, introStubLayout.findViewById(R.id.iv_intro_stub_logo), 0.35f, 0.33f);
				}
			}
		});
    }

	/**
	 * Sets the child size as a fraction of the parent's measured size after a post. For example, a
	 * 1920x1080 parent with 0.35 and 0.33 gives 672x356, because the int cast truncates 356.4.
	 */
	private void resizeView(
			final View parent,
			final View view,
			final float widthPercent,
			final float heightPercent
	) {
		if (view == null)
			return;

		view.post(new Runnable() {
			@Override
			public void run() {
				if (parent == null)
					return;

				final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.width = (int) (parent.getWidth() * widthPercent);
				layoutParams.height = (int) (parent.getHeight() * heightPercent);
				view.setLayoutParams(layoutParams);
			}
		});
	}

	/**
	 * True only after setIntroStubLayout has added an inflated intro view; an unbound container
	 * counts as no intro.
	 */
	protected boolean isIntroStubExists(){
		return introStubLayout != null && introStubLayout.getChildCount() != 0;
	}

	@BindView(R.id.expand_icon) View mExpandIcon;
	/**
	 * Toggles parental protection on the model's entity. Removal cancels the bar timer while the
	 * manager's flow runs, then reschedules it and refreshes volume info whether protection
	 * changed or the flow was cancelled. Adding only updates the icon and the entity flag once the
	 * change is confirmed.
	 */
	private View.OnClickListener lockListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (!isAdded()) return;
			final MediaEntity entity = mPlayerModel.getEntityForParentalProtect();

			if (entity.isUnderParentalProtect()) {
				cancelHideBars();
				mParentalProtectManager.removeItemParentalProtect(entity, getContext(), new ExtendedChangeParentalProtectCallback() {

					@Override
					public void onProtectChanged() {
						mLockIcon.setActivated(false);
						entity.setIsUnderParentalProtect(false);
						scheduleHideBars();
						if (mPlaybackController != null)
							mPlaybackController.updateVolumeInfo();
					}

					@Override
					public void onCancel() {
						scheduleHideBars();
						if (mPlaybackController != null)
							mPlaybackController.updateVolumeInfo();
					}
				});
			} else {
				mParentalProtectManager.addItemParentalProtect(entity, getContext(), new ChangeParentalProtectCallback() {

					@Override
					public void onProtectChanged() {
						mLockIcon.setActivated(true);
						entity.setIsUnderParentalProtect(true);
					}
				});
			}
		}
	};

	/**
	 * Toggles the favourite state by entity id; the local flag and the icon change only in the
	 * success callback, so a call that never succeeds leaves both as they were.
	 */
	private View.OnClickListener starListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			final MediaEntity entity = mPlayerModel.getEntityForFavourite();
			final String id = entity.getId();

			if (entity.isFavourite()) {
				mFavouritesManager.removeFromFavourites(id, new SuccessCallback() {
					@Override
					public void onSuccess() {
						entity.setIsFavourite(false);
						mStarIcon.setActivated(false);
					}
				});
			} else {
				mFavouritesManager.addToFavourites(id, new SuccessCallback() {
					@Override
					public void onSuccess() {
						entity.setIsFavourite(true);
						mStarIcon.setActivated(true);
					}
				});
			}
		}
	};

	/**
	 * Offers resume or restart. The left button resumes at the saved seek time, read as seconds
	 * and multiplied by 1000, so "125" becomes 125000 ms. The right button seeks to 0. Both run
	 * after the intro when one exists. Cancelling the dialog leaves the player through the
	 * activity's back handling.
	 */
	protected void showContinueDialog() {
		if (!isAdded()) return;
		final MessageDialog actionDialog = new MessageDialog(getContext(), R.string.unfinished_video,
				R.string.finish_watch,
				R.string.watch_from_beginning);

		final Runnable playFromLastPosition = new Runnable() {
			@Override
			public void run() {
				if(mPlaybackController != null) {
					mPlaybackController.setRestarted(false);
					mPlaybackController.setLastPlaybackPosition(Integer.parseInt(mMediaEntity.getSeekTime()) * 1000);
					mPlaybackController.continueCurrentStream(true);
				}
			}
		};

		final Runnable playFromBeginning = new Runnable() {
			@Override
			public void run() {
				if(mPlaybackController != null) {
					mPlaybackController.setRestarted(false);
					mPlaybackController.seekTo(0);
					mPlaybackController.startPlayerStream();
				}
			}
		};

		actionDialog.setDialogActions(new MessageDialog.DialogActions() {
			@Override
			public void leftButtonAction() {
				actionDialog.cancel();
				if (isIntroStubExists()) {
					showIntroPlayerStub(playFromLastPosition);
				} else {
					playFromLastPosition.run();
				}
			}

			@Override
			public void rightButtonAction() {
				actionDialog.cancel();
				if (isIntroStubExists()) {
					showIntroPlayerStub(playFromBeginning);
				} else {
					playFromBeginning.run();
				}
			}
		});
		actionDialog.setCancelAction(new MessageDialog.CancelAction() {
			@Override
			public void cancelAction() {
				actionDialog.cancel();
				if(isAdded()) {
					getActivity().onBackPressed();
				}
			}
		});
		actionDialog.show();
	}

	protected abstract void updateVisibilityForCurrentConfiguration();

	protected void setContentType(ContentType mContentType) {
		this.mContentType = mContentType;
	}

    protected void setFullScreen() {
        mPlaybackController.setFullScreen();
    }

	protected void setWideScreen() {
        mPlaybackController.setWideScreen();
    }

	protected abstract boolean isMiniPlayer();

	public abstract void processSeekBarTouchEvent(SeekBarTouchEvent event);

	/**
	 * When the timer fires, bars hide only during playback; if paused, the timer is dropped and
	 * the bars stay.
	 */
	private Runnable hideBarsRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPlaybackController != null && mPlaybackController.isPlaying()) {
				hideBars();
			}else {
				cancelHideBars();
			}
		}
	};

	protected void hideBars(){
		// Bars stay while a popup is on screen.
		if(mPopUpController != null && mPopUpController.isPopupDisplayed()) {
			return;
		}

		hideBarsIgnoringPopUp();
	}

	/**
	 * Mini players use one shader and full players use two shadows, so only the matching set is
	 * hidden. It also closes popups, restores the bottom notification margin and posts the new
	 * visibility on the bus.
	 */
	protected void hideBarsIgnoringPopUp(){
		if(!isAdded())    return;
		mBarsAreVisible = false;

		if(isMiniPlayer()){
			mPlayerShader.setVisibility(View.GONE);
		} else {
			mTopShadow.setVisibility(View.GONE);
			mBottomShadow.setVisibility(View.GONE);
		}

		mTopBar.setVisibility(View.GONE);
		mBottomBar.setVisibility(View.GONE);
		hidePopUpViews();
		resetPlayerViews();
		BusWrapper.INSTANCE.post(new PlayerBarsVisibilityChanged(false));
	}

	protected void hidePopUpViews() {
		if (mPopUpController != null)
			mPopUpController.hidePopup();
		mRightMenu.setVisibility(View.GONE);
		mVerticalVolumeControl.setVisibility(View.GONE);
	}

	protected void showBars() {
		if(!isAdded())    return;
		// A null shader means ButterKnife has not bound the views yet, so nothing can be shown.
		if(mPlayerShader == null || !isBarsEnabled) return;
		mBarsAreVisible = true;
		if(isMiniPlayer()){
			mPlayerShader.setVisibility(View.VISIBLE);
		} else {
			mTopShadow.setVisibility(View.VISIBLE);
			mBottomShadow.setVisibility(View.VISIBLE);
		}

		mTopBar.setVisibility(View.VISIBLE);
		mBottomBar.setVisibility(View.VISIBLE);
		// Bars are repositioned on each show so margins follow the current orientation and nav
		// bar, then the auto-hide timer starts.
		positionPlayerViews();
		resetHideBarsTimeout();
		BusWrapper.INSTANCE.post(new PlayerBarsVisibilityChanged(true));
		checkIfCastAvailable();
		checkRewind();
	}

	private void enableBars() {
		isBarsEnabled = true;
	}

	private void disableBars() {
		isBarsEnabled = false;
	}

	/**
	 * Delay comes from an integer resource. Posting does not remove earlier posts, so callers
	 * wanting a single pending hide go through resetHideBarsTimeout.
	 */
	private void scheduleHideBars(){
		if(!isAdded())    return;
		mHandler.postDelayed(hideBarsRunnable, getResources().getInteger(R.integer.hide_player_bars_timeout));
	}

	private void cancelHideBars(){
		mHandler.removeCallbacks(hideBarsRunnable);
	}

	public void resetHideBarsTimeout() {
		cancelHideBars();
		scheduleHideBars();
	}

	/**
	 * True while the seek bar is held, so the bars cannot hide during a drag; release restarts the
	 * countdown.
	 */
	protected void processSeekBarTouchEvents(boolean state){
		if(state){
			cancelHideBars();
		} else {
			scheduleHideBars();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate. saved instance state: " + savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mSavedView == null) {
			Log.d(TAG, "onCreateView: inflate new view");
			mInflater = inflater;
			mSavedView = mInflater.inflate(R.layout.video_fragment_layout, container, false);
			if(!showInitialPlayerLoader){
				mSavedView.findViewById(R.id.video_player_loader).setVisibility(View.GONE);
			}
		} else {
			Log.d(TAG,"onCreateView: restore view");
		}
		mIsFirstStart = true;

		videoSurface = (PlayerView) mSavedView.findViewById(R.id.video_surface);
		frameLayout = (FrameLayout) mSavedView.findViewById(R.id.video_frameLayout);
		subtitleView = (SubtitleView) mSavedView.findViewById(R.id.subtitles);
		subtitleViewIvi = (TextView) mSavedView.findViewById(R.id.subtitlesIvi);

		((TextureView)videoSurface.getVideoSurfaceView()).setSurfaceTextureListener(this);

		return mSavedView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSavedInstanceState = savedInstanceState;
		mCurrentOrientation = OrientationManager.ScreenOrientation.UNDEFINED;
		initStartPlayerTrigger();

		if (savedInstanceState != null) {
			Log.d(TAG, "onCreate: STATE_SAVED " + savedInstanceState.getBoolean(STATE_SAVED));
		}

		ApiParamsManager.restoreParams(getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE));
		LanguageController.configureLanguage(getContext().getSharedPreferences("XTRA.TV.PREFS.FILE",
						Context.MODE_PRIVATE),
				getResources());
		mPersistentStateStorage = new PersistentStateStorage();

		if (savedInstanceState != null) {
			restoreVideoDataFromContainer();
		}
	}

	/**
	 * A non-null bundle is stored in the data container. A null one reuses the last stored bundle,
	 * which is how onRestart reloads. If neither exists the fields keep their values and
	 * processLoadedData decides.
	 */
	public void loadVideoDataFromBundle(Bundle args) {
		if(args != null) {
			OllTvApplication.
					getDataContainer().
					putData(SAVED_PLAYER_BUNDLE, args);
		} else {
			args = (Bundle) OllTvApplication.
					getDataContainer().
					getData(SAVED_PLAYER_BUNDLE);
		}

		if (args != null) {
			mContentType = (ContentType) args.getSerializable(KEY_CONTENT_TYPE);
			mMediaEntity = (MediaEntity) args.getSerializable(KEY_MEDIA_ENTITY);
			mCategoryInfo = (CategoryInfo) args.getSerializable(KEY_CATEGORY_INFO);
			mExtraData = args.getParcelable(KEY_EXTRA_DATA);
			mDoNotWriteExitStat = args.getBoolean(DO_NOT_WRITE_EXIT_STAT);
		}

		processLoadedData();
	}

	protected void processLoadedData() {
		// Without a content type there is nothing to play, so it opens the TV screen and marks the
		// fragment stopped.
		if(mContentType == null){
			Navigator.startTvActivityPhone(getContext());
			mFragmentIsStopped = true;
			return;
		}
		mDataIsLoaded = true;

		if (mVolumeSteamController != null)
			mVolumeSteamController.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The nav bar is measured before the screen is built, because positioning code reads its
		// size.
		mNavBarDetector = new NavBarDetector(getActivity());
		mNavBarDetector.measureAllScreenSize();
		mParentalProtectManager = new ParentalProtectManager();
		mFavouritesManager = new FavouritesManager();

		// The screen must be built and views bound before createPlayer, which sets listeners on
		// those views and reads mTopBar and mBottomBar.
		buildPlayerScreen(mSavedView);
		if(AppFactory.getFeatureManager().chromeCastEnable())
			configureFullscreenMediaRouteButton();
		createPlayer(mSavedInstanceState);

		if (AppFactory.getFeatureManager().isExternalPlayerAvailable()) {
			SharedPreferences prefs =
					getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
			allowExternalPlayer = prefs.getBoolean("prefs.allow.external.player", false);
		}

		// Clears any intro from a previous load and cancels its animation without running its
		// callback, so a fresh load never inherits a pending start.
		setIntroStubLayout(null);
		enableBars();

		if (introStubAnimatorSet != null && introStubAnimatorSet.isRunning()) {
			introStubAnimatorSet.removeAllListeners();
			introStubAnimatorSet.cancel();
		}

		initController();

		// The loader shows only if the trigger is set to play as soon as it fires.
		setLoaderOfPlayerVisible(mStartPlayerTrigger.isPlayWhenReady());
	}

	/**
	 * True only when the remote device id set exists and is not empty.
	 */
	private boolean isConnectedToCast() {
		return remoteDevicesIds != null && remoteDevicesIds.size() > 0;
	}

	/**
	 * Order matters. The model must exist before initPlayer, which picks the controller from the
	 * model's current video. Presenters need the controller and the popup controller that
	 * initPlayer creates. init() runs after the init listener is registered so completion counts
	 * the trigger down.
	 */
	private void createPlayer(Bundle savedInstanceState) {
		if(!isAdded())    return;
		createPlayerModel(mContentType);
		setModelListeners();
		setInteractionListeners();
		initPlayer();
		createPresenters(savedInstanceState, mContentType);
		updateVisibilityForCurrentConfiguration();
		mPlayerModel.init();
		updateIcons();

		if (mWindowHolder != null) {
			// On API 15 (Ice Cream Sandwich MR1), bars show only when visibility is exactly
			// VISIBLE and the player is ready. Elsewhere they show once the fullscreen flag
			// clears, when either the model and controller are ready or a cast session is active.
			mWindowHolder.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					if (!isAdded())    return;
					Log.d(TAG, "system UI VISIBILITY CHANGED: " + visibility);
					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
							&& mPlayerModel.isModelInitialized()
							&& mPlaybackController.isReady()) {
						if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
							showBars();
						}
						return;
					}
					// bars are shown again when the system leaves fullscreen
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
							&& (mPlayerModel.isModelInitialized() && mPlaybackController.isReady()
							|| isConnectedToCast())) {
						showBars();
					}
				}
			});
		}

		videoSurface.getVideoSurfaceView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				processVideoSurfaceClick();
			}
		});
		// Resumes the newly created controller and presenters, because this may run after the
		// fragment's own onResume.
		notifyOnResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(mFragmentIsStopped)  return;
		mWindowHolder = (WindowHolder)activity;
		mVolumeSteamController = (VolumeSteamController)activity;
		mBackPressCallback = (BackPressCallback)activity;
		mPlaybackFinishedCallback = (PlaybackFinishedCallback) activity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(mFragmentIsStopped)  return;
		if (mWindowHolder == null) {
			mWindowHolder = (WindowHolder)context;
		}
		if (mVolumeSteamController == null) {
			mVolumeSteamController = (VolumeSteamController)context;
		}
		if (mBackPressCallback == null) {
			mBackPressCallback = (BackPressCallback)context;
		}
		if (mPlaybackFinishedCallback == null) {
			mPlaybackFinishedCallback = (PlaybackFinishedCallback) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if(mFragmentIsStopped)  return;
		mWindowHolder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mWindowHolder = null;
		mVolumeSteamController = null;
		mBackPressCallback = null;
		mPlaybackFinishedCallback = null;
	}

	public void setPlaybackFinishedCallback(PlaybackFinishedCallback listener) {
		mPlaybackFinishedCallback = listener;
	}

	/**
	 * Marks an exit through back; onDestroyView reads mBackPressed when deciding on stop
	 * statistics.
	 */
	private void setBackFromPlayer() {
		if(mPlaybackController != null)
			mPlaybackController.setExitFromVideoPlayerActivity(true);
		mBackPressed = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (!isAdded())
			return;
		Log.d(TAG, "onConfigurationChanged: newConfig.orientation " + newConfig.orientation);
		// With bars showing, landscape switches to the two shadows and portrait to the single
		// shader, matching the new orientation.
		if (mBarsAreVisible) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mPlayerShader.setVisibility(View.GONE);
				mTopShadow.setVisibility(View.VISIBLE);
				mBottomShadow.setVisibility(View.VISIBLE);
			} else {
				mPlayerShader.setVisibility(View.VISIBLE);
				mTopShadow.setVisibility(View.GONE);
				mBottomShadow.setVisibility(View.GONE);
			}
		}
		// Re-applies the stored language, defaulting to "ru", to the new configuration and the
		// resources, so a rotation does not bring back the system locale.
		String locale = getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE)
				.getString("OLLTV.Language", "ru");
		Locale curr = new Locale(locale);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			newConfig.locale = curr;
		} else {
			newConfig.setLocale(curr);
		}
		super.onConfigurationChanged(newConfig);
		LanguageController.configureLanguage(getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE), getResources());

		Log.d(TAG, "new config: " + newConfig);

		hidePopUpViews();
		mPopUpController.hidePopup();
		positionPlayerViews();
		updateVisibilityForCurrentConfiguration();
		configureVideoSize();

		// Only the Ivi controller's frame is resized for the intro.
		if (mPlaybackController instanceof IviPlaybackController) {
			configureIviIntroSize();
		}
	}

	/**
	 * Any orientation other than portrait gets the landscape layout; an existing intro stub is
	 * also resized.
	 */
	protected void positionPlayerViews() {
		final int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			positionPlayerViewsInPortraitMode();
		} else {
			positionPlayerViewsInLandscapeMode();
		}

		if (isIntroStubExists()) {
			resizeIntroStubView();
		}
		updateBehavior(orientation);
	}

	private CoordinatorLayout.Behavior behavior;

	/**
	 * Caches the Behavior from the host's main_frame CoordinatorLayout params on the first call,
	 * and returns early when the host has no such view.
	 */
	private void updateBehavior(int orientation) {
		final View mainFrame = getActivity().findViewById(R.id.main_frame);
		if (mainFrame == null)
			return;

		final CoordinatorLayout.LayoutParams layoutParams =
				(CoordinatorLayout.LayoutParams) mainFrame.getLayoutParams();

		if (behavior == null) {
			behavior = layoutParams.getBehavior();
		}

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutParams.getBehavior();
		}
	}

	/**
	 * A nav bar along the smaller side (the right in landscape) shifts the bars and right menu
	 * left by its size. A nav bar along the bigger side pads the bottom bar and lifts the
	 * notification above both. For example, nav 126 and bottom bar 144 give 270. The top bar and
	 * right menu always clear the status bar.
	 */
	protected void positionPlayerViewsInLandscapeMode() {

		Log.d(TAG, "NAVBAR: to right: " + mNavBarDetector.isAlongSmallerSide() + " below: " + mNavBarDetector.isAlongBiggerSide());
		int statusBarHeight = getStatusBarHeight();
		RelativeLayout.LayoutParams lpTopBar = (RelativeLayout.LayoutParams)mTopBar.getLayoutParams();
		RelativeLayout.LayoutParams lpBottomBar = (RelativeLayout.LayoutParams)mBottomBar.getLayoutParams();
		RelativeLayout.LayoutParams lpRightMenu = (RelativeLayout.LayoutParams)mRightMenu.getLayoutParams();
		RelativeLayout.LayoutParams lpBottomNotification = (RelativeLayout.LayoutParams)mBottomNotification.getLayoutParams();
		int navBarHeight = mNavBarDetector.getNavBarSize();
		if (mNavBarDetector.isAlongSmallerSide()) {
			lpTopBar.rightMargin = navBarHeight;
			lpBottomBar.rightMargin = navBarHeight;
			lpBottomBar.bottomMargin = 0;
			lpRightMenu.rightMargin = getResources()
						.getDimensionPixelOffset(R.dimen.player_right_menu_right_margin) + navBarHeight;
			if (mShowCastIcon)
				changeVolumeSeekBarMargin(R.dimen.player_vertical_volume_right_margin_with_cast);
			else
				changeVolumeSeekBarMargin(R.dimen.player_vertical_volume_right_margin_no_cast);
			lpBottomNotification.bottomMargin = lpBottomBar.height;
		} else if (mNavBarDetector.isAlongBiggerSide()) {
			lpTopBar.rightMargin = 0;
			lpBottomBar.rightMargin = 0;
			mBottomBar.setPadding(0, 0, 0, navBarHeight);
			lpBottomNotification.bottomMargin = lpBottomBar.height + navBarHeight;
		}
		lpTopBar.topMargin = statusBarHeight;
		lpRightMenu.topMargin = getResources()
				.getDimensionPixelOffset(R.dimen.player_right_menu_top_margin) + statusBarHeight;

		mTopNotification.setPadding(0,0,0,0);
	}

	/**
	 * Clears the landscape right margins, pads the top notification below the status bar and lifts
	 * the bottom notification above the nav bar; the subclass sets the top bar's top margin.
	 */
	private void positionPlayerViewsInPortraitMode() {
		RelativeLayout.LayoutParams lpTopBar = (RelativeLayout.LayoutParams)mTopBar.getLayoutParams();
		RelativeLayout.LayoutParams lpBottomBar = (RelativeLayout.LayoutParams)mBottomBar.getLayoutParams();
		RelativeLayout.LayoutParams lpBottomNotification = (RelativeLayout.LayoutParams)mBottomNotification.getLayoutParams();
		int navBarHeight = mNavBarDetector.getNavBarSize();
		int statusBarHeight = getStatusBarHeight();

		setTopBarTopMargin(lpTopBar);
		lpTopBar.rightMargin = 0;
		lpBottomBar.rightMargin = 0;
		mBottomBar.setLayoutParams(lpBottomBar);
		mTopNotification.setPadding(0,statusBarHeight,0,0);
		lpBottomNotification.bottomMargin = navBarHeight;
	}

	protected abstract void setTopBarTopMargin(RelativeLayout.LayoutParams layoutParams);

	/**
	 * Only the right margin changes, to the dimension plus the nav bar size, so with a 126 px nav
	 * bar the volume control moves 126 px further in.
	 */
	protected void changeVolumeSeekBarMargin(int viewResId) {
		Log.d(TAG, "changeVolumeSeekBarMargin: ");
		ViewGroup.MarginLayoutParams volumeLayoutParams = (ViewGroup.MarginLayoutParams)mVerticalVolumeControl.getLayoutParams();
		volumeLayoutParams.setMargins(volumeLayoutParams.leftMargin,
				volumeLayoutParams.topMargin,
				(int) getResources().getDimension(viewResId)
						+ mNavBarDetector.getNavBarSize(),
				volumeLayoutParams.bottomMargin);
		mVerticalVolumeControl.setLayoutParams(volumeLayoutParams);
	}

	/**
	 * Restores the default bottom notification margin when the bars hide, undoing the lift made by
	 * the positioning methods.
	 */
	private void resetPlayerViews() {
        RelativeLayout.LayoutParams lpBottomNotification = (RelativeLayout.LayoutParams)mBottomNotification.getLayoutParams();
        lpBottomNotification.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.bottom_notification_margin_bottom);
	}

	protected abstract void processVideoSurfaceClick();

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
		Log.i(TAG, "surface texture is available: start trigger");
		surfaceTexture = texture;
		if(mPlaybackController != null){
			mPlaybackController.setDisplay(new Surface(texture));
		} else {
			mSurface = new Surface(texture);
		}
		countDownTriggerOnSurfaceTextureAvailable();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		if(mPlaybackController != null)
			mPlaybackController.clearSurface(false);
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {}

	/**
	 * Kept separate so subclasses can change how surface availability counts toward starting.
	 */
	protected void countDownTriggerOnSurfaceTextureAvailable() {
		mStartPlayerTrigger.countDown();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mSurface != null){
			mSurface.release();
			mSurface = null;
		}
		if(mFragmentIsStopped) return;
		if(mPlaybackController != null) {
			// Statistics are skipped only when the do-not-write flag is set and the exit came
			// through back; any other combination records them.
			if(!mDoNotWriteExitStat || !mBackPressed) {
				mPlaybackController.onPlayerStopStatistic();
			}

			saveVideoDataToContainer();
		}
		PlayerLock.INSTANCE.release();
		removeInteractionListeners();
		if(mPlaybackController != null) {
			mPlaybackController.removeReadyListeners();
			mPlaybackController.removeBufferingListener();
			mPlaybackController.removeErrorListeners();
			mPlaybackController.removeLiveTranslationIsFinishedListeners();
			mPlaybackController.removeLocationUpdateListeners();
			mPlaybackController.removePlaybackStateChangeListener(mPlaybackStateChangedListener);
		}
		if(mVolumePresenter != null){
			mVolumePresenter.onDestroy();
		}

		if(mPresenters != null){
			for (Presenter presenter : mPresenters) {
				presenter.onDestroy();
			}
		}

		if(mPlaybackController != null) {
			mPlaybackController.releasePlayer();
			mPlaybackController.releaseController();
			mPlaybackController.releaseAudioListener();
		}

		if(mPopUpController != null) {
			mPopUpController.releaseResources();
		}

		if(mPlayerModel != null) {
			mPlayerModel.release();

		}

		if(mNavBarDetector != null) {
			mNavBarDetector.releaseResources();
		}

		if (mShareButtonListener != null)
			mShareButtonListener.releaseResources();

		mPlaybackController = null;
		mPopUpController = null;
		// removePhoneListener returns early when the fragment is no longer added.
		removePhoneListener();
		mOrientationManager = null;
	}

	/**
	 * The back button runs the host callback and then opens the feedback form. Lock, star and
	 * share are wired only when the bar layout has a lock icon. It runs from buildPlayerScreen and
	 * again from createPlayer, and each run replaces the listeners and builds a new
	 * ShareButtonListener.
	 */
	private void setInteractionListeners() {
		if(!isAdded())    return;
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mBackPressCallback != null)
					mBackPressCallback.onBackPressed();

				OllTvApplication.Feedback.INSTANCE.invokeForm();
			}
		});

		if(mLockIcon != null) {
			mShareButtonListener = new ShareButtonListener(mMediaEntity, getContext(), mContentType);
			mLockIcon.setOnClickListener(lockListener);
			mStarIcon.setOnClickListener(starListener);
			mShareIcon.setOnClickListener(mShareButtonListener);
		}
		if(mExpandIcon != null) {
			mExpandIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mRightMenu.setVisibility(mRightMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				}
			});
		}

		setFullScreenListener();
}

	@SuppressWarnings("ResourceType")
	private void removeInteractionListeners() {
		if (backButton != null)
			backButton.setOnClickListener(null);
		if (mLockIcon != null)
			mLockIcon.setOnClickListener(null);
		if (mStarIcon != null)
			mStarIcon.setOnClickListener(null);
		if (mShareIcon != null)
			mShareIcon.setOnClickListener(null);
		if (mFullScreen != null)
			mFullScreen.setOnClickListener(null);
	}
	protected abstract void showCastButton();
	/**
	 * On smart devices the volume margin goes back to the no-cast value; the route container is
	 * hidden only when the bottom bar layout has one.
	 */
	protected void hideCastButton() {
        Log.d(TAG, "hideCastButton: ");
        if (!isAdded())   return;

        if(new DeviceDetector().isSmart(getContext()))
            changeVolumeSeekBarMargin(R.dimen.player_vertical_volume_right_margin_no_cast);

        View v = mBottomBar.findViewById(R.id.media_route_container);
        if(v != null)
            v.setVisibility(View.GONE);
    }

	protected abstract void setFullScreenListener();

	@SuppressWarnings("ResourceType")
    protected void checkRewind() {
		if (!isAdded()) return;
        if (mPlayerModel != null && (mPlayerModel.getCurrentVideo() != null
                && !mPlayerModel.getCurrentVideo().isRewind())) {
            setSeekVisible(false);
        } else if (isRewindVisible) {
            setSeekVisible(true);
        }
    }

	/**
	 * Both bars are searched because the layout differs by content type. isRewindVisible is set
	 * true after a found seek bar is hidden and false after it is shown, which checkRewind reads
	 * to undo a hide.
	 */
	private void setSeekVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		View seekBarTop = mTopBar.findViewById(R.id.media_controller_progress);
		View seekBarBottom = mBottomBar.findViewById(R.id.media_controller_progress);
		View rewTimeTop = mTopBar.findViewById(R.id.total_time);
        View rewTimeBottom = mBottomBar.findViewById(R.id.total_time);
		View timeNowTop = mTopBar.findViewById(R.id.current_time);
        View timeNowBottom = mBottomBar.findViewById(R.id.current_time);

		if (seekBarTop != null) {
			seekBarTop.setVisibility(visibility);
            isRewindVisible = !visible;
        }

        if (seekBarBottom != null) {
			seekBarBottom.setVisibility(visibility);
            isRewindVisible = !visible;
        }

		if (rewTimeTop != null)
			rewTimeTop.setVisibility(visibility);

		if (rewTimeBottom != null)
			rewTimeBottom.setVisibility(visibility);

		if (timeNowTop != null)
			timeNowTop.setVisibility(visibility);

		if (timeNowBottom != null)
			timeNowBottom.setVisibility(visibility);
    }

	protected void checkIfCastAvailable() {}

	/**
	 * EventBus subscriber that is active only between onResume and onPause, so events posted
	 * outside that window are not received here.
	 */
	@Subscribe
	public void playerBarsControlEvent(PlayerBarsControlEvent event){
		switch (event.getType()){
			case Show:      {showBars();break;}
			case Hide:      {hideBars();break;}
			case CancelTimer:{cancelHideBars();break;}
			case RestartTimer:{resetHideBarsTimeout();break;}
		}
	}

	protected void setLoaderOfPlayerVisible(boolean value){
		if(mLoaderView != null)
			mLoaderView.setVisibility(value ? View.VISIBLE : View.GONE);
	}

	/**
	 * The builder fills both bars for the content type, and ButterKnife binds afterwards so ids
	 * inside the bars resolve. Bars start hidden and the seek UI is checked once.
	 */
	protected void buildPlayerScreen(View view) {
		mTopBar = (ViewGroup) view.findViewById(R.id.top_bar);
		mBottomBar = (ViewGroup) view.findViewById(R.id.bottom_bar);

		PlayerScreenBuilder builder = PlayerScreenFactory.createBuilder(mContentType);
		builder.buildTopBar(mInflater, mTopBar, isMiniPlayer());
		builder.buildBottomBar(mInflater, mBottomBar, isMiniPlayer(), mMediaEntity.isIvi());
		ButterKnife.bind(this, view);
		setInteractionListeners();
		hideBars();
		checkRewind();
	}

	/**
	 * Casts the model to the type each nav bar presenter expects, so presenters and model must
	 * come from the same content type.
	 */
	public void updateModelSubscription(){
		for(Presenter presenter : mPresenters){
			if(presenter instanceof TvNavBarPresenter) {
				((TvNavBarPresenter) presenter).updateModelSubscription(((TvModel)mPlayerModel).getCurrentChannelFromMap());
			} else if(presenter instanceof FootballNavBarPresenter){
				((FootballNavBarPresenter) presenter).updateModelSubscription(((FootballPlayerModel)mPlayerModel).getCurrentVideo());
			}else if(presenter instanceof SeriesNavBarPresenter){
				((SeriesNavBarPresenter) presenter).updateModelSubscription(((SeriesModel)mPlayerModel).getCurrentVideo());
			}
		}
	}

	/**
	 * Tells the controller, and the host only when it implements the fullscreen listener.
	 */
	protected void notifyFullscreenStateChanged(boolean isFullscreen) {
		if (mPlaybackController != null)
			mPlaybackController.onFullScreenClicked(isFullscreen);
		FragmentActivity activity = getActivity();
		if (activity instanceof PlayerWithDescriptionFragment.OnFullscreenListener) {
			((PlayerWithDescriptionFragment.OnFullscreenListener) activity).onFullscreenStateChanged(isFullscreen);
		}
	}

	private void createPlayerModel(ContentType contentType){
		if(!isAdded())    return;
		// A model saved in the container wins over a new one, and a saved cast model replaces
		// either when started from the cast proxy. Each case casts mMediaEntity to its expected
		// class, so a mismatched entity throws. Any other content type throws RuntimeException.
		if (OllTvApplication.getDataContainer().getData(PlayerModel.SAVED_MODEL) == null) {
			switch (contentType) {
				case Music:{
					mPlayerModel = new MusicModel((Music) mMediaEntity, mCategoryInfo, contentType);
					break;
				}
				case Movie:{
					mPlayerModel = new MoviesModel((Movie) mMediaEntity, contentType);
					break;
				}
				case Trailer:{
					mPlayerModel = new TrailerModel((Movie) mMediaEntity, contentType);
					break;
				}
				case FootballLive:
				case FootballRecorded:{
					mPlayerModel = new FootballPlayerModel((FootballMatch) mMediaEntity, getContext(), contentType);
					break;
				}
				case OldFootballRecorded:
				case OldFootballLive:{
					mPlayerModel = new OldFootballModel((TvProgram) mMediaEntity, contentType);
					break;
				}
				case Tv:
				case LiveTv:
				case OwnTv:{
					mPlayerModel = new TvModel((TvProgram) mMediaEntity, mExtraData, contentType);
					break;
				}
				case Series:{
                    mPlayerModel = new SeriesModel(EntitiesConverter.mediaEntityToEpisode(mMediaEntity), mExtraData, getContext(), contentType);
					break;
				}
				default: throw new RuntimeException("unknown content type!");
			}
		} else {
			mPlayerModel = (PlayerModel) OllTvApplication.getDataContainer().getData(PlayerModel.SAVED_MODEL);
		}
		if(OllTvApplication.getDataContainer().getData(PlayerModel.SAVED_CAST_MODEL) != null
				&& mIsStartedFromCastProxyActivity){
			mPlayerModel = (PlayerModel) OllTvApplication.getDataContainer().getData(PlayerModel.SAVED_CAST_MODEL);

		}
	}

	private void setModelListeners(){
		mPlayerModel.addModelInitListener(mModelInitListener);
	}

	/**
	 * Activation mirrors the model's entities; both icons are enabled only for an authorized user.
	 * The lock icon is assumed bound whenever the star is.
	 */
	private void updateIcons() {
		if (mStarIcon != null) {
			boolean isAuthorized = ApiParamsHolder.getHolder().getAuthorizationStatus();
			mStarIcon.setActivated(mPlayerModel.getEntityForFavourite().isFavourite());
			mLockIcon.setActivated(mPlayerModel.getEntityForParentalProtect().isUnderParentalProtect());
			mStarIcon.setEnabled(isAuthorized);
			mLockIcon.setEnabled(isAuthorized);
		}
	}

	protected void createPresenters(Bundle savedInstanceState, ContentType contentType) {
		if(!isAdded())    return;
		// The popup controller already exists here because createPlayer runs initPlayer first.
		final ControllersManager controllersManager = new ControllersManager(mPlaybackController, mPopUpController);

		final VolumeViewHolder volumeViewHolder = new VolumeViewHolder(mPlayerContainer);
		final VolumeView volumeViewInterface = new VolumeView(volumeViewHolder);
		mVolumePresenter = new VolumePresenter(
				volumeViewInterface,
				mPlaybackController.getVolumeManager()
		);
		mVolumePresenter.onCreate(getContext(), savedInstanceState, controllersManager);

		if(mMediaEntity != null)
			mVolumePresenter.setIsIvi(mMediaEntity.isIvi());

		final PlayerPresentersFactory factory = new PlayerPresentersFactory(mPlayerContainer,
				mTopBar,
				mBottomBar,
				mPlaybackController,
				mPlayerModel);

		mPresenters = factory.createPresenters(contentType, isMiniPlayer());

		// Keeps the settings presenter for location updates, makes the series nav bar report intro
		// events here, and creates every presenter with the same saved state.
		for (Presenter presenter : mPresenters){
			if(presenter instanceof SettingsPresenter){
				mSettingsPresenter = (SettingsPresenter) presenter;
			}
			if (presenter instanceof SeriesNavBarPresenter) {
				((SeriesNavBarPresenter) presenter).setIntroStubListener(this);
			}
			presenter.onCreate(getContext(), savedInstanceState, controllersManager);
		}
	}

	/**
	 * Acts only when the player is available. Ringing or off-hook pauses a playing stream and
	 * marks it held; idle resumes only a held stream.
	 */
	private PhoneStateListener mPhoneLister = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (mPlaybackController != null && mPlaybackController.isPlayerAvailable()) {
				switch (state) {
					case TelephonyManager.CALL_STATE_RINGING:
					case TelephonyManager.CALL_STATE_OFFHOOK:
						if (mPlaybackController.isPlaying()) {
							mPlayerIsOnHold = true;
							mPlaybackController.pause();
						}
						break;
					case TelephonyManager.CALL_STATE_IDLE:
						if (mPlayerIsOnHold) {
							mPlayerIsOnHold = false;
							mPlaybackController.resume();
						}
						break;
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		}
	};

	private void addPhoneListener() {
		if (!isAdded())    return;
		TelephonyManager telephonyManager = (TelephonyManager) getContext().
				getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(mPhoneLister, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	private void removePhoneListener() {
		if (!isAdded())    return;
		TelephonyManager telephonyManager = (TelephonyManager) getContext().
				getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(mPhoneLister, PhoneStateListener.LISTEN_NONE);
		}
	}

	/**
	 * Returning true means playback is over. Movie, Trailer and old football types always finish.
	 * FootballRecorded, Tv and Series finish only when the model has no next item. Other types
	 * return false without notifying the host.
	 */
	protected void setDefaultPlaybackCompleteListener() {
		if(mPlaybackController == null)
			return;
		mPlaybackController.setPlaybackCompleteListener(new PlaybackCompleteListener() {
			@Override
			public boolean handlePlaybackCompleted() {
				boolean playbackFinished = false;

				switch (mContentType) {
					case Movie:
					case Trailer:
					case OldFootballRecorded:
					case OldFootballLive:
						if (mPlaybackFinishedCallback != null)
							mPlaybackFinishedCallback.onPlaybackCompleted();
						playbackFinished = true;
						break;
					case FootballRecorded:
					case Tv:
					case Series:
						if(!mPlayerModel.hasNext()){
							if (mPlaybackFinishedCallback != null)
								mPlaybackFinishedCallback.onPlaybackCompleted();

							playbackFinished = true;
						} else {
							playbackFinished = false;
						}
				}

				return playbackFinished;
			}
		});
	}

	private void initPlayer(){
		if (!isAdded()) return;
		// With no controller saved in the container, any current one is released and a new one is
		// built, Ivi when the current video is Ivi, otherwise ExoPlayer. A saved controller is
		// reused with the new video surface, and the start event later restores its state.
		final Object data = OllTvApplication.getDataContainer().getData(IPlaybackController.SAVED_CONTROLLER);

		if (data == null) {
			if (mPlaybackController != null) {
				mPlaybackController.releasePlayer();
				mPlaybackController.releaseController();
				mPlaybackController.releaseAudioListener();
			}

			if (mPlayerModel.getCurrentVideo().isIvi()) {
				mPlaybackController = new IviPlaybackController(mPlayerModel, frameLayout, subtitleViewIvi, getContext());
				// The Ivi controller does not use the aspect ratio button, so it is hidden.
				aspectRatioButton.setVisibility(View.GONE);
			} else {
				mPlaybackController = new ExoPlaybackController(getContext(), mPlayerModel, videoSurface);
			}

			mPlaybackController.setWindowHolder(mWindowHolder);
			mPlaybackController.setIntroPlayerStubListener(this);

			mResumePlayback = false;
		} else {
			mPlaybackController = (IPlaybackController) data;
			mPlaybackController.setVideoSurface(videoSurface);
			mResumePlayback = true;
		}

		// Only FootballRecorded with free highlights skips the payment check; every other case
		// adds it.
		if (mContentType != ContentType.FootballRecorded || !AppFactory.getFeatureManager().footballHighlightsAreFree()) {
			mPlaybackController.addTuneCheck(new PaymentCheck());
		}

		// Hands over a surface that arrived before the controller, unless the controller already
		// has one.
		if(mSurface != null
				&& mPlaybackController.getDisplay() == null) {
			mPlaybackController.setDisplay(mSurface);
		}

		mPlaybackController.setDoNotWriteExitStat(mDoNotWriteExitStat);

		// Parental checks apply to everything except Series, LiveTv and Tv. The bar timer pauses
		// while a check runs and restarts when it passes or is cancelled.
		if (mContentType.not(ContentType.Series) &&
				mContentType.not(ContentType.LiveTv) &&
				mContentType.not(ContentType.Tv)) {
			mPlaybackController.addTuneCheck(new ParentalCheck() {
				@Override
				public void onCheckStart() {
					cancelHideBars();
				}

				@Override
				public void onCheckPassed() {
					scheduleHideBars();
				}

				@Override
				public void onCheckCancelled() {
					scheduleHideBars();
				}
			});
		}

		setDefaultPlaybackCompleteListener();
		mPlaybackController.addReadyListener(mPlaybackControllerReadyListener);
		mPlaybackController.addErrorListener(mErrorListener);

		mPlaybackController.setBufferingListener(new BufferingListener() {
			@Override
			public void onBufferingStart() {
				setLoaderOfPlayerVisible(true);
			}

			@Override
			public void onBufferingEnd() {
				setLoaderOfPlayerVisible(false);
			}
		});

		mPlaybackController.setUiListener(new UiListener() {
			@Override public void onHideUi() {
				hideBars();
			}

			@Override public void onShowUi() {
				showBars();
			}
		});

		mPlaybackController.addPlaybackChangeListener(mPlaybackChangeListener);
		mPlaybackController.addLiveTranslationIsFinishedListener(mLiveTranslationIsFinishedListener);
		mPlaybackController.addLocationUpdateListeners(mLocationUpdateListener);
		mPlaybackController.addPlaybackStateChangedListeners(mPlaybackStateChangedListener);

		mPopUpController = new PopUpController(getContext());
		// The popup handles back itself: a back key down marks the exit and runs the subclass's
		// back(), consuming the event.
		mPopUpController.setPopUpKeyEventListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					setBackFromPlayer();
					back();
					return true;
				}
				return false;
			}
		});
	}

	private PlaybackChangeListener mPlaybackChangeListener = new PlaybackChangeListener() {
		@Override
		public void onPlaybackChanged() {
			// A content type change between items is only logged; the player view is not rebuilt.
			if (mContentType != mPlayerModel.getCurrentItemContentType()) {
				//changing content type.
				//have to change player view and behaviour
				Log.i(TAG, "content type changed! have to change player view and behaviour!");
			}
			updateIcons();
		}


	};

	/**
	 * Closes the whole activity when a live broadcast ends.
	 */
	private LiveTranslationIsFinishedListener mLiveTranslationIsFinishedListener = new LiveTranslationIsFinishedListener() {
		@Override
		public void onLiveTranslationIsFinished() {
			if(isAdded()) {
				getActivity().finish();
			}
		}
	};

	private ModelInitListener mModelInitListener = new ModelInitListener() {
		@Override
		public void onInitComplete() {
			Log.d(TAG, "onInitComplete: start trigger");
			if (BasePlayerFragment.this.isAdded()) {
				mStartPlayerTrigger.countDown();
			}
		}

		@Override
		public void onError() {
			Log.e(TAG, "failed to init player model. comming back from player");
			if(isAdded()) {
				getActivity().finish();
			}
		}
	};

	private final PlaybackControllerReadyListener mPlaybackControllerReadyListener = new PlaybackControllerReadyListener() {
		@Override
		public void onReady() {
			showBars();
		}
	};

	/**
	 * On error the bars appear and the loader hides, so the user is not left on a spinner.
	 */
	private ErrorListener mErrorListener = new ErrorListener() {
		@Override
		public void onError() {
			showBars();
			setLoaderOfPlayerVisible(false);
		}
	};

	/**
	 * Translucent bars need API 19 (KitKat). Layout-in-screen and no-limits let the player draw
	 * under the system bars.
	 */
	protected void setWindowFlags() {
		if (mWindowHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mWindowHolder.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			mWindowHolder.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (mWindowHolder != null)
			mWindowHolder.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		if (mWindowHolder != null)
			mWindowHolder.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		if(mWindowHolder != null)
			mWindowHolder.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * Clears the flags set by setWindowFlags plus FLAG_FULLSCREEN from hideNavigation.
	 */
	protected void removeWindowFlags() {

        if (mWindowHolder != null) {
            mWindowHolder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        if(mWindowHolder != null) {
            mWindowHolder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }

        if (mWindowHolder != null) {
            mWindowHolder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        if (mWindowHolder != null) {
            mWindowHolder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (mWindowHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	mWindowHolder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        	mWindowHolder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

	protected void showStatusAndNavigationBars() {
        if (mWindowHolder != null) {
            mWindowHolder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mWindowHolder.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        // setSystemUiVisibility replaces the whole value, so on API 23 (Marshmallow) and later the
        // result is the light status bar flag alone.
        if (mWindowHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mWindowHolder.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Adds FLAG_FULLSCREEN and applies a raw visibility value, using the larger set above API 15.
     */
    void hideNavigation() {
        if (mWindowHolder != null) {
            mWindowHolder.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        int uiFlags = 67108866;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            uiFlags = 67110662;
        }

        if (mWindowHolder != null) {
            mWindowHolder.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
    }

	/**
	 * Volume keys go to the player's volume manager rather than the system stream and are consumed
	 * even without a controller; other keys are left to the caller.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN: {
				if (mPlaybackController != null) {
					mPlaybackController.getVolumeManager()
							.decreaseVolume();
				}
				return true;
			}

			case KeyEvent.KEYCODE_VOLUME_UP: {
				if (mPlaybackController != null) {
					mPlaybackController.getVolumeManager().
							increaseVolume();
				}
				return true;
			}

			default:  return false;
		}
	}

	@Override
	public void onStartAfter() {
		//default implementation is empty set
	}

	/**
	 * Any touch restarts the auto-hide timer; only ACTION_DOWN posts the touch position on the
	 * bus.
	 */
	@Override
	public void dispatchTouchEvent(MotionEvent motionEvent) {
		resetHideBarsTimeout();
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			Log.i(TAG, "touch event. action down");
			BusWrapper.INSTANCE.post(new TouchOfSurface(motionEvent.getX(), motionEvent.getY()));
		}
	}

	private void initController(){
		if(mPlaybackController != null) {
			// Initialises the controller with the model's current video.
			mPlaybackController.initController(mPlayerModel.getCurrentVideo());
		}
	}

	private AbstractPlaybackController.PlaybackStateChangedListener mPlaybackStateChangedListener = new AbstractPlaybackController.PlaybackStateChangedListener() {
		@Override
		public void onPlaybackStateChanged(int newState) {
			// A state value of 0 restarts the bar timer and hides the resume stub, and for live
			// streams it also starts the delayed feedback trigger.
			if (newState == 0) {
				if (mPlayerModel.isLiveStream()) {
					OllTvApplication.Feedback.INSTANCE.delayedTrigger();
				}
				resetHideBarsTimeout();
				hideResumeStub();
			}
		}
	};

	private void notifyOnResume() {
		if(mPlaybackController != null)
			mPlaybackController.onActivityResume();
		if(mPresenters != null){
			for (Presenter presenter : mPresenters) {
				presenter.onResume();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		if(mFragmentIsStopped)  return;
		if(!mIsFirstStart)
			onRestart();
		mIsFirstStart = false;
	}

	/**
	 * A model without a bound shader means the views were not bound. The stored bundle is then
	 * reloaded and the layout reapplied, and the controller is marked restarted.
	 */
	public void onRestart(){
		Log.i(TAG, "onRestart");
		if (mPlayerModel != null && mPlayerShader == null) {
			loadVideoDataFromBundle(null);
			onConfigurationChanged(getResources().getConfiguration());
			showBars();
			processVideoSurfaceClick();
			if(mPlaybackController != null)
				mPlaybackController.setRestarted(true);
		} else
			showBars();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// The bus is registered before the stopped check so that it pairs with the unconditional
		// unregister in onPause.
		BusWrapper.INSTANCE.register(this);
		if(mFragmentIsStopped)  return;
		notifyOnResume();
        // The time tick receiver is registered on every resume and unregistered in onPause,
        // keeping the two paired.
        getContext().registerReceiver(mTimeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		addMediaRouterCallback();
		if(mOrientationManager != null) {
			mOrientationManager.enable();
		}
		showResumeStub();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");

		BusWrapper.INSTANCE.unregister(this);
		if(mFragmentIsStopped)  return;
		if(mPlaybackController != null) {
			mPlaybackController.onActivityPause();
			mPlaybackController.setRestarted(false);
		}
		if(mPresenters != null){
			for (Presenter presenter : mPresenters) {
				presenter.onPause();
			}
		}

		// Cancelling with listeners removed means the intro's start callback never runs, so the
		// bars are re-enabled here instead.
		if(introStubAnimatorSet != null && introStubAnimatorSet.isRunning()) {
			introStubAnimatorSet.removeAllListeners();
			introStubAnimatorSet.cancel();
			introStubLayout.setVisibility(View.GONE);
			enableBars();
		}

        getContext().unregisterReceiver(mTimeTickReceiver);

		removeMediaRouterCallback();
		if(mOrientationManager != null) {
			mOrientationManager.disable();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
		if(mFragmentIsStopped)  return;

		// Persists API params. The controller and popup are told about the stop, and any pending
		// state read is cancelled.
		ApiParamsManager.savePreferences(getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE));
		if(mPlaybackController != null) {
			mPlaybackController.onActivityStop();
		}
		if(mPopUpController != null){
			mPopUpController.onActivityStop();
		}
		if(mPersistentStateStorage != null) {
			mPersistentStateStorage.cancelRead();
		}
	}

	/**
	 * Stores the five launch fields under fixed integer keys; restoreVideoDataFromContainer reads
	 * the same keys, so both must change together.
	 */
	protected void saveVideoDataToContainer() {
		DataContainer dataContainer = OllTvApplication.getDataContainer();
		dataContainer.putData(-2016766274, mContentType);
		dataContainer.putData(718688348, mMediaEntity);
		dataContainer.putData(-711518641, mCategoryInfo);
		dataContainer.putData(1233755073, mExtraData);
		dataContainer.putData(1404848281, mDoNotWriteExitStat);
	}

	protected void restoreVideoDataFromContainer() {
		DataContainer dataContainer = OllTvApplication.getDataContainer();
		mContentType = (ContentType) dataContainer.getData(-2016766274);
		mMediaEntity = (MediaEntity) dataContainer.getData(718688348);
		mCategoryInfo = (CategoryInfo) dataContainer.getData(-711518641);
		mExtraData = (Parcelable) dataContainer.getData(1233755073);

		// A missing value defaults to false, which avoids unboxing null.
		if (dataContainer.getData(1404848281) != null)
			mDoNotWriteExitStat = (Boolean) dataContainer.getData(1404848281);
		else
			mDoNotWriteExitStat = false;
	}

	/**
	 * Looks up the platform status bar dimension; a missing resource yields 0.
	 */
	public int getStatusBarHeight() {
		int heightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return (heightId > 0 ) ? getResources().getDimensionPixelSize(heightId) : 0;
	}

	private LocationUpdateListener mLocationUpdateListener = new LocationUpdateListener() {
		@Override
		public void onLocationUpdated(int status) {
			// Status 0 enables the settings button and any other value disables it, when that
			// presenter exists.
			if (status == 0){
				if (mSettingsPresenter != null)
					mSettingsPresenter.setButtonEnabled(true);
			} else {
				if (mSettingsPresenter != null)
					mSettingsPresenter.setButtonEnabled(false);
			}
		}
	};

	@Subscribe
	public void onTaskRemoved(TaskIsRemovedEvent taskIsRemovedEvent) {
		Log.d(TAG, "onTaskRemoved() called with: " + "event = [" + taskIsRemovedEvent + "]");
		if (mPlaybackController != null) {
			mPlaybackController.onPlayerStopStatistic();
			mPlaybackController.releasePlayer();
		}
	}

	/**
	 * Empty hooks that subclasses override for cast button setup.
	 */
	protected void configureFullscreenMediaRouteButton() {
	}

	protected void addMediaRouteButtonToView(){
	}

	private void castIsConnected() {
		showCastButton();
	}

	private void castIsDisconnected() {
		hideCastButton();
	}

	/**
	 * ACTION_TIME_TICK arrives once a minute and is passed on only after the model is initialized.
	 */
	private BroadcastReceiver mTimeTickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mPlayerModel != null && mPlayerModel.isModelInitialized())
				mPlayerModel.onTimeTick();
		}
	};

	/**
	 * Host interface that supplies the window used for flags and system UI visibility.
	 */
	public interface WindowHolder {
		Window getWindow();
	}

	private void addMediaRouterCallback() {
	}

	private void removeMediaRouterCallback() {
	}

	/**
	 * Adds the phone listener, then on a background thread sets the duration and decides whether
	 * to offer resume. That needs a type other than OwnTv, LiveTv or Trailer, a non-empty non-zero
	 * seek time, and seek*1000 < duration - 3000. For example, "30" with 100000 ms gives 30000 <
	 * 97000, so the dialog shows. UI work goes back to the main thread.
	 */
	protected TriggerEvent mStartPlayerEvent = new TriggerEvent() {
		@Override
		public void fireEvent() {
			if(mPlaybackController != null) {
				addPhoneListener();
				// When controls only are to be shown, the controller is just told that playback
				// started and its loader is hidden, with no stream start.
				if (mJustShowControls) {
					mPlaybackController.onPlayerStart();
					mPlaybackController.hideLoader();
				} else {
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							mPlayerModel.setCurrentVideoDuration(PlayerUtils.getVideoDuration(mMediaEntity));
							if (!mContentType.equals(ContentType.OwnTv) &&
									!mContentType.equals(ContentType.LiveTv) &&
									!mContentType.equals(ContentType.Trailer) &&
									!StringUtils.nullOrEmpty(mMediaEntity.getSeekTime()) &&
									Integer.parseInt(mMediaEntity.getSeekTime()) != 0
									&&
									(Integer.parseInt(mMediaEntity.getSeekTime()) * 1000) < (mPlayerModel.getCurrentVideoDuration() - LAST_SECONDS))
							{
								if (isAdded()) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (mPlaybackController != null)
												showContinueDialog();
										}
									});
								}
							} else {
								if (isAdded()) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (mPlaybackController != null) {
												// A reused controller restores its own state; a new
												// one starts the stream, after the intro when one
												// exists.
												if (mResumePlayback) {
													mPlaybackController.restoreState();
												} else {
													if(isIntroStubExists()) {
														showIntroPlayerStub(new Runnable() {
															@Override
															public void run() {
																if (mPlaybackController != null)
																	mPlaybackController.startPlayerStream();
															}
														});
													} else {
														mPlaybackController.startPlayerStream();
													}
												}
											}
										}
									});
								}
							}
							return null;
						}
					}.execute();
				}
			}
		}
	};

	/**
	 * Live streams pass false to continueCurrentStream and other streams pass true.
	 */
	private TriggerEvent mRestartPlayerEvent = new TriggerEvent() {
		@Override
		public void fireEvent() {
			continueCurrentStream();
		}
	};

	private void continueCurrentStream() {
		mPlaybackController.continueCurrentStream(!mPlayerModel.isLiveStream());
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records in the container and the bundle that state was saved; onViewCreated logs the
        // bundle flag.
        OllTvApplication.getDataContainer().putData(131116778, true);
        outState.putBoolean(STATE_SAVED, true);
    }

	/**
	 * Empty hook called just before the intro fades in.
	 */
	protected void showResumeStubBlack() {

	}
	protected abstract void back();
	/**
	 * Must set mStartPlayerTrigger, because it is counted down and read as soon as the surface or
	 * the model is ready.
	 */
	protected abstract void initStartPlayerTrigger();

	/**
	 * Host callback run when playback ends for good, per setDefaultPlaybackCompleteListener.
	 */
	public interface PlaybackFinishedCallback {
		void onPlaybackCompleted();
	}

	public interface BackPressCallback{
		void onBackPressed();
	}

	/**
	 * Host callback that sets which audio stream the hardware volume keys control; it is set to
	 * music when data loads.
	 */
	public interface VolumeSteamController{
		void setVolumeControlStream(int streamType);
	}
}
