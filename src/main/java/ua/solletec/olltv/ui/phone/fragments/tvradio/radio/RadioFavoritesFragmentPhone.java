/*
 * Shows the user's favourite radio channels on a phone screen. When the view is created, it binds
 * the views, fills in the genre header and the host's menu, and then either loads the favourites
 * or shows the empty-favourites panel, depending on authorization. A tap first passes a
 * parental-control check, after which the host activity opens a RadioContentFragment for that
 * channel. A long press opens floating buttons. EventBus events update which channel is playing
 * and drop removed favourites. mChannels is shared by the loader, both click handlers and the
 * removal handler; list positions index into it, so it must stay identical to the data given to
 * the adapter.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.radio;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.GeneralRequestBuilder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.event.FavouriteRemovedEvent;
import ua.solletec.olltv.event.RadioEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.PhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLPhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.GenresNavigationHolder;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.MenuHolderActivity;
import ua.solletec.olltv.ui.tablet.adapters.radio.RadioAdapter;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.SocialButtonsController;

public class RadioFavoritesFragmentPhone extends PhoneFragment implements FloatingButtonsContainer, GenresNavigationHolder {

  private static final String TAG = RadioFavoritesFragmentPhone.class.getSimpleName();

  /**
   * Set from the host activity in onAttach and used to show and hide the progress indicator around
   * loading.
   */
  private VLPhoneFragment.RootHolder mRootHolder;
  @BindView(R.id.channels_list)
  ListView channelList;
  @BindView(R.id.content_root)
  RelativeLayout mRoot;
  protected RadioAdapter adapter;
  protected List<ChannelVideoItemEntity> mChannels;
  /**
   * Written by both the tap handler and the long-press listener, so it holds the position of
   * whichever gesture happened last.
   */
  protected int mCurrentItemPosition;
  private Unbinder unbinder;

  @BindView(R.id.no_fav_root) RelativeLayout mNoFavRoot;

  protected FloatingButtonsManager mFloatingButtonsManager;


  @Override
  public FloatingButtonsManager getFloatingButtonsManager() {
    return mFloatingButtonsManager;
  }

  /**
   * Must run after channelList has its adapter, because the listener is built from getAdapter()
   * cast to IAdapterForFloatingButtons. The authorization status is read once here, so a later
   * login or logout is not seen by this listener.
   */
  protected void configureFloatingButtons() {
    mFloatingButtonsManager = new FloatingButtonsManager(getActivity(), mRoot, new PlayerLauncher(), 1);
    ListView listView = channelList;
    listView.setOnItemLongClickListener(new RadioLongClickListener((IAdapterForFloatingButtons) listView.getAdapter(), true, false,
            ApiParamsHolder.getHolder().getAuthorizationStatus(), ContentType.Radio, mFloatingButtonsManager));
    mFloatingButtonsManager.setContentType(ContentType.Radio);
  }

  /**
   * Records the pressed position in the fragment before the base class shows the floating buttons.
   */
  private class RadioLongClickListener extends FloatingButtonsLongClickListener {

    public RadioLongClickListener(IAdapterForFloatingButtons adapter, boolean soundIsOnDependentPlayerState, boolean broadcastShownAlways,
                                  boolean authorized, ContentType currentContentType, FloatingButtonsManager floatingButtonsManager) {
      super(adapter, soundIsOnDependentPlayerState, broadcastShownAlways, authorized, currentContentType, floatingButtonsManager);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      mCurrentItemPosition = position;
      return super.onItemLongClick(parent, view, position, id);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must implement RootHolder, or this cast throws ClassCastException.
    // onCreateView also casts the same activity to RadioActivityPhone and MenuHolderActivity.
    mRootHolder = (VLPhoneFragment.RootHolder) activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mNetworkManager = NetworkManager.getFromContext(getActivity());
    // The adapter is created with the fragment rather than with the view. Both it and mChannels
    // therefore outlive a destroyed view, which lets downloadAllDataWithCategory reuse an earlier
    // list.
    adapter = new RadioAdapter(R.color.light_grey, R.color.transparent);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_radio_phone, container, false);
    unbinder = ButterKnife.bind(this, view);

    channelList.setAdapter(adapter);
    Bundle bundle = getArguments();
    // Starts from the "all radios" string. A "genre.title" argument replaces it, and the menu is
    // set only when arguments exist.
    String genreTitle = inflater.getContext().getString(R.string.all_radios);
    if (bundle != null) {
      genreTitle = bundle.getString("genre.title", genreTitle);
      ArrayList genres = (ArrayList) bundle.getSerializable("genres.list");
      ((MenuHolderActivity) getActivity()).setMenu(genres, 0, this);
    }
    setGenresTitle(genreTitle);
    ((RadioActivityPhone) getActivity()).showFavouritesRadioLayoutAndActionBar();
    // A user who is not authorized gets no request at all and sees the empty-favourites panel
    // straight away.
    if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
      mRootHolder.showProgressBar();
      downloadAllDataWithCategory();
    } else {
      showNoFavourites();
    }
    // The position indexes mChannels directly. This relies on mChannels being the same list that
    // was last swapped into the adapter.
    channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        mCurrentItemPosition = position;
        final RadioActivityPhone activity = (RadioActivityPhone) getActivity();
        ParentalAccessCallback callback = new ParentalAccessCallback() {
          @Override
          public void accessIsProvided() {
            RadioContentFragment radioContentFragment = new RadioContentFragment();
            activity.loadContentFragment(radioContentFragment, mChannels.get(position));
          }
        };
        SocialButtonsController.checkIfUnderParentalControl(mChannels.get(position), activity, callback);
      }
    });
    configureFloatingButtons();
    return view;
  }

  @Override
  protected Unbinder getViewUnbinder() {
    return unbinder;
  }

  protected void updateVisibility() {
    if (mChannels == null || mChannels.size() == 0) {
      if (channelList != null) {
        channelList.setVisibility(View.GONE);
      }
      showNoFavourites();
    }
  }

  private void showNoFavourites() {
    if (mNoFavRoot != null) {
      mNoFavRoot.setVisibility(View.VISIBLE);
    }
  }

  /**
   * When an earlier load left a non-empty mChannels, the cached list is just redisplayed and the
   * network call is skipped. Only an empty or missing list triggers a fresh request.
   */
  private void downloadAllDataWithCategory() {
    GeneralRequestBuilder builder = ApiUtils.getBuilder();
    builder.addOnlyNextThree("0");
    if (mChannels != null && mChannels.size() != 0) {
      adapter.notifyDataSetChanged();
      channelList.setVisibility(View.VISIBLE);
      // The progress indicator was shown in onCreateView, so it is hidden here before the early
      // return, but only while the views are still available.
      if (viewsAreAvailable()) {
        mRootHolder.hideProgressBar();
      }
      return;
    }
    mNetworkManager.getRadioWithCategory(builder, new NetworkManager.ApiServiceCallback<List<ItemsListEntity>>() {
      @Override
      public void onSuccess(List<ItemsListEntity> items) {
        // The reply can arrive after the view was torn down; without this check, the code below
        // would touch released views.
        if (viewsAreDestroyed())
          return;
        // Only the first returned entry is used, and its favourite items become the list. The
        // response is therefore expected to hold at least one entry.
        mChannels = items.get(0).getFavouriteItems();
        if (mChannels == null || mChannels.isEmpty()) {
          showNoFavourites();
        } else {
          adapter.swapData(mChannels);
          channelList.setVisibility(View.VISIBLE);
        }
        mRootHolder.hideProgressBar();
      }

      @Override
      public void onFailure(Throwable throwable) {
        // The failure is logged before the view check, so it is recorded even when the screen is
        // already gone.
        Log.e(TAG, "Can't get channels list.", throwable);
        if (viewsAreDestroyed())
          return;
        showNoFavourites();
        mRootHolder.hideProgressBar();
      }
    });
  }

  /**
   * Passes the current playing id and playing flag to the adapter. The null check covers events
   * that arrive before onCreate has built the adapter.
   */
  @Subscribe
  public void onRadioStateChanged(RadioEvent event) {
    if (adapter != null) {
      adapter.setPlayingId(event.getCurrentPlayingId());
      adapter.setIsRadioPlaying(event.isPlaying());
    }
  }

  /**
   * Rebuilds the list without every channel whose id equals the removed item's id. For example,
   * ids [a, b, c] with b removed become [a, c]. The new list replaces mChannels and the adapter
   * data together, so tap positions stay aligned with what is shown.
   */
  @Subscribe
  public void onFavouriteRemoved(FavouriteRemovedEvent event) {
    if (mChannels == null) {
      return;
    }
    List<ChannelVideoItemEntity> radio = new ArrayList<>();
    for (int i = 0; i <= mChannels.size() - 1; i++) {
      ChannelVideoItemEntity e = mChannels.get(i);
      if (!e.getId().equals(event.getItemId())) {
        radio.add(e);
      }
    }
    mChannels = radio;
    adapter.swapData(radio);
    updateVisibility();
  }

  @BindView(R.id.video_library_genres_top)
  View mGenresTop;
  @BindView(R.id.genre_name)
  TextView mGenreName;
  @BindView(R.id.star_at_genres_top)
  View starForFavorites;

  /**
   * The favourites star is only ever made visible here, when the new UI is enabled, and nothing in
   * this class hides it.
   */
  @Override
  public void setGenresTitle(String title) {
    mGenreName.setText(title);
    if (AppFactory.getFeatureManager().isNewUINeeded()) {
      starForFavorites.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Routes taps on the genre header to the listener supplied through GenresNavigationHolder, which
   * in this fragment is the host's menu.
   */
  @Override
  public void setGenresClickListener(View.OnClickListener listener) {
    mGenresTop.setOnClickListener(listener);
  }

  @Override
  public void setGenresVisible() {
    mGenresTop.setVisibility(View.VISIBLE);
  }
}
