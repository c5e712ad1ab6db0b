/*
 * Runs the phone search screen: it loads the channel list, then attaches to the search field in
 * the action bar, and on each edit sends a first-page search whose results replace the list.
 * Scrolling to the end appends further pages. Each request carries the value of a query counter,
 * and a response is applied only while that value is still current, so late answers to older text
 * are dropped. Tapping a result goes through a parental access check before opening a video card
 * or starting the player. Event bus subscribers update favourite and parental flags on results
 * already shown.
 */
package ua.solletec.olltv.ui.phone.fragments.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.search.SearchService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.search.SearchEntity;
import ua.solletec.olltv.entities.search.SearchListEntity;
import ua.solletec.olltv.event.BannerChangeEvent;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.listeners.EndlessScrollListener;
import ua.solletec.olltv.ui.phone.adapters.search.PhoneSearchAdapter;
import ua.solletec.olltv.ui.phone.fragments.PhoneFragment;
import ua.solletec.olltv.utils.KeyboardUtils;
import ua.solletec.olltv.utils.SocialButtonsController;

public class SearchFragmentPhone extends PhoneFragment {
    private static final String TAG = "SearchFragmentPhone";

    /**
     * Latest text read from the search field; it is reused for next-page requests and sent with
     * analytics events when a result is opened.
     */
    protected String query;
    /**
     * Paging flag taken from the last applied response; any value above 0 lets the endless scroll
     * listener request another page, and 0 stops it.
     */
    protected int hasMore;
    /**
     * Page value from the last response whose hasMore was positive, passed as is to getNextPage;
     * it is left unchanged when a response reports no more pages.
     */
    protected String nextPage;

    @BindView(R.id.emptyRoot)
    protected RelativeLayout emptyRoot;

    @BindView(R.id.search_results_list)
    protected StickyListHeadersListView resultList;

    @BindView(R.id.middle_progress_circle)
    protected ProgressBar middleProgressBar;

    @BindView(R.id.bottom_progress_circle)
    protected ProgressBar bottomProgressBar;

    protected PhoneSearchAdapter adapter;
    protected PlayerLauncher playerLauncher;
    @BindView(R.id.noResultsText)
    protected TextView mNoResultsText;


    /**
     * List shared with the adapter; a first-page response replaces it and a next-page response
     * appends to it. It stays null until the first search response is applied.
     */
    protected LinkedList<SearchEntity> searchResultList;
    /**
     * Channel id to title, filled from the channel list before any search is sent;
     * searchResultToTvProgram reads it to build program items.
     */
    protected HashMap<String, String> channelsName = new HashMap<String, String>();
    protected HashMap<String, String> channelsLogo = new HashMap<String, String>();
    private Unbinder unbinder;

    private SearchService mSearchService;
    private ChannelsService mChannelService;

    /**
     * Request generation counter: each edit increments it, each callback stores the value current
     * when it was created, and only a matching callback touches the list. Example: "ab" sends a
     * request tagged 1 and "abc" one tagged 2; if the reply for 1 arrives after 2 was sent, it is
     * ignored.
     */
    long mQueryId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_search_phone, container, false);
        unbinder = ButterKnife.bind(this, view);
        initService();

        // Only the first group of the response is read. configureActionBar runs only after a
        // non-empty response, so the search field gets no listeners and no search is sent if this
        // call fails or returns an empty list. Each row adds the channel's title to channelsName
        // and its icon path to channelsLogo.
        mChannelService.getAllChannels("0").enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                List<ItemsListEntity> channelList = response.body();
                // The views are checked because the reply can arrive after the view was destroyed.
                if (channelList != null && !channelList.isEmpty() && !viewsAreDestroyed()) {
                    for (int i = 0; i < channelList.get(0).getItems().size(); i++) {
                        setChannelsNameMap(channelList.get(0).getItems().get(i).getId(), channelList.get(0).getItems().get(i).getTitle());
                        setChannelsLogoMap(channelList.get(0).getItems().get(i).getId(), channelList.get(0).getItems().get(i).getIconPath());
                    }

                    configureActionBar();
                }
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
            }
        });

        // Returns true after starting a next-page request and false once hasMore is 0. The request
        // carries the current mQueryId, so a page that arrives after the query changed is not
        // appended.
        resultList.setOnScrollListener(new EndlessScrollListener(7) {
            @Override
            public boolean onLoadMoreDown(int page, int loadedItemsCount) {
                if (hasMore > 0) {
                    bottomProgressBar.setVisibility(View.VISIBLE);
                    getNextPage(query, nextPage, mQueryId);
                    return true;
                }
                return false;
            }
        });

        // The analytics logger is fetched once and used by every click branch below.
        final AnalyticsEventLogger instance = AnalyticsEventLogger.getInstance();

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                KeyboardUtils.hideSoftKeyboard(getActivity());
                // The field is set again on each tap; the channel and program callbacks read the
                // field when access is granted, so they use whichever launcher the latest tap set.
                playerLauncher = new PlayerLauncher();
                ParentalAccessCallback parentalAccessCallback;

                // The adapter's type string picks the branch; any other type is ignored.
                switch (adapter.getType(position)) {
                    case "type_video":
                        // Football videos skip the parental check and go straight to the player;
                        // the tap is still logged as a VOD search.
                        if (adapter.getItem(position).isFootball() && isAdded()) {
                            if (instance.isAnalyticsEnabled()) {
                                instance.contentSearched("VOD", query);
                            }
                            new PlayerLauncher().startPlayerActivityForFootballFromSearch(getActivity(), adapter.getItem(position));
                            return;
                        }
                        // Access may be granted later, after a prompt, so the callback checks the
                        // views again before it starts an activity.
                        parentalAccessCallback = new ParentalAccessCallback() {
                            @Override
                            public void accessIsProvided() {
                                if (viewsAreDestroyed()) {
                                    return;
                                }
                                if (instance.isAnalyticsEnabled()) {
                                    instance.contentSearched("VOD", query);
                                }
                                Intent intent = new Intent(getActivity(), AppFactory.getFeatureManager().getVideoCardClass());
                                intent.putExtra("ID", adapter.getItem(position).getId());
                                intent.putExtra("movie.title", adapter.getItem(position).getTitle());
                                // The extra is written twice when an item is flagged both Amedia
                                // and Ivi, and "ivi" wins because it is written last.
                                if (searchResultList.get(position).isAmedia()) {
                                    intent.putExtra("MEDIA_ID", "amedia");
                                }
                                if (searchResultList.get(position).isIvi()) {
                                    intent.putExtra("MEDIA_ID", "ivi");
                                }
                                startActivity(intent);
                            }
                        };
                        if (isAdded()) {
                            SocialButtonsController.checkIfUnderParentalControl(adapter.getItem(position), getActivity(), parentalAccessCallback);
                        }
                        return;
                    case "type_channel":
                        parentalAccessCallback = new ParentalAccessCallback() {
                            @Override
                            public void accessIsProvided() {
                                if (viewsAreDestroyed()) {
                                    return;
                                }
                                if (instance.isAnalyticsEnabled()) {
                                    instance.contentSearched("TV_CHANNELS", query);
                                }
                                // The channel result is turned into a live program and handed to
                                // the player.
                                TvProgram program = EntitiesConverter.searchResultToLiveProgram(adapter.getItem(position));
                                playerLauncher.startPlayerActivityForProgram(getContext(), program);
                            }
                        };
                        if (getActivity() != null) {
                            SocialButtonsController.checkIfUnderParentalControl(adapter.getItem(position), getActivity(), parentalAccessCallback);
                        }
                        return;
                    case "type_programs":
                        parentalAccessCallback = new ParentalAccessCallback() {
                            @Override
                            public void accessIsProvided() {
                                if (viewsAreDestroyed()) {
                                    return;
                                }
                                if (instance.isAnalyticsEnabled()) {
                                    instance.contentSearched("TV_PROGRAMS", query);
                                }
                                // The program result is resolved against channelsName, which is
                                // filled before any search is sent from this screen.
                                TvProgram program = EntitiesConverter.searchResultToTvProgram(adapter.getItem(position), channelsName);
                                playerLauncher.startPlayerActivityForProgram(getContext(), program);
                            }
                        };
                        if (getActivity() != null) {
                            SocialButtonsController.checkIfUnderParentalControl(adapter.getItem(position), getActivity(), parentalAccessCallback);
                        }
                        return;
                    default:
                        break;
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the trial banner feature is on, opening search stops the banner timer and posts a
        // BannerChangeEvent on the bus.
        if (AppFactory.getFeatureManager().trialBannerEnabled()) {
            OllTvApplication.stopBannerTimer();

            BusWrapper.INSTANCE.post(new BannerChangeEvent(false, false));
        }

    }

    @Override
    protected Unbinder getViewUnbinder() {
        // Hands the Unbinder made in onCreateView to the base class; it is null until onCreateView
        // has run.
        return unbinder;
    }

    public void setChannelsNameMap(String id, String title) {
        channelsName.put(id, title);
    }

    /**
     * Returns the live map, not a copy, as a raw HashMap.
     */
    public HashMap getChannelsNameMap() {
        return channelsName;
    }

    /**
     * The value stored here is the channel icon path, even though the parameter is named title.
     */
    public void setChannelsLogoMap(String id, String title) {
        channelsLogo.put(id, title);
    }

    /**
     * Returns the live icon-path map as a raw HashMap.
     */
    public HashMap getChannelsLogoMap() {
        return channelsLogo;
    }

    /**
     * Both Retrofit services are created each time the view is created.
     */
    private void initService() {
        mSearchService = ServiceGenerator.createService(SearchService.class);
        mChannelService = ServiceGenerator.createService(ChannelsService.class);
    }

    /**
     * The host must be an AppCompatActivity whose action bar custom view holds R.id.search_field;
     * otherwise no listeners are attached. Text already in the field starts a search under the
     * current mQueryId, without incrementing it.
     */
    private void configureActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null && actionBar.getCustomView() != null) {
            final EditText searchField = (EditText) actionBar.getCustomView().findViewById(R.id.search_field);

            if (searchField != null && searchField.getText() != null) {
                query = searchField.getText().toString();
                if (!TextUtils.isEmpty(query)) {
                    getSearchResults(query, "0", mQueryId);
                }

                searchField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Log.d(TAG, " mQueryId " + mQueryId);
                        // Every text change moves to a new generation, so any request still in
                        // flight for the old text is ignored when it replies.
                        mQueryId = ++mQueryId;
                        Log.d(TAG, " mQueryId incremented " + mQueryId);

                        query = searchField.getText().toString();

                        // Searches need at least two characters. Example: typing "a" sends nothing
                        // and shows the no-results message; "ab" sends a page "0" request.
                        if (!TextUtils.isEmpty(query) && searchField.getText().length() > 1) {
                            getSearchResults(query, "0", mQueryId);
                        }

                        // An empty field clears the shared list in place and hides the list, the
                        // message and both spinners.
                        if (searchField.getText().length() < 1) {
                            clearSearchData();
                            emptyRoot.setVisibility(View.GONE);
                            resultList.setVisibility(View.GONE);
                            middleProgressBar.setVisibility(View.GONE);
                            bottomProgressBar.setVisibility(View.GONE);
                        }
                        if (searchField.getText().length() == 1) {
                            resultList.setVisibility(View.GONE);
                            mNoResultsText.setText(R.string.search_no_results);
                            emptyRoot.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // For hardware delete keys this repeats the text-change handling, so mQueryId can
                // move more than once per deletion. Returning false lets the field still handle
                // the key.
                searchField.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            Log.d(TAG, " mQueryId " + mQueryId);
                            mQueryId = ++mQueryId;
                            Log.d(TAG, " mQueryId incremented " + mQueryId);

                            query = searchField.getText().toString();

                            if (!TextUtils.isEmpty(query) && searchField.getText().length() > 1) {
                                getSearchResults(query, "0", mQueryId);
                            }

                            if (searchField.getText().length() < 1) {
                                clearSearchData();
                                emptyRoot.setVisibility(View.GONE);
                                resultList.setVisibility(View.GONE);
                                middleProgressBar.setVisibility(View.GONE);
                                bottomProgressBar.setVisibility(View.GONE);
                            }

                        }
                        return false;
                    }
                });

                searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Enter or Done on an empty field shows the enter-query prompt and
                        // consumes the action; in all other cases it returns false and normal
                        // handling goes on.
                        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                            if (searchField.getText().length() == 0) {
                                mNoResultsText.setText(R.string.enter_search_query);
                                emptyRoot.setVisibility(View.VISIBLE);
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * The list is cleared in place so the adapter, which holds the same list, redraws empty. A
     * null or already empty list is left alone.
     */
    public void clearSearchData() {
        if (searchResultList != null && !searchResultList.isEmpty()) {
            searchResultList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the middle spinner; SearchCallback hides it when the request ends.
     */
    private void getSearchResults(String query, String page, long queryId) {
        middleProgressBar.setVisibility(View.VISIBLE);

        mSearchService.getSearchResults(query, page).enqueue(new SearchCallback(queryId));
    }

    /**
     * Removes, in place, items whose genre matches either erotic string resource, ignoring case,
     * and returns the same list. Items with a null genre are kept, because equalsIgnoreCase(null)
     * is false.
     */
    private LinkedList<SearchEntity> filterErotic(LinkedList<SearchEntity> searchList) {
        Iterator<SearchEntity> iterator = searchList.iterator();
        while (iterator.hasNext()) {
            SearchEntity searchItem = iterator.next();
            if (getResources().getString(R.string.erotic_ru).equalsIgnoreCase(searchItem.getGenre()) ||
                    getResources().getString(R.string.erotic_ua).equalsIgnoreCase(searchItem.getGenre())) {
                iterator.remove();
            }
        }
        return searchList;
    }

    /**
     * Shows no spinner itself, since the scroll listener has already shown the bottom one.
     */
    private void getNextPage(String query, String page, long queryId) {
        mSearchService.getSearchResults(query, page).enqueue(new NextSearchCallback(queryId));
    }

    /**
     * Subscribe to ParentalStatusChangeEvent
     *
     * @param event corresponding event to subscribe
     */
    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        // Only the first item with a matching id is updated; the loop returns after one redraw.
        if (adapter != null && !adapter.isEmpty()) {
            for (int i = 0; i < adapter.getCount(); i++) {
                final SearchEntity recentEntity = adapter.getItem(i);
                if (event.getId().equals(recentEntity.getId())) {
                    recentEntity.setIsUnderParentalProtect(event.isUnderParentalProtect());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        // Same lookup as the parental handler, updating the favourite flag on the first item whose
        // id matches.
        if (adapter != null && !adapter.isEmpty()) {
            for (int i = 0; i < adapter.getCount(); i++) {
                final SearchEntity recentEntity = adapter.getItem(i);
                if (event.getId().equals(recentEntity.getId())) {
                    recentEntity.setIsFavourite(event.isFavourite());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Handles first-page replies: it swaps in the new list and a new adapter, but only for the
     * generation that sent the request.
     */
    private class SearchCallback implements Callback<SearchListEntity> {
        long mCallbackRequestId;

        public SearchCallback(long callbackRequestId) {
            mCallbackRequestId = callbackRequestId;
        }

        @Override
        public void onResponse(Call<SearchListEntity> call, Response<SearchListEntity> response) {
            SearchListEntity searchResults = response.body();
            // The middle spinner is hidden even for a stale reply, as long as the views still
            // exist.
            if (viewsAreAvailable()) {
                middleProgressBar.setVisibility(View.GONE);
            }
            if (searchResults != null) {
                // A reply for an older generation, or one that arrives after the views are gone,
                // leaves the current list untouched.
                if (mCallbackRequestId == mQueryId && !viewsAreDestroyed()) {
                    searchResultList = filterErotic(searchResults.getAllItems());
                    // An empty server result shows the no-results message instead of the list.
                    if (searchResults.getAllItems().isEmpty()) {
                        mNoResultsText.setText(R.string.search_no_results);
                        emptyRoot.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.GONE);
                        middleProgressBar.setVisibility(View.GONE);
                    } else {
                        emptyRoot.setVisibility(View.GONE);
                        resultList.setVisibility(View.VISIBLE);
                        middleProgressBar.setVisibility(View.GONE);
                    }
                    hasMore = searchResults.hasMore();
                    if (hasMore > 0) {
                        nextPage = searchResults.getPage();
                    }

                    // Each first-page reply builds a new adapter on the new list, so paging that
                    // follows appends to the list this adapter holds.
                    adapter = new PhoneSearchAdapter(searchResultList, SearchFragmentPhone.this);
                    resultList.setAdapter(adapter);
                }
            }
        }

        @Override
        public void onFailure(Call<SearchListEntity> call, Throwable t) {
            if (viewsAreAvailable()) {
                middleProgressBar.setVisibility(View.GONE);
            }
            Log.e(TAG, "Can't get results.", t);
        }
    }

    /**
     * Handles next-page replies: it appends to the current list for the matching generation only.
     */
    private class NextSearchCallback implements Callback<SearchListEntity> {
        long mCallbackRequestId;

        public NextSearchCallback(long callbackRequestId) {
            mCallbackRequestId = callbackRequestId;
        }

        @Override
        public void onResponse(Call<SearchListEntity> call, Response<SearchListEntity> response) {
            SearchListEntity nextSearchResults = response.body();
            // A page for an older query only hides the bottom spinner and is dropped.
            if (mCallbackRequestId != mQueryId && viewsAreAvailable()) {
                bottomProgressBar.setVisibility(View.GONE);
                return;
            }
            if (mCallbackRequestId == mQueryId && !viewsAreDestroyed() && nextSearchResults != null) {
                bottomProgressBar.setVisibility(View.GONE);
                if (searchResultList != null) {
                    // Items are appended in place to the list the adapter holds, after filtering,
                    // so notifyDataSetChanged shows them.
                    searchResultList.addAll(filterErotic(nextSearchResults.getAllItems()));
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The paging state is updated from this page, and a 0 here stops further loading.
                hasMore = nextSearchResults.hasMore();
                if (hasMore > 0) {
                    nextPage = nextSearchResults.getPage();
                }
            }
        }

        @Override
        public void onFailure(Call<SearchListEntity> call, Throwable t) {
            // On failure the bottom spinner is hidden; hasMore is kept, so a later scroll can ask
            // for the same page again.
            if (viewsAreAvailable()) {
                bottomProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
