/*
 * Shows one radio station on a phone: background art, logo, the program now on air, a schedule
 * list, a volume bar, a play button and favorite and share controls. initViews reads the station
 * from the arguments, wires the controls and starts two independent requests, one for the channel
 * with its programs and one for the stream; both callbacks touch views only while the fragment is
 * added. The play button stays hidden until the stream has loaded and a playback-state broadcast
 * has arrived, which loadRadioStream and radioStateBroadCastReceiver coordinate through
 * mIsRadioLoaded and mIsStateReceived. Play and pause go out as broadcasts to a background
 * service, and the id of the station last toggled here is kept in shared preferences between
 * onStop and onStart.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.RadioService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.Constants;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.event.RadioEvent;
import ua.solletec.olltv.event.VolumeIsChangedEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.radioplayer.RadioBackgroundService;
import ua.solletec.olltv.ui.common.adapters.tv_channels.TVScheduleAdapter;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.view.dialog.RadioOptionsMenuDialog;
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.utils.Navigator;
import ua.solletec.olltv.utils.ShareButtonListener;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;

@Deprecated
public class RadioContentFragment extends CommonFragment {
    public final static String TAG = "RadioContentFragment";
    /**
     * Argument key for the station list that getItemData reads and the play handler forwards in
     * the play broadcast.
     */
    public final static String ITEMS = "TvChannelsFragment.ITEMS";


    /**
     * Assigned in onCreateView after initViews returns; used to send the play and pause broadcasts
     * from click handlers.
     */
    private AppCompatActivity mActivity;

    private SubscriptionManager mSubscriptionManager;

    /**
     * The station on screen, read from the "entity" argument; most methods dereference it without
     * a null check.
     */
    protected ChannelVideoItemEntity mEntity;
    protected List<ChannelVideoItemEntity> mDataList;

    /**
     * Null until setSeekBarListener runs during initViews.
     */
    AudioManager mAudioManager;

    @BindView(R.id.radio_volume_controller)
    SeekBar mVolumeController;

    @BindView(R.id.radio_background)
    ImageView mBackground;

    @BindView(R.id.channel_logo)
    protected ImageView mChannelLogo;

    @BindView(R.id.radio_song_name)
    TextView songName;

    @BindView(R.id.channel_header)
    TextView channelName;

    @BindView(R.id.radio_description)
    TextView mDescription;

    /**
     * Assigned in initViews by casting the host, so this fragment must be hosted by
     * RadioActivityPhone.
     */
    protected RadioActivityPhone activity;

    @BindView(R.id.favorite_img)
    protected ImageView ivFav;

    @BindView(R.id.share_img)
    protected ImageView ivShare;

    @BindView(R.id.fav_img)
    protected ImageView favImage;

    @BindView(R.id.root_view)
    LinearLayout root;

    @BindView(tv.xtra.app.R.id.progressBar)
    ProgressBar progressBar;

    @BindView(tv.xtra.app.R.id.scheduleList)
    StickyListHeadersListView scheduleListView;

    /**
     * Programs of the loaded channel; null until loadChannel succeeds, and read by
     * getCurrentProgramItem and getShowedPosition.
     */
    private List<ProgramEntity> currentProgramList;

    private TVScheduleAdapter<ProgramEntity> mTVScheduleAdapter;
    @BindView(tv.xtra.app.R.id.play_button)
    ImageView playButton;
    private String title;
    /**
     * Id of the station last played or paused from this screen, 0 when none is stored; compared
     * with the shown station's id to decide whether the play button shows the playing state.
     */
    protected int mCurrentPlayingId = 0;
    private RadioService mRadioService;
    /**
     * Stream entity from loadRadioStream; the play handler takes its title, media URL and
     * statistics from it.
     */
    private MediaEntity mRadio;
    /**
     * Non-null once a stream URL has loaded; the play button ignores clicks until then.
     */
    private String mCurrentDataSource;
    private boolean mIsStateReceived;
    private boolean mIsRadioLoaded;

    private PopupWindow mPopupWindow;
    private RadioOptionsMenuDialog mOptionMenuDialog;
    /**
     * Last playing state reported by the background service's broadcast.
     */
    private boolean mIsPlaying;
    private Unbinder unbinder;

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        // Restores the id saved in onStop; 0 is used when nothing has been saved.
        mCurrentPlayingId = getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE).getInt(RadioActivity.CURRENT_RADIO_ID, 0);
        // Refreshes the volume bar each time the fragment starts, since the music stream volume
        // can change while the screen is not visible.
        if (mVolumeController != null && mAudioManager != null) {
            mVolumeController.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            mVolumeController.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the id under the same preferences file and key that onStart reads; apply writes
        // asynchronously.
        SharedPreferences preferences = getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putInt(RadioActivity.CURRENT_RADIO_ID, mCurrentPlayingId);
        prefEditor.apply();
        Log.d(TAG, "onStop");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = initViews(inflater, container);
        super.onCreateView(inflater, container, savedInstanceState);
        // The same start call the play handler falls back to when RadioBackgroundService is not
        // running, made here as soon as the view is created.
        Navigator.startRadioBackground(getActivity());
        activity.setContentFragment(this);
        // Set only after initViews, so anything in initViews that needs the activity uses the
        // activity field instead.
        mActivity = (AppCompatActivity) getActivity();
        return v;

    }

    /**
     * Order matters: binding must come before any view field is touched, getItemData before
     * anything reads mEntity, and activity must be assigned before the orientation call and
     * updateNavigationVisibility.
     */
    protected View initViews(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_radio_content_phone, container, false);
        unbinder = ButterKnife.bind(this, v);
        initServices();
        getItemData();
        setPlayListener();
        activity = (RadioActivityPhone) getActivity();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.setContentFragment(this);

        PicassoHelper.INSTANCE.load(mEntity.getSrc())
                .placeholder(R.drawable.radio_banner_placeholder)
                .into(mBackground);
        scheduleListView.setStickyHeaderTopOffset((int) activity.getResources().getDimension(R.dimen.sticky_header_offset));
        // loadChannel and loadRadioStream run in parallel and may complete in either order.
        loadChannel();
        loadRadioStream(mEntity.getId());
        updateNavigationVisibility();
        setSeekBarListener();

        // The small favorite badge is shown only for a favorite station and an authorized user.
        favImage.setVisibility(isFavorite()
                && ApiParamsHolder.getHolder().getAuthorizationStatus() ? View.VISIBLE : View.GONE);
        // In the old UI the share and favorite icons are shown and clickable; in the new UI both
        // are hidden, while the same two actions are also wired into the dialog built by
        // showPopupMenu.
        if (!AppFactory.getFeatureManager().isNewUINeeded()) {
            if (ivShare != null) {
                ivShare.setVisibility(View.VISIBLE);
                ivShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processShareClick();
                    }
                });
            }

            if (ivFav != null) {
                // Favorites need an authorized user, so the icon is hidden otherwise.
                if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
                    ivFav.setVisibility(View.VISIBLE);
                    ivFav.setActivated(isFavorite());
                    ivFav.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            processFavoriteClick();
                        }
                    });
                } else {
                    ivFav.setVisibility(View.GONE);
                }
            }
        } else {
            ivFav.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * Fetches the station's channel with its programs; on success it fills the schedule, reveals
     * the content, hides the progress bar and loads the logo. A failure is only logged, so the
     * progress bar keeps showing.
     */
    protected void loadChannel() {
        ChannelsService channelsService = ServiceGenerator.createService(ChannelsService.class);
        final Call<ChannelWithProgramEntity> channelWithProgramEntityCall = channelsService.getRadioChannelWithPrograms(mEntity.getId());
        channelWithProgramEntityCall.enqueue(new Callback<ChannelWithProgramEntity>() {
            @Override
            public void onResponse(Call<ChannelWithProgramEntity> call, Response<ChannelWithProgramEntity> response) {
                // The callback can arrive after the fragment is detached, so views are touched
                // only while it is added and the body is present.
                if (isAdded() && response.body() != null) {
                    ChannelWithProgramEntity programCatalogEntity = response.body();
                    Log.d(TAG, "success() called with: programCatalogEntity = [" + programCatalogEntity + "], response = [" + response + "]");
                    updateScheduleSection(programCatalogEntity);
                    root.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    if (mChannelLogo != null) {
                        PicassoHelper.INSTANCE.load(programCatalogEntity.getIcon())
                                .placeholder(R.drawable.tv_banner_placeholder)
                                .into(mChannelLogo);
                    }
                }
            }

            @Override
            public void onFailure(Call<ChannelWithProgramEntity> call, Throwable t) {
                Log.e(TAG, "Can't get channel.", t);
            }
        });

    }

    /**
     * Reads the station parcelable and the unchecked station list from the fragment arguments.
     */
    protected void getItemData() {
        mEntity = getArguments().getParcelable("entity");
        if (getArguments() != null) {
            mDataList = (List<ChannelVideoItemEntity>) getArguments().getSerializable(ITEMS);
        }
    }
    /**
     * Maps the seek bar onto the music stream's range, 0 to its maximum volume, starting from the
     * current volume.
     */
    private void setSeekBarListener() {
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mVolumeController.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mVolumeController.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags change the system volume; setProgress calls from onStart and
                // onVolumeChanged arrive with b false and are not written back.
                if (b) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, AudioManager.FLAG_PLAY_SOUND);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        mVolumeController.setOnSeekBarChangeListener(listener);
    }

    private void initServices() {
        mRadioService = ServiceGenerator.createService(RadioService.class);
    }

    /**
     * Activated means playing: a click on an activated button sends pause, otherwise a play
     * broadcast carrying the station metadata, stream URL, statistics and station list. Clicks
     * before the stream URL loads do nothing. Example: station "42" not playing gives a play
     * broadcast, the button turns activated and RadioEvent(42, true) is posted.
     */
    private void setPlayListener() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Play button is clicked");
                Log.i(TAG, "Play button mIsPlaying = " + playButton.isActivated());
                if (mCurrentDataSource != null) {
                    // The station id string is parsed as an int, so it must be numeric.
                    mCurrentPlayingId = Integer.parseInt(mEntity.getId());
                    if (playButton.isActivated()) {
                        mActivity.sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Pausextra"));
                    } else {
                        final Intent playIntent = new Intent("Oll.Radio.Remote.Views.Broadcast.Playxtra");
                        playIntent.putExtra("param.radio.id", mEntity.getId());
                        playIntent.putExtra("param.radio.name", mRadio.getTitle());
                        playIntent.putExtra("param.radio.artist", mEntity.getDescr());
                        playIntent.putExtra("param.radio.icon", mEntity.getIconPath());
                        playIntent.putExtra("param.radio.cover", mEntity.getSrc());
                        playIntent.putExtra("param.radio.uri", mRadio.getMediaUrl());
                        playIntent.putExtra("param.statistic", (Parcelable) mRadio.getStat());
                        // The station list is passed as an ArrayList extra, so mDataList must be
                        // an ArrayList or null at runtime.
                        playIntent.putParcelableArrayListExtra(Constants.PARAM_STATIONS_LIST, (ArrayList) mDataList);
                        if (RadioBackgroundService.sRunning) {
                            mActivity.sendBroadcast(playIntent);
                        } else {
                            Navigator.startRadioBackground(mActivity);
                            // give the background service time to start before sending the play command
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The activity is looked up when the delayed task runs, so if
                                    // the fragment has been detached by then the play intent is
                                    // not sent.
                                    WeakReference<Context> context = new WeakReference<>(getActivity());
                                    Context ctx = context.get();
                                    if (ctx != null) {
                                        ctx.sendBroadcast(playIntent);
                                    }
                                }
                            }, 500);
                        }
                    }

                    // The button flips right away without waiting for the service; the next state
                    // broadcast overwrites it with the reported state.
                    playButton.setActivated(!playButton.isActivated());
                    BusWrapper.INSTANCE.post(new RadioEvent(mCurrentPlayingId, playButton.isActivated()));
                }
            }


        });
    }

    /**
     * Fetches the stream for the station and ignores responses with an empty URL. Only a URL that
     * differs from the current one updates state: if the playback state is already known the
     * button is set and shown, otherwise an info request is broadcast and the reply reaches
     * radioStateBroadCastReceiver.
     */
    private void loadRadioStream(String radioId) {
        final Call<MediaEntity> radioCall = mRadioService.getRadio(radioId);
        radioCall.enqueue(new Callback<MediaEntity>() {
            @Override
            public void onResponse(Call<MediaEntity> call, Response<MediaEntity> response) {
                Log.d(TAG, "Radio loaded");
                MediaEntity radio = response.body();
                if (isAdded() && radio != null && !StringUtils.nullOrEmpty(radio.getMediaUrlString())) {
                    // Set before the state check so that a state broadcast arriving later can show
                    // the button.
                    mIsRadioLoaded = true;
                    mRadio = radio;
                    if (mCurrentDataSource == null || !mCurrentDataSource.equals(radio.getMediaUrlString())) {
                        mCurrentDataSource = radio.getMediaUrlString();
                        if (mIsStateReceived) {
                            // Activated only when this station is the one last toggled here and
                            // the service reports playing. Example: mCurrentPlayingId 42 with
                            // station 42 playing gives activated; station 7 stays inactive even
                            // while 42 plays.
                            playButton.setActivated(mCurrentPlayingId == Integer.parseInt(mEntity.getId()) && mIsPlaying);
                            playButton.setVisibility(View.VISIBLE);
                        } else {
                            Intent requestInfoIntent = new Intent("Oll.Radio.Remote.Views.Broadcast.RadioInfoRequestxtra");
                            getActivity().sendBroadcast(requestInfoIntent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<MediaEntity> call, Throwable t) {
                Log.e(TAG, "Radio is NOT loaded.", t);
            }


        });
    }

    /**
     * Second half of the handshake with loadRadioStream: records the reported playing state and,
     * once the stream has loaded, sets and shows the play button.
     */
    private BroadcastReceiver radioStateBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
            mIsPlaying = intent.getBooleanExtra("param.radio.state", false);
            mIsStateReceived = true;
            if (mIsRadioLoaded) {
                playButton.setActivated(mCurrentPlayingId == Integer.parseInt(mEntity.getId()) && mIsPlaying);
                playButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Created on the thread that constructs the fragment and uses that thread's looper; it posts
     * only the delayed play broadcast.
     */
    private Handler mHandler = new Handler();

    /**
     * Returns the first program flagged online, or null when the list is null or none is online.
     */
    private ProgramEntity getCurrentProgramItem() {
        ProgramEntity currentItem = null;

        if (currentProgramList != null) {
            for (ProgramEntity item : currentProgramList) {
                if (item.isOnline()) {
                    currentItem = item;
                    break;
                }
            }
        }

        return currentItem;
    }

    /**
     * The song, channel and description texts change only when an online program exists; otherwise
     * they keep whatever they already show.
     */
    protected void updateScheduleSection(ChannelWithProgramEntity channelWithProgramEntity) {
        currentProgramList = channelWithProgramEntity.getProgramEntities();
        fillTabs();

        root.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        ProgramEntity programEntity = getCurrentProgramItem();
        if (programEntity != null) {
            songName.setText(programEntity.getName());
            channelName.setText(mEntity.getTitle());
            mDescription.setText(programEntity.getDescription());
        }
    }

    /**
     * Builds a new adapter on each call and scrolls the schedule so the current program sits one
     * row below the top.
     */
    protected void fillTabs() {
        if (isAdded()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
            );

            scheduleListView.setLayoutParams(params);
            scheduleListView.setDivider(getResources().getDrawable(R.drawable.list_divider_no_padding));

            mTVScheduleAdapter = new TVScheduleAdapter<>(true);
            scheduleListView.setAdapter(mTVScheduleAdapter);
            mTVScheduleAdapter.swapData(currentProgramList);

            int showedItem = getShowedPosition();
            scheduleListView.setSelection(showedItem);
        }
    }

    /**
     * Index of the first online program minus one, clamped at 0. Example: online at index 3 gives
     * 2; at index 0 gives 0; with none online the value stays 0, drops to -1 and is clamped back
     * to 0; a null list gives 0.
     */
    public int getShowedPosition() {
        int showPosition = 0;

        if (currentProgramList != null) {
            int i = 0;
            for (ProgramEntity item :
                    currentProgramList) {
                if (item.isOnline()) {
                    showPosition = i;
                    break;
                }
                i++;
            }
            showPosition--;
            if (showPosition < 0) showPosition = 0;
        }

        return showPosition;
    }

    /**
     * Uses activity, so it must run after initViews has assigned it.
     */
    public void updateNavigationVisibility() {
        activity.hideInFragment();
        activity.showBackToolbarWithSearch(mEntity.getTitle(), true);
    }

    /**
     * The dialog is built once with the current favorite and authorization state; later calls only
     * refresh its favorite state before showing it again. Nothing happens without a station.
     */
    public void showPopupMenu() {
        Log.d(TAG, "showPopupMenu: ");
        if (mEntity == null) {
            return;
        }
        if (mOptionMenuDialog == null) {
            mOptionMenuDialog = RadioOptionsMenuDialog.Companion.createOptionsMenuPopup(getContext(),
                    ApiParamsHolder.getHolder().getAuthorizationStatus(),
                    mEntity.isFavourite()
                            && ApiParamsHolder.getHolder().getAuthorizationStatus(),
                    new RadioOptionsMenuDialog.FavoriteClickCallback() {
                        @Override
                        public void onFavClick() {
                            processFavoriteClick();
                        }
                    },
                    new RadioOptionsMenuDialog.ShareClickCallback() {
                        @Override
                        public void onShareClick() {
                            processShareClick();
                        }
                    });
        } else {
            mOptionMenuDialog.updateState(mEntity.isFavourite());
        }
        mOptionMenuDialog.show();
    }

    /**
     * Flips the favorite icon from the current state before SocialButtonsController handles the
     * change and the favorite badge; always returns true.
     */
    public boolean processFavoriteClick() {
        if (ivFav != null) {
            ivFav.setActivated(!isFavorite());
        }
        SocialButtonsController.processFavoriteClick(mEntity, null, favImage);
        return true;
    }

    /**
     * Delegates to SocialButtonsController and always returns true.
     */
    public boolean processParentalClick(SwitchCompat switcher) {
        SocialButtonsController.processParentalClick(mEntity, switcher, getContext());
        return true;
    }

    /**
     * Shares the station with this fragment's content type and always returns true.
     */
    public boolean processShareClick() {
        new ShareButtonListener(mEntity, getContext(), getContentType()).processShareButtonClick();
        return true;
    }

    public boolean isUnderParentalControl() {
        return mEntity.isUnderParentalProtect();
    }

    public boolean isFavorite() {
        return mEntity.isFavorite();
    }

    /**
     * Unregistering removes the receiver for both filters registered in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(radioStateBroadCastReceiver);
    }

    /**
     * The receiver listens for the info reply and for state changes while the fragment is resumed;
     * the info request then makes the service report its state again after a return to the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(radioStateBroadCastReceiver, new IntentFilter("Oll.Radio.Remote.Views.Broadcast.RadioInfoxtra"));
        getActivity().registerReceiver(radioStateBroadCastReceiver, new IntentFilter("radio.state.changed.broadcastxtra"));
        Intent i = new Intent("Oll.Radio.Remote.Views.Broadcast.RadioInfoRequestxtra");
        getActivity().sendBroadcast(i);
    }

    /**
     * While music is active, each volume key event moves the bar one step; SeekBar clamps the
     * value to its range, and because the change is programmatic the seek listener does not write
     * it back to the system volume.
     */
    @Subscribe
    public void onVolumeChanged(VolumeIsChangedEvent event) {
        if (isAdded()) {
            if (mAudioManager.isMusicActive()) {
                if (event.isUp()) {
                    mVolumeController.setProgress(mVolumeController.getProgress() + 1);
                } else {
                    mVolumeController.setProgress(mVolumeController.getProgress() - 1);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the activity's reference to this fragment, which initViews and onCreateView set.
        activity.setContentFragment(null);
    }

    /**
     * Content type passed to ShareButtonListener; subclasses can override it.
     */
    protected ContentType getContentType() {
        return ContentType.Radio;
    }
}
