/*
 * Shows one TV channel on a phone: a schedule tab and an info tab, the channel header and logo,
 * and favourite, parental-lock and share buttons. initViews reads the channel from the arguments,
 * configures the hosting ContentActivityPhone and calls loadChannel. loadChannel fills the buttons
 * and asynchronously fetches the channel with its programs; the response flows through
 * updateScheduleSection into fillTabs, which builds the schedule list. Schedule rows and the play
 * button start the player after a subscription check. EventBus events keep the button states and
 * the free flag of mEntity current, and a subscription change refetches the channel and reloads
 * it.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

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
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MediaEntityWithDate;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.ui.common.adapters.tv_channels.TVScheduleAdapter;
import ua.solletec.olltv.ui.common.interfaces.ActionBarConfiguratorFragment;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.ui.tablet.fragments.tvchannels.TvChannelsFragment;
import ua.solletec.olltv.utils.SocialButtonsController;

@Deprecated
public class TVChannelsContentFragment extends TvChannelsFragment implements ActionBarConfiguratorFragment {

    public static final String TAG = "TVChannelsContentFragment";
    public static final String DESCRIPTION = "Description";
    public static final String GENRE_NAME = "GenreName";

    /**
     * Holds the ButterKnife binding created in initViews and handed out by getViewUnbinder; null
     * until the view is inflated.
     */
    private Unbinder unbinder;

    @BindView(R.id.root_view)
    LinearLayout root;

    @BindView(tv.xtra.app.R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.channel_header)
    TextView mChannelHeader;

    @BindView(R.id.tabs)
    TabLayout mTabs;

    /**
     * Host activity cast from getActivity in initViews; the cast throws ClassCastException if the
     * fragment sits in any other activity type.
     */
    protected ContentActivityPhone activity;

    /**
     * Channel being shown, read from the "entity" argument; most methods dereference it directly,
     * so the arguments must carry it.
     */
    protected ChannelVideoItemEntity mEntity;

    @BindView(tv.xtra.app.R.id.play_button)
    ImageView mPlayButton;

    @BindView(R.id.category)
    TextView category;

    @BindView(R.id.channel_description)
    TextView channelDescription;

    @BindView(R.id.channel_description_root)
    RelativeLayout mChannelDescriptionRoot;

    @BindView(tv.xtra.app.R.id.scheduleList)
    StickyListHeadersListView scheduleListView;

    @BindView(R.id.tv_description)
    TextView mContentText;

    @BindView(R.id.channel_logo)
    protected ImageView mChannelLogo;

    @BindView(R.id.favorite_img)
    protected ImageView mFavoriteImg;

    @BindView(R.id.lock_img)
    protected ImageView mLockImg;

    @BindView(R.id.share_img)
    protected ImageView mShareimg;

    private PlayerLauncher mPlayerLauncher;

    protected  String title;

    private SubscriptionManager mSubscriptionManager;

    /**
     * Inflates and binds the phone layout, then wires everything up. Order matters: getItemData
     * must set mEntity and activity must be assigned before updateNavigationVisibility and
     * loadChannel, which dereference both. mPlayerLauncher and mSubscriptionManager are created
     * here, before any click listener that uses them can fire.
     */
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_tv_channel_content_phone, container, false);
        unbinder = ButterKnife.bind(this, view);

        getItemData();
        activity = (ContentActivityPhone) getActivity();
        // Forces the host into portrait orientation while this content is shown.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Marks the host as showing content; onDestroyView sets this back to false.
        activity.setIsContentFragment(true);
        updateNavigationVisibility();
        mPlayerLauncher = new PlayerLauncher();
        mSubscriptionManager = new SubscriptionManager();
        mNetworkManager = NetworkManager.getFromContext(getActivity());
        // Starts the channel request; its callback can arrive after this method returns, so the
        // schedule is not filled yet at this point.
        loadChannel();
        if (activity != null && mEntity != null) {
            activity.setCustomTitle(mEntity.getTitle());
        }

        mPlayButton.setOnClickListener(mLogoClickListener);
        // The dimension is a float and is truncated to whole pixels before being used as the
        // sticky header offset.
        scheduleListView.setStickyHeaderTopOffset((int) activity.getResources().getDimension(R.dimen.sticky_header_offset));
        configureTabs();

        // The description and category views are optional bindings, so either may be null in a
        // layout without them.
        if (channelDescription != null) {
            channelDescription.setText(mEntity.getDescription());
        }
        if (category != null) {
            category.setText(mEntity.getGenreSingular());
        }
        return view;
    }

    /**
     * Adds two centred tabs, schedule at position 0 and info at position 1; tabSelectedListener
     * depends on exactly these positions.
     */
    private void configureTabs() {
        if (mTabs != null) {
            mTabs.setTabGravity(TabLayout.GRAVITY_CENTER);
            mTabs.addTab(mTabs.newTab().setText(R.string.tab_tv_channels_schedule));
            mTabs.addTab(mTabs.newTab().setText(R.string.tab_tv_channels_info));
        }
    }

    /**
     * Lets the superclass build the view first, then registers the tab listener and hides the
     * toolbar nested in the description section. mChannelDescriptionRoot must be bound by then,
     * otherwise the findViewById call throws NullPointerException.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");

        View result = super.onCreateView(inflater, container, savedInstanceState);
        setListeners();
        mChannelDescriptionRoot.findViewById(tv.xtra.app.R.id.toolbar).setVisibility(View.GONE);
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            activity.getListener().onBackStackChanged();
        }
    }

    private void setListeners() {
        if (mTabs != null) {
            mTabs.setOnTabSelectedListener(tabSelectedListener);
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ");
        cleanListeners();
        if (getActivity() != null) {
            ((ContentActivityPhone) getActivity()).setIsContentFragment(false);
        }
        super.onDestroyView();
    }

    private void cleanListeners() {
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * Reads the channel stored under key "entity"; with no arguments, mEntity keeps its previous
     * value. The value stored under "TvChannelsFragment.ITEMS" is cast to a raw List in mDataList.
     */
    protected void getItemData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mEntity = (ChannelVideoItemEntity) bundle.getParcelable("entity");
        }
        mDataList = (List) getSerializableParam("TvChannelsFragment.ITEMS");
    }

    @Override
    public void updateNavigationVisibility() {
        activity.hideInFragment();
        activity.showBackToolbarWithSearch(mEntity.getTitle(),true);
    }

    /**
     * Fills the header and buttons from mEntity, then requests the channel with its programs. It
     * runs again from onSubscriptionUpdated, so each call builds a new SocialButtonsController and
     * issues a new request.
     */
    protected void loadChannel() {
        mChannelHeader.setText(mEntity.getTitle());
        // When the holder reports no authorization, the favourite and lock buttons are disabled;
        // the share button is left as it is.
        if (!ApiParamsHolder.getHolder().getAuthorizationStatus()) {
            mFavoriteImg.setEnabled(false);
            mLockImg.setEnabled(false);
        }
        updateButtonsState();
        setChannelButtonsListeners();
        ChannelsService service = ServiceGenerator.createService(ChannelsService.class);
        service.getChannelWithPrograms(mEntity.getId()).enqueue(new Callback<ChannelWithProgramEntity>() {
            @Override
            public void onResponse(Call<ChannelWithProgramEntity> call, Response<ChannelWithProgramEntity> response) {
                // The request is asynchronous; if the view was destroyed in the meantime, the
                // bound fields are gone, so nothing is touched.
                if (viewsAreDestroyed()) {
                    return;
                }
                // Retrofit gives a null body for unsuccessful HTTP responses; in that case neither
                // the schedule nor the visibility of root and progressBar changes.
                ChannelWithProgramEntity programCatalogEntity = response.body();
                Log.d(TAG, "success() called with: programCatalogEntity = [" + programCatalogEntity + "], response = [" + response + "]");

                if (programCatalogEntity != null) {
                    // The schedule is filled before root is shown, so the list is already
                    // populated when it becomes visible.
                    updateScheduleSection(programCatalogEntity);
                    root.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // The logo view is an optional binding; the placeholder drawable shows until
                    // the icon finishes loading.
                    if (mChannelLogo != null) {
                        PicassoHelper.INSTANCE.
                                load(programCatalogEntity.getIcon())
                                .placeholder(R.drawable.tv_banner_placeholder)
                                .into(mChannelLogo);
                    }
                }
            }

            @Override
            public void onFailure(Call<ChannelWithProgramEntity> call, Throwable t) {
                // Failure is logged and the content is shown without the schedule.
                Log.e(TAG, "Can't get channel.", t);
                if (viewsAreDestroyed()) {
                    return;
                }
                root.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Mirrors the entity's favourite and parental flags into the activated state of the two
     * buttons; skipped while views are unavailable.
     */
    private void updateButtonsState() {
        if (viewsAreAvailable()) {
            mFavoriteImg.setActivated(mEntity.isFavorite());
            mLockImg.setActivated(mEntity.isUnderParentalProtect());
        }
    }

    /**
     * Replaces the social button controller with one bound to the current buttons, the main list
     * adapter and the content type, then gives it mEntity and the activity.
     */
    private void setChannelButtonsListeners() {
        mSocialButtonController = new SocialButtonsController(mFavoriteImg, mLockImg, mShareimg, getMainListAdapter()
                , getContentType());
        mSocialButtonController.setButtonsListeners(mEntity, getActivity());
    }

    /**
     * Content type handed to the social button controller; it returns Tv here and is protected so
     * that a subclass can return another type.
     */
    protected ContentType getContentType() {
        return ContentType.Tv;
    }

    @Override
    protected void updateScheduleSection(ChannelWithProgramEntity programCatalogEntity) {
        currentProgramList = programCatalogEntity.getProgramEntities();

        if (currentProgramList != null && mCurrentItem != null) {
            for (ProgramEntity program : currentProgramList) {
                program.copyPurchaseInfo(mCurrentItem);
            }
        }
        fillTabs();
    }




    /**
     * Returns the first program marked online, or null when the list is missing or none is online;
     * for example, with the list [ended, online, upcoming] it returns the second entry.
     */
    private MediaEntityWithDate getCurrentProgramItem() {
        if (currentProgramList!=null) {
            for (MediaEntityWithDate mediaEntityWithDate : currentProgramList) {
                if (mediaEntityWithDate.isOnline()) {
                    return mediaEntityWithDate;
                }
            }
        }
        return null;
    }

    /**
     * Shows the current program's name in the info text, then rebuilds the schedule list. A new
     * TVScheduleAdapter is created on every call, so each reload discards the previous adapter.
     */
    protected void fillTabs() {
        MediaEntityWithDate TVMediaEntity = getCurrentProgramItem();
        if (TVMediaEntity != null) {
            mContentText.setText(TVMediaEntity.getName());
        }
        if (viewsAreAvailable()) {
            StickyListHeadersListView stickyList = scheduleListView;
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            stickyList.setLayoutParams(linearParams);
            stickyList.setDivider(getResources().getDrawable(R.drawable.list_divider_no_padding));
            mTVScheduleAdapter = new TVScheduleAdapter(true);
            mTVScheduleAdapter.setIsOwnChannel(mEntity.isOwnChannel());
            stickyList.setAdapter(mTVScheduleAdapter);
            // The adapter is attached before its data is swapped in, and the data is in place
            // before setSelection, so the position refers to a real row.
            mTVScheduleAdapter.swapData(currentProgramList);
            int showedPosition = getShowedPosition();
            stickyList.setSelection(showedPosition);

            stickyList.setOnItemClickListener(mScheduleItemClickListener);
        }
    }


    /**
     * Plays a tapped schedule row. The subscription check runs first and ends the click if it
     * fails. After that, a row plays only when the channel is the user's own, the program is
     * marked DVR, or the program is online. For example, an ended non-DVR program on a regular
     * channel does nothing.
     */
    private AdapterView.OnItemClickListener mScheduleItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Activity activity = getActivity();
            if (!mSubscriptionManager.passSubscriptionCheck(activity, mEntity)) {
                return;
            }
            // Rows are cast to ProgramEntity, matching the list that fillTabs swapped into the
            // adapter.
            ProgramEntity programItem = (ProgramEntity) parent.getItemAtPosition(position);

            if (mEntity.isOwnChannel() || programItem.isDvr() || programItem.isOnline()) {
                TvProgram tvProgram = EntitiesConverter.programToTvProgram(programItem, mEntity);
                mPlayerLauncher.startPlayerActivityForProgram(getActivity(), tvProgram);
            }
        }
    };

    /**
     * Switches between the schedule (tab 0) and the description (tab 1) by toggling visibility;
     * any other position leaves both views unchanged. Unselecting and reselecting a tab need no
     * action.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getPosition() == 0) {
                scheduleListView.setVisibility(View.VISIBLE);
                mChannelDescriptionRoot.setVisibility(View.GONE);
            } else if (tab.getPosition() == 1) {
                scheduleListView.setVisibility(View.GONE);
                mChannelDescriptionRoot.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * EventBus callback that stores the new favourite flag on mEntity and refreshes the button;
     * ignored while mEntity is null.
     */
    @Subscribe
    @Override
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        if (mEntity != null) {
            mEntity.setIsFavourite(event.isFavourite());
            updateButtonsState();
        }
    }

    /**
     * EventBus callback that stores the new parental-protection flag on mEntity and refreshes the
     * lock button; ignored while mEntity is null.
     */
    @Subscribe
    @Override
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        if (mEntity != null) {
            mEntity.setIsUnderParentalProtect(event.isUnderParentalProtect());
            updateButtonsState();
        }
    }

    /**
     * Play button handler. An own channel plays its currently online program when the schedule has
     * one; any other channel plays as a live program built from mEntity. Playback starts only if
     * the subscription check on mEntity passes.
     */
    private View.OnClickListener mLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TvProgram tvProgram;
            if (mEntity.isOwnChannel()) {
                tvProgram = findCurrentOwnChannelProgram();
            } else {
                tvProgram = EntitiesConverter.channelToLiveProgram(mEntity);
            }

            SubscriptionManager subscriptionManager = new SubscriptionManager();
            if (subscriptionManager.passSubscriptionCheck(root.getContext(), mEntity)) {
                mPlayerLauncher.startPlayerActivityForLiveProgram(getActivity(), tvProgram);
            }
        }
    };

    /**
     * Scans the list in order, so the first online program is the one used.
     */
    private TvProgram findCurrentOwnChannelProgram() {
        // The schedule may not be loaded yet; fall back to the live channel then
        if (currentProgramList != null) {
            for (ProgramEntity programEntity : currentProgramList) {
                if (programEntity.isOnline()) {
                    return EntitiesConverter.programToTvProgram(programEntity,mEntity);
                }
            }
        }
        return EntitiesConverter.channelToLiveProgram(mEntity);
    }

    /**
     * Once the fragment is attached, a subscription change triggers a refetch of the channel's
     * media to refresh its free flag. The channel is then reloaded so the buttons and schedule
     * reflect the new state.
     */
    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        Log.d(TAG, "onSubscriptionUpdated() called with:  isAdded = [" + isAdded() + "]");
        if (!isAdded()) {
            return;
        }

        ChannelsService service = ServiceGenerator.createService(ChannelsService.class);
        service.getMedia(mEntity.getId()).enqueue(new Callback<MediaEntity>() {
            @Override
            public void onResponse(Call<MediaEntity> call, Response<MediaEntity> response) {
                MediaEntity mediaEntity = response.body();
                Log.d(TAG, "success() called with: mediaEntity " + mediaEntity);
                if (mediaEntity != null) {
                    // The flag is stored even when the view is gone, because mEntity is a fragment
                    // field; loadChannel needs bound views, so it runs only while they exist.
                    mEntity.setIsFree(mediaEntity.isFree());
                    if (!viewsAreDestroyed()) {
                        loadChannel();
                    }
                }
            }

            @Override
            public void onFailure(Call<MediaEntity> call, Throwable t) {
                // A failed refetch is only logged; mEntity keeps its previous free flag.
                Log.e(TAG, "Can't get channel.", t);
            }
        });
    }
}
