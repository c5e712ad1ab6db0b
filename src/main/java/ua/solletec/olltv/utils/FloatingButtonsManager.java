/*
 * Shows up to three floating buttons (favourite, lock, play) around a long-pressed list item,
 * highlights the one under the finger while it moves, and runs that button's action when the
 * finger lifts. The caller first sets the clicked view, the list item, the content type and the
 * playable/favourable/controllable flags, and feeds every touch event to dispatchTouchEvent. The
 * ACTION_DOWN coordinates must arrive before showMenu(true), because they place the popup. Opening
 * takes two passes: showMenu(true) lays out and positions the popup, and a 1 ms animation chains
 * into hideMenu(true), which records each button's offset to the touch point. hideMenu(true) then
 * calls showMenu(false), which reveals the buttons and animates them out from those offsets;
 * ACTION_UP calls hideMenu(false) to close everything.
 */
package ua.solletec.olltv.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.FavouritesService;
import ua.solletec.olltv.datalayer.ParentalService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChangeGenresMenuState;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.model.FloatingButton;
import ua.solletec.olltv.entities.player.extra.CategoryInfo;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.model.enums.NowPlayingMusicType;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.common.mvp.football.ShowDialogTeamFavUnavailableEvent;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.ActivityWithMenu;
import ua.solletec.olltv.ui.tablet.fragments.radio.RadioFragment;

/**
 * One instance holds the state of a single long press at a time. The item, views and flags set
 * through the setters are read later by showMenu, dispatchTouchEvent and startDefaultPlayer, so
 * they must be current before the menu opens.
 */
public class FloatingButtonsManager {

	private final static String TAG = "FloatingButtonsManager";

	/**
	 * Side of the touch point where the floating buttons are laid out
	 */
	public enum FloatingOrientation {
		/**
		 * getOrientation picks LEFT when the touch point is closer than half the horizontal menu
		 * width to the left screen edge, RIGHT when it is that close to the right edge, and BOTTOM
		 * otherwise.
		 */
		LEFT, RIGHT, BOTTOM
	};

	// Reference to the context
	private final Context mContext;

	private RadioFragment mRadioFragment;

	// FavouriteService implementation;
	private FavouritesService mFavouritesService;

	// ParentalService
	private ParentalService mParentalService;
	/**
	 * Gates the play action: on release over the watch button, applyWatchButton runs only from
	 * this manager's access callback.
	 */
	private ParentalProtectManager mParentalProtectManager;

	/**
	 * Passed to SocialButtonsController when the favourite or lock button is released.
	 */
	private IAdapterForFloatingButtons mAdapter;

	// Flags for the menu animation state
	private boolean mFloatingMenuOnScreen;
	/**
	 * True from the start of a show animation until it ends. ACTION_MOVE highlighting runs only
	 * while this is false and mFloatingMenuOnScreen is true.
	 */
	private boolean mFloatingAnimInProgress;

	// Flag of the playable objects
	private boolean mIsPlayable;

	/**
	 * Decides whether showMenu(false) makes the watch button visible and whether move events
	 * hit-test it. A button left INVISIBLE cannot fire, because ACTION_UP also checks visibility.
	 */
	public void setIsPlayable(final boolean isPlayable) {
		mIsPlayable = isPlayable;
	}

	public boolean mIsPlayable() {
		return mIsPlayable;
	}

	// Flag of the Parental controllable objects
	private boolean mIsControllable;

	/**
	 * Same role as the playable flag, for the lock button; when set, the list item's parental
	 * state also picks the lock drawable.
	 */
	public void setIsControllable(final boolean isControllable) {
		mIsControllable = isControllable;
	}

	public boolean isControllable() {
		return mIsControllable;
	}

	// Flag of the favourable objects
	private boolean mIsFavorable;

	/**
	 * Same role as the playable flag, for the favourite button; when set, the list item's
	 * favourite state also picks the star drawable.
	 */
	public void setIsFavorable(final boolean isFavorable) {
		mIsFavorable = isFavorable;
	}

	public boolean isFavorable() {
		return mIsFavorable;
	}

	// PopupWindow menu
	private PopupWindow mPopupWindow;

	// PopupWindow background
	private PopupWindow mBackground;

	// Reference to the view which has emitted the long click, it holds the poster background
	private View mClickedView;

	// The floating button layout
	private ViewGroup mArcLayout;

	// Poster background shown while the menu is open
	private ImageView mPosterBackground;

	// Layout of the popup menu
	private FrameLayout mMenuLayout;

	// the Favorite button
	private FloatingButton mFavButton;

	// the Lock button
	private FloatingButton mLockButton;

	// the Watch button
	private FloatingButton mWatchButton;

	// the Currently pressed button
	private FloatingButton mCurrentButton;

	// Type of the content the menu acts on
	private ContentType contentType;

	/**
	 * Offsets from each arc child to the touch point, appended by createHideItemAnimator during
	 * the first pass from the last child to the first. Reads use size-1-index, so they land on the
	 * newest pass at the tail. For example, with three children the pass appends [d2, d1, d0], and
	 * index 0 reads get(2), which is d0.
	 */
	private List<Float> mFloatingButtonsX = new LinkedList<>();
	private List<Float> mFloatingButtonsY = new LinkedList<>();
	// Current Touch Coordinates
	private float mTouchX;
	/**
	 * Set only on ACTION_DOWN. It is read for orientation, popup placement and the first-pass
	 * animation offsets.
	 */
	private float mTouchY;

	// The State where Touch is above the button
	private MutableBoolean isAboveFavButton    = new MutableBoolean();
	/**
	 * Written by configureFloatingButton during moves and read on ACTION_UP to choose the action;
	 * showMenu clears all three.
	 */
	private MutableBoolean isAboveLockButton   = new MutableBoolean();
	private MutableBoolean isAboveWatchButton  = new MutableBoolean();

	// Reference to the parent view
	private View mRoot;

	// List item that received the long click handled here
	private MediaEntity mLongPressedListItem;

	/**
	 * Forwarded inside the CategoryInfo built for the Music case of startDefaultPlayer.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
	}

	private boolean mHasMoreData;

	/**
	 * Also forwarded in that CategoryInfo; the constructor sets the default to Another.
	 */
	public void setNowPlayingMusicType(NowPlayingMusicType nowPlayingMusicType) {
		mNowPlayingMusicType = nowPlayingMusicType;
	}

	// Objects for Radio Player
	private String mRadioUri;
	private String mRadioName;
	/**
	 * For Music content the player is started with this object cast to Music, not with the
	 * long-pressed list item.
	 */
	private Object mItem;

	//playLauncher
	private PlayerLauncher mPlayerLauncher;

	/**
	 * Track list handed to the music player together with the selected track.
	 */
	public void setMusic(List<Music> music) {
		mMusic = music;
	}

	private List<Music> mMusic;

	/**
	 * Title and category id make up the CategoryInfo for music playback.
	 */
	private String mTitle;

	private String mCurrentCategoryId;

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setCurrentCategoryId(String currentCategoryId) {
		this.mCurrentCategoryId = currentCategoryId;
	}

	public String getmTitle() {
		return mTitle;
	}
	/**
	 * Reference to the menu layout if it was created
	 */
	private SlidingMenu mGenresMenu;
	/**
	 * Favourite and lock indicators of the long-pressed item
	 */
	private ImageView mStarImage;
	/**
	 * Lock indicator on the item, passed to processParentalClick.
	 */
	private ImageView mLockImage;

	// Paging state of the view pager before the menu was shown
	private boolean savedPagingState;
	/**
	 * Paging state saved by showMenu(true) and restored by hideMenu(false).
	 */
	private NowPlayingMusicType mNowPlayingMusicType;

	/**
	 * Constructor for FloatingButtonManager
	 *
	 * @param context Reference to activity Context
	 * @param root Reference to activity rootView
	 * @param playerLauncher launcher used to start the player
	 * @param type {@link #VIDEO} or {@link #AUDIO}, selects the play button title
	 */
	public FloatingButtonsManager(final Context context, final View root, PlayerLauncher playerLauncher, int type) {
		// mContext is assigned first because createPlayButton reads dimensions from its resources.
		mContext = context;
		mRoot = root;

		mPlayerLauncher = playerLauncher;

		mNowPlayingMusicType = NowPlayingMusicType.Another;

		createFavButton();
		createLockButton();

		// type 0 (VIDEO) gives the watch title and 1 (AUDIO) the listen title. Any other value
		// leaves the title id at 0.
		createPlayButton(type);
		initServices();

		mParentalProtectManager = new ParentalProtectManager();
	}

	public FloatingButtonsManager(final Context context, final View root, PlayerLauncher playerLauncher) {
		// Uses 0, the VIDEO value, so the play button reads as watch.
		this(context, root, playerLauncher, 0);
	}

	public FloatingButtonsManager(final Context context, final View root) {
		// No launcher is held here. startDefaultPlayer calls mPlayerLauncher for every content
		// type except Radio, so with this constructor the play action goes through a callback set
		// with setPlayCallback.
		this(context, root, null, 0);
	}

	private void initServices() {
		mFavouritesService = ServiceGenerator.createService(FavouritesService.class);
		mParentalService = ServiceGenerator.createService(ParentalService.class);
	}

	private void createFavButton() {
		mFavButton = new FloatingButton(R.string.add_to_favourite, R.drawable.floating_fav,
				R.drawable.floating_fav_selected, R.string.remove_from_favourite);
	}

	private void createLockButton() {
		mLockButton = new FloatingButton(R.string.set_locked, R.drawable.floating_lock,
				R.drawable.floating_lock_selected, R.string.unset_locked);
	}

	private void createPlayButton(int contentType) {
		// Stays 0 when contentType matches neither VIDEO nor AUDIO.
		int playTitleId = 0;
		switch (contentType) {
			case VIDEO:
				playTitleId = R.string.watch_text;
				break;

			case AUDIO:
				playTitleId = R.string.listen_text;
				break;
		}
		mWatchButton = new FloatingButton((int) mContext.getResources().getDimension(R.dimen.floating_button_watch_h),
				(int) mContext.getResources().getDimension(R.dimen.floating_button_w),
				playTitleId, R.drawable.floating_play,
				R.drawable.floating_play_selected);
		// Move handling never changes this flag for the watch button, unlike lock and favourite.
		// Hovering it therefore always takes the not-selected branch in configureFloatingButton.
		mWatchButton.setIsCriterionSelected(false);
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		mPopupWindow = popupWindow;
	}

	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public void setLongPressedListItem(MediaEntity mLongPressedListItem) {
		this.mLongPressedListItem = mLongPressedListItem;
	}

	public MediaEntity getLongPressedListItem() {
		return mLongPressedListItem;
	}

	public void setArcLayout(ViewGroup arc) {
		mArcLayout = arc;
	}

	public ViewGroup getArcLayout() {
		return mArcLayout;
	}

	public void setMenuLayout(FrameLayout menu) {
		mMenuLayout = menu;
	}

	public FrameLayout getMenuLayout() {
		return mMenuLayout;
	}

	public Context getContext() {
		return mContext;
	}

	public View getRoot() {
		return mRoot;
	}

	public float getTouchX() {
		return mTouchX;
	}

	public float getTouchY() {
		return mTouchY;
	}

	/**
	 * With isFirstState true, builds and places the popup and starts the instant pass that chains
	 * into hideMenu(true). With false, it is the reveal pass called back from hideMenu(true): it
	 * shows the enabled buttons and animates them out from the recorded offsets.
	 */
	public void showMenu(boolean isFirstState) {

		// Paging is switched off only on the first pass, and the state it had before is kept so
		// hideMenu(false) can restore it.
		if (isFirstState) {
			if (mContext instanceof ContentActivityPhone) {
				savedPagingState = ((ContentActivityPhone) mContext).getViewPager().pagingState();
				((ContentActivityPhone) mContext).getViewPager().setPagingEnabled(false);
			}
		}

		// configurePlayTitle logs mLongPressedListItem.getId() for every content type, so the list
		// item must be set before showMenu is called.
		configurePlayTitle();

		// Clearing the hover flags means that a release without any move triggers no action.
		resetAboveButtonValues();

		View transparentView = View.inflate(mContext, R.layout.grey_background, null);
		// The dim background is created only when none exists. The second pass reuses the one from
		// the first, and hideMenu(false) resets the field to null so the next opening creates a
		// new one.
		if (mBackground == null) {
			mBackground = new PopupWindow(transparentView, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			mBackground.showAtLocation(mRoot, Gravity.TOP | Gravity.LEFT, 0, 0);
		}
		if (isFirstState) {
			final View contentForPopup = View.inflate(mContext, R.layout.popup_floating_buttons, null);
			mPopupWindow = new PopupWindow(contentForPopup, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// The popup does not take input focus; highlighting and release depend on the host
			// forwarding events to dispatchTouchEvent.
			mPopupWindow.setFocusable(false);
			mPopupWindow.setOutsideTouchable(true);
			// The poster overlay is looked up inside mClickedView, so setClickedView must come
			// before showMenu(true). This replaces any view given to setPosterBackground.
			mPosterBackground = (ImageView) mClickedView.findViewById(R.id.grey_background2);
			mMenuLayout  = (FrameLayout) contentForPopup.findViewById(R.id.menu_layout);

			final float floatingButtonsHorizontalWidth = mContext.getResources().getDimension(R.dimen.floating_buttons_horizontal_w);
			final float floatingButtonsHorizontalHeigth = mContext.getResources().getDimension(R.dimen.floating_buttons_horizontal_h);
			// Worked example with a 300 px horizontal width on a 1080 px wide screen: touchX 100
			// gives -50 < 0, so LEFT. touchX 1000 gives 1150 > 1080, so RIGHT. touchX 500 gives
			// BOTTOM.
			final FloatingOrientation contentOrientation = getOrientation(mContext.getResources().getDimensionPixelSize(R.dimen.floating_buttons_horizontal_w));
			Log.i(TAG, "Calculated orientation " + contentOrientation);

			final ViewGroup arcLayoutLeft = (ViewGroup) contentForPopup.findViewById(R.id.arc_layout_left);
			final ViewGroup arcLayoutRight = (ViewGroup) contentForPopup.findViewById(R.id.arc_layout_right);
			final ViewGroup arcLayoutBottom = (ViewGroup) contentForPopup.findViewById(R.id.arc_layout_bottom);

			// All three layouts are hidden first so that only the chosen one is visible.
			// mArcLayout then points at it, and the rest of the class reads it.
			arcLayoutLeft.setVisibility(View.GONE);
			arcLayoutRight.setVisibility(View.GONE);
			arcLayoutBottom.setVisibility(View.GONE);
			switch (contentOrientation) {
				case LEFT:
					setArcLayout(arcLayoutLeft);
					arcLayoutLeft.setVisibility(View.VISIBLE);
					break;
				case RIGHT:
					setArcLayout(arcLayoutRight);
					arcLayoutRight.setVisibility(View.VISIBLE);
					break;
				case BOTTOM:
					setArcLayout(arcLayoutBottom);
					arcLayoutBottom.setVisibility(View.VISIBLE);
					break;
			}

			final float floatingButtonsVerticalWidth = mContext.getResources().getDimension(R.dimen.floating_buttons_vertical_w);
			final float floatingButtonsVerticalHeigth = mContext.getResources().getDimension(R.dimen.floating_buttons_vertical_h) / (float) 1.5;


			// RIGHT puts the popup's left edge one vertical width left of the touch, LEFT starts
			// it at the touch, and BOTTOM centres it. For BOTTOM with a 300×100 horizontal size
			// and a touch at (500,800), the popup goes to (350,680).
			if (contentOrientation == FloatingOrientation.RIGHT) {
				mPopupWindow.showAtLocation(getRoot(), Gravity.TOP | Gravity.LEFT, (int) (getTouchX() - floatingButtonsVerticalWidth),
						(int) (getTouchY() - floatingButtonsVerticalHeigth));
			} else if (contentOrientation == FloatingOrientation.LEFT) {
				mPopupWindow.showAtLocation(getRoot(), Gravity.TOP | Gravity.LEFT, (int) (getTouchX()),
						(int) (getTouchY() - floatingButtonsVerticalHeigth));
			} else {
				mPopupWindow.showAtLocation(getRoot(), Gravity.TOP | Gravity.LEFT, (int) (getTouchX() - floatingButtonsHorizontalWidth / 2),
						(int) (getTouchY() - floatingButtonsHorizontalHeigth * (float) 1.2));
			}
			// Binds the three button models to the views of the chosen layout. All later image
			// loads and hit tests go through these views, so this binding must happen before any
			// move event.
			switch (contentOrientation) {
				case LEFT:
					mFavButton.setImageView((ImageView) mArcLayout.findViewById(R.id.fav_button_left));
					mFavButton.setTitleView((TextView) mArcLayout.findViewById(R.id.fav_button_left_title));

					mLockButton.setImageView((ImageView) mArcLayout.findViewById(R.id.lock_button_left));
					mLockButton.setTitleView((TextView) mArcLayout.findViewById(R.id.lock_button_left_title));

					mWatchButton.setImageView((ImageView) mArcLayout.findViewById(R.id.watch_button_left));
					mWatchButton.setTitleView((TextView) mArcLayout.findViewById(R.id.watch_button_left_title));

					final LinearLayout linearLeftFav = (LinearLayout) mArcLayout.findViewById(R.id.linear_left_fav);
					final LinearLayout linearLeftLock = (LinearLayout) mArcLayout.findViewById(R.id.linear_left_lock);
					final LinearLayout linearLeftWatch = (LinearLayout) mArcLayout.findViewById(R.id.linear_left_watch);
					// This cast requires the left arc layout to be a RelativeLayout.
					final RelativeLayout containerFavLeft = (RelativeLayout) mArcLayout;
					// Posting defers the code until after layout, so getWidth returns measured
					// sizes. With a container 300 wide and a lock row 100 wide, the margin is 100
					// and the row spans 100..200, centred.
					linearLeftFav.post(new Runnable() {
						public void run() {

							int containerWidth = containerFavLeft.getWidth();
							int margin = containerWidth / 2 - linearLeftLock.getWidth() / 2;
							setMargins(linearLeftLock, margin, -1, -1, -1);
						}
					});

					break;
				case RIGHT:

					mFavButton.setImageView((ImageView) mArcLayout.findViewById(R.id.fav_button_right));
					mFavButton.setTitleView((TextView) mArcLayout.findViewById(R.id.fav_button_right_title));

					mLockButton.setImageView((ImageView) mArcLayout.findViewById(R.id.lock_button_right));
					mLockButton.setTitleView((TextView) mArcLayout.findViewById(R.id.lock_button_right_title));

					mWatchButton.setImageView((ImageView) mArcLayout.findViewById(R.id.watch_button_right));
					mWatchButton.setTitleView((TextView) mArcLayout.findViewById(R.id.watch_button_right_title));

					final LinearLayout linearRightFav = (LinearLayout) mArcLayout.findViewById(R.id.linear_right_fav);
					final LinearLayout linearRightLock = (LinearLayout) mArcLayout.findViewById(R.id.linear_right_lock);
					final RelativeLayout containerFavRight = (RelativeLayout) mArcLayout;
					linearRightFav.post(new Runnable() {
						public void run() {

							int containerWidth = containerFavRight.getWidth();
							int margin = containerWidth / 2 - linearRightLock.getWidth() / 2;
							// Same centring as the left layout, but applied as a right margin.
							setMargins(linearRightLock, -1, -1, margin, -1);
						}
					});


					break;
				case BOTTOM:

					mFavButton.setImageView((ImageView) mArcLayout.findViewById(R.id.fav_button_bottom));
					mFavButton.setTitleView((TextView) mArcLayout.findViewById(R.id.fav_button_bottom_title));

					mLockButton.setImageView((ImageView) mArcLayout.findViewById(R.id.lock_button_bottom));
					mLockButton.setTitleView((TextView) mArcLayout.findViewById(R.id.lock_button_bottom_title));

					mWatchButton.setImageView((ImageView) mArcLayout.findViewById(R.id.watch_button_bottom));
					mWatchButton.setTitleView((TextView) mArcLayout.findViewById(R.id.watch_button_bottom_title));

					final LinearLayout linearBottomFav = (LinearLayout) mArcLayout.findViewById(R.id.linear_bottom_fav);
					final LinearLayout linearBottomWatch = (LinearLayout) mArcLayout.findViewById(R.id.linear_bottom_watch);
					// The wider of the favourite and watch rows is the reference. With favourite
					// 120 and watch 160, the reference is 160: favourite gets a left margin of
					// 40/2+10 = 30 and watch a right margin of 0/2+10 = 10.
					linearBottomFav.post(new Runnable() {
						public void run() {
							LinearLayout biggerLinear;
							int linearFavWidth = linearBottomFav.getWidth();
							int linearWatchWidth = linearBottomWatch.getWidth();

							if (linearFavWidth > linearWatchWidth) {
								biggerLinear = linearBottomFav;
							} else {
								biggerLinear = linearBottomWatch;
							}
							int containerWidth = biggerLinear.getWidth();
							int margin = (containerWidth - linearBottomFav.getWidth()) / 2+10;
							setMargins(linearBottomFav, margin, -1, -1, -1);
							margin = (containerWidth - linearBottomWatch.getWidth()) / 2+10;
							setMargins(linearBottomWatch, -1, -1, margin, -1);
						}
					});

					break;
			}
			// Together with mFloatingAnimInProgress, this allows move highlighting.
			mFloatingMenuOnScreen = true;
		} else {
			// Reveal pass. Disabled buttons are made INVISIBLE rather than GONE, so the child
			// indices 0, 1 and 2 used by the fade animations keep their positions.
			if (mPosterBackground != null) {
				mPosterBackground.setVisibility(View.VISIBLE);
			}
			mMenuLayout.setVisibility(View.VISIBLE);
			if (mIsPlayable) {
				mWatchButton.getImageView().setVisibility(View.VISIBLE);
				PicassoHelper.INSTANCE.load(R.drawable.floating_play).into((mWatchButton.getImageView()));
			} else {
				mWatchButton.getImageView().setVisibility(View.INVISIBLE);
			}
			if (mIsFavorable) {
				mFavButton.getImageView().setVisibility(View.VISIBLE);
				// Drawables show the item's current favourite and parental state, so
				// mLongPressedListItem must be non-null when these flags are set.
				if (mLongPressedListItem.isFavourite()) {
					PicassoHelper.INSTANCE.load(R.drawable.floating_fav_selected).into((mFavButton.getImageView()));
				} else {
					PicassoHelper.INSTANCE.load(R.drawable.floating_fav).into((mFavButton.getImageView()));
				}
			} else {
				mFavButton.getImageView().setVisibility(View.INVISIBLE);
			}
			if (mIsControllable) {
				mLockButton.getImageView().setVisibility(View.VISIBLE);
				if (mLongPressedListItem.isUnderParentalProtect()) {
					PicassoHelper.INSTANCE.load(R.drawable.floating_lock_selected).into(mLockButton.getImageView());
				} else {
					PicassoHelper.INSTANCE.load(R.drawable.floating_lock).into(mLockButton.getImageView());
				}
			} else {
				mLockButton.getImageView().setVisibility(View.INVISIBLE);
			}
			// Posted only when the buttons actually appear; hideMenu(false) posts the opposite
			// state.
			BusWrapper.INSTANCE.post(new ChangeGenresMenuState(false));
		}
		// Each child gets an animator from its start offset back to its laid-out position.
		final List<Animator> animList = new ArrayList<Animator>();
		for (int i = 0, len = mArcLayout.getChildCount(); i < len; i++) {
			animList.add(createShowItemAnimator(mArcLayout.getChildAt(i), isFirstState, i));
		}

		final AnimatorSet animSet = new AnimatorSet();
		// The 1 ms first pass only positions the views and triggers the chain into hideMenu(true);
		// the visible motion is the 400 ms reveal.
		if (isFirstState) {
			animSet.setDuration(1);
		} else {
			animSet.setDuration(400);
		}

		animSet.setInterpolator(new OvershootInterpolator());
		animSet.playTogether(animList);
		// When the first pass ends it starts the recording hide pass; in both passes the end
		// clears the animation flag.
		animSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (isFirstState) {
					hideMenu(true);
				}
				mFloatingAnimInProgress = false;
			}
		});
		// Set before start so moves are ignored during the animation.
		mFloatingAnimInProgress = true;
		animSet.start();
		if (!isFirstState) {
			// The fades assume the arc children are ordered favourite, lock, watch; a single
			// Animation instance is shared by all of them.
			final Animation mAnimation = new AlphaAnimation(0.0f, 1.0f);
			mAnimation.setDuration(400);
			if (mIsFavorable) {
				mArcLayout.getChildAt(0).startAnimation(mAnimation);
			}

			if (mIsControllable) {
				mArcLayout.getChildAt(1).startAnimation(mAnimation);
			}

			if (mIsPlayable) {
				mArcLayout.getChildAt(2).startAnimation(mAnimation);
			}

		}
	}
	/**
	 * A value of -1 or less keeps the current margin on that side. Views whose params are not
	 * MarginLayoutParams are left unchanged.
	 */
	private void setMargins (View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l <= -1 ? p.leftMargin : l, t <= -1 ? p.topMargin : t,
					r <= -1 ? p.rightMargin : r, b <= -1 ? p.bottomMargin : b);
			v.requestLayout();
		}
	}

	/**
	 * With true, runs the instant recording pass and then calls showMenu(false). With false, it
	 * animates the buttons back to the touch point, dismisses both popups, and restores paging.
	 */
	public void hideMenu(final Boolean isFirstState) {
		final List<Animator> animList = new ArrayList<Animator>();
		// Children are visited from the last to the first; that reverse order is what the
		// size-1-index reads in both animator builders rely on.
		for (int i = mArcLayout.getChildCount() - 1, len = 0; i >= len; i--) {
			animList.add(createHideItemAnimator(mArcLayout.getChildAt(i), isFirstState, i));
		}

		final AnimatorSet animSet = new AnimatorSet();
		if (isFirstState) {
			animSet.setDuration(1);
		} else {
			animSet.setDuration(400);
			// Tells listeners the genres menu may be used again, which undoes the false posted
			// when the menu appeared.
			BusWrapper.INSTANCE.post(new ChangeGenresMenuState(true));
		}
		animSet.setInterpolator(new AnticipateInterpolator());
		animSet.playTogether(animList);
		animSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// In the first pass this hides the layout only until showMenu(false) makes it
				// visible again within the same callback.
				mMenuLayout.setVisibility(View.INVISIBLE);
				if (isFirstState) {
					showMenu(false);
				} else {
					// Runs only after a real close. mFloatingMenuOnScreen going false stops
					// further move highlighting.
					mPopupWindow.dismiss();
					if (mBackground != null) {
						mBackground.dismiss();
						mBackground = null;
					}
					mFloatingMenuOnScreen = false;
					if (mPosterBackground != null) {
						mPosterBackground.setVisibility(View.GONE);
					}
				}
			}
		});
		animSet.start();


		if (!isFirstState) {
			final Animation mAnimation = new AlphaAnimation(1.0f, 0.0f);
			// The fade lasts 475 ms, a little longer than the 400 ms move, so the buttons stay
			// faded at the end of the slide.
			mAnimation.setDuration(475);

			if (mIsFavorable) {
				mArcLayout.getChildAt(0).startAnimation(mAnimation);
			}
			if (mIsControllable) {
				mArcLayout.getChildAt(1).startAnimation(mAnimation);
			}
			if (mIsPlayable) {
				mArcLayout.getChildAt(2).startAnimation(mAnimation);
			}

		}

		// Paging is restored only when the feature manager reports the new UI; otherwise it stays
		// as showMenu(true) left it.
		if (!isFirstState) {
			if (mContext instanceof ContentActivityPhone) {
				if (AppFactory.getFeatureManager().isNewUINeeded()) {
					((ContentActivityPhone) mContext).getViewPager().setPagingEnabled(savedPagingState);
				}
			}
		}
	}

	/**
	 * Create a new items animator for the current ViewGroup child
	 *
	 * @param view
	 *            The view to animate
	 * @param isFirstState
	 *            Indicates if we are in the first menu first state
	 * @param index
	 *            Index of the child in the layout
	 * @return Animator
	 */
	private Animator createShowItemAnimator(final View view, final boolean isFirstState, final int index) {
		// First pass: the offset is touch minus the view's screen position. For example, a touch
		// at (500,800) and a view at (420,700) give dx 80 and dy 100, so the view starts over the
		// touch and slides home. Later passes read the offsets recorded by hideMenu(true).
		float dx = 0;
		float dy = 0;

		final int[] itemCoordinates = new int[2];
		view.getLocationOnScreen(itemCoordinates);

		if (isFirstState) {
			dx = (mTouchX - itemCoordinates[0]);
			dy = (mTouchY - itemCoordinates[1]);
		} else {
			dx = mFloatingButtonsX.get(mFloatingButtonsX.size() - 1 - index);
			dy = mFloatingButtonsY.get(mFloatingButtonsY.size() - 1 - index);
		}

		// The start offset is applied at once so the view does not show at its final spot before
		// the first animation frame.
		view.setTranslationX(dx);
		view.setTranslationY(dy);
		Log.i(TAG, "createShowItemAnimator dx = " + dx + " dy " + dy);
		final Animator anim = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("translationX", dx, 0f), PropertyValuesHolder.ofFloat("translationY", dy, 0f));
		return anim;
	}

	/**
	 * Create a new items animator for the current ViewGroup child
	 *
	 * @param item
	 *            the view to animate
	 * @return Animator
	 */
	private Animator createHideItemAnimator(final View item, final boolean isFirstState, final int index) {
		// Moves a child from its place toward the touch point. The first pass also appends the
		// offset it computed for the later reveal.
		float dx = 0;
		float dy = 0;

		final int[] itemCoordinates = new int[2];
		item.getLocationOnScreen(itemCoordinates);

		// If we are in the first state (on menu mode), the dx and dy
		// coordinates
		// are those calculated from the parent item's touch coordinates
		// Else we need to the item parent coordinates
		if (isFirstState) {
			dx = (mTouchX - itemCoordinates[0]);
			dy = (mTouchY - itemCoordinates[1]);

			// For each item, we store its coordinates in order to be able
			// to apply the
			// reverse animation when clicked on
			mFloatingButtonsX.add(dx);
			mFloatingButtonsY.add(dy);
		} else {
			// The offset lists are empty when no first pass ran; the item then stays in place with
			// offset 0.
			try {
				dx = mFloatingButtonsX.get(mFloatingButtonsX.size() - 1 - index);
				dy = mFloatingButtonsY.get(mFloatingButtonsY.size() - 1 - index);

			} catch (IndexOutOfBoundsException e) {
				Log.e(TAG,e.getMessage(),e);
				dx = 0;
				dy = 0;
			}
		}

		Log.i(TAG, "createHideItemAnimator dx = " + dx + " dy " + dy);

		final Animator anim = ObjectAnimator.ofPropertyValuesHolder(item,
				PropertyValuesHolder.ofFloat("translationX", 0f, dx), PropertyValuesHolder.ofFloat("translationY", 0f, dy));

		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				super.onAnimationEnd(animation);

				// Resetting translation when the animation ends lets the next getLocationOnScreen
				// measure the untranslated position, and lets showMenu(false) apply fresh offsets.
				item.setTranslationX(0);
				item.setTranslationY(0);
			}
		});

		return anim;
	}

	/**
	 * A null event only restores the button's resting image. A real event tests whether its point
	 * lies inside the image's on-screen box, edges included: an image at (100,200) sized 60×60
	 * contains (130,230) but not (161,230).
	 */
	private void configureFloatingButton(final FloatingButton fButton, final MotionEvent event, final MutableBoolean isAboveButton) {
		if (fButton != mCurrentButton) {
			Log.d(TAG, "Reset button");
			resetButton(fButton);
		}
		if (event == null) {
			return;
		}
		final int[] coordinates = new int[2];
		fButton.getImageView().getLocationOnScreen(coordinates);

		isAboveButton.setValue(coordinates[0] <= event.getX()
				&& event.getX() <= coordinates[0] + fButton.getImageView().getWidth()
				&& coordinates[1] <= event.getY()
				&& event.getY() <= coordinates[1] + fButton.getImageView().getHeight());

		Log.d(TAG, " event.getX() " +  event.getX() + " event.getY() " + event.getY());

		Log.d(TAG, " fButton.getImageView().getWidth() " + fButton.getImageView().getWidth()
				+ " fButton.getImageView().getHeight() " + fButton.getImageView().getHeight());
		Log.d(TAG, " X: coordinates[0] " + coordinates[0]+ " <<< >>> coordinates[0] + fButton.getImageView().getWidth() " + (coordinates[0]+ fButton.getImageView().getWidth()));
		Log.d(TAG, " Y: coordinates[1] " + coordinates[1]+ " <<< >>> coordinates[1] + fButton.getImageView().getHeight() " + (coordinates[1]+ fButton.getImageView().getHeight()));
		Log.d(TAG, "isAboveButton = " + isAboveButton);
		if (isAboveButton.booleanValue()) {
			if (mCurrentButton == fButton) {
				return; // this button was already processed
			} else {
				// If the item lacks the criterion, shows the highlighted drawable with the select
				// title. If it has it, shows the plain drawable with the unselect title, but only
				// when that title id is non-zero.
				if (!fButton.isCriterionSelected()) {
					Log.d(TAG, "&&&& 1");
					mCurrentButton = fButton;
					updateAboveButtonValues();
					loadFloatingButtonImage(fButton.getImageView(), fButton.getTitleView(), fButton.getSelectedButtonId(), fButton.getSelectTitle());
				} else {
					Log.d(TAG, "&&&& 2");
					mCurrentButton = fButton;
					updateAboveButtonValues();
					if (fButton.getUnselectTitle() != 0) {
						loadFloatingButtonImage(fButton.getImageView(), fButton.getTitleView(), fButton.getButtonId(), fButton.getUnselectTitle());
					}
				}
			}
		} else {
			// A miss clears mCurrentButton whichever button held it, so the next hit on any button
			// goes through the highlight branch again.
			mCurrentButton  = null;
			resetButton(fButton);
		}
	}

	/**
	 * Shows the selected drawable when the item has the criterion and the plain one otherwise.
	 * Passing a single id hides the title.
	 */
	private void resetButton(final FloatingButton fButton){
		int id = fButton.isCriterionSelected() ? fButton.getSelectedButtonId() : fButton.getButtonId();
		loadFloatingButtonImage(fButton.getImageView(), fButton.getTitleView(), id);
	}

	/**
	 * The hovered button equals mCurrentButton and is skipped; the other two get their resting
	 * images back. Their hover flags are not changed here.
	 */
	private void updateAboveButtonValues(){
		configureFloatingButton(mLockButton, null, isAboveLockButton);
		configureFloatingButton(mWatchButton, null, isAboveWatchButton);
		configureFloatingButton(mFavButton, null, isAboveFavButton);

	}

	private void resetAboveButtonValues(){
		isAboveLockButton.setValue(false);
		isAboveWatchButton.setValue(false);
		isAboveFavButton.setValue(false);
	}


	/**
	 * ids[0] is the drawable. An optional ids[1] is a title string shown in titleView; without it
	 * the title is hidden.
	 */
	private void loadFloatingButtonImage(ImageView imageView, TextView titleView, int... ids){
		PicassoHelper.INSTANCE.load(ids[0]).into(imageView);
		if(ids.length>1){
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(ids[1]);
		} else {
			titleView.setVisibility(View.INVISIBLE);
		}
	}


	public boolean dispatchTouchEvent(final MotionEvent ev) {
		return dispatchTouchEvent(ev, false);
	}

	/**
	 * Returns true only for an ACTION_UP that closes the menu, or, when isRadioActivity is set,
	 * for moves while the popup shows or animates. All other events return false.
	 */
	public boolean dispatchTouchEvent(final MotionEvent ev, boolean isRadioActivity) {

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// At most one action runs, checked in the order watch, favourite, lock. Each needs its
			// hover flag and a visible image, so hidden buttons never fire.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				hideMenu(false);
				if (isAboveWatchButton.booleanValue() && (mWatchButton.getImageView().getVisibility() == View.VISIBLE)) {
					// Playback starts only from the parental access callback.
					mParentalProtectManager.getAccessTo(mLongPressedListItem, mContext, new ParentalAccessCallback() {
						@Override
						public void accessIsProvided() {
							applyWatchButton();
						}
					});
				} else if (isAboveFavButton.booleanValue() && (mFavButton.getImageView().getVisibility() == View.VISIBLE)) {
					// For a match where one of the teams is already a favourite, a dialog event is
					// posted instead of toggling the favourite.
					if (contentType == ContentType.NewFootball) {
						FootballMatch footballMatch = (FootballMatch) mLongPressedListItem;
						boolean isTeamInFav = footballMatch.isOneOfTeamsInFav();
						if (isTeamInFav) {
							BusWrapper.INSTANCE.post(new ShowDialogTeamFavUnavailableEvent());
						} else {
							SocialButtonsController.processFavoriteClickNewFootball(footballMatch, mAdapter, mStarImage);
						}
					} else if (contentType == ContentType.FootballTeam) {
						SocialButtonsController.processFavoriteClickTeam((FootballMatch) mLongPressedListItem);
					} else {
						SocialButtonsController.processFavoriteClick(mLongPressedListItem, mAdapter, mStarImage);
					}

				} else if (isAboveLockButton.booleanValue() && (mLockButton.getImageView().getVisibility() == View.VISIBLE)) {
					SocialButtonsController.processParentalClick(mLongPressedListItem, mAdapter, mLockImage, mContext);

				}
				mCurrentButton = null;
				return true;
			}
		}

		// Records where the press began; the event is not consumed.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchX = ev.getX();
			mTouchY = ev.getY();

			Log.i(TAG, "Screen is touched at x = " + mTouchX + " y = " + mTouchY);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mFloatingAnimInProgress && mFloatingMenuOnScreen) {
			// Highlight the button under the finger

			if (mIsControllable) {
				// The criterion is re-read from the item on every move, so the highlight follows
				// favourite or lock changes made while the menu is open.
				mLockButton.setIsCriterionSelected(mLongPressedListItem.isUnderParentalProtect());
				configureFloatingButton(mLockButton, ev, isAboveLockButton);
			}
			if (mIsFavorable) {
				mFavButton.setIsCriterionSelected(mLongPressedListItem.isFavourite());
				configureFloatingButton(mFavButton, ev, isAboveFavButton);
			}
			if (mIsPlayable) {
				configureFloatingButton(mWatchButton, ev, isAboveWatchButton);
			}
			// mPopupWindow is non-null here because mFloatingMenuOnScreen is only set after
			// showMenu(true) created it.
			return (isRadioActivity ? (mPopupWindow.isShowing() || mFloatingAnimInProgress)  : false);
		}
		return false;
	}

	public FloatingOrientation getOrientation(final float floatingButtonsHorizontalWidth) {
		Log.d(TAG, "FloatingOrientation fManager.getTouchX() = "
				+ getTouchX() + "; horizontalW / 2 "
				+ floatingButtonsHorizontalWidth / 2.0f + "; fManager.getTouchX() + horizontalW / 2 "
				+ (getTouchX() + floatingButtonsHorizontalWidth / 2.0f) + "; ActivityWithMenu.mPixelWidth " + ActivityWithMenu.mPixelWidth);
		// ActivityWithMenu.mPixelWidth serves as the screen width for the right-edge test.
		if (getTouchX() - floatingButtonsHorizontalWidth / 2.0f < 0) {
			return FloatingOrientation.LEFT;
		} else if (getTouchX() + floatingButtonsHorizontalWidth / 2.0f > ActivityWithMenu.mPixelWidth) {
			return FloatingOrientation.RIGHT;
		} else {
			return FloatingOrientation.BOTTOM;
		}
	}

	/**
	 * When set, the play action calls this instead of startDefaultPlayer.
	 */
	private FloatingButtonsLongClickListener.PlayCallback mPlayCallback;

	public void setPlayCallback(FloatingButtonsLongClickListener.PlayCallback playCallback) {
		mPlayCallback = playCallback;
	}

	public FloatingButtonsLongClickListener.PlayCallback getPlayCallback() {
		return mPlayCallback;
	}


	private void applyWatchButton() {
		if (mPlayCallback != null) {
			mPlayCallback.onVideoPlay();
		}
		else {
			startDefaultPlayer();
		}

	}

	public void startDefaultPlayer(){
		// Content types without a case do nothing. Tv separates program cards from live channels.
		// NewFootball plays highlights starting at index 0 when the match has events, otherwise
		// the match itself.
		switch (contentType) {
			case Movie:
				mPlayerLauncher.startPlayerActivityForMovieOrSerial(mContext, EntitiesConverter.mediaEntityToMovie(mLongPressedListItem));
				break;
			case Tv:
				if (mLongPressedListItem.isProgramCard()) {
					mPlayerLauncher.startPlayerActivityForProgramCatalog(mContext, mLongPressedListItem.getId());
				} else {
					TvProgram program = EntitiesConverter.channelToLiveProgram((ChannelVideoItemEntity) mLongPressedListItem);
					mPlayerLauncher.startPlayerActivityForProgram(mContext, program);
				}
				break;
			case Music:
				CategoryInfo categoryInfo = new CategoryInfo(mCurrentCategoryId, mTitle, mNowPlayingMusicType, mHasMoreData);
				mPlayerLauncher.startPlayerActivityForMusic(mContext, (Music) mItem, mMusic, categoryInfo);
				break;

			case Series:
				mPlayerLauncher.startPlayerActivityForSerial(mContext, mLongPressedListItem);
				break;
			case NewFootball:
				FootballMatch match = (FootballMatch) mLongPressedListItem;
				if (match.hasEvents()) {
					mPlayerLauncher.startPlayerActivityForRecordedFootballHighlight(mContext, (FootballMatch) mLongPressedListItem, 0);
				} else {
					mPlayerLauncher.startPlayerActivityForFootball(mContext, (FootballMatch) mLongPressedListItem);
				}
				break;
			case Radio:
				Intent intent;
				// Radio toggles playback by broadcast: if this station is playing it is marked
				// stopped and a pause intent carries state false and the id; otherwise it is
				// marked playing and a start intent is sent.
				if (OllTvApplication.mRadioModel.isPlayingStation(mLongPressedListItem.getId())) {
					intent = new Intent("Oll.Radio.Remote.Views.Broadcast.Pausextra");
					OllTvApplication.mRadioModel.setPlaying(false);
					intent.putExtra("param.radio.state", false);
					intent.putExtra("param.radio.id", mLongPressedListItem.getId());
				} else {
					intent = new Intent("Oll.Radio.Remote.Views.Broadcast.LongClickStartxtra");
					OllTvApplication.mRadioModel.setPlayingStation(mLongPressedListItem.getId(), true);
				}
				mContext.sendBroadcast(intent);
				break;

		}
	}

	/**
	 * For Radio, the play button title becomes pause while this station plays and listen
	 * otherwise; other types keep the title set in the constructor.
	 */
	private void configurePlayTitle() {
		Log.d(TAG, "configurePlayTitle: " + OllTvApplication.mRadioModel.isPlayingStation(mLongPressedListItem.getId()));
		if (contentType == ContentType.Radio){
			mWatchButton.setSelectedButtonWithTitleId(OllTvApplication.mRadioModel.isPlayingStation(mLongPressedListItem.getId()) ?
					R.string.pause_text : R.string.listen_text);
		}

	}

	public String getRadioUri() {
		return mRadioUri;
	}

	public void setRadioUri(String radioUri) {
		mRadioUri = radioUri;
	}

	public String getRadioName() {
		return mRadioName;
	}

	public void setRadioName(String radioName) {
		mRadioName = radioName;
	}

	public void setItem(Object item) {
		mItem = item;
	}

	public Object getItem() {
		return mItem;
	}

	public void setGenresMenu(SlidingMenu menu) {
		mGenresMenu = menu;
	}

	public SlidingMenu getGenresMenu() {
		return mGenresMenu;
	}

	public void setRadioFragment(RadioFragment fragment) {
		mRadioFragment = fragment;
	}

	public RadioFragment getRadioFragment() {
		return mRadioFragment;
	}

	public void setAdapter(IAdapterForFloatingButtons adapter) {
		mAdapter = adapter;
	}

	public IAdapterForFloatingButtons getAdapter() {
		return mAdapter;
	}

	/**
	 * Star indicator on the item, passed to the favourite controllers on release.
	 */
	public void setStarImage(ImageView image) {
		mStarImage = image;
	}

	public ImageView getStarImage() {
		return mStarImage;
	}

	public ImageView getLockImage() {
		return mLockImage;
	}

	public void setLockImage(ImageView image) {
		mLockImage = image;
	}

	public void setPosterBackground(ImageView image) {
		mPosterBackground = image;
	}

	public ImageView getPosterBackground() {
		return mPosterBackground;
	}

	/**
	 * showMenu creates its own dim background only while this is null.
	 */
	public void setBackground(PopupWindow background) {
		mBackground = background;
	}

	public PopupWindow getBackground() {
		return mBackground;
	}

	/**
	 * Must be set before showMenu(true), which looks up the poster overlay inside this view.
	 */
	public void setClickedView(View mClickedView) {
		this.mClickedView = mClickedView;
	}

	public View getClickedView() {
		return mClickedView;
	}

	/**
	 * Values for the constructor's type argument; 0 is also what the shorter constructors pass.
	 */
	public final static int VIDEO = 0;
	public final static int AUDIO = 1;

}
