/*
 * Shows the radio station list on phones and starts playback. onCreate restores the last station
 * id from shared preferences and marks it in a RadioAdapter. The view setup binds the layout and
 * loads stations through NetworkManager, and the result goes to the base class's
 * processLoadedEntities. A single tap opens a RadioContentFragment after the double-tap delay,
 * while a double tap or the long-click broadcast starts playback instead. Playback fetches the
 * stream through RadioService and broadcasts a play intent. State broadcasts and RadioEvent events
 * keep the adapter's playing flags and the mini player in step.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.radio;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.GeneralRequestBuilder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.datalayer.RadioService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.Constants;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.RadioEvent;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.tvradio.TvRadioAllFragment;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.GenresNavigationHolder;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.ui.tablet.adapters.radio.RadioAdapter;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.Navigator;
import ua.solletec.olltv.utils.StringUtils;

public class RadioAllFragmentPhone extends TvRadioAllFragment implements GenresNavigationHolder {
    public static final String TAG = RadioAllFragmentPhone.class.getSimpleName();

    @BindView(R.id.video_library_genres_top)
    View mGenresTop;

    @BindView(R.id.genre_name)
    TextView mGenreName;

    @BindView(R.id.channels_list)
    ListView channelList;

    @BindView(R.id.content_root)
    RelativeLayout mRoot;

    /**
     * Set in onAttach. It is used for preferences, fragment transactions and broadcasts from
     * callbacks.
     */
    private AppCompatActivity mActivity;

    private Unbinder unbinder;

    /**
     * Created on the thread that constructs the fragment. It runs the delayed single-tap action.
     */
    private Handler mHandler = new Handler();

    /**
     * Authorization status at the last load. When the current status differs,
     * downloadAllDataWithCategory fetches again instead of reusing mMediaItems.
     */
    private boolean savedAuthorizationStatus = false;

    private RadioService mRadioService;

    /**
     * Id of the station last played or restored from preferences, defaulting to 0. onDestroy
     * writes it back.
     */
    private int mCurrentItemId;
    /**
     * Last tapped or long-clicked position. The delayed runnable and the long-click receiver both
     * read it when they run, so the most recent tap wins.
     */
    private int mCurrentItemPosition;

    /**
     * Time of the previous tap in milliseconds, used to detect a double tap.
     */
    private long mTimeOfLastClick;
    private Runnable mOpenFragmentRunnable = new Runnable() {
        @Override
        public void run() {
            processListItemClick(mCurrentItemPosition);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here so the first downloadAllDataWithCategory call can compare against it.
        savedAuthorizationStatus = ApiParamsHolder.getHolder().getAuthorizationStatus();
        mRadioService = ServiceGenerator.createService(RadioService.class);
        // Assigns the inherited mNetworkManager, which the station download uses.
        mNetworkManager = NetworkManager.getFromContext(getActivity());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        mCurrentItemId = sharedPreferences.getInt(RadioActivity.CURRENT_RADIO_ID, 0);
        // Registered here and unregistered in onDestroy, so play-state updates arrive even while
        // the fragment is paused. Keep the two calls paired.
        getActivity().registerReceiver(radioStateBroadCastReceiver, new IntentFilter("radio.state.changed.broadcastxtra"));
        // The adapter is created before any view exists, so the restored station id is already
        // marked when the list first draws.
        adapter = new RadioAdapter(R.color.light_grey, R.color.transparent);
        ((RadioAdapter) adapter).setPlayingId(mCurrentItemId);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so long-click broadcasts are handled
        // only while resumed.
        getActivity().registerReceiver(mRadioLongClickBroadcastReceiver,
                new IntentFilter("Oll.Radio.Remote.Views.Broadcast.LongClickStartxtra"));
        downloadAllDataWithCategory();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mRadioLongClickBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(radioStateBroadCastReceiver);
        // Persists the station id last started through playRadioForPosition, or the one restored
        // at creation.
        saveCurrentStationId(mCurrentItemId);
    }

    private void saveCurrentStationId(int itemId) {
        SharedPreferences.Editor editor =
                mActivity
                        .getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE).edit();
        editor.putInt(RadioActivity.CURRENT_RADIO_ID, itemId);
        editor.apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Read once and then cleared, so recreating the view does not reopen the notification
        // item.
        mIdFromNotification = getStringParam("oll.constants.item_id");
        cleanStringParam("oll.constants.item_id");
        return fillView(inflater, container);
    }

    @Override
    protected void createAllEntity() {
        mAllDataEntity = new ChannelVideoItemEntity();
        mAllDataEntity.setName(getResources().getString(R.string.all_radios));
    }

    /**
     * Shows the progress bar before inflating. downloadAllDataWithCategory hides it once the data
     * is ready or the request fails.
     */
    protected View fillView(final LayoutInflater inflater, final ViewGroup container) {
        mRootHolder.showProgressBar();
        final View inflate = inflater.inflate(R.layout.fragment_radio_phone, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        final Bundle arguments = getArguments();
        String title = inflater.getContext().getString(R.string.all_radios);
        String genreTitle = null;
        if (arguments != null) {
            // Bundle.getString with a default returns the "all radios" title when the key is
            // missing or maps to null.
            genreTitle = arguments.getString("genre.title", title);
        }
        setGenresTitle(genreTitle == null ? title : genreTitle);
        final RadioActivityPhone activity = (RadioActivityPhone) getActivity();
        activity.showAllRadioLayoutAndActionBar();
        // Reuses a menu the activity already holds, so the genre menu appears without waiting for
        // the download.
        if (activity.getMenuList() != null) {
            activity.setMenu(activity.getMenuList(), 0, this);
        }
        channelList.setAdapter(adapter);
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Example with delay D: a tap at time T posts the open action for T+D. A second
                // tap before T+D cancels that pending action and plays the station at the newest
                // position. A lone tap opens RadioContentFragment once D has passed.
                mCurrentItemPosition = position;
                int doubleTapMaxDelay = getResources().getInteger(R.integer.double_tap_max_delay);

                mHandler.postDelayed(mOpenFragmentRunnable, doubleTapMaxDelay);

                if (System.currentTimeMillis() - mTimeOfLastClick < doubleTapMaxDelay) {
                    Navigator.startRadioBackground(getActivity());
                    mHandler.removeCallbacks(mOpenFragmentRunnable);
                    playRadioForPosition(position);
                    mTimeOfLastClick = 0;
                }

                mTimeOfLastClick = System.currentTimeMillis();
            }
        });
        // Also called from onResume. The method skips the network call when data is loaded and the
        // authorization status is unchanged.
        downloadAllDataWithCategory();
        // Must run after setAdapter, because configureFloatingButtons takes the adapter back from
        // channelList.
        configureFloatingButtons();
        return inflate;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * The position indexes mMediaItems, which is the list handed to the adapter. The host must be
     * a RadioActivityPhone. commitAllowingStateLoss lets the delayed runnable commit even if the
     * activity state was already saved.
     */
    @Override
    protected void processListItemClick(final int position) {
        final RadioActivityPhone mActivity = (RadioActivityPhone) this.mActivity;
        final RadioContentFragment fragment = new RadioContentFragment();
        final FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        mActivity.setParcelableToFragment(fragment, "entity", mMediaItems.get(position));
        mActivity.setSerializableToFragment(fragment, "TvChannelsFragment.ITEMS", (ArrayList) mMediaItems);
        ft.replace(R.id.fragment_placeholder, fragment).addToBackStack(null).commitAllowingStateLoss();
    }


    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        mActivity = ((AppCompatActivity) activity);
    }

    /**
     * Plays the position stored by RadioLongClickListener. The isAdded check drops broadcasts that
     * arrive after the fragment is detached.
     */
    private BroadcastReceiver mRadioLongClickBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "clicked on position: " + mCurrentItemPosition);
            if (!isAdded()) {
                return;
            }
            Navigator.startRadioBackground(mActivity);
            playRadioForPosition(mCurrentItemPosition);
        }
    };

    private void downloadAllDataWithCategory() {

        GeneralRequestBuilder delegate = ApiUtils.getBuilder();
        delegate.addOnlyNextThree("0");

        // Reuses the loaded list only when the authorization status matches the one at the last
        // load. Otherwise it hides the list, records the new status and reloads.
        if (mMediaItems != null && savedAuthorizationStatus == ApiParamsHolder.getHolder().getAuthorizationStatus()) {
            adapter.notifyDataSetChanged();
            updateVisibility();
        } else {
            mRootHolder.showProgressBar();
            channelList.setVisibility(View.GONE);
            savedAuthorizationStatus = ApiParamsHolder.getHolder().getAuthorizationStatus();
            mNetworkManager.getRadioWithCategory(delegate, new NetworkManager.ApiServiceCallback<List<ItemsListEntity>>() {
                @Override
                public void onSuccess(final List<ItemsListEntity> itemsListEntities) {
                    // The response can arrive after the views are gone, so nothing is touched in
                    // that case.
                    if (viewsAreDestroyed()) {
                        return;
                    }
                    processLoadedEntities(itemsListEntities);
                    updateVisibility();
                    // The notification item is opened only here, because getPosition needs the
                    // freshly loaded mMediaItems.
                    if (!StringUtils.nullOrEmpty(mIdFromNotification)) {
                        loadItemFromNotification();
                    }
                }

                @Override
                public void onFailure(final Throwable t) {
                    Log.e(TAG, "Can't get channels list.", t);
                    if (viewsAreDestroyed()) {
                        return;
                    }
                    mRootHolder.hideProgressBar();
                }
            });
        }
    }


    /**
     * Ends the loading state started in fillView or downloadAllDataWithCategory.
     */
    protected void updateVisibility() {
        mRootHolder.hideProgressBar();
        channelList.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent favouriteStatusChangeEntity) {
        processFavUpdate(favouriteStatusChangeEntity);
    }

    @Subscribe
    public void onRadioStateChanged(RadioEvent radioEvent) {
        if (adapter != null) {
            ((RadioAdapter) adapter).setPlayingId(radioEvent.getCurrentPlayingId());
            ((RadioAdapter) adapter).setIsRadioPlaying(radioEvent.isPlaying());
        }
    }


    /**
     * Marks the station as playing before the request returns, so the row updates at once. The id
     * must parse as an int, or Integer.parseInt throws.
     */
    private void playRadioForPosition(int position) {
        final ChannelVideoItemEntity channelVideoItemEntity = (ChannelVideoItemEntity) adapter.getItem(position);
        final int playingId = Integer.parseInt(channelVideoItemEntity.getId());
        ((RadioAdapter) adapter).setIsRadioPlaying(true);

        ((RadioAdapter) adapter).setPlayingId(playingId);
        adapter.notifyDataSetChanged();

        mRadioService.getRadio(channelVideoItemEntity.getId()).enqueue(new Callback<MediaEntity>() {
            @Override
            public void onResponse(Call<MediaEntity> call, Response<MediaEntity> response) {
                MediaEntity mediaEntity = response.body();
                // A response with no body or an empty media URL sends no broadcast and leaves the
                // saved id unchanged.
                if (mediaEntity != null && !StringUtils.nullOrEmpty(mediaEntity.getMediaUrlString())) {
                    saveCurrentStationId(playingId);
                    mCurrentItemId = playingId;
                    Intent imIntent = new Intent("Oll.Radio.Remote.Views.Broadcast.Playxtra");
                    imIntent.putExtra("param.radio.uri", Uri.parse(mediaEntity.getMediaUrlString()));
                    imIntent.putExtra("param.radio.id", channelVideoItemEntity.getId());
                    imIntent.putExtra("param.radio.name", mediaEntity.getTitle());
                    imIntent.putExtra("param.radio.artist", channelVideoItemEntity.getDescr());
                    imIntent.putExtra("param.radio.icon", channelVideoItemEntity.getIconPath());
                    imIntent.putExtra("param.radio.uri", mediaEntity.getMediaUrl());
                    imIntent.putExtra("param.radio.cover", channelVideoItemEntity.getSrc());
                    imIntent.putExtra("param.statistic", (Parcelable) mediaEntity.getStat());
                    // The current, possibly genre-filtered station list goes with the intent.
                    imIntent.putParcelableArrayListExtra(Constants.PARAM_STATIONS_LIST, (ArrayList) mMediaItems);
                    mActivity.sendBroadcast(imIntent);
                }
            }

            @Override
            public void onFailure(Call<MediaEntity> call, Throwable throwable) {
                Log.e(TAG, "Unable to start radio stream");
                // Clears the optimistic playing flag set before the request, unless the views are
                // already gone.
                if (viewsAreAvailable()) {
                    ((RadioAdapter) adapter).setIsRadioPlaying(false);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The host must be a RadioActivityPhone for the mini player calls. The play state defaults to
     * false when the extra is missing.
     */
    private BroadcastReceiver radioStateBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "radioStateBroadCastReceiver");

            final RadioActivityPhone radioActivity = ((RadioActivityPhone) mActivity);
            final boolean isRadioPlaying = intent.getBooleanExtra("param.radio.state", false);

            radioActivity.getMiniPlayerButton().setActivated(isRadioPlaying);

            ((RadioAdapter) adapter).setIsRadioPlaying(isRadioPlaying);
            if (isRadioPlaying) {
                if (adapter != null) {
                    Log.d(TAG, "updateMiniPlayerTitle " + intent.getStringExtra("param.radio.name"));
                    radioActivity.updateMiniPlayerTitle(
                            intent.getStringExtra("param.radio.name"));
                }
            }

            if (adapter != null) {
                ((RadioAdapter) adapter).setIsRadioPlaying(isRadioPlaying);
                adapter.notifyDataSetChanged();
            }

        }
    };

    protected void configureFloatingButtons() {

        // The buttons are attached to mRoot. Both the long-click listener below and
        // getFloatingButtonsManager use this manager.
        mFloatingButtonsManager = new FloatingButtonsManager(getActivity(), mRoot, new PlayerLauncher(), 1);

        // Enables the favourite button and disables the protect button. The authorization status
        // is captured once, when the view is set up.
        channelList.setOnItemLongClickListener(new RadioLongClickListener((IAdapterForFloatingButtons) channelList.getAdapter(),
                true, false,
                ApiParamsHolder.getHolder().getAuthorizationStatus(), ContentType.Radio, mFloatingButtonsManager));
        mFloatingButtonsManager.setContentType(ContentType.Radio);
    }

    /**
     * Records the long-clicked position before the base listener runs, so the long-click broadcast
     * plays that station.
     */
    private class RadioLongClickListener extends FloatingButtonsLongClickListener {

        public RadioLongClickListener(IAdapterForFloatingButtons adapter, boolean favButton,
                                      boolean protectButton, boolean isAuthorized, ContentType contentType,
                                      FloatingButtonsManager floatingButtonsManager) {
            super(adapter, favButton, protectButton, isAuthorized, contentType, floatingButtonsManager);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            mCurrentItemPosition = position;
            return super.onItemLongClick(parent, view, position, id);
        }
    }

    @Override
    public void setGenresTitle(final String title) {
        mGenreName.setText(title);
    }

    @Override
    public void setGenresClickListener(final View.OnClickListener listener) {
        mGenresTop.setOnClickListener(listener);
    }

    @Override
    public void setGenresVisible() {
        mGenresTop.setVisibility(View.VISIBLE);
    }

    @Override
    protected void createMyChannelsEntity() {
    }
}
