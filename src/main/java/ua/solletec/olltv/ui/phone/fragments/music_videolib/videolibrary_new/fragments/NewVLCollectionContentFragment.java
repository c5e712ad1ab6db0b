/*
 * Shows one video-library collection as a three-column grid. The collection id and title arrive as
 * arguments from newInstance, and onCreate builds the service. onCreateView then starts an
 * asynchronous fetch, and its callback installs the adapter along with the click, long-click and
 * scroll listeners. Taps go through a parental-control check before opening either a program
 * catalog screen or a video card. The host activity must be an ActionBarActivity that implements
 * the navigation-arrow and search-configurator interfaces; the fragment sets its toolbar on view
 * creation and on resume. While attached it listens on the event bus: it patches parental and
 * favourite flags in the adapter's items and reloads the whole collection when the subscription
 * changes.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.event.fabric.CollectionUseEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.listeners.EndlessScrollListener;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone;
import ua.solletec.olltv.ui.phone.activity.NewVlActivityPhone2;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter.OtherGridAdapter;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;

public class NewVLCollectionContentFragment extends Fragment implements FloatingButtonsContainer {

    private static final String TAG = NewVLCollectionContentFragment.class.getSimpleName();

    /**
     * Argument keys are prefixed with the class's simple name, so in the Bundle they read like
     * "NewVLCollectionContentFragment.id".
     */
    private static final String ARG_ID = TAG + ".id";
    private static final String ARG_TITLE = TAG + ".title";
    /**
     * Used both as the grid's column count and as the divisor for column width; a root measured at
     * 1080 px gives columns of 360 px.
     */
    private static final int NUM_OF_COLUMNS = 3;
    @BindView(R.id.root_view)
    RelativeLayout rlRoot;
    @BindView(R.id.grid)
    GridView gridView;
    @BindView(tv.xtra.app.R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.llSeparatorTop)
    LinearLayout llSeparatorTop;
    private OtherGridAdapter adapter;
    /**
     * Grid scroll state saved in onPause and reapplied in onCreateView when the view is rebuilt on
     * the same instance.
     */
    private Parcelable state;
    private ActionBarActivity activity;
    private long currentTime;
    /**
     * Copied from the last successful response; the endless-scroll callback reads it at scroll
     * time to report whether more items exist.
     */
    private boolean hasMore;
    private CommonFragment.NavigationArrowHolder mArrowHolder;
    private CommonFragment.SearchBehaviorConfigurator mSearchBehaviorConfigurator;
    private String title, id;
    private boolean needToLoadData;
    private VideoLibraryService service;
    private FloatingButtonsManager floatingButtonsManager;

    /**
     * Keeps id and title in the argument Bundle, which onCreate reads back, so they survive when
     * the system recreates the fragment.
     */
    public static NewVLCollectionContentFragment newInstance(String id, String title) {
        NewVLCollectionContentFragment fragment = new NewVLCollectionContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an ActionBarActivity that implements both CommonFragment
        // interfaces; otherwise these casts throw ClassCastException during attach.
        activity = (ActionBarActivity) context;
        mArrowHolder = (CommonFragment.NavigationArrowHolder) context;
        mSearchBehaviorConfigurator = (CommonFragment.SearchBehaviorConfigurator) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getString(ARG_ID);
            title = getArguments().getString(ARG_TITLE);
        }
        // Posts a usage event with action "Enter" only for this one collection id; every other id
        // skips it.
        if (id.equals("130349")) { //TV1000
            BusWrapper.INSTANCE.post(new CollectionUseEvent("TV1000", "Enter"));
        }
        service = ServiceGenerator.createService(VideoLibraryService.class);
        currentTime = System.currentTimeMillis();
        // Only onCreate sets this flag. When the view is rebuilt on the same instance, such as
        // after returning from the back stack, setupData reloads if an earlier load filled the grid.
        needToLoadData = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.new_vl_collection_content_fragment, container, false);
        ButterKnife.bind(this, root);
        // Cleared so that the next getFloatingButtonsManager call builds a manager around the
        // newly bound rlRoot rather than the previous view's root.
        floatingButtonsManager = null;

        setupData();
        // Only these two activity types are told which fragment is current; other hosts are left
        // alone.
        if (activity != null) {
            if (activity instanceof NewVlActivityPhone2) {
                ((NewVlActivityPhone2) activity).setCurrentFragment(this);
            }

            if (activity instanceof HomeScreenActivityPhone) {
                ((HomeScreenActivityPhone) activity).setCurrentFragment(this);
            }
        }

        if (state != null && gridView != null)
            gridView.onRestoreInstanceState(state);

        llSeparatorTop.setVisibility(View.GONE);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (activity != null) {
            activity.setCustomTitle(title);
            activity.showBackToolbarWithSearch(title, true);
        }
    }

    private void setupData() {
        // If the first response was empty or failed, adapter stays null and the flag is already
        // false, so a rebuilt view does not fetch again.
        if (needToLoadData || adapter != null) {
            needToLoadData = false;
            loadCollectionContent();
        }
    }

    @Override
    public void onResume() {
        // Toolbar setup needs the host references from onAttach. While global search is showing,
        // the logo, arrow and title are left as they are.
        if (mSearchBehaviorConfigurator != null && mArrowHolder != null && activity != null) {
            mSearchBehaviorConfigurator.setIsShowingContent(true);

            if (!OllTvApplication.isSearchShowing) {
                mSearchBehaviorConfigurator.setIsShowingToolbarLogo(false);
                mArrowHolder.updateToggleToArrow();

                activity.setCustomTitle(title);
                activity.showBackToolbarWithSearch(title, true);
            }

            // ContentActivityPhone has its own back-stack listener, and any other
            // ActionBarActivity uses the base-class one; the same dispatch runs again in onPause.
            if (activity instanceof ContentActivityPhone) {
                ((ContentActivityPhone) activity).getListener().onBackStackChanged();
            } else if (activity instanceof ActionBarActivity) {
                activity.getListenerActionBarActivity().onBackStackChanged();
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (activity != null) {
            if (activity instanceof ContentActivityPhone) {
                ((ContentActivityPhone) activity).getListener().onBackStackChanged();
            } else if (activity instanceof ActionBarActivity) {
                activity.getListenerActionBarActivity().onBackStackChanged();
            }
            activity.setIsShowingContent(false);
        }
        // Saved here so that a view later rebuilt on this instance can restore its scroll position
        // in onCreateView.
        state = gridView.onSaveInstanceState();
        super.onPause();
    }

    private void loadMoreVideos(boolean b) {

    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        // Created on first use after each view is built and reused after that. It captures rlRoot,
        // so the first call must come after views are bound.
        if (floatingButtonsManager == null) {
            floatingButtonsManager = new FloatingButtonsManager(activity, rlRoot, new PlayerLauncher());
        }
        return floatingButtonsManager;
    }

    private void loadCollectionContent() {
        // The spinner shows for every fetch, including reloads after subscription changes, and is
        // hidden on both response and failure.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        service.getCollectionContent(id).enqueue(new Callback<ItemsBlockEntity>() {
            @Override
            public void onResponse(Call<ItemsBlockEntity> call, Response<ItemsBlockEntity> response) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                ItemsBlockEntity body = response.body();
                // Only a non-empty item list replaces the adapter. A null body or an empty list
                // leaves the previous adapter and listeners in place.
                if (body != null && body.getItems() != null && body.getItems().getItems() != null && !body.getItems().getItems().isEmpty()) {

                    adapter = new OtherGridAdapter(getContext(), body.getItems().getItems());
                    gridView.setAdapter(adapter);
                    gridView.setNumColumns(NUM_OF_COLUMNS);
                    // The root's measured width is split evenly; if the root has not been measured
                    // yet, this gives 0.
                    gridView.setColumnWidth(rlRoot.getMeasuredWidth() / NUM_OF_COLUMNS);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            showFilmCard(adapter.getItem(position));
                        }
                    });

                    final boolean isSignedIn = ApiParamsHolder.getHolder().getAuthorizationStatus();
                    // One content type for the whole grid comes from the first item: a program
                    // card makes every long-click use Tv, otherwise Movie. Index 0 exists because
                    // the list was checked non-empty above.
                    final ContentType contentType = adapter.getItem(0).isProgramCard() ? ContentType.Tv : ContentType.Movie;

                    // Sign-in status is read once per load and passed for both flags; it stays as
                    // read until the next load.
                    FloatingButtonsLongClickListener listener = new FloatingButtonsLongClickListener(adapter, true, isSignedIn, isSignedIn, contentType, getFloatingButtonsManager());
                    gridView.setOnItemLongClickListener(listener);

                    hasMore = body.getItems().hasMore();

                    // The callback returns true while the last response reported more items, and
                    // false otherwise.
                    gridView.setOnScrollListener(new EndlessScrollListener(false) {
                        @Override
                        public boolean onLoadMoreDown(int firstVisibleItem, int visibleItemCount) {
                            if (hasMore) {
                                loadMoreVideos(false);
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ItemsBlockEntity> call, Throwable t) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showFilmCard(final ChannelVideoItemEntity entity) {
        // The card opens only from accessIsProvided, which the parental-control check calls when
        // access is granted.
        SocialButtonsController.checkIfUnderParentalControl(entity, activity, new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                // Program cards open the TV screen only when the feature manager enables program
                // catalog cards; otherwise they take the generic video-card branch like movies.
                if (entity.isProgramCard() && AppFactory.getFeatureManager().hasProgramCatalogCard()) {

                    // Prefers the name and falls back to the title when the name is null or empty.
                    String channelVideoTitle = StringUtils.nullOrEmpty(entity.getName()) ? entity.getTitle() : entity.getName();

                    Intent startCard = new Intent(activity, TVActivityPhone.class);
                    startCard.putExtra("arg.entity.program.catalog.id", entity.getId());
                    startCard.putExtra("arg.entity.program.catalog.title", channelVideoTitle);
                    startCard.putExtra("arg.menu.position", AppFactory.getFeatureManager().getVideoPhoneMenuPosition());
                    activity.startActivity(startCard);
                } else {
                    // When analytics are enabled, logs a view tagged "collections", then opens
                    // whatever activity class the feature manager gives for video cards.
                    AnalyticsEventLogger eventLogger = AnalyticsEventLogger.getInstance();
                    if (eventLogger.isAnalyticsEnabled()) {
                        if (!StringUtils.nullOrEmpty("collections")) {
                            eventLogger.vodViewedById("collections");
                        }
                    }
                    Intent startCard = new Intent(activity, AppFactory.getFeatureManager().getVideoCardClass());
                    startCard.putExtra("ID", entity.getId());
                    startCard.putExtra("movie.title", entity.getTitle());
                    activity.startActivity(startCard);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration is tied to attachment, so the @Subscribe handlers below receive events only
        // between attach and detach.
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BusWrapper.INSTANCE.unregister(this);
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        onItemParentalStatusChanged(event);
    }

    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        onItemFavoriteStatusChanged(event);
    }

    /**
     * Finds the first item whose id equals the event id, updates its parental flag and redraws.
     * Items with null ids are skipped, and later items with the same id stay unchanged.
     */
    private void onItemParentalStatusChanged(ParentalStatusChangeEvent event) {
        if (adapter != null && adapter.getListGenres() != null) {
            for (int i = 0; i < adapter.getListGenres().size(); i++) {
                if (adapter.getListGenres().get(i).getId() != null && adapter.getListGenres().get(i).getId().equals(event.getId())) {
                    adapter.getListGenres().get(i).setIsUnderParentalProtect(event.isUnderParentalProtect());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Same first-match search as for parental status, updating the favourite flag instead.
     */
    private void onItemFavoriteStatusChanged(FavouriteStatusChangeEvent event) {
        if (adapter != null && adapter.getListGenres() != null) {
            for (int i = 0; i < adapter.getListGenres().size(); i++) {
                if (adapter.getListGenres().get(i).getId() != null && adapter.getListGenres().get(i).getId().equals(event.getId())) {
                    adapter.getListGenres().get(i).setIsFavourite(event.isFavourite());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent state) {
        // Refetches the whole collection; the adapter and listeners are rebuilt only if the new
        // response has items.
        loadCollectionContent();
    }

}
