/*
 * Base for tablet screens that show media in a grid. On attach it reads the category id from the
 * arguments; on view creation it binds the views, sets the title, and builds the player launcher,
 * the floating-buttons manager over the root layout and a football service. Subclasses set mType,
 * mId, adapter and mDataList, then call one of the createGrid methods, which swap a new grid into
 * the root layout and attach a click listener. A music tap must pass a subscription check, and any
 * tap must pass a parental-control check, before the player or the card activity starts. Favourite
 * and parental events update the matching entity in mDataList in place.
 */
package ua.solletec.olltv.ui.tablet.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.player.extra.CategoryInfo;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.ui.common.activity.VideoLibraryCardActivity;
import ua.solletec.olltv.ui.common.adapters.MainPageListAdapter;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.view.GridViewWithHeaderAndFooter;
import ua.solletec.olltv.ui.tablet.view.grid.CollectionsMusicPosterGrid;
import ua.solletec.olltv.ui.tablet.view.grid.VideoPosterGrid;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;

public abstract class GridContentFragment extends CommonFragmentWithTitle
        implements FloatingButtonsContainer {
    public static final String sType = "GridContentFragment.Type";
    /**
     * Argument key under which onAttach reads the category id into mCurrentFragmentId.
     */
    public static final String sId = "GridContentFragment.CATEGORY_ID";
    public static final String sGenre = "GridContentFragment.Genre";
    public static final String sGenresTitle = "GridContentFragment.GenresTitle";

    static final String sAllGenres = "";
    /**
     * Values compared against mType. Of these, only the ivi one changes behaviour here, by making
     * setTitle convert the title.
     */
    public static final String sTypeCategory = "category";
    public static final String sTypeCategoryIvi = "category_ivi";
    public static final String sTypePremium = "premium";
    public static final String sTypeFavorites = "favorites";
    public static final String sTypeList = "list";
    public static final String sTypeAmedia = "amedia";
    /**
     * Values compared against mId by the is*Fragment checks. sIdIvi also replaces mId as the
     * analytics id for ivi entities.
     */
    public static final String sIdNew = "new";
    public static final String sIdBest = "free";
    public static final String sIdIvi = "ivi";
    public static final String sIdAmedia = "amedia";
    public static final String sIdPremium = "premium";
    public static final String sIdFavorites = "favorites";
    public static final String sIdPurchases = "purchases";

    private static final String TAG = "GridContentFragment";

    /**
     * mType and mId are not assigned in this class. setTitle reads mType during onCreateView, so
     * mType must be set before then for the ivi conversion to apply.
     */
    protected String mType;
    protected String mId;
    protected String mGenreId;
    protected String mCurrentCategoryTitle;
    protected GridViewWithHeaderAndFooter mGrid;
    protected MainPageListAdapter adapter;
    /**
     * Raw list of the shown items. The status handlers cast every element to MediaEntity, and the
     * music player receives the list whole.
     */
    protected List mDataList;
    protected PlayerLauncher mPlayerLauncher;
    protected FloatingButtonsManager mFloatingButtonsManager;
    /**
     * Category id taken from the arguments in onAttach, or null when the fragment has no
     * arguments.
     */
    protected String mCurrentFragmentId;
    protected FootballService mFootballService;

    @BindView(R.id.grid_content_arrow)
    protected ImageView mArrow;
    @BindView(R.id.grid_content_category_name)
    protected TextView mCategoryName;
    @BindView(R.id.large_star)
    protected
    ImageView mLargeStar;
    @BindView(R.id.no_favorite_text)
    protected
    TextView mNoFavoriteText;
    @BindView(R.id.grid_content_genres_button)
    protected ImageView mGenresButton;
    @BindView(R.id.grid_content_genre_name)
    protected TextView mGenreName;
    @BindView(R.id.grid_content_root)
    protected RelativeLayout mRelativeRoot;
    @BindView(R.id.grid_update_progress_bar)
    protected ProgressBar mGridUpdateProgressBar;
    @BindView(R.id.rlEmptyMyPurchases)
    protected RelativeLayout rlEmptyMyPurchases;
    @BindView(R.id.tvEmptyMyPurchases)
    protected TextView tvEmptyMyPurchases;

    private Unbinder unbinder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            mCurrentFragmentId = getArguments().getString(sId);
        }
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_grid_content, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // setTitle writes to mCategoryName, so it must follow the bind. The floating-buttons
        // manager likewise needs mRelativeRoot bound and the launcher created first.
        setTitle();
        mPlayerLauncher = new PlayerLauncher();
        mFloatingButtonsManager = new FloatingButtonsManager(getActivity(), mRelativeRoot,
                mPlayerLauncher);
        initServices();
        return rootView;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    private void initServices() {
        mFootballService = ServiceGenerator.createService(FootballService.class);
    }

    /**
     * Override to supply a category id; getCurrentCategoryInfo passes the default null on
     * unchanged.
     */
    protected String getCurrentCategoryId() {
        return null;
    }

    protected CategoryInfo getCurrentCategoryInfo() {
        return CategoryInfo.genresCategory(getCurrentCategoryId(), mCurrentCategoryTitle);
    }

    /**
     * True for any entity that is not free.
     */
    protected boolean isUpsellBanerRequired(MediaEntity entity) {
        return !entity.isFree();
    }


    protected void createGridWithNegativePaddings() {
        // Drops the previous grid from the root before adding a new one, so a repeated call
        // replaces the grid rather than stacking a second one. The adapter must already be set,
        // because setMediaId is called on it.
        mRelativeRoot.removeView(mGrid);
        mGrid = new VideoPosterGrid(mRelativeRoot.getContext(), mId);
        // Left and right padding both come from the lrp dimension, top and bottom from the tbp
        // one. getDimension returns float pixels, which are truncated to int here.
        mGrid.setPadding((int) this.getResources().getDimension(R.dimen
            .grid_content_videoposter_lrp), (int) this.getResources().getDimension(R.dimen
            .grid_content_videoposter_tbp), (int) this.getResources().getDimension(R.dimen
            .grid_content_videoposter_lrp), (int) this.getResources().getDimension(R.dimen
            .grid_content_videoposter_tbp));
        mGrid.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // With clipping off, items scroll through the padding area instead of being cut off at its
        // edge.
        mGrid.setClipToPadding(false);
        mRelativeRoot.addView(mGrid);
        mGrid.setAdapter(adapter);
        adapter.setMediaId(mId);
        mGrid.setOnItemClickListener(mVideoItemClickListener);
    }

    protected void createGridWithPositivePaddings() {
        // Same swap as above, but with default padding, no media id, and the music listener.
        mRelativeRoot.removeView(mGrid);
        mGrid = new CollectionsMusicPosterGrid(mRelativeRoot.getContext());
        mRelativeRoot.addView(mGrid);
        mGrid.setAdapter(adapter);
        mGrid.setOnItemClickListener(mMusicItemClickListener);
    }

    @Override
    protected void setTitle() {
        // The title comes from the TITLE argument. For the ivi type it goes through the ivi
        // uppercase conversion before it is stored and shown.
        String title = getStringParam("TITLE");
        if (sTypeCategoryIvi.equals(mType)) {
            title = StringUtils.convertIviUppercase(title);
        }
        mCurrentCategoryTitle = title;
        mCategoryName.setText(title);
    }

    /**
     * Sets a title directly, skipping the argument lookup and the ivi conversion.
     * mCurrentCategoryTitle also feeds getCurrentCategoryInfo.
     */
    protected void setTitle(String title) {
        mCurrentCategoryTitle = title;
        mCategoryName.setText(title);
    }

    protected void updateVisibility() {
        // An empty or null favourites list shows the star and the message and returns early, so
        // the arrow keeps its state. A filled favourites list hides them again. Every other case
        // hides the arrow.
        if (isFavFragment()) {
            if (mDataList == null || mDataList.size() == 0) {
                mLargeStar.setVisibility(View.VISIBLE);
                mNoFavoriteText.setVisibility(View.VISIBLE);
                return;
            }
            mLargeStar.setVisibility(View.GONE);
            mNoFavoriteText.setVisibility(View.GONE);
        }
        mArrow.setVisibility(View.GONE);
    }

    /**
     * Handles taps on music items. Each item is cast to Music, so this listener suits only grids
     * whose adapter returns Music objects.
     */
    protected AdapterView.OnItemClickListener mMusicItemClickListener = new AdapterView
            .OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            final SubscriptionManager manager = new SubscriptionManager();
            final Music music = (Music) adapterView.getItemAtPosition(position);

            // A failed subscription check ends the tap here, before any parental check.
            if (!manager.passSubscriptionCheck(getActivity(), music)) {
                return;
            }

            ParentalAccessCallback callback = new ParentalAccessCallback() {
                @Override
                public void accessIsProvided() {
                    // Returns if the views are gone or the fragment has no activity by the time
                    // access is granted, so the player never starts with a null activity.
                    if (viewsAreDestroyed() || getActivity() == null) {
                        return;
                    }
                    CategoryInfo categoryInfo = getCurrentCategoryInfo();
                    AnalyticsEventLogger analyticsEventLogger = AnalyticsEventLogger.getInstance();
                    if (analyticsEventLogger.isAnalyticsEnabled()) {
                        analyticsEventLogger.musicPlayedStyles();
                    }
                    // Hands over the whole mDataList along with the tapped track and the category
                    // info, which is built from getCurrentCategoryId and the current title.
                    mPlayerLauncher.startPlayerActivityForMusic(getActivity(), music, mDataList,
                            categoryInfo);
                }
            };

            if (getActivity() != null) {
                SocialButtonsController.checkIfUnderParentalControl(music, getActivity(), callback);
            }
        }
    };

    /**
     * Handles taps on video items, which are cast to ChannelVideoItemEntity. After the parental
     * check it opens the video card activity.
     */
    private AdapterView.OnItemClickListener mVideoItemClickListener = new AdapterView
            .OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            final ChannelVideoItemEntity entity = (ChannelVideoItemEntity) adapterView
                    .getItemAtPosition(position);

            ParentalAccessCallback callback = new ParentalAccessCallback() {
                @Override
                public void accessIsProvided() {
                    if (viewsAreDestroyed()) {
                        return;
                    }

                    AnalyticsEventLogger analyticsEventLogger = AnalyticsEventLogger.getInstance();
                    if (analyticsEventLogger.isAnalyticsEnabled()) {
                        // Ivi entities are logged under sIdIvi instead of the screen's mId. For
                        // example, an ivi item on a grid whose mId is premium logs ivi.
                        if (entity.isIvi()) {
                            analyticsEventLogger.vodViewedById(sIdIvi);
                        } else {
                            analyticsEventLogger.vodViewedById(mId);
                        }
                    }
                    Intent videoLibraryCardActivityIntent = new Intent(getActivity(),
                            VideoLibraryCardActivity.class);
                    videoLibraryCardActivityIntent.putExtra("ID", entity
                            .getId());
                    // The amedia test comes first, so an entity flagged as both amedia and ivi
                    // gets MEDIA_ID amedia. An entity flagged as neither gets mId.
                    if (entity.isAmedia()) {
                        videoLibraryCardActivityIntent.putExtra("MEDIA_ID",
                                "amedia");
                    } else if (entity.isIvi()){
                        videoLibraryCardActivityIntent.putExtra("MEDIA_ID",
                                "ivi");
                    } else {
                        videoLibraryCardActivityIntent.putExtra("MEDIA_ID",
                                mId);
                    }
                    getActivity().startActivity(videoLibraryCardActivityIntent);
                }
            };

            // The parental check runs only while the fragment is attached to an activity;
            // otherwise the tap does nothing.
            if (getActivity() != null) {
                SocialButtonsController.checkIfUnderParentalControl(entity, getActivity(), callback);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid on return, so entity flags that the status handlers below changed in
        // place, without notifying the adapter, become visible.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each is*Fragment check calls equals on a constant with mId as the argument, so a null mId
     * yields false rather than throwing.
     */
    protected boolean isFavFragment() {
        return sIdFavorites.equals(mId);
    }

    protected boolean isPremiumFragment() {
        return sIdPremium.equals(mId);
    }

    protected boolean isPurchasesFragment() {
        return sIdPurchases.equals(mId);
    }

    protected boolean isAmediaFragment() {
        return sIdAmedia.equals(mId);
    }

    /**
     * Updates only the first entity whose id equals the event's id. A null list is ignored, and
     * any element that is not a MediaEntity throws ClassCastException when the loop reaches it.
     */
    protected void onItemFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        if (mDataList != null) {
            for (Object obj : mDataList) {
                MediaEntity changedEntity = (MediaEntity) obj;
                if (event.getId().equals(changedEntity.getId())) {
                    changedEntity.setIsFavourite(event.isFavourite());
                    break;
                }
            }
        }
    }

    /**
     * Same lookup as the favourite handler, but it sets the parental-protection flag instead.
     */
    protected void onItemParentalStatusChanged(ParentalStatusChangeEvent event) {
        if (mDataList != null) {
            for (Object obj : mDataList) {
                MediaEntity changedEntity = (MediaEntity) obj;
                if (event.getId().equals(changedEntity.getId())) {
                    changedEntity.setIsUnderParentalProtect(event.isUnderParentalProtect());
                    break;
                }
            }
        }
    }

}
