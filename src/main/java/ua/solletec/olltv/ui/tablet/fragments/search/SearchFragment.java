/*
 * Runs a live, paged search from the action bar's search field and shows the results in horizontal
 * lists of TV channels, TV programs and video-library titles. Each edit bumps a shared request
 * counter (mQueryId), and every Retrofit callback drops its response unless it still carries the
 * current value, so a slow reply to an older query cannot overwrite a newer one. A main search
 * response replaces the channel, program and video lists, then asks the channels service for
 * details on each channel and program found. Further pages are chained while the server reports
 * more and each list stays under 100 items. Rows built from those detail replies go into shared
 * lists backing the channel and program adapters, and clicks start playback, the video card screen
 * or a subscription check.
 */
package ua.solletec.olltv.ui.tablet.fragments.search;

import android.app.Activity;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Iterator;
import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.search.SearchService;
import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.search.SearchEntity;
import ua.solletec.olltv.entities.search.SearchListEntity;
import ua.solletec.olltv.entities.search.SearchResultTVChannelsEntity;
import ua.solletec.olltv.event.BannerChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.activity.VideoLibraryCardActivity;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.tablet.adapters.search.ISearchClickListener;
import ua.solletec.olltv.ui.tablet.adapters.search.SearchTVChannelsAdapter;
import ua.solletec.olltv.ui.tablet.adapters.search.SearchTVProgramsAdapter;
import ua.solletec.olltv.ui.tablet.adapters.search.SearchVideoAdapter;

/**
 * Fragment whose views are bound by ButterKnife; the music and radio sections are bound but always
 * hidden.
 */
public class SearchFragment extends CommonFragment {

    /**
     * Log tag shared by the fragment and all its callbacks.
     */
    private static final String TAG = "SearchFragment";

    @BindView(R.id.progress_circle_right)
    ProgressBar mProgressCircle;

    @BindView(R.id.video_library_header_layout)
    LinearLayout vlHeader;

    @BindView(R.id.video_library_content_layout)
    LinearLayout vlContent;

    @BindView(R.id.video_library_gallery)
    RecyclerView videosGallery;

    @BindView(R.id.tv_programs_header_layout)
    LinearLayout programsHeader;

    @BindView(R.id.tv_programs_content_layout)
    LinearLayout programsContent;

    @BindView(R.id.tv_programs_gallery)
    RecyclerView programsGallery;

    @BindView(R.id.tv_channels_header_layout)
    LinearLayout channelsHeader;

    @BindView(R.id.tv_channels_content_layout)
    LinearLayout channelsContent;

    @BindView(R.id.tv_channels_gallery)
    RecyclerView channelsGallery;

    @BindView(R.id.music_header_layout)
    LinearLayout musicHeader;

    @BindView(R.id.music_content_layout)
    LinearLayout musicContent;

    @BindView(R.id.music_gallery)
    RecyclerView musicGallery;

    @BindView(R.id.radio_header_layout)
    LinearLayout radioHeader;

    @BindView(R.id.radio_content_layout)
    LinearLayout radioContent;

    @BindView(R.id.radio_gallery)
    RecyclerView radioGallery;

    /**
     * Shows either the no-results text or the enter-a-query prompt inside emptyRoot.
     */
    @BindView(R.id.noResultsText)
    TextView mNoResultsText;

    /**
     * Empty-state container; it is made visible while searchRoot is hidden and hidden while
     * results show.
     */
    @BindView(R.id.emptyRoot)
    RelativeLayout emptyRoot;

    /**
     * Scroll container for all result sections; shown only after a response has at least one item
     * in any of the three lists.
     */
    @BindView(R.id.searchRoot)
    ScrollView searchRoot;

    /**
     * Current text of the search field, re-read on each edit; it is also used for extra pages and
     * for analytics on clicks.
     */
    protected String query;
    /**
     * Page token returned by the server and sent with the next extra-page request.
     */
    protected String extraPage;
    /**
     * Taken as is from the latest response's hasMore(); any value above zero allows another page
     * to be requested.
     */
    private int hasMore;

    /**
     * Generation counter for searches, raised on every text change and every delete key press.
     * Requests capture its value at creation, and each callback compares that value to this field
     * before touching views or lists.
     */
    long mQueryId = 0;

    /**
     * Created lazily by the first program or channel detail response and reused across later
     * queries, so onCreateView can reattach it.
     */
    private SearchTVProgramsAdapter programsAdapter;
    private SearchTVChannelsAdapter channelsAdapter;
    private SearchVideoAdapter videoAdapter;

    private SearchService mSearchService;
    private ChannelsService mChannelsService;
    private SubscriptionManager subscriptionManager;

    /**
     * Video, program and channel items of the current query, replaced by each main response and
     * grown by extra pages. The size of each is checked against 100 to stop paging.
     */
    private LinkedList<SearchEntity> videoItems;
    private LinkedList<SearchEntity> mPrograms;
    private LinkedList<SearchEntity> mChannels;

    /**
     * The most recent extra page's items per type; kept only so clearSearchData can empty them.
     */
    private LinkedList<SearchEntity> extraPrograms;
    private LinkedList<SearchEntity> extraChannels;
    private LinkedList<SearchEntity> extraVideo;

    private Unbinder unbinder;

    /**
     * Display rows for the channel and program adapters, built one per detail response in arrival
     * order. A new main response clears these lists but never replaces them, because the adapters
     * hold these same instances.
     */
    private LinkedList<SearchResultTVChannelsEntity> mExtraTvChannelsList = new LinkedList<>();
    private LinkedList<SearchResultTVChannelsEntity> mExtraTvProgramsList = new LinkedList<>();

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * Empties every result list and notifies the adapter showing it, so visible rows disappear at
     * once. Each list is checked for null because most are only assigned once a response arrives.
     */
    public void clearSearchData(){
        Log.d(TAG, "clearSearchData CLEAR");

        if (mPrograms != null && !mPrograms.isEmpty()) {
            mPrograms.clear();
            if (programsAdapter != null)
                programsAdapter.notifyDataSetChanged();
        }

        if (extraPrograms != null && !extraPrograms.isEmpty()) {
            extraPrograms.clear();
            if (programsAdapter != null)
                programsAdapter.notifyDataSetChanged();
        }

        if (mChannels != null && !mChannels.isEmpty()) {
            mChannels.clear();
            if (channelsAdapter != null)
                channelsAdapter.notifyDataSetChanged();
        }

        if (extraChannels != null && !extraChannels.isEmpty()) {
            extraChannels.clear();
            if (channelsAdapter != null)
                channelsAdapter.notifyDataSetChanged();
        }

        if (videoItems != null && !videoItems.isEmpty()) {
            videoItems.clear();
            if (videoAdapter != null)
                videoAdapter.notifyDataSetChanged();
        }

        if (extraVideo != null && !extraVideo.isEmpty()) {
            extraVideo.clear();
            if (videoAdapter != null)
                videoAdapter.notifyDataSetChanged();
        }

        // The channel adapter displays this list, so clearing it is what actually removes channel
        // rows from the screen.
        if (mExtraTvChannelsList != null && !mExtraTvChannelsList.isEmpty()) {
            mExtraTvChannelsList.clear();
            if (channelsAdapter != null)
                channelsAdapter.notifyDataSetChanged();
        }

        if (mExtraTvProgramsList != null && !mExtraTvProgramsList.isEmpty()) {
            mExtraTvProgramsList.clear();
            if (programsAdapter != null)
                programsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When the trial-banner feature is on, stops the application banner timer and posts a banner
     * change event on the bus each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppFactory.getFeatureManager().trialBannerEnabled()) {

            OllTvApplication.stopBannerTimer();

            BusWrapper.INSTANCE.post(new BannerChangeEvent(false,false));

        }
    }


    @Override
    public void onDetach() {
        // Clearing before super.onDetach drops the shared lists so a later attach does not show
        // the previous query's rows.
        clearSearchData();
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, and recreated inside the click handlers if it is ever null.
        subscriptionManager =  new SubscriptionManager();
    }

    /**
     * Order matters: views must be bound and services created before configureActionBar, because
     * that call may start a search whose callback uses both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_search, container, false);

        // Keeps the Unbinder so the base fragment can release the bindings through
        // getViewUnbinder.
        unbinder = ButterKnife.bind(this, view);
        initService();

        // Reads any text already in the search field and attaches listeners; the first search may
        // start here.
        configureActionBar();

        // Every gallery gets a horizontal layout manager before any adapter is set.
        setGallery(programsGallery);
        setGallery(videosGallery);
        setGallery(channelsGallery);
        setGallery(musicGallery);
        setGallery(radioGallery);

        // Adapters survive view recreation, so existing channel and program rows are reattached
        // here; the video adapter is set only from a main response.
        if (channelsAdapter != null)
            channelsGallery.setAdapter(channelsAdapter);
        if (programsAdapter != null)
            programsGallery.setAdapter(programsAdapter);

        // Music and radio sections are always hidden here; nothing else in this class shows them.
        musicHeader.setVisibility(View.GONE);
        musicContent.setVisibility(View.GONE);
        radioHeader.setVisibility(View.GONE);
        radioContent.setVisibility(View.GONE);

        videosGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * Hooks into the search EditText held in the action bar's custom view. Without an action bar,
     * a custom view or a search_field inside it, no listeners are added and the fragment never
     * searches.
     */
    private void configureActionBar() {

        // Throws ClassCastException if the host activity is not an AppCompatActivity.
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null && actionBar.getCustomView() != null) {

            final EditText searchField = (EditText) actionBar.getCustomView().findViewById(R.id.search_field);

            if (searchField != null && searchField.getText() != null) {

                // Text already typed, for example after returning to this screen, starts a search
                // at once with the current counter value and no increment.
                query = searchField.getText().toString();

                // Unlike edits, this initial search runs even for a one-character query.
                if (!TextUtils.isEmpty(query)) {
                    getSearchResults(query, "0", mQueryId );
                }

                // Only onTextChanged does work; the before and after hooks are empty.
                searchField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // The spinner is shown on every change and hidden only by a matching main
                        // response or by clearing the field.
                        mProgressCircle.setVisibility(View.VISIBLE);

                        Log.d(TAG," mQueryId " + mQueryId);
                        // Increment first so any request still in flight for older text is ignored
                        // when it returns.
                        mQueryId++;
                        Log.d(TAG," mQueryId incremented " + mQueryId);

                        query = searchField.getText().toString();
                        // Queries need at least two characters; for example "a" sends nothing,
                        // while "ab" sends page "0" with the new counter value.
                        if (!TextUtils.isEmpty(query) && searchField.getText().length() > 1) {
                            getSearchResults(query, "0", mQueryId);
                        }

                        // Empty field: wipe all results and hide spinner, empty state and results.
                        if (searchField.getText().length() < 1) {
                            Log.d(TAG, " onTextChanged <2 CLEAR");

                            clearSearchData();
                            mProgressCircle.setVisibility(View.GONE);
                            emptyRoot.setVisibility(View.GONE);
                            searchRoot.setVisibility(View.GONE);
                        }

                        // A single character shows the no-results state in place of searching.
                        if (searchField.getText().length() == 1) {
                            searchRoot.setVisibility(View.GONE);
                            mNoResultsText.setText(R.string.search_no_results);
                            emptyRoot.setVisibility(View.VISIBLE);
                        }

                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // Delete key presses get the same treatment, raising the counter a second time so
                // responses issued before the delete are dropped.
                searchField.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int i, KeyEvent keyEvent) {

                        // Only the delete key code is handled; other keys fall through untouched.
                        if (i == KeyEvent.KEYCODE_DEL) {

                            Log.d(TAG," mQueryId " + mQueryId);
                            mQueryId++;
                            Log.d(TAG," mQueryId incremented " + mQueryId);

                            query = searchField.getText().toString();
                            if (!TextUtils.isEmpty(query) && searchField.getText().length() > 1) {
                                getSearchResults(query, "0", mQueryId);
                            }

                            if (searchField.getText().length() < 1) {
                                Log.d(TAG, " onKey <2 CLEAR");

                                clearSearchData();
                                mProgressCircle.setVisibility(View.GONE);
                                emptyRoot.setVisibility(View.GONE);
                                searchRoot.setVisibility(View.GONE);
                            }
                        }
                        // Returning false leaves the key event unconsumed, so the field still
                        // applies the deletion and onTextChanged still runs.
                        return false;
                    }
                });

                // Pressing Enter or the IME Done action on an empty field shows the enter-a-query
                // prompt.
                searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;

                        // A hardware Enter event, or the Done action with any event, qualifies.
                        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                                || (actionId == EditorInfo.IME_ACTION_DONE)) {

                            if (searchField.getText().length() == 0) {

                                mNoResultsText.setText(R.string.enter_search_query);
                                emptyRoot.setVisibility(View.VISIBLE);

                                handled = true;
                            }
                        }

                        // Reports handled only for the empty-field case, so the default editor
                        // action still runs otherwise.
                        return handled;
                    }
                });
            }
        }
    }

    /**
     * Builds the Retrofit service interfaces used by every request in this fragment.
     */
    private void initService() {
        mSearchService = ServiceGenerator.createService(SearchService.class);
        mChannelsService = ServiceGenerator.createService(ChannelsService.class);
    }

    /**
     * Fixed-size horizontal RecyclerView setup shared by all five galleries.
     */
    private void setGallery(RecyclerView gallery) {

        gallery.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        gallery.setLayoutManager(layoutManager);
    }

    /**
     * Starts an async search for one page; the callback remembers queryId to discard stale
     * replies.
     */
    private void getSearchResults(String query, String page, long queryId) {

        Call<SearchListEntity> searchResult = mSearchService.getSearchResults(query, page);
        searchResult.enqueue(new MainCallback<SearchListEntity>(queryId));
    }

    /**
     * Handles the first page of a query: replaces the three item lists, sets section and
     * empty-state visibility, starts paging, requests channel details for every channel and
     * program item, and builds the video adapter with its click handling.
     */
    private class MainCallback<T> implements Callback<SearchListEntity> {

        /**
         * The counter value this request was made under.
         */
        long mCallbackRequestId;

        public MainCallback(long callbackRequestId) {
            mCallbackRequestId = callbackRequestId;
        }

        /**
         * Runs on the main thread, as Retrofit's Android callbacks do, which makes the direct view
         * updates here valid.
         */
        @Override
        public void onResponse(Call<SearchListEntity> call, Response<SearchListEntity> response) {

            SearchListEntity results = response.body();

            // Three guards: the reply must belong to the latest query, the views must still exist,
            // and the body must be non-null (it is null on error HTTP codes).
            if ( mCallbackRequestId == mQueryId &&!viewsAreDestroyed() && results != null) {
                Log.d(TAG,"Main search results " +
                        "mCallbackRequestId = " + mCallbackRequestId
                        + " mQueryId = " + mQueryId
                        + "\n " + call.request().url() + "\n");

                // Removes items of the two excluded genres before the per-type lists are read.
                filterErotic(results.getAllItems());


                // Old lists are emptied before the new ones replace them.
                if (mPrograms != null && !mPrograms.isEmpty()) {
                    Log.d(TAG, "mPrograms CLEAR");
                    mPrograms.clear();
                }

                if (videoItems != null && !videoItems.isEmpty()) {
                    Log.d(TAG, "videoItems CLEAR");
                    videoItems.clear();
                }

                // Detail rows of the previous query are dropped here, and each adapter is told so
                // its rows vanish until new detail replies arrive.
                if (mExtraTvChannelsList != null && !mExtraTvChannelsList.isEmpty()) {
                    Log.d(TAG, "mExtraTvChannelsList CLEAR");
                    mExtraTvChannelsList.clear();
                    if (channelsAdapter != null)
                        channelsAdapter.notifyDataSetChanged();
                }

                if (mExtraTvProgramsList != null && !mExtraTvProgramsList.isEmpty()) {
                    Log.d(TAG, "mExtraTvProgramsList CLEAR");
                    mExtraTvProgramsList.clear();
                    if (programsAdapter != null)
                        programsAdapter.notifyDataSetChanged();
                }

                // Hidden only on a matching response; a failed or stale reply leaves the spinner
                // showing.
                mProgressCircle.setVisibility(View.GONE);

                //Channels START
                if (results.getChannelItems().isEmpty()) {
                    channelsHeader.setVisibility(View.GONE);
                    channelsContent.setVisibility(View.GONE);
                } else {
                    channelsHeader.setVisibility(View.VISIBLE);
                    channelsContent.setVisibility(View.VISIBLE);
                }
                mChannels = results.getChannelItems();
                //Channels END

                //Programs START
                mPrograms = results.getProgramItems();

                //Videos START
                videoItems = results.getVideoItems();

                // Each section's header and content are toggled together according to whether that
                // type has items.
                if (results.getProgramItems().isEmpty()) {
                    programsHeader.setVisibility(View.GONE);
                    programsContent.setVisibility(View.GONE);
                } else {
                    programsHeader.setVisibility(View.VISIBLE);
                    programsContent.setVisibility(View.VISIBLE);
                }

                if (videoItems.isEmpty()) {
                    vlHeader.setVisibility(View.GONE);
                    vlContent.setVisibility(View.GONE);
                } else {
                    vlHeader.setVisibility(View.VISIBLE);
                    vlContent.setVisibility(View.VISIBLE);
                }

                // All three types empty switches to the no-results state; any item at all shows
                // the results container.
                if (results.getProgramItems().isEmpty() && results.getChannelItems().isEmpty() && results.getVideoItems().isEmpty()) {

                    mNoResultsText.setText(R.string.search_no_results);
                    emptyRoot.setVisibility(View.VISIBLE);
                    searchRoot.setVisibility(View.GONE);
                } else {
                    searchRoot.setVisibility(View.VISIBLE);
                    emptyRoot.setVisibility(View.GONE);
                }




                // Paging starts only while the server reports more and every type is still under
                // 100 items; the same request id is passed on so the extra pages are also dropped
                // if the query changes.
                hasMore = results.hasMore();
                extraPage = results.getPage();

                // For example with 30 channels, 100 programs and 10 videos, no extra page is
                // requested, because the program list has reached the limit.
                if (hasMore > 0 && mChannels.size() < 100 && mPrograms.size() < 100 && videoItems.size() < 100)
                    getExtraResult(query, extraPage , mCallbackRequestId );


                //get channels
                for (int i = 0; i < results.getChannelItems().size(); i++) {
                    // One detail request per channel item, passing its index and this response's
                    // list so the reply can be matched back to its item.
                    getChannel(mCallbackRequestId, results.getChannelItems().get(i).getId(), i, results.getChannelItems());
                }

                //get channel for programs
                for (int i = 0; i < results.getProgramItems().size(); i++) {
                    // Program items are looked up by their channel id, so each program row gets
                    // its channel's logo and name.
                    getPrograms(mCallbackRequestId, results.getProgramItems().get(i).getChannelItemId(), i, results.getProgramItems());
                }

                // A new adapter is built on every main response, bound to the list just received.
                videoAdapter = new SearchVideoAdapter(videoItems);
                videosGallery.setAdapter(videoAdapter);
                // Clicks on videos: paid items go through the subscription check, while free items
                // are either opened in the football player or sent to the video card screen.
                videoAdapter.setItemListener(new ISearchClickListener() {
                    @Override
                    public void onClick(int clickedPosition) {

                        // Recreated if missing before the subscription check below needs it.
                        if ( subscriptionManager == null ){
                            subscriptionManager = new SubscriptionManager();
                        }

                        // The item is cast to MediaEntity for the subscription check, so a
                        // non-free video item must be of that type.
                        if (!videoItems.get(clickedPosition).isFree()) {
                            hideSoftKeyboard();
                            subscriptionManager.passSubscriptionCheck(getActivity(), (MediaEntity) videoItems.get(clickedPosition));
                        } else {

                            // The search is logged to analytics only for free items, and only when
                            // analytics is enabled.
                            AnalyticsEventLogger eventLogger =  AnalyticsEventLogger.getInstance();
                            if (eventLogger.isAnalyticsEnabled())
                                eventLogger.contentSearched("VOD",query);


                            // The football player starts only while the fragment is still added to
                            // its activity.
                            if (videoItems.get(clickedPosition).isFootball() && isAdded()) {

                                PlayerLauncher playerLauncher = new PlayerLauncher();
                                playerLauncher.startPlayerActivityForFootballFromSearch(getActivity(), videoItems.get(clickedPosition));
                            } else {
                                // The card activity receives the item id under "ID" and, for
                                // partner content, a "MEDIA_ID" extra.
                                Intent intent = new Intent(getContext(), VideoLibraryCardActivity.class);
                                intent.putExtra("ID", videoItems.get(clickedPosition).getId());

                                // If an item reports both flags, "ivi" wins because the second
                                // putExtra overwrites the first.
                                if (videoItems.get(clickedPosition).isAmedia())
                                    intent.putExtra("MEDIA_ID", "amedia");

                                if (videoItems.get(clickedPosition).isIvi())
                                    intent.putExtra("MEDIA_ID", "ivi");

                                getContext().startActivity(intent);
                                hideSoftKeyboard();
                            }
                        }
                    }
                });


            }
        }

        /**
         * Failures are only logged, so the spinner stays visible and the old results remain.
         */
        @Override
        public void onFailure(Call<SearchListEntity> call, Throwable t) {
            Log.e(TAG, "Can't get results.", t);
        }
    }

    /**
     * Asks for one channel's details; the reply is turned into a row for search channel item
     * number index.
     */
    private void getChannel(long queryId, String id, int index, LinkedList<SearchEntity> searchChannelItems) {
        Call<ChannelWithProgramEntity> searchResult = mChannelsService.getChannelWithPrograms(id);
        searchResult.enqueue(new ChannelCallback<ChannelWithProgramEntity>(queryId, index, searchChannelItems));
    }

    /**
     * Turns one channel-detail reply into a channel row, appends it to mExtraTvChannelsList, and
     * creates the channel adapter and its click handling the first time a row arrives.
     */
    private class ChannelCallback<T> implements Callback<ChannelWithProgramEntity> {

        long mCallbackRequestId;
        /**
         * The list the index refers to; for the first page it is the main response's channel list.
         */
        private final LinkedList<SearchEntity> mChannels;
        private final int mIndex;

        /**
         * Index and list are captured together so the reply can be merged with the matching search
         * item.
         */
        public ChannelCallback(long callbackRequestId, int index, LinkedList<SearchEntity> channelsItems) {
            mCallbackRequestId = callbackRequestId;
            mIndex = index;
            mChannels = channelsItems;
        }

        /**
         * Rows are appended in reply order, so the channel gallery order may differ from the
         * search order.
         */
        @Override
        public void onResponse(Call<ChannelWithProgramEntity> call, Response<ChannelWithProgramEntity> response) {
            ChannelWithProgramEntity results = response.body();

            // Same stale, destroyed-view and null-body checks as the main callback.
            if ( mCallbackRequestId == mQueryId && !viewsAreDestroyed() && results != null) {

                Log.d(TAG,"Channels results " +
                        "mCallbackRequestId = " + mCallbackRequestId
                        + " mQueryId = " + mQueryId
                        );

                // Logo and name come from the detail reply; id, title, flags and subscription come
                // from the search item.
                SearchResultTVChannelsEntity tvChannelsSearchItem = new SearchResultTVChannelsEntity();
                setChannelItems(tvChannelsSearchItem, results, mChannels, mIndex);

                mExtraTvChannelsList.add(tvChannelsSearchItem);

                // The first row creates the adapter; later rows just notify it, because it already
                // holds mExtraTvChannelsList.
                if (channelsAdapter == null) {

                    channelsAdapter = new SearchTVChannelsAdapter(mExtraTvChannelsList);
                    channelsGallery.setAdapter(channelsAdapter);


                    // A click converts the row to a TvProgram; a paid one goes through the
                    // subscription check, while a free one is logged as a channel search and
                    // played.
                    channelsAdapter.setItemCLickListener(new ISearchClickListener() {
                        @Override
                        public void onClick(int clickedPosition) {
                            PlayerLauncher playerLauncher = new PlayerLauncher();
                            // The clicked position indexes mExtraTvChannelsList, the list the
                            // adapter displays.
                            TvProgram program = EntitiesConverter.searchResultTVChannelsEntityToTvProgram(mExtraTvChannelsList.get(clickedPosition));
                            hideSoftKeyboard();
                            if ( subscriptionManager == null ){
                                subscriptionManager = new SubscriptionManager();
                            }
                            // Only free programs skip the subscription check and start playback
                            // straight away.
                            if (!program.isFree()) {
                                subscriptionManager.passSubscriptionCheck(getActivity(), program);
                            } else {

                                AnalyticsEventLogger eventLogger =  AnalyticsEventLogger.getInstance();
                                if (eventLogger.isAnalyticsEnabled())
                                    eventLogger.contentSearched("TV_CHANNELS",query);


                                playerLauncher.startPlayerActivityForProgram(getContext(), program);
                            }
                        }


                    });
                }else {
                    channelsAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * A failed lookup only logs, so that item simply gets no row.
         */
        @Override
        public void onFailure(Call<ChannelWithProgramEntity> call, Throwable t) {
            Log.e(TAG, "Can't get results.", t);
        }
    }

    /**
     * Same service call as getChannel, but the id passed is a program's channel id and the reply
     * feeds a program row.
     */
    private void getPrograms(long queryId, String id, int index, LinkedList<SearchEntity> searchProgramsItems) {
        Call<ChannelWithProgramEntity> searchResult = mChannelsService.getChannelWithPrograms(id);
        searchResult.enqueue(new ProgramCallback<ChannelWithProgramEntity>(queryId, index, searchProgramsItems));
    }

    /**
     * Program counterpart of ChannelCallback: builds a program row, appends it to
     * mExtraTvProgramsList, and creates the program adapter and its click handling on the first
     * row.
     */
    private class ProgramCallback<T> implements Callback<ChannelWithProgramEntity> {

        long mCallbackRequestId;
        private final LinkedList<SearchEntity> mPrograms;
        private final int mIndex;

        public ProgramCallback(long callbackRequestId, int index, LinkedList<SearchEntity> programItems) {
            mCallbackRequestId = callbackRequestId;
            mIndex = index;
            mPrograms = programItems;
        }

        @Override
        public void onResponse(Call<ChannelWithProgramEntity> call, Response<ChannelWithProgramEntity> response) {
            ChannelWithProgramEntity results = response.body();

            // Replies for an outdated query, a destroyed view or an empty body are ignored.
            if ( mCallbackRequestId == mQueryId && !viewsAreDestroyed() && results != null) {

                Log.d(TAG,"Channels results " +
                        "mCallbackRequestId = " + mCallbackRequestId
                        + " mQueryId = " + mQueryId
                );

                SearchResultTVChannelsEntity tvChannelsSearchItem = new SearchResultTVChannelsEntity();
                // Adds program id and start time and date on top of the channel fields.
                setProgramItems(tvChannelsSearchItem, results, mPrograms, mIndex);

                // Appended in arrival order, as with channels.
                mExtraTvProgramsList.add(tvChannelsSearchItem);

                // Lazily creates the adapter over the shared program row list; later rows just
                // notify it.
                if (programsAdapter == null) {
                    programsAdapter = new SearchTVProgramsAdapter(mExtraTvProgramsList);

                    programsGallery.setAdapter(programsAdapter);


                    programsAdapter.setItemListener(new ISearchClickListener() {
                        @Override
                        public void onClick(int clickedPosition) {
                            PlayerLauncher playerLauncher = new PlayerLauncher();
                            hideSoftKeyboard();
                            // The keyboard is hidden before conversion; free programs are logged
                            // as TV_PROGRAMS searches and played, and paid ones go through the
                            // subscription check.
                            TvProgram program = EntitiesConverter.searchResultTVChannelsEntityToTvProgram(mExtraTvProgramsList.get(clickedPosition));
                            if ( subscriptionManager == null ){
                                subscriptionManager = new SubscriptionManager();
                            }
                            if (!program.isFree()) {
                                subscriptionManager.passSubscriptionCheck(getActivity(), program);
                            } else {

                                AnalyticsEventLogger eventLogger =  AnalyticsEventLogger.getInstance();
                                if (eventLogger.isAnalyticsEnabled())
                                    eventLogger.contentSearched("TV_PROGRAMS",query);

                                playerLauncher.startPlayerActivityForProgram(getContext(), program);
                            }

                        }
                    });
                }
                else {
                    programsAdapter.notifyDataSetChanged();
                }

            }
        }

        @Override
        public void onFailure(Call<ChannelWithProgramEntity> call, Throwable t) {
            Log.e(TAG, "Can't get results.", t);
        }
    }

    /**
     * Requests a follow-up page under the original request id, so the page is dropped if the user
     * has typed since.
     */
    private void getExtraResult(String query, String page, long requestId) {
        Call<SearchListEntity> searchResult = mSearchService.getSearchResults(query, page);
        searchResult.enqueue(new MainExtraCallback<SearchListEntity>(requestId));
    }

    /**
     * Handles one extra page: appends its channels, programs and videos to the current lists,
     * requests details for each new channel and program, refreshes the video gallery and chains
     * the next page while the limits allow.
     */
    private class MainExtraCallback<T> implements Callback<SearchListEntity> {
        long mCallbackRequestId;

        public MainExtraCallback(long callbackRequestId) {
            mCallbackRequestId = callbackRequestId;
        }

        /**
         * Section visibility and the empty state are not recomputed here; only the first page sets
         * them.
         */
        @Override
        public void onResponse(Call<SearchListEntity> call, Response<SearchListEntity> response) {

            SearchListEntity results = response.body();

            // Stale, destroyed-view or empty replies stop the paging chain.
            if ( mCallbackRequestId == mQueryId &&!viewsAreDestroyed() && results != null) {
                Log.d(TAG,"Main search EXTRA results " +
                        "mCallbackRequestId = " + mCallbackRequestId
                        + " mQueryId = " + mQueryId
                        + "\n " + call.request().url() + "\n");

                // Excluded genres are filtered from each page as on the first.
                filterErotic(results.getAllItems());

                // Updated before the paging check below decides whether to continue.
                hasMore = results.hasMore();

                //Channels START
                extraChannels = results.getChannelItems();
                // Appends to the list received from the first response, so the size checks below
                // count all pages together.
                mChannels.addAll(extraChannels);

                //Programs START
                extraPrograms = results.getProgramItems();
                // Program totals grow the same way, page by page.
                mPrograms.addAll(extraPrograms);

                //get channels
                for (int i=0; i < results.getChannelItems().size(); i++) {
                    // Extra channel pages are looked up by getId, as on the first page.
                    getExtraChannel(mCallbackRequestId, results.getChannelItems().get(i).getId(), i, results.getChannelItems());
                }

                //get channel for programs
                for (int i=0; i < results.getProgramItems().size(); i++) {
                    // Indices refer to this page's own list, which is passed along with them.
                    getExtraProgram(mCallbackRequestId, results.getProgramItems().get(i).getChannelItemId(), i, results.getProgramItems());
                }

                //Videos START
                extraVideo = results.getVideoItems();

                // videoItems is the list the video adapter was built on, so appending and
                // notifying is enough to show the new items.
                videoItems.addAll(extraVideo);

                // The adapter is null only if no main response has arrived since the fragment was
                // created.
                if (videoAdapter != null)
                    videoAdapter.notifyDataSetChanged();

                // For example, pages of 40 videos each: after page 1 the total is 40, after page 2
                // it is 80, and after page 3 it is 120, so no fourth page is requested even if
                // hasMore is still positive.
                if (hasMore > 0 && mChannels.size() < 100 && mPrograms.size() < 100 && videoItems.size() < 100) {
                    // The page token is read from this reply just before it is used.
                    extraPage = results.getPage();
                    getExtraResult(query, extraPage,mCallbackRequestId);
                }

            }
        }

        @Override
        public void onFailure(Call<SearchListEntity> call, Throwable t) {
            Log.e(TAG, "Can't get extra results.", t);
        }
    }

    /**
     * Detail lookup for a channel found on an extra page.
     */
    private void getExtraChannel(long queryId, String channelItemId, int index, LinkedList<SearchEntity> searchChannelItems) {
        Call<ChannelWithProgramEntity> searchResult = mChannelsService.getChannelWithPrograms(channelItemId);
        searchResult.enqueue(new ChannelExtraCallback<ChannelWithProgramEntity>(queryId, index, searchChannelItems));
    }

    /**
     * Extra-page version of ChannelCallback; it never creates the adapter and only appends rows
     * and notifies an existing one.
     */
    private class ChannelExtraCallback<T> implements Callback<ChannelWithProgramEntity> {

        long mCallbackRequestId;

        /**
         * The extra page's channel list that mIndex points into.
         */
        private final LinkedList<SearchEntity> mExtras;
        private final int mIndex;

        public ChannelExtraCallback(long callbackRequestId, int index, LinkedList<SearchEntity> extraItems) {
            mCallbackRequestId = callbackRequestId;
            mIndex = index;
            mExtras = extraItems;
        }

        @Override
        public void onResponse(Call<ChannelWithProgramEntity> call, Response<ChannelWithProgramEntity> response) {
            ChannelWithProgramEntity results = response.body();

            // Same three guards as every other callback.
            if ( mCallbackRequestId == mQueryId && !viewsAreDestroyed() && results != null) {
                Log.d(TAG,"Channels extra results " +
                        "mCallbackRequestId = " + mCallbackRequestId
                        + " mQueryId = " + mQueryId
                );

                SearchResultTVChannelsEntity tvChannelsSearchItem = new SearchResultTVChannelsEntity();
                // Row contents are built as for first-page channels.
                setChannelItems(tvChannelsSearchItem, results, mExtras, mIndex);

                // Goes into the same shared list as first-page channel rows.
                mExtraTvChannelsList.add(tvChannelsSearchItem);

                // If no first-page channel reply has created the adapter yet, the row waits in the
                // list until one does.
                if (channelsAdapter != null) {
                    channelsAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(Call<ChannelWithProgramEntity> call, Throwable t) {
            Log.e(TAG, "Can't get extra results.", t);
        }
    }

    /**
     * Detail lookup for the channel of a program found on an extra page.
     */
    private void getExtraProgram(long queryId, String channelItemId, int index, LinkedList<SearchEntity> searchProgramsItems) {
        Call<ChannelWithProgramEntity> searchResult = mChannelsService.getChannelWithPrograms(channelItemId);
        searchResult.enqueue(new ProgramExtraCallback<ChannelWithProgramEntity>(queryId, index, searchProgramsItems));
    }

    /**
     * Extra-page version of ProgramCallback; it appends program rows and notifies the adapter only
     * if one already exists.
     */
    private class ProgramExtraCallback<T> implements Callback<ChannelWithProgramEntity> {

        long mCallbackRequestId;

        private final LinkedList<SearchEntity> mExtras;
        private final int mIndex;

        public ProgramExtraCallback(long callbackRequestId, int index, LinkedList<SearchEntity> extraItems) {
            mCallbackRequestId = callbackRequestId;
            mIndex = index;
            mExtras = extraItems;
        }

        @Override
        public void onResponse(Call<ChannelWithProgramEntity> call, Response<ChannelWithProgramEntity> response) {
            ChannelWithProgramEntity results = response.body();

            if ( mCallbackRequestId == mQueryId && !viewsAreDestroyed() && results != null) {
                Log.d(TAG,"Channels extra results " +
                        "mCallbackRequestId = " + mCallbackRequestId
                        + " mQueryId = " + mQueryId
                );

                SearchResultTVChannelsEntity tvChannelsSearchItem = new SearchResultTVChannelsEntity();
                // Built from this page's program item at mIndex together with its channel's
                // details.
                setProgramItems(tvChannelsSearchItem, results, mExtras, mIndex);

                // Shares mExtraTvProgramsList with first-page program rows.
                mExtraTvProgramsList.add(tvChannelsSearchItem);

                if (programsAdapter != null) {
                    programsAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(Call<ChannelWithProgramEntity> call, Throwable t) {
            Log.e(TAG, "Can't get extra results.", t);
        }
    }

    /**
     * Fills a channel row: the detail reply gives logo and name, while the search item at index j
     * gives id, title, live, DVR, ownership, parental lock, favourite, free flags and
     * subscription. j must be a valid index into list.
     */
    private void setChannelItems(SearchResultTVChannelsEntity tvChannelsSearchItem, ChannelWithProgramEntity results, LinkedList<SearchEntity> list, int j) {

        // Only these two fields come from the channel detail reply.
        tvChannelsSearchItem.setChannelLogo(results.getIcon());
        tvChannelsSearchItem.setChannelName(results.getName());
        // The channel search item's own id is the row's channel id.
        tvChannelsSearchItem.setChannelId(list.get(j).getId());
        tvChannelsSearchItem.setProgramName(list.get(j).getTitle());
        tvChannelsSearchItem.setIsLive(list.get(j).isLive());
        tvChannelsSearchItem.setIsDvr(list.get(j).isDvr());
        tvChannelsSearchItem.setIsOwn(list.get(j).isOwn());
        tvChannelsSearchItem.setIsUnderParentalProtect(list.get(j).isUnderParentalProtect());
        tvChannelsSearchItem.setIsFavourite(list.get(j).isFavourite());
        tvChannelsSearchItem.setIsFree(list.get(j).isFree());

        tvChannelsSearchItem.setSubscription(list.get(j).getSubscription());

    }

    /**
     * Fills a program row: channel id from the item's channel item id, program id from its own id,
     * start time and date from its release date getters, and logo and name from the channel detail
     * reply.
     */
    private void setProgramItems(SearchResultTVChannelsEntity tvChannelsSearchItem, ChannelWithProgramEntity results, LinkedList<SearchEntity> list, int j) {

        tvChannelsSearchItem.setChannelLogo(results.getIcon());
        tvChannelsSearchItem.setChannelName(results.getName());
        // For programs the row's channel id is the parent channel's id, not the item's own id.
        tvChannelsSearchItem.setChannelId(list.get(j).getChannelItemId());
        tvChannelsSearchItem.setProgramId(list.get(j).getId());
        tvChannelsSearchItem.setProgramName(list.get(j).getTitle());
        tvChannelsSearchItem.setIsLive(list.get(j).isLive());
        tvChannelsSearchItem.setIsDvr(list.get(j).isDvr());
        tvChannelsSearchItem.setIsOwn(list.get(j).isOwn());
        // The release date supplies both start fields, one from each of its two getters.
        tvChannelsSearchItem.setStartTime(list.get(j).getReleaseDate());
        tvChannelsSearchItem.setIsUnderParentalProtect(list.get(j).isUnderParentalProtect());
        tvChannelsSearchItem.setIsFavourite(list.get(j).isFavourite());
        tvChannelsSearchItem.setIsFree(list.get(j).isFree());
        tvChannelsSearchItem.setStartDate(list.get(j).getReleaseDateDate());

        tvChannelsSearchItem.setSubscription(list.get(j).getSubscription());

    }

    /**
     * Removes, in place, every item whose genre matches either of the two erotic-genre strings,
     * ignoring case.
     */
    private void filterErotic(LinkedList<SearchEntity> searchResults) {
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // from the list inside a for-each loop would throw.
        Iterator<SearchEntity> iterator = searchResults.iterator();
        while (iterator.hasNext()) {
            final SearchEntity item = iterator.next();
            // The resource string is the receiver, so a null genre simply fails to match instead
            // of throwing.
            if (getResources().getString(R.string.erotic_ru).equalsIgnoreCase(item.getGenre()) || getResources().getString(R.string.erotic_ua).equalsIgnoreCase(item.getGenre())) {
                iterator.remove();
            }
        }
    }


    /**
     * Hides the soft keyboard for whichever view currently has focus.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Does nothing when no view is focused or the focused view has no window token.
            if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }
    }



}
