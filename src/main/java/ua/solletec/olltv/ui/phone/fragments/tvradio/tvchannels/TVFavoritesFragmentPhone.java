/*
 * Shows the signed-in user's favourite TV channels in a list, or an empty-favourites panel for an
 * empty result or a signed-out user. onCreateView reads the genre title and list from the
 * arguments, hands the genre menu to the hosting activity, then calls swapData, which fetches all
 * channels and keeps the favourite items of the first response element. A tap passes a
 * parental-control check before a player or content fragment is loaded into the activity, and a
 * long press opens floating buttons. Handlers marked @Subscribe update the shared mChannels list
 * and adapter on favourite, subscription and parental changes.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.dataloader.DetailsLoader;
import ua.solletec.olltv.datalayer.dataloader.LoadingChannelValidationFinishedCallback;
import ua.solletec.olltv.datalayer.dataloader.LoadingFailedCallback;
import ua.solletec.olltv.datalayer.dataloader.LoadingProgramDetailsFinishedCallback;
import ua.solletec.olltv.datalayer.dataloader.LoadingStartedCallback;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.event.FavouriteRemovedEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.fragment.TvPlayerFragment;
import ua.solletec.olltv.ui.common.adapters.ChannelAdapter;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLPhoneFragment;
import ua.solletec.olltv.ui.tablet.fragments.CommonFragmentWithTitle;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.SocialButtonsController;

public class TVFavoritesFragmentPhone extends CommonFragmentWithTitle implements FloatingButtonsContainer, GenresNavigationHolder {
    /**
     * Created in onCreate, which runs once per fragment instance, so the same adapter is
     * reattached to each new list view created in onCreateView.
     */
    protected ChannelAdapter adapter;
    /**
     * Null means nothing is loaded yet, and swapData then sends a request. An empty list means a
     * load or sign-out left no favourites. Row positions index into this list.
     */
    protected List<ChannelVideoItemEntity> mChannels;
    /**
     * Last tapped or long-pressed row. The new-UI parental callback and
     * startChannelContentFragment read it to pick the channel handed to the player.
     */
    protected int mCurrentItemPosition = 0;
    protected TVActivityPhone activity;
    protected ChannelsService mChannelsService;


    private static final String TAG = TVFavoritesFragmentPhone.class.getSimpleName();

    protected FloatingButtonsManager mFloatingButtonsManager;
    protected PlayerLauncher mPlayerLauncher;

    @BindView(R.id.channels_list)
    ListView channelList;
    @BindView(R.id.content_root)
    RelativeLayout mRoot;
    @BindView(R.id.no_fav_root)
    RelativeLayout mNoFavRoot;
    @BindView(R.id.video_library_genres_top)
    View mGenresTop;
    @BindView(R.id.genre_name)
    TextView mGenreName;
    String mGenreTitle;
    ArrayList<MenuListEntity> mGenres;
    @BindView(R.id.star_at_genres_top)
    View starForFavorites;

    private Unbinder unbinder;

    /**
     * Set true only after a response whose body is non-empty, and set back to false on a network
     * failure. onResume reads it.
     */
    private boolean isDataLoaded = false;

    /**
     * Taken from the activity in onAttach, and used for the progress bar and tabs.
     */
    private VLPhoneFragment.RootHolder mRootHolder;

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }

    /**
     * Must run after channelList.setAdapter, because the list's adapter is cast to
     * IAdapterForFloatingButtons here. The authorization status is passed for both the logged-in
     * flag and the subscribed flag.
     */
    protected void configureFloatingButtons(){

        mPlayerLauncher = new PlayerLauncher();
        mFloatingButtonsManager = new FloatingButtonsManager(getActivity(), mRoot, mPlayerLauncher);

        boolean authorizationStatus = ApiParamsHolder.getHolder().getAuthorizationStatus();
        channelList.setOnItemLongClickListener(
                new ChannelItemLongClickListener((IAdapterForFloatingButtons) channelList.getAdapter(),
                                                    true, authorizationStatus,  authorizationStatus, ContentType.Tv,
                                                    mFloatingButtonsManager));

        mFloatingButtonsManager.setContentType(ContentType.Tv);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        adapter = new ChannelAdapter(R.color.light_grey, R.color.transparent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement RootHolder, or this cast throws ClassCastException at
        // attach time.
        mRootHolder = (VLPhoneFragment.RootHolder) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_tv_channels_phone, container, false);
        unbinder = ButterKnife.bind(this, v);
        Bundle args = getArguments();
        // getArguments() must be non-null, or this line throws NullPointerException.
        mGenreTitle = args.getString("genre.title");
        mGenres = (ArrayList<MenuListEntity>) args.getSerializable("genres.list");
        setGenresTitle(mGenreTitle);
        activity =(TVActivityPhone) getActivity();
        // Registers this fragment as the genre navigation holder, with index 0 selected.
        activity.setMenu(mGenres,0,this);
        activity.updateActionBarMainState();
        mChannelsService = ServiceGenerator.createService(ChannelsService.class);
        channelList.setAdapter(adapter);
        // A signed-in user on first creation has null mChannels, so swapData starts a request.
        // Otherwise an empty list marks the data as known-empty, so a later swapData only
        // refreshes the adapter.
        if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
            swapData(null);
        } else {
            mChannels = new ArrayList<>();
            mRootHolder.hideProgressBar();
            showNoFavourites();
        } configureFloatingButtons();

        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                processListItemClick(pos);
            }
        });

        return v;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * Stores the position, then runs the navigation only once SocialButtonsController grants
     * parental access. mChannels.get throws if pos is outside the list.
     */
    protected void processListItemClick( int pos){
        Log.d(TAG, "processListItemClick() called with: position = [" + pos + "]");
        mCurrentItemPosition = pos;
        final ChannelVideoItemEntity channelVideoItemEntity = mChannels.get(pos);
        ParentalAccessCallback callback = new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                // New UI: clear the stored channel data and open TvPlayerFragment with the channel
                // at mCurrentItemPosition. Old UI: load TVChannelsContentFragment with the entity
                // captured at tap time.
                if (AppFactory.getFeatureManager().isNewUINeeded()){
                    clearSavedData();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(TvPlayerFragment.Companion.getKEY_CHANNEL_ENTITY() , mChannels.get(mCurrentItemPosition));
                    Fragment fragment = new TvPlayerFragment(activity);
                    fragment.setArguments(bundle);
                    activity.loadContentFragment(fragment, null, 0);
                }else {
                    TVChannelsContentFragment tvChannelsContentFragment = new TVChannelsContentFragment();
                    activity.loadContentFragment(tvChannelsContentFragment, channelVideoItemEntity, 0);
                }

            }
        };
        SocialButtonsController.checkIfUnderParentalControl(channelVideoItemEntity, getActivity(), callback);
    }

    private void clearSavedData(){
        // Removes the entry stored under the hash code of the player's channel-entity key string.
        OllTvApplication.getDataContainer().deleteData(TvPlayerFragment.Companion.getKEY_CHANNEL_ENTITY().hashCode());
    }
    /**
     * Two-step chain: validateChannelInfo on the converted program, then loadChannelDetails on the
     * validated program, which ends in startChannelContentFragment. Each callback checks isAdded
     * because results can arrive after the fragment has been detached.
     */
    private void loadDataAndStartFragment(final ChannelVideoItemEntity channelVideoItemEntity) {
        DetailsLoader.INSTANCE.validateChannelInfo(EntitiesConverter.channelToTvProgram(channelVideoItemEntity)
                , new LoadingStartedCallback() {
                    @Override
                    public void loadingIsStarted() {
                        Log.d(TAG, "validateChannelInfo loadingIsStarted: ");
                        if(isAdded()){
                            activity.showProgressBar();
                        }
                    }
                }, new LoadingChannelValidationFinishedCallback() {
                    @Override
                    public void loadingIsFinished(TvProgram program) {
                        if (!isAdded()) {
                            return;
                        }
                        loadChannelDetails(program);
                    }
                }, new LoadingFailedCallback() {
                    @Override
                    public void loadingIsFailed() {
                        Log.d(TAG, "validateChannelInfo loadingIsFailed: ");
                        if (!isAdded()) {
                            return;
                        }
                        activity.hideProgressBar();
                    }
                });
    }


    private void loadChannelDetails(TvProgram program) {
        DetailsLoader.INSTANCE.loadProgramDetails(program, new LoadingStartedCallback() {
            @Override
            public void loadingIsStarted() {
                Log.d(TAG, "loadChannelDetails loadingIsStarted: ");
                if(isAdded()){
                    activity.showProgressBar();
                }

            }
        }, new LoadingProgramDetailsFinishedCallback() {
            @Override
            public void loadingIsFinished(Bundle bundle, ContentType contentType, MediaEntity mediaEntity) {
                // Hides the progress bar only while attached, but startChannelContentFragment runs
                // either way.
                if (isAdded()) {
                    activity.hideProgressBar();
                }
                startChannelContentFragment(bundle, contentType, mediaEntity);
            }
        },  new LoadingFailedCallback() {
            @Override
            public void loadingIsFailed() {
                Log.d(TAG, "loadChannelDetails loadingIsFailed: ");
                if (!isAdded()) {
                    return;
                }
                activity.hideProgressBar();
            }
        });
    }
    /**
     * Adds the content type and media entity from the details loader to the loader's bundle, plus
     * the selected channel, then loads TvPlayerFragment with that bundle.
     */
    private void startChannelContentFragment(Bundle bundle, ContentType contentType, MediaEntity mediaEntity){
        bundle.putSerializable("key.content.type", contentType);
        bundle.putSerializable("key.media.entity", mediaEntity);
        bundle.putParcelable(TvPlayerFragment.Companion.getKEY_CHANNEL_ENTITY() , mChannels.get(mCurrentItemPosition));
        Fragment fragment = new TvPlayerFragment(activity);
        fragment.setArguments(bundle);
        activity.loadContentFragment(fragment, null,0);


    }



    /**
     * Skipped while the bound views are gone. Otherwise hides the progress bar, shows the tabs and
     * shows the list.
     */
    protected void updateVisibility() {
        if (viewsAreAvailable()) {
            mRootHolder.hideProgressBar();
            mRootHolder.showTabs();
            channelList.setVisibility(View.VISIBLE);
        }
    }

    private void showNoFavourites() {
        // The null check covers calls made after the view bindings have been cleared.
        if (mNoFavRoot != null) {
            mNoFavRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setTitle() {
        //do not set title
    }

    /**
     * The filter is ignored. With mChannels non-null, only the adapter is refreshed. With null,
     * one getAllChannels request fills the list asynchronously.
     */
    @Override
    protected void swapData(String filter) {
        if (viewsAreDestroyed()) return ;
        if (mChannels != null) {
            mRootHolder.hideProgressBar();
            channelList.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            mRootHolder.showProgressBar();
            mChannelsService.getAllChannels().enqueue(new Callback<List<ItemsListEntity>>() {
                @Override
                public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                    List<ItemsListEntity> list = response.body();
                    // A view destroyed while the request ran leaves every view as it is. An absent
                    // or empty body shows the empty-favourites panel.
                    if (viewsAreDestroyed())
                        return;
                    if (list == null || list.isEmpty()) {
                        mRootHolder.hideProgressBar();
                        showNoFavourites();
                        return;
                    }
                    // Besides the list and progress bar, this also shows the root holder's tabs.
                    updateVisibility();
                    mRootHolder.hideProgressBar();
                    if (channelList != null)
                        channelList.setVisibility(View.VISIBLE);

                    // Only the first element's favourite items are used, and any further elements
                    // are ignored.
                    mChannels = list.get(0).getFavouriteItems();
                    if (mChannels == null || mChannels.isEmpty()) {
                        showNoFavourites();
                    } else mNoFavRoot.setVisibility(View.GONE);
                    adapter.swapData(mChannels);
                    isDataLoaded = true;
                }

                @Override
                public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                    // mChannels stays null on failure, so the next swapData call sends the request
                    // again.
                    Log.d(TAG, "load channels list error. message: " + t.getMessage());
                    if (!viewsAreDestroyed()) {
                        mRootHolder.hideProgressBar();
                    }
                    isDataLoaded = false;
                }
            });
        }
    }

    @Subscribe
    public void onFavouriteRemoved(FavouriteRemovedEvent event) {
        // Rebuilds the list without every entry whose id equals the event id. For example, [A, B,
        // A] with A removed becomes [B]. The emptiness check then shows the panel when the last
        // favourite is removed.
        if (mChannels == null) return;
        List<ChannelVideoItemEntity> newlist = new ArrayList<>();
        for (int i = 0; i <= mChannels.size() - 1; i++) {
            ChannelVideoItemEntity entity = mChannels.get(i);
            if (!entity.getId().equals(event.getItemId())) {
                newlist.add(entity);
            }
        }
        mChannels = newlist;
        adapter.swapData(newlist);
        if (mChannels == null || mChannels.isEmpty()) {
            showNoFavourites();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host must be a ContentActivityPhone, or these casts throw. Paging is enabled only in
        // the new UI.
        if(AppFactory.getFeatureManager().isNewUINeeded()){
            ((ContentActivityPhone)getActivity()).getViewPager().setPagingEnabled(true);
        }
        ((ContentActivityPhone) getActivity()).showAllNavItemsTop();
        // Before a successful load, emptiness only means nothing has arrived yet, so the panel is
        // not forced on here.
        if (isDataLoaded) {
            if (mChannels == null || mChannels.isEmpty()) {
                showNoFavourites();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event){
        if(!isAdded()) return;
        // An empty list is reset to null so that swapData fetches again. A non-empty list is kept
        // and only refreshed, without a request. Signing out replaces the list with an empty one
        // and shows the panel.
        if(ApiParamsHolder.getHolder().getAuthorizationStatus()){
            if (mChannels != null && mChannels.isEmpty()) mChannels = null;
            swapData(null);
        }else{
            mChannels = new ArrayList<>();
            mRootHolder.hideProgressBar();
            showNoFavourites();
        }
    }

    @Subscribe
    public void onParentalStatusChange(ParentalStatusChangeEvent event){
        if(adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ChannelVideoItemEntity itemEntity = (ChannelVideoItemEntity) adapter.getItem(i);
                if (itemEntity.getId().equals(event.getId())) {
                    itemEntity.setIsUnderParentalProtect(event.isUnderParentalProtect());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void setGenresTitle(String s) {
        mGenreName.setText(s);
        // The favourites star in the genre header is shown only in the new UI.
        if (AppFactory.getFeatureManager().isNewUINeeded()){
            starForFavorites.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setGenresClickListener(View.OnClickListener onClickListener) {
        mGenresTop.setOnClickListener(onClickListener);
    }

    @Override
    public void setGenresVisible() {
        mGenresTop.setVisibility(View.VISIBLE);
    }

    /**
     * Records the long-pressed position before delegating, so later floating-button actions refer
     * to that row.
     */
    private class ChannelItemLongClickListener extends FloatingButtonsLongClickListener {

        public ChannelItemLongClickListener(IAdapterForFloatingButtons adapter, boolean swipe, boolean isLoggedIn, boolean isSubscribed, ContentType type, FloatingButtonsManager buttonsManager) {
            super(adapter, swipe, isLoggedIn, isSubscribed, type, buttonsManager);
        }
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            mCurrentItemPosition = position;
            return super.onItemLongClick(parent, view, position, id);
        }
    }
}
