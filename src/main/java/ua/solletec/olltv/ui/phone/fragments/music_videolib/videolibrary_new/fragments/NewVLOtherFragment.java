/*
 * Shows one video-library section as a grid, loaded page by page from VideoLibraryService using
 * the section id, type and selected genre. onCreate reads the arguments and starts the first
 * request before the view exists; its callback builds the adapter, sizes the grid and wires item,
 * long-press and endless-scroll listeners. The genre selector opens a selection fragment that
 * calls back into setSelectedPosition, which sets currentGenre and reloads from offset 0, while
 * scrolling appends further pages for as long as hasMore is true. Favourite, parental and
 * subscription events arriving on the bus either patch adapter items in place or reload the list.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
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
import ua.solletec.olltv.ui.common.view.GridViewWithHeaderAndFooter;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone;
import ua.solletec.olltv.ui.phone.activity.NewVlActivityPhone2;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLGenresSelectionFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter.OtherGridAdapter;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;

public class NewVLOtherFragment extends CommonFragment implements FloatingButtonsContainer {

    private static final String TAG = NewVLOtherFragment.class.getSimpleName();

    /**
     * Argument keys are prefixed with the class's simple name, so they stay distinct from keys
     * other fragments put in the same Bundle.
     */
    private static final String ARG_TITLE = TAG + ".title";
    private static final String ARG_ID = TAG + ".id";
    private static final String ARG_LIST = TAG + ".list";
    private static final String ARG_TYPE = TAG + ".type";
    private static final String ARG_MORE = TAG + ".more";
    private static final String ARG_AMEDIA = TAG + ".amedia";

    /**
     * Grid column count for ordinary sections; the amedia layout uses COLUMS_COUNT_AMEDIA instead,
     * and both also divide the root width to get the column width.
     */
    private static final int COLUMS_COUNT = 3;
    public static final int COLUMS_COUNT_AMEDIA = 2;

    private CommonFragment.NavigationArrowHolder mArrowHolder;
    private CommonFragment.SearchBehaviorConfigurator mSearchBehaviorConfigurator;

    private String title;

    private String id;

    private String type;

    private ArrayList<GenreEntity> listGenres;

    /**
     * Genre id sent with every request; it stays null until a genre is picked through
     * setSelectedPosition.
     */
    private String currentGenre;

    /**
     * Starts from the ARG_MORE argument and is replaced only by a non-empty page in
     * loadMoreVideos; the first request in requestData leaves it unchanged.
     */
    private boolean hasMore;

    @BindView(R.id.grid)
    GridViewWithHeaderAndFooter gridView;

    @BindView(R.id.llSeparatorTop)
    LinearLayout llSeparatorTop;

    @BindView(R.id.root_view)
    RelativeLayout rlRoot;

    @BindView(tv.xtra.app.R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.empty_layout)
    RelativeLayout rlEmpty;

    @BindView(R.id.rlEmptyMyPurchases)
    RelativeLayout rlEmptyMyPurchases;

    @BindView(R.id.genre_name)
    TextView tvGenreName;

    @BindView(R.id.genres_selector)
    RelativeLayout rlGenresSelector;

    private boolean isAmedia;

    private VideoLibraryService service;

    private OtherGridAdapter adapter;
    private Unbinder unbinder;
    private ActionBarActivity activity;

    private final String CATEGORY_TYPE = "category";
    private final String CATEGORY_IVI_TYPE = "category_ivi";
    private final String PREMIUM_TYPE = "premium";

    private FloatingButtonsManager floatingButtonsManager;
    /**
     * Reference to this fragment that the genre click listener hands to VLGenresSelectionFragment,
     * which later calls setSelectedPosition on it.
     */
    private NewVLOtherFragment thisFragment;

    /**
     * Index into listGenres of the chosen genre, 0 by default; updateGenreTitle and
     * setSelectedPosition read it.
     */
    private int selectedPosition;

    /**
     * Leaves ARG_AMEDIA unset, so onCreate reads false for it through Bundle.getBoolean and the
     * grid uses the three-column layout.
     */
    public static NewVLOtherFragment newInstance(String title, String id, List<GenreEntity> listGenres, String type, boolean hasMore) {
        NewVLOtherFragment fragment = new NewVLOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, title);
        bundle.putString(ARG_ID, id);
        // The genre list is stored with putSerializable, so the List passed in must be
        // Serializable or this cast throws; onCreate reads it back as an ArrayList.
        bundle.putSerializable(ARG_LIST, (Serializable) listGenres);
        bundle.putString(ARG_TYPE, type);
        bundle.putBoolean(ARG_MORE, hasMore);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static NewVLOtherFragment newInstance(String title, String id, List<GenreEntity> listGenres, String type, boolean hasMore, boolean isAmedia) {
        NewVLOtherFragment fragment = new NewVLOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, title);
        bundle.putString(ARG_ID, id);
        bundle.putSerializable(ARG_LIST, (Serializable) listGenres);
        bundle.putString(ARG_TYPE, type);
        bundle.putBoolean(ARG_MORE, hasMore);
        bundle.putBoolean(ARG_AMEDIA, isAmedia);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to both callback interfaces only when it is an ActionBarActivity; with
        // any other host all three fields stay null, and the null checks in onResume skip the
        // toolbar setup.
        if (context instanceof ActionBarActivity) {
            activity = (ActionBarActivity) context;
            mArrowHolder = (CommonFragment.NavigationArrowHolder) context;
            mSearchBehaviorConfigurator = (CommonFragment.SearchBehaviorConfigurator) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            id = getArguments().getString(ARG_ID);
            type = getArguments().getString(ARG_TYPE);
            //noinspection unchecked
            listGenres = (ArrayList<GenreEntity>) getArguments().getSerializable(ARG_LIST);
            hasMore = getArguments().getBoolean(ARG_MORE);
            isAmedia = getArguments().getBoolean(ARG_AMEDIA);
        }
        thisFragment = this;
        // requestData runs here before onCreateView, so progressBar and the other bound views may
        // still be null when it starts; every view access in its callback checks for null for this
        // reason.
        service = ServiceGenerator.createService(VideoLibraryService.class);
        requestData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_vlother, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Registers this fragment as the current one with either of the two host activity types
        // that track it.
        if (activity != null) {
            if (activity instanceof NewVlActivityPhone2) {
                ((NewVlActivityPhone2) activity).setCurrentFragment(this);
            } else if (activity instanceof HomeScreenActivityPhone) {
                ((HomeScreenActivityPhone) activity).setCurrentFragment(this);
            }
        }

        // The spinner is shown only on a fresh creation; after a state restore it stays as the
        // layout defines it.
        if (progressBar != null && savedInstanceState == null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        llSeparatorTop.setVisibility(View.GONE);

        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Marks content as showing and prompts the host's back-stack listener to refresh; onPause
        // makes the same call with false.
        if (activity != null) {
            activity.setIsShowingContent(true);
            if (activity instanceof ContentActivityPhone) {
                ((ContentActivityPhone) activity).getListener().onBackStackChanged();
            } else if (activity instanceof ActionBarActivity) {
                activity.getListenerActionBarActivity().onBackStackChanged();
            }
        }

        // Toolbar changes are skipped while search is showing, so they do not override the search
        // UI; the host also has to supply both callback interfaces.
        if (mSearchBehaviorConfigurator != null
                && mArrowHolder != null
                && activity != null
                && !OllTvApplication.isSearchShowing) {
            mSearchBehaviorConfigurator.setIsShowingContent(true);
            mSearchBehaviorConfigurator.setIsShowingToolbarLogo(false);
            mArrowHolder.updateToggleToArrow();
            activity.setCustomTitle(title);
            activity.showBackToolbarWithSearch(title, true);
            // Premium sections redraw their grid on each resume, using items the adapter already
            // holds, without a new request.
            if (isPremium() && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The bus registration made here is undone in onDetach, so the @Subscribe handlers get
        // events only while the fragment is attached.
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BusWrapper.INSTANCE.unregister(this);
    }

    private void requestData() {

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // the "ivi" section is requested with the "all" id
        final String mediaId = ("ivi".equals(id)) ? "all" : id;

        // Always asks for the first page (offset "0"); later pages go through loadMoreVideos.
        Call<ItemsBlockEntity> call = service.getVLByTypeGenreAndIdNoCache(currentGenre, type, mediaId, "0");
        call.enqueue(new Callback<ItemsBlockEntity>() {
            @Override
            public void onResponse(Call<ItemsBlockEntity> call, Response<ItemsBlockEntity> response) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                final ItemsBlockEntity block = response.body();
                // A missing body, block or item list counts the same as a failed call: the spinner
                // is hidden and nothing else changes.
                if (block != null && block.getItems() != null && block.getItems().getItems() != null) {

                    // Each successful first load builds a new adapter around the returned list;
                    // loadMoreVideos and the event handlers then work on this adapter.
                    adapter = new OtherGridAdapter(getContext(), block.getItems().getItems(), id);
                    if (gridView != null) {
                        gridView.setNumColumns(isAmedia ? COLUMS_COUNT_AMEDIA : COLUMS_COUNT);
                        // Column width is the root's measured width split evenly, for example 1080
                        // px / 3 = 360 px per column, or 1080 / 2 = 540 px for amedia.
                        gridView.setColumnWidth(rlRoot.getMeasuredWidth() / (isAmedia ? COLUMS_COUNT_AMEDIA : COLUMS_COUNT));
                        if (isAmedia) {
                            // The amedia footer is added before setAdapter, the order a grid with
                            // header and footer support uses to wrap the adapter.
                            addFooter(gridView);
                        }
                        gridView.setAdapter(adapter);
                    }

                    // The "favorites" and "purchases" sections each have their own empty-state
                    // layout, shown only when that section returns zero items; id has to be
                    // non-null here because equals is called on it.
                    if (id.equals("favorites") && block.getItems().getItems().isEmpty()) {
                        if (rlEmpty != null) {
                            rlEmpty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (rlEmpty != null) {
                            rlEmpty.setVisibility(View.GONE);
                        }
                    }
                    if (id.equals("purchases") && block.getItems().getItems().isEmpty()) {
                        if (rlEmptyMyPurchases != null) {
                            rlEmptyMyPurchases.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (rlEmptyMyPurchases != null) {
                            rlEmptyMyPurchases.setVisibility(View.GONE);
                        }
                    }

                    // The genre selector is used only for "category" and "category_ivi" types that
                    // have a genre list, and it is visible only when that list has at least one
                    // entry.
                    if ((CATEGORY_TYPE.equals(type) || CATEGORY_IVI_TYPE.equals(type))
                            && listGenres != null
                            && rlGenresSelector != null) {

                        if (listGenres.size() > 0) {
                            rlGenresSelector.setVisibility(View.VISIBLE);
                        } else {
                            rlGenresSelector.setVisibility(View.GONE);
                        }

                        rlGenresSelector.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FragmentManager manager = activity.getSupportFragmentManager();
                                VLGenresSelectionFragment fragment = new VLGenresSelectionFragment(listGenres, selectedPosition, thisFragment, floatingButtonsManager);
                                // The selection fragment is added on top of root_view rather than
                                // replacing it and goes onto the back stack, so Back removes it
                                // and shows this grid again.
                                manager.beginTransaction().add(R.id.root_view, fragment).addToBackStack(null).commit();

                            }

                        });

                        updateGenreTitle();
                    }
                    if (gridView != null) {
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                showFilmCard(adapter.getItem(position));
                            }
                        });

                        // The authorization status is passed twice to the long-press listener and
                        // is read once, when the listener is built, not on each press.
                        boolean registered = ApiParamsHolder.getHolder().getAuthorizationStatus();

                        FloatingButtonsLongClickListener longClickListener = new FloatingButtonsLongClickListener(adapter, true, registered, registered, ContentType.Movie, getFloatingButtonsManager());
                        gridView.setOnItemLongClickListener(longClickListener);

                        gridView.setOnScrollListener(new EndlessScrollListener(false) {

                            @Override
                            public boolean onLoadMoreDown(int totalItemsCount, int currentPage) {
                                //noinspection SimplifiableIfStatement
                                if (hasMore) {
                                    loadMoreVideos(false);
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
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

    private void addFooter(GridViewWithHeaderAndFooter gridView) {
        // The footer text gets the current year through a format placeholder in the string
        // resource, so the year shown follows the device clock.
        TextView textView = new TextView(getActivity());
        Calendar calendar = Calendar.getInstance();
        String footerText = String.format(getString(R.string.str_hbo_copyrights), calendar.get(Calendar.YEAR));
        textView.setText(footerText);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.video_longrid_copyright_color));
        float copyrightsFontSize = 9.5f;
        // setTextSize(float) takes scaled pixels, so the footer is 9.5 sp and follows the user's
        // font scale.
        textView.setTextSize(copyrightsFontSize);
        int gridContentCopyrightLRP = (int) getResources().getDimension(R.dimen.grid_content_copyright_lrp_phone);
        int gridContentCopyrightBP = (int) getResources().getDimension(R.dimen.grid_content_copyright_bp_phone);
        // Left and right padding share one dimension, the bottom has its own and the top has none.
        textView.setPadding(gridContentCopyrightLRP, 0, gridContentCopyrightLRP, gridContentCopyrightBP);
        gridView.addFooterView(textView);
    }

    private void updateGenreTitle() {
        // Bounds guard: with three genres, positions 0 to 2 set the title and position 3 or more
        // returns without change.
        if (listGenres == null || selectedPosition >= listGenres.size()) {
            return;
        }
        tvGenreName.setText(listGenres.get(selectedPosition).getTitle());
    }

    @Override
    public void onPause() {
        // Reports content as hidden before super.onPause, the counterpart of the call in onResume.
        if (activity != null) {
            activity.setIsShowingContent(false);
            if (activity instanceof ContentActivityPhone) {
                ((ContentActivityPhone) activity).getListener().onBackStackChanged();
            } else if (activity instanceof ActionBarActivity) {
                activity.getListenerActionBarActivity().onBackStackChanged();
            }
        }
        super.onPause();
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        // Created lazily on first use, which needs both activity and rlRoot; the first caller is
        // the long-press wiring in the load callback, after the views are bound.
        if (floatingButtonsManager == null) {
            floatingButtonsManager = new FloatingButtonsManager(activity, rlRoot, new PlayerLauncher());
        }
        return floatingButtonsManager;
    }

    /**
     * Callback from the genre selection fragment: the title is updated first, then currentGenre is
     * taken from the same index and the list reloads from offset 0, replacing its contents.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        updateGenreTitle();
        currentGenre = listGenres.get((this.selectedPosition)).getGenreId();
        loadMoreVideos(true);
    }

    private void loadMoreVideos(final boolean isReplace) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Replace loads restart at "0"; appends use the adapter's current item count as the
        // offset, so with 40 items shown the next request asks from "40". Appending needs an
        // existing adapter.
        final String paramOffset = (isReplace) ? "0" : "" + adapter.getCount();
        // Same "ivi" to "all" mapping as in requestData, so later pages come from the same section
        // as the first one.
        final String mediaId = ("ivi".equals(id)) ? "all" : id;

        Call<ItemsBlockEntity> call = service.getVLByTypeGenreAndIdNoCache(currentGenre, type, mediaId, paramOffset);
        call.enqueue(new Callback<ItemsBlockEntity>() {
            @Override
            public void onResponse(Call<ItemsBlockEntity> call, Response<ItemsBlockEntity> response) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                final ItemsBlockEntity block = response.body();

                // Only a non-empty page updates hasMore and the adapter; an empty or missing page
                // leaves both unchanged, so scrolling may ask for more again.
                if (block != null && block.getItems() != null && block.getItems().getItems() != null && !block.getItems().getItems().isEmpty()) {
                    hasMore = block.getItems().hasMore();
                    if (adapter != null) {
                        // swapData adds the page to the existing list, or with isReplace swaps it
                        // in for the current list.
                        adapter.swapData(block.getItems().getItems(), isReplace);
                    }
                    if (isReplace && isAdded()) {
                        // Scrolling back to the top is posted to the grid's queue, so it runs
                        // after the grid has handled the new data; isAdded keeps it from running
                        // on a detached fragment.
                        gridView.post(new Runnable() {
                            @Override
                            public void run() {
                                gridView.setSelection(0);
                            }
                        });
                    }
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
        // The card opens only after the parental-control check calls accessIsProvided, so an item
        // under protection may never open.
        SocialButtonsController.checkIfUnderParentalControl(entity, this.activity, new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                Intent filmCardIntent = new Intent(activity, AppFactory.getFeatureManager().getVideoCardClass());
                filmCardIntent.putExtra("ID", entity.getId());
                filmCardIntent.putExtra("movie.title", entity.getTitle());
                // MEDIA_ID comes from the item before the section: an amedia item sends "amedia",
                // an ivi item "ivi", and any other item this fragment's section id, such as
                // "favorites".
                filmCardIntent.putExtra("MEDIA_ID", entity.isAmedia() ? "amedia" : entity.isIvi() ? "ivi" : id);
                AnalyticsEventLogger eventLogger = AnalyticsEventLogger.getInstance();
                // The view is logged against the section id, not the item id, and only when
                // analytics is on and the section id is not empty.
                if (eventLogger.isAnalyticsEnabled() && !StringUtils.nullOrEmpty(id)) {
                    eventLogger.vodViewedById(id);
                }
                activity.startActivity(filmCardIntent);
            }
        });
    }

    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        onItemFavoriteStatusChanged(event);
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        onItemParentalStatusChanged(event);
    }

    private void onItemParentalStatusChanged(ParentalStatusChangeEvent event) {
        // Updates the protection flag of the first item whose id matches the event and redraws the
        // grid; items with a null id are skipped and no request is made.
        if (adapter != null && adapter.getListGenres() != null) {
            for (int i = 0; i < adapter.getListGenres().size(); i++) {
                if (adapter.getListGenres().get(i).getId() != null && adapter.getListGenres().get(i).getId().equals(event.getId())) {
                    adapter.getListGenres().get(i).setIsUnderParentalProtect(event.isUnderParentalProtect());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void onItemFavoriteStatusChanged(FavouriteStatusChangeEvent event) {
        // A new favourite on the favourites screen reloads the whole list through requestData,
        // because the added item is not in the adapter yet.
        if (event.isFavourite() && id.equals("favorites")) {
            requestData();
        } else if (adapter != null && adapter.getListGenres() != null) {
            for (int i = 0; i < adapter.getListGenres().size(); i++) {
                // Only the first matching item is changed, then the loop stops; on the favourites
                // screen an un-favourited item is also removed from the adapter's list at that
                // index.
                if (adapter.getListGenres().get(i).getId() != null && adapter.getListGenres().get(i).getId().equals(event.getId())) {
                    adapter.getListGenres().get(i).setIsFavourite(event.isFavourite());
                    if (!event.isFavourite() && id.equals("favorites")) {
                        adapter.getListGenres().remove(i);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }

            }

            // After an in-place change the favourites empty state is recomputed, for example
            // showing it once the last item is removed; isAdded makes sure the view has not been
            // detached.
            if (isAdded()) {
                if (id.equals("favorites") && adapter.getListGenres().isEmpty()) {
                    rlEmpty.setVisibility(View.VISIBLE);
                } else {
                    rlEmpty.setVisibility(View.GONE);
                }
            }
        }
    }

    private boolean isPremium() {
        return PREMIUM_TYPE.equals(type);
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        // A subscription change reloads the list from offset 0 into the existing adapter, so newly
        // unlocked items show without rebuilding the grid.
        loadMoreVideos(true);
        isAdded();
    }
}
