/*
 * Shows a list of radio stations beside a preview pane, and starts or stops playback through a
 * background service using broadcasts. Clicking a row selects it. The fragment then loads the
 * channel details and asks RadioService for the stream URL, which is written into that row's
 * entity. A second click within a second, or the play button, sends a play broadcast. Playing
 * state comes back by broadcast and by RadioEvent on the bus. It is copied into the playing id
 * kept by RadioActivity and into the shared RadioAdapter. The state receiver and bus live from
 * onCreate to onDestroy, and the long-click receiver only while resumed.
 */
package ua.solletec.olltv.ui.tablet.fragments.radio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.datalayer.RadioService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.Constants;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.RadioEvent;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.radioplayer.RadioBackgroundService;
import ua.solletec.olltv.ui.common.adapters.tv_channels.TVScheduleAdapter;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.tablet.activity.ActivityWithMenu;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.ui.tablet.adapters.radio.RadioAdapter;
import ua.solletec.olltv.ui.tablet.fragments.tvchannels.TvChannelsFragment;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.Navigator;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;
import ua.solletec.olltv.utils.transformation.CropFromStartTransformation;

public class RadioFragment extends TvChannelsFragment {

    private static final String TAG = RadioFragment.class.getSimpleName();

    /**
     * Preferences key for the selected position. Each constructor call appends a fresh UUID to
     * this static value, so every instance reads and writes under a key longer than any earlier
     * instance's.
     */
    public static String CURRENT_RADIO_POSITION = "RadioFragment.CURRENT_RADIO_POSITION";

    @BindView(R.id.linear_root)
    protected LinearLayout mRoot;

    @BindView(R.id.radio_preview_play_button)
    ImageView playButton;

    @BindView(R.id.radio_song_name)
    TextView songName;

    @BindView(R.id.radio_band_name)
    TextView bandName;

    @BindView(R.id.radio_button)
    protected ImageView mRadioMark;

    /**
     * True once the stream answer for the currently selected row has arrived and mRadio holds it;
     * cleared whenever a load for the selected row starts.
     */
    private boolean mCurrentRadioIsLoaded;

    /**
     * Set when a double click arrives before the selected row's stream is loaded; the load
     * callback then plays and clears it.
     */
    private boolean mPlayRadioAfterLoad;

    /**
     * Stream answer for the selected row, paired with mCurrentItem when playRadioStation sends the
     * play broadcast.
     */
    private MediaEntity mRadio;

    private RadioService mRadioService;

    private Handler mHandler = new Handler();

    /**
     * Written by RadioLongClickListener and read later by radioLongClickBroadCastReceiver, so the
     * row to play survives until the floating-button broadcast arrives.
     */
    private int mLongClickedPosition;

    /**
     * Time of the previous row click in milliseconds, used to spot a double click on the same row.
     */
    private long mTimeOfLastClick;

    /**
     * Receives the background service's playing state and copies it into the mini player button,
     * the adapter and the preview pane; the activity is assumed to be a RadioActivity.
     */
    private BroadcastReceiver radioStateBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "radioStateBroadCastReceiver");

            RadioActivity radioActivity = (RadioActivity) getActivity();

            boolean isPlaying = intent.getBooleanExtra("param.radio.state", false);
            radioActivity.getMiniPlayerButton().setActivated(isPlaying);
            ((RadioAdapter) mMainListAdapter).setIsRadioPlaying(isPlaying);
            // The preview shows the playing look only if the selected row is the station that
            // plays and playback is on.
            updateIsPlayingLayout(isCurrentlyPlayingPosition(mCurrentItemPosition) && isPlaying);

            if (isPlaying) {
                if (mMainListAdapter != null) {
                    Log.d(TAG, "updateMiniPlayerTitle " + intent.getStringExtra("param.radio.name"));
                    radioActivity.updateMiniPlayerTitle(intent.getStringExtra("param.radio.name"));
                }
            } else {
                // -1 marks that no station plays, so no row id can match it in
                // isCurrentlyPlayingPosition.
                setCurrentPlayingId(-1);
            }

            if (mMainListAdapter != null) {
                ((RadioAdapter) mMainListAdapter).setIsRadioPlaying(isPlaying);
                mMainListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Fired by the floating buttons' start action after a long press; plays the long-pressed row,
     * which may differ from the selected one, once its stream URL has been fetched.
     */
    private BroadcastReceiver radioLongClickBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "radioLongClickBroadCastReceiver");
            RadioActivity radioActivity = (RadioActivity) getActivity();

            setCurrentPlayingId(Integer.parseInt(mDataList.get(mLongClickedPosition).getId()));
            radioActivity.getMiniPlayerButton().setActivated(true);
            Log.d(TAG, "Long clicked playing ID: " + getCurrentPlayingId());

            if (mMainListAdapter != null) {
                ((RadioAdapter) mMainListAdapter).setPlayingId(getCurrentPlayingId());
            }

            // setPlay true makes the load callback send the play broadcast itself, because this
            // row's URL may not be loaded yet.
            loadRadioStream(mLongClickedPosition, mDataList.get(mLongClickedPosition).getId(), true);
        }
    };

    public RadioFragment() {
        String nextString = UUID.randomUUID().toString();
        CURRENT_RADIO_POSITION = CURRENT_RADIO_POSITION + nextString;
    }

    /**
     * Reads the saved position for this instance's key, 0 when nothing was stored under it.
     */
    private void configureRadioPlayerAndMarks() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        mCurrentItemPosition = sharedPreferences.getInt(CURRENT_RADIO_POSITION, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // The base view is built for its side effects only; the layout actually returned comes
        // from initViews below.
        super.onCreateView(inflater, container, savedInstanceState);
        Navigator.startRadioBackground(getActivity());
        return initViews(inflater, container);
    }

    /**
     * Order matters: views are bound first, and the adapter, shared with RadioActivity, and
     * RadioService must exist before configureDataList starts the first load.
     * configureFloatingButtons needs the adapter that configureDataList sets on the list view, and
     * configureFloatingButtonsManager needs the manager created there.
     */
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_radio, container, false);

        ButterKnife.bind(this, root);

        mMainListAdapter = ((RadioActivity) getActivity()).getAdapter();

        initServices();
        setTitle();
        setPlayListener();
        setSocialButtonController();

        mNetworkManager = NetworkManager.getFromContext(getActivity());


        configureDataList(container);

        configureFloatingButtons();

        configureFloatingButtonsManager();

        // The load started in configureDataList is asynchronous, and Retrofit delivers its answer
        // later on the main thread, so these resets come before that callback sets the flag.
        mCurrentRadioIsLoaded = false;
        mPlayRadioAfterLoad = false;

        // In a favourites-only list the selection is forced back to the first row.
        if (mMainListAdapter != null && mMainListAdapter.isFavoritesOnly()) {
            mCurrentItemPosition = 0;
        }

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so play state is tracked even while the
        // fragment is paused.
        getActivity().registerReceiver(radioStateBroadCastReceiver, new IntentFilter("radio.state.changed.broadcastxtra"));
        BusWrapper.INSTANCE.register(this);
    }

    private void configureFloatingButtonsManager() {
        mFloatingButtonsManager.setRadioFragment(this);
    }

    @Override
    protected void setSocialButtonController() {
        mSocialButtonController = new SocialButtonsController(mFavoriteImg,
                mLockImg, mShareimg, getMainListAdapter(), ContentType.Radio);
    }

    /**
     * Ignores data and loads the selected item's picture, cropped to the logo view's current size;
     * before layout that size can be 0.
     */
    @Override
    protected void loadBanner(final ChannelWithProgramEntity data) {
        PicassoHelper.INSTANCE
                .load(mCurrentItem.getSrc())
                .placeholder(R.drawable.tv_banner_placeholder)
                .transform(new CropFromStartTransformation(mChannelLogo.getWidth(), mChannelLogo.getHeight()))
                .into(mChannelLogo);
    }

    /**
     * An activated button means playing, so a click toggles: pause sends a pause broadcast limited
     * to this package and clears the playing id, while play records the selected station in the
     * shared model and its id before asking playRadioStation to start.
     */
    private void setPlayListener() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Play button is clicked");
                Log.i(TAG, "Play button mIsPlaying = " + playButton.isActivated());

                if (getActivity() != null) {
                    Log.i(TAG, "mPlayingId " + ((RadioAdapter) mMainListAdapter).getPlayingId() + " mCurrentPlayingId " + getCurrentPlayingId());

                    if (playButton.isActivated()) {
                        ((RadioAdapter) mMainListAdapter).setIsRadioPlaying(false);
                        getActivity().sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Pausextra")
                                .setPackage(getActivity().getPackageName()));
                        setCurrentPlayingId(-1);
                        OllTvApplication.mRadioModel.setPlaying(false);
                    } else {
                        OllTvApplication.mRadioModel.setPlayingStation(mDataList.get(mCurrentItemPosition).getId(), true);
                        setCurrentPlayingId(Integer.parseInt(mDataList.get(mCurrentItemPosition).getId()));
                        playRadioStation();
                    }
                }
            }
        });
    }

    /**
     * Plays only when views exist, the list is not empty and the selected row already has a stream
     * URL. That URL is stored by loadRadioStream, so a play before the stream arrives does nothing
     * here.
     */
    private void playRadioStation() {
        if (!viewsAreDestroyed() && mDataList != null && mDataList.size() != 0 && getCurrentDataSource() != null) {
            ((RadioAdapter) mMainListAdapter).setPlayingId(getCurrentPlayingId());
            ((RadioAdapter) mMainListAdapter).setIsRadioPlaying(true);
            sendPlayBroadcast(mCurrentItem, mRadio);
        }
    }

    private void initServices() {
        mRadioService = ServiceGenerator.createService(RadioService.class);
    }

    /**
     * Always makes the play button visible. Its activated state and the radio mark follow
     * isCurrentlyPlaying, and the adapter is told the selected row's id so its row button can be
     * redrawn.
     */
    private void updateIsPlayingLayout(boolean isCurrentlyPlaying) {
        Log.d(TAG, "updateIsPlayingLayout " + isCurrentlyPlaying);

        playButton.setVisibility(View.VISIBLE);
        playButton.setActivated(isCurrentlyPlaying);

        if (isCurrentlyPlaying) {
            mRadioMark.setVisibility(View.VISIBLE);

        } else {
            mRadioMark.setVisibility(View.INVISIBLE);
        }
        ((RadioAdapter) mMainListAdapter).updateRadioButton(Integer.parseInt(mDataList.get(mCurrentItemPosition).getId()));
    }

    @Override
    protected String getFirstTabHeader() {
        return getResources().getString(R.string.tab_radio_schedule);
    }

    /**
     * Ignores the saved position and starts from 0 before getInitialChannelPosition picks the
     * first row. A click on another row selects and loads it. A click on the same row within 1000
     * ms of the previous click plays it: clicks at 0 and 700 ms give 700 < 1000 and play, while a
     * click at 1500 ms does not.
     */
    @Override
    protected void configureDataList(ViewGroup container) {
        configureRadioPlayerAndMarks();
        mCurrentItemPosition = 0;
        // The list comes from the arguments under this key; the list and getCurrentDataSource
        // assume at least one row.
        mDataList = (List<ChannelVideoItemEntity>) getSerializableParam("TvChannelsFragment.ITEMS");
        mDataListView.setAdapter(mMainListAdapter);
        mMainListAdapter.swapData(mDataList);
        mDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.i(TAG, "Current position = " + getCurrentPlayingId() + " position " + position);

                if (mCurrentItemPosition != position) {
                    resetButtons();

                    // With no row view nothing is restyled or loaded; the buttons were already
                    // reset and mTimeOfLastClick is left unchanged.
                    if (view == null) {
                        return;
                    } else {
                        mMainListAdapter.resetStyle();
                    }

                    mCurrentItemPosition = position;
                    mMainListAdapter.setCurrentElement(position);
                    mMainListAdapter.setChosenStyle(view);
                    // The preview is blanked until the new row's channel details and stream
                    // arrive.
                    songName.setText("");
                    playButton.setVisibility(View.INVISIBLE);
                    mRadioMark.setVisibility(View.INVISIBLE);

                    tabHost.setVisibility(View.INVISIBLE);

                    if (getActivity() != null) {
                        PicassoHelper.INSTANCE.load(R.drawable.tv_banner_placeholder).into(mChannelLogo);
                    }

                    loadRadio();
                } else {

                    // a second click on the same item within a second counts as a double click
                    if (System.currentTimeMillis() - mTimeOfLastClick < 1000) {
                        // Already playing this station, so a double click changes nothing.
                        if (isCurrentlyPlayingPosition(mCurrentItemPosition)) {
                            return;
                        }

                        setCurrentPlayingId(Integer.parseInt(mDataList.get(mCurrentItemPosition).getId()));
                        ((RadioAdapter) mMainListAdapter).setPlayingId(getCurrentPlayingId());

                        Log.d(TAG, "double click on position: " + mCurrentItemPosition);

                        // If the stream is still loading, the play is queued and done by the load
                        // callback.
                        if (mCurrentRadioIsLoaded) {
                            playRadioStation();
                        } else {
                            mPlayRadioAfterLoad = true;
                        }
                    }
                }
                // Updated after every handled click, so the first click that selects a row can
                // already start the double-click window.
                mTimeOfLastClick = System.currentTimeMillis();
            }
        });

        // Initial preview state before the first row's data loads.
        playButton.setVisibility(View.INVISIBLE);
        songName.setText("");
        mCurrentItemPosition = getInitialChannelPosition(mCurrentItemPosition);
        mMainListAdapter.setCurrentElement(mCurrentItemPosition);
        mMainListAdapter.setChosenStyle(mCurrentItemPosition, container);

        Log.d(TAG, "Radio0 mCurrentItemPosition1 " + mCurrentItemPosition);

        loadRadio();
    }

    /**
     * Row ids are numeric strings, and Integer.parseInt throws NumberFormatException otherwise.
     * For example, a row id "12" with playing id 12 and the adapter flag on gives true; the same
     * id with the flag off gives false.
     */
    private boolean isCurrentlyPlayingPosition(int position) {
        Log.d(TAG, "isCurrentlyPlayingPosition: Integer.parseInt(mDataList.get(position).getId()) " + Integer.parseInt(mDataList.get(position).getId()));
        Log.d(TAG, "isCurrentlyPlayingPosition: getCurrentPlayingId() " + getCurrentPlayingId());
        Log.d(TAG, "isCurrentlyPlayingPosition: ((RadioAdapter) mMainListAdapter).isRadioPlaying() " + ((RadioAdapter) mMainListAdapter).isRadioPlaying());

        boolean isCurrentlyPlaying = (Integer.parseInt(mDataList.get(position).getId()) == getCurrentPlayingId())
                && ((RadioAdapter) mMainListAdapter).isRadioPlaying();

        Log.d(TAG, "isCurrentlyPlayingPosition = " + isCurrentlyPlaying);
        return isCurrentlyPlaying;
    }

    /**
     * Loads the selected row's channel details through the base class and its stream without
     * starting playback.
     */
    private void loadRadio() {
        loadChannel(mCurrentItemPosition);
        loadRadioStream(mCurrentItemPosition, mDataList.get(mCurrentItemPosition).getId(), false);
    }

    /**
     * Fetches the stream for one row. On success the URL is written into that row's entity, which
     * getCurrentDataSource reads. With setPlay the row is played whatever is selected now. Only
     * when the row is still selected are the preview, mRadio and the loaded flag updated, and a
     * queued play run. A failure is only logged, so a queued double click waits for a later
     * successful load.
     */
    private void loadRadioStream(final int currentItemPosition, String radioId, final boolean setPlay) {
        // Cleared before the request so that a double click during loading is queued instead of
        // playing a stale URL. A long-press play of another row leaves the selected row's flag alone.
        if (currentItemPosition == mCurrentItemPosition) {
            mCurrentRadioIsLoaded = false;
        }

        Call<MediaEntity> mediaEntityCall = mRadioService.getRadio(radioId);
        mediaEntityCall.enqueue(new Callback<MediaEntity>() {
            @Override
            public void onResponse(Call<MediaEntity> call, Response<MediaEntity> response) {
                Log.d(TAG, "Radio showHideUi");
                MediaEntity body = response.body();
                boolean viewIsDestroyed = viewsAreDestroyed();

                // A destroyed view, empty body or empty URL leaves the row and all flags
                // untouched.
                if (!viewIsDestroyed && body != null && !StringUtils.nullOrEmpty(body.getMediaUrlString())) {
                    mDataList.get(currentItemPosition).setMediaUrlString(body.getMediaUrlString());
                    if (setPlay) {
                        ((RadioAdapter) mMainListAdapter).setIsRadioPlaying(true);
                        sendPlayBroadcast(mDataList.get(currentItemPosition), body);
                    }
                    // An answer for a row that is no longer selected leaves the selection's state alone.
                    if (currentItemPosition != mCurrentItemPosition) {
                        return;
                    }

                    // Uses the playing id from the activity, not the adapter flag, to choose the
                    // playing look.
                    boolean showHideUi = getActivity() != null &&
                            Integer.parseInt(mDataList.get(mCurrentItemPosition).getId()) == getCurrentPlayingId();

                    updateIsPlayingLayout(showHideUi);
                    // A new RadioService is created after each successful load.
                    initServices();
                    mRadio = body;
                    mCurrentRadioIsLoaded = true;
                    if (mPlayRadioAfterLoad) {
                        mPlayRadioAfterLoad = false;
                        playRadioStation();
                    }
                }
            }

            @Override
            public void onFailure(Call<MediaEntity> call, Throwable t) {
                Log.e(TAG, "Radio is NOT showHideUi.", t);
            }
        });
    }

    /**
     * Send play command to background service
     */
    private void sendPlayBroadcast(ChannelVideoItemEntity item, MediaEntity radio) {
        // The background service listens for this action, and setPackage keeps the broadcast
        // inside this app.
        final Intent mediaPlayIntent = new Intent("Oll.Radio.Remote.Views.Broadcast.Playxtra");
        mediaPlayIntent.setPackage(getActivity().getPackageName());
        // The id, description and artwork come from item, while the URL, title and
        // statistics come from radio. Both must be non-null.
        mediaPlayIntent.putExtra("param.radio.id", item.getId());
        mediaPlayIntent.putExtra("param.radio.uri", Uri.parse(radio.getMediaUrlString()));
        mediaPlayIntent.putExtra("param.radio.name", radio.getTitle());
        mediaPlayIntent.putExtra("param.radio.artist", item.getDescr());
        mediaPlayIntent.putExtra("param.radio.icon", item.getIconPath());
        mediaPlayIntent.putExtra("param.radio.cover", item.getSrc());
        mediaPlayIntent.putExtra("param.statistic", (Parcelable) radio.getStat());
        // The raw cast needs mDataList to be an ArrayList at runtime, or a ClassCastException is
        // thrown; its entities are put as Parcelable extras.
        mediaPlayIntent.putParcelableArrayListExtra(Constants.PARAM_STATIONS_LIST, (ArrayList) mDataList);

        // When the service's static running flag is set, its receiver can take the broadcast at
        // once. Otherwise the service is started and the send is delayed by 500 ms.
        if (RadioBackgroundService.sRunning) {
            getActivity().sendBroadcast(mediaPlayIntent);
        } else {
            Navigator.startRadioBackground(getActivity());
            // give the just started background service time to register its receiver
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity is looked up when the delay ends; if the fragment is detached
                    // by then, getActivity is null and the broadcast is dropped.
                    WeakReference<Activity> weakActivity = new WeakReference<>(getActivity());
                    Context ref = weakActivity.get();
                    if (ref != null) {
                        ref.sendBroadcast(mediaPlayIntent);
                    }
                }
            }, 500);
        }
    }

    /**
     * Shows the selected row's title as the song name after the base class fills the schedule.
     */
    @Override
    protected void updateScheduleSection(ChannelWithProgramEntity data) {
        super.updateScheduleSection(data);
        songName.setText(mDataList.get(mCurrentItemPosition).getTitle());
    }

    @Override
    protected void clearTabs() {
        super.clearTabs();
        // The tab area is hidden when there is no program list and shown otherwise.
        if (currentProgramList == null || currentProgramList.isEmpty()) {
            tabHost.setVisibility(View.GONE);
        } else {
            tabHost.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one tab, tagged tag1, whose list is created lazily by the factory when the tab host
     * asks for it. The factory returns null for any other tag. Nothing is done when the activity
     * is gone or no longer alive.
     */
    @Override
    protected void fillTabs(ChannelVideoItemEntity item) {
        ActivityWithMenu activity = (ActivityWithMenu) getActivity();
        if (activity == null || !activity.isActivityAlive()) {
            return;
        }

        clearTabs();
        TabHost.TabContentFactory tabContentFactory = new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                Log.i(TAG, "tabFactory tag = " + tag);
                if ("tag1".equals(tag)) {
                    StickyListHeadersListView list = new StickyListHeadersListView(getActivity());
                    list.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                    list.setDivider(getResources().getDrawable(R.drawable.list_divider_no_padding));
                    // A new schedule adapter is made each time the tab content is built, replacing
                    // the base class field, and then filled with the current program list.
                    mTVScheduleAdapter = new TVScheduleAdapter<>(true);
                    list.setAdapter(mTVScheduleAdapter);
                    mTVScheduleAdapter.swapData(currentProgramList);
                    // Scrolls to the position the base class reports as the one to show.
                    list.setSelection(getShowedPosition());
                    return list;
                }
                return null;
            }
        };
        tabHost.setup();
        tabSpec1 = tabHost.newTabSpec("tag1");

        View headerLayout = getActivity().getLayoutInflater().inflate(R.layout.tab_header_tv_channels, null);
        TextView tabText1st = (TextView) headerLayout.findViewById(R.id.tab_header_text);
        tabText1st.setText(getFirstTabHeader());

        tabSpec1.setIndicator(headerLayout);
        tabSpec1.setContent(tabContentFactory);
        tabHost.addTab(tabSpec1);

    }

    @Override
    protected void configureFloatingButtons() {
        // The long-click listener takes the list view's adapter, so it must run after
        // configureDataList has set it. The lock button is shown and the favourite button hidden.
        mFloatingButtonsManager = new FloatingButtonsManager(getActivity(), mRoot, new PlayerLauncher(), 1);
        mDataListView.setOnItemLongClickListener(new RadioLongClickListener(mDataListView.getAdapter(), true,
                false, ApiParamsHolder.getHolder().getAuthorizationStatus(), ContentType.Radio,
                mFloatingButtonsManager));
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onStop() {
        // Saves the selected position under this instance's key; apply writes it in the
        // background.
        SharedPreferences pref = getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putInt(CURRENT_RADIO_POSITION, mCurrentItemPosition);
        ed.apply();

        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        // Paired with the registration in onResume, so long-press plays are only handled while the
        // fragment is in front.
        getActivity().unregisterReceiver(radioLongClickBroadCastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        getActivity().registerReceiver(radioLongClickBroadCastReceiver, new IntentFilter("Oll.Radio.Remote.Views.Broadcast.LongClickStartxtra"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate.
        getActivity().unregisterReceiver(radioStateBroadCastReceiver);
        BusWrapper.INSTANCE.unregister(this);
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");
    }

    /**
     * Null until loadRadioStream has stored the selected row's URL; playRadioStation uses this as
     * its loaded check.
     */
    public String getCurrentDataSource() {
        return mDataList.get(mCurrentItemPosition).getMediaUrlString();
    }

    /**
     * The playing id lives in RadioActivity, so every place that reads or writes it sees the same
     * value. With destroyed views it returns 0, which is a different value from the -1 written on
     * stop.
     */
    public int getCurrentPlayingId() {
        if (viewsAreDestroyed()) {
            return 0;
        } else {
            return ((RadioActivity) getActivity()).getCurrentPlayingId();
        }
    }

    /**
     * Does nothing once the fragment is detached.
     */
    public void setCurrentPlayingId(int currentPlayingId) {
        if (getActivity() != null) {
            ((RadioActivity) getActivity()).setCurrentPlayingId(currentPlayingId);
        }
    }

    /**
     * Copies a favourite change to the selected item and to every adapter row with the same id,
     * then redraws the list; ids are compared as strings.
     */
    @Override
    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        if (mCurrentItem != null && mCurrentItem.getId().equals(event.getId())) {
            mCurrentItem.setIsFavourite(event.isFavourite());
        }


        if (mMainListAdapter != null) {
            for (int i = 0; i < mMainListAdapter.getCount(); i++) {
                ChannelVideoItemEntity channel = (ChannelVideoItemEntity) mMainListAdapter.getItem(i);
                if (channel.getId().equals(event.getId())) {
                    channel.setIsFavourite(event.isFavourite());
                }
            }
            mMainListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the playing id and state sent on the bus into the activity and the adapter, then
     * redraws the list; events that arrive while detached are ignored.
     */
    @Subscribe
    public void onRadioEvent(RadioEvent event) {
        if (getActivity() != null) {
            setCurrentPlayingId(event.getCurrentPlayingId());
            ((RadioAdapter) mMainListAdapter).setPlayingId(event.getCurrentPlayingId());
            ((RadioAdapter) mMainListAdapter).setIsRadioPlaying(event.isPlaying());
            mMainListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Records the long-pressed row for radioLongClickBroadCastReceiver before the base listener
     * shows the floating buttons. The star image is passed only for the selected row, since
     * mFavoriteImg reflects that row.
     */
    protected class RadioLongClickListener extends LongClickListenerWithAdditionalButtons {

        public RadioLongClickListener(ListAdapter adapter, boolean lockVisible, boolean favoriteVisible, boolean authorizationStatus, ContentType type, FloatingButtonsManager floatingButtonsManager) {
            super((IAdapterForFloatingButtons) adapter, lockVisible, favoriteVisible, authorizationStatus, type, floatingButtonsManager);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            if (position == mCurrentItemPosition) {
                mFloatingButtonsManager.setStarImage(mFavoriteImg);
            } else {
                mFloatingButtonsManager.setStarImage(null);
            }

            mLongClickedPosition = position;

            Log.d(TAG, "Long click: ");
            Log.d(TAG, "LC position: " + position);
            Log.d(TAG, "LC radio uri: " + mDataList.get(position).getMediaUrlString());
            Log.d(TAG, "LC radio name: " + mDataList.get(position).getTitle());
            Log.d(TAG, "LC radio playing ID: " + mDataList.get(position).getId());

            return super.onItemLongClick(parent, view, position, id);
        }
    }
}
