/*
 * Shows the phone list of tariffs and opens a detail TariffsContentFragment for the one chosen. If
 * the user is authorized, the profile is fetched first to fill the subscription map. In every case
 * the tariffs for the provider string are then fetched and sorted by key. Next the channel list is
 * fetched, and intersectLists prunes each tariff's channel lists and builds its icon map before
 * the list adapter is set. A tariffID argument that matches a key opens that tariff's details
 * once, automatically. A one-click subscription change event on the bus reruns the whole chain.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ProfileService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.TariffsPhoneService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.settings.ProfileEntity;
import ua.solletec.olltv.entities.settings.SubscriptionEntity;
import ua.solletec.olltv.entities.settings.tarrifs.TariffsPhoneEntity;
import ua.solletec.olltv.event.OneClickSubscriptionChangeEvent;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.adapters.settings.TariffsListAdapter;
import ua.solletec.olltv.utils.StringUtils;

public class TariffsSettingsFragmentPhone extends CommonFragment {

  /**
   * These keys name the values that the click handler and the auto-open path put into the detail
   * fragment's arguments.
   */
  public static final String TARIFFS_ENTITY = "TarrifsEntity.MAP";
  public static final String ICONS_ENTITY = "TarrifsEntity.IconsEntity";
  public static final String TARIFFS_ENTITY_KEY = "TarrifsEntity.KEY";
  public static final String USER_SUBSCRIPTION_STATE = "UserSubscriptionState";

  private static final String TAG = TariffsSettingsFragmentPhone.class.getName();

  @BindView(R.id.tariffs_list)
  ListView mTariffsList;
  @BindView(R.id.cardProgress)
  ProgressBar mCardProgress;

  private Unbinder unbinder;

  /**
   * Tariffs sorted by key. List position i is entries index i because the adapter is built from
   * this same list. The list is replaced on every tariffs response.
   */
  private ArrayList<Map.Entry<String, TariffsPhoneEntity>> entries;
  /**
   * Maps a tariff key to that tariff's icons, each keyed by the channel's src. intersectLists
   * rebuilds it on every channels response.
   */
  private Map<String, HashMap<String, ChannelVideoItemEntity>> iconsMap;
  private TariffsPhoneService mService;
  /**
   * Taken from the "tariffID" argument and set back to null after the first channels response, so
   * auto-open happens at most once.
   */
  private String mTariffID;

  /**
   * Maps a tariff key to the user's subscription. It stays null when the user is not authorized or
   * no profile body has arrived yet.
   */
  private Map<String, SubscriptionEntity> userTariffs;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      mTariffID = bundle.getString("tariffID");
    }
    // Registration lasts for the fragment's whole life, not just the view's, and is undone in
    // onDestroy. The callbacks therefore check view state before touching views.
    BusWrapper.INSTANCE.register(this);
  }

  @Override
  public void onDestroy() {
    BusWrapper.INSTANCE.unregister(this);
    super.onDestroy();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // The service is created here because getNowTariffsData uses it, and both request chains below
    // start after this point.
    mService = ServiceGenerator.createService(TariffsPhoneService.class);
    View rootView = inflater.inflate(R.layout.tariffs_settings_fragment, container, false);

    unbinder = ButterKnife.bind(this, rootView);

    setNativeActionBarTitle(R.string.tariffs, true);

    // The spinner stays visible until one of the request callbacks hides it.
    mCardProgress.setVisibility(View.VISIBLE);

    mTariffsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Bundle bundle = new Bundle();
        // Index i is valid against entries because the adapter that produced this row was built
        // from the same sorted list.
        bundle.putSerializable(TARIFFS_ENTITY, (Serializable) entries.get(i).getValue());
        String key = entries.get(i).getKey();
        bundle.putString(TARIFFS_ENTITY_KEY, key);
        // When the key has no icon entry this stores null.
        bundle.putSerializable(ICONS_ENTITY, (Serializable) iconsMap.get(key));

        // The subscription state is added only for a tariff the user holds. For other tariffs the
        // key is simply absent from the bundle.
        if (userTariffs != null && userTariffs.keySet().contains(entries.get(i).getKey())) {
          SubscriptionEntity subscriptionEntity = userTariffs.get(entries.get(i).getKey());
          bundle.putString(USER_SUBSCRIPTION_STATE, subscriptionEntity.getSubState());
        }

        // Passes on this fragment's own flag, read from its arguments through getBooleanParam.
        bundle.putBoolean("tariff_launched_not_from_settings", getBooleanParam("tariff_launched_not_from_settings"));

        TariffsContentFragment tariffsFragmentPhone = new TariffsContentFragment();
        tariffsFragmentPhone.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The list fragment is added to the back stack, so pressing back returns to the list.
        transaction.replace(R.id.root_view, tariffsFragmentPhone).addToBackStack(null);
        // A plain commit is enough here because a click only arrives while the fragment is active.
        // The asynchronous auto-open path instead uses commitAllowingStateLoss.
        transaction.commit();
      }
    });

    // Authorized users get their profile loaded first, so subscription states are known before the
    // list can be clicked.
    if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
      getUserTariffs();
    } else {
      getNowTariffsData();
    }

    return rootView;
  }

  @Override
  protected Unbinder getViewUnbinder() {
    return unbinder;
  }

  @Subscribe
  public void onSubscribtionChanged(OneClickSubscriptionChangeEvent oneClickSubscriptionChangeEvent) {
    // This reloads the profile and then the tariffs and channels, which rebuilds entries, iconsMap
    // and the adapter.
    getUserTariffs();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  private void getUserTariffs() {
    ProfileService profileService = ServiceGenerator.createService(ProfileService.class);
    // Both the response path and the failure path continue to getNowTariffsData, so the tariff
    // list loads even when the profile request fails.
    profileService.getProfile().enqueue(new Callback<ProfileEntity>() {
      @Override
      public void onResponse(Call<ProfileEntity> call, Response<ProfileEntity> response) {
        ProfileEntity profileEntity = response.body();
        // An empty profile body still loads tariffs, keeping whatever userTariffs held before.
        if (profileEntity == null) {
          getNowTariffsData();
          return;
        }
        // Replaces any earlier subscription map with the one from this profile.
        userTariffs = profileEntity.getSubscriptionEntities();
        getNowTariffsData();
      }

      @Override
      public void onFailure(Call<ProfileEntity> call, Throwable t) {
        Log.e(TAG, "failure: ", t);
        getNowTariffsData();
      }
    });
  }

  private void getNowTariffsData() {
    // The provider string resource is read through the current activity's resources and sent with
    // the request.
    mService.getNowTariffs(String.valueOf(OllTvApplication.getCurrentActivity().getResources().getString(R.string.provider))).enqueue(new Callback<Map<String, TariffsPhoneEntity>>() {
      @Override
      public void onResponse(Call<Map<String, TariffsPhoneEntity>> call, Response<Map<String, TariffsPhoneEntity>> response) {
        // A late response after the view is torn down is ignored before any field or view is used.
        if (viewsAreDestroyed()) {
          return;
        }
        if (response.body() == null) {
          return;
        }
        Map<String, TariffsPhoneEntity> tariffs = response.body();
        StringUtils.printResponseBody(TAG, response);
        // The list is built fresh from the response map, so an earlier response's order or
        // contents do not linger.
        entries = new ArrayList<>();
        for (Map.Entry<String, TariffsPhoneEntity> entry : tariffs.entrySet()) {
          entries.add(entry);
        }
        // Sort tariffs by their id
        Collections.sort(entries, new Comparator<Map.Entry<String, TariffsPhoneEntity>>() {
          @Override
          public int compare(Map.Entry<String, TariffsPhoneEntity> tariffsPhoneEntityEntry, Map.Entry<String, TariffsPhoneEntity> t1) {
            // Keys compare as strings, so "10" sorts before "9". The list is therefore in
            // lexicographic order, not numeric order.
            return tariffsPhoneEntityEntry.getKey().compareTo(t1.getKey());
          }
        });
        // The channels request starts only after entries is sorted, because intersectLists and the
        // adapter both read entries.
        getChannelsIcons();
      }

      @Override
      public void onFailure(Call<Map<String, TariffsPhoneEntity>> call, Throwable t) {
        Log.e(TAG, "Can't get now tariffs data.", t);
        if (viewsAreAvailable()) {
          mCardProgress.setVisibility(View.GONE);
        }
      }
    });
  }

  private void getChannelsIcons() {
    ChannelsService channelsService = ServiceGenerator.createService(ChannelsService.class);
    Call<List<ItemsListEntity>> call = channelsService.getAllChannels();
    call.enqueue(new Callback<List<ItemsListEntity>>() {
      @Override
      public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
        if (viewsAreDestroyed()) {
          return;
        }
        // With no channels the spinner is hidden and the list gets no adapter, so nothing is
        // shown.
        if (response.body() == null || response.body().isEmpty()) {
          mCardProgress.setVisibility(View.GONE);
          return;
        }
        // This prunes the tariff entities in place, so the detail fragment and the adapter both
        // see the filtered channel lists.
        intersectLists(response.body());
        boolean listShown = false;
        if (mTariffID != null) {
          for (int i = 0; i < entries.size(); i++) {
            Map.Entry<String, TariffsPhoneEntity> entry = entries.get(i);
            String tariffID = entry.getKey();
            // Keys match by plain string equality with the requested id.
            if (tariffID.equals(mTariffID)) {
              listShown = true;
              Bundle bundle = new Bundle();
              bundle.putSerializable(TARIFFS_ENTITY, (Serializable) entries.get(i).getValue());
              String key = entries.get(i).getKey();
              bundle.putString(TARIFFS_ENTITY_KEY, key);
              bundle.putSerializable(ICONS_ENTITY, (Serializable) iconsMap.get(key));

              if (userTariffs != null && userTariffs.keySet().contains(entries.get(i).getKey())) {
                SubscriptionEntity subscriptionEntity = userTariffs.get(entries.get(i).getKey());
                bundle.putString(USER_SUBSCRIPTION_STATE, subscriptionEntity.getSubState());
              }

              bundle.putBoolean("tariff_launched_not_from_settings", getBooleanParam("tariff_launched_not_from_settings"));

              TariffsContentFragment tariffsFragmentPhone = new TariffsContentFragment();
              tariffsFragmentPhone.setArguments(bundle);
              FragmentTransaction transaction = getFragmentManager().beginTransaction();
              transaction.replace(R.id.root_view, tariffsFragmentPhone).addToBackStack(null);
              // The callback can arrive after the activity has saved its state.
              // commitAllowingStateLoss still performs the replace at that point instead of
              // throwing.
              transaction.commitAllowingStateLoss();
              mCardProgress.setVisibility(View.GONE);
              // The list is filled behind the detail fragment as well, so going back shows the
              // full list.
              TariffsListAdapter adapter = new TariffsListAdapter(entries);
              mTariffsList.setAdapter(adapter);
              mTariffsList.setVisibility(View.VISIBLE);
              adapter.notifyDataSetChanged();
            }
          }
          // Cleared whether or not a key matched, so later reloads, such as a subscription event,
          // never reopen the detail screen.
          mTariffID = null;
        }
        // This is the normal path when no tariffID was given or none of the keys matched it.
        if (!listShown) {
          mCardProgress.setVisibility(View.GONE);
          TariffsListAdapter adapter = new TariffsListAdapter(entries);
          mTariffsList.setAdapter(adapter);
          mTariffsList.setVisibility(View.VISIBLE);
          adapter.notifyDataSetChanged();
        }
      }

      @Override
      public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
        Log.e(TAG, t.toString());
        if (viewsAreAvailable()) {
          mCardProgress.setVisibility(View.GONE);
        }
      }
    });
  }

  // Drops tariff channels missing from the channel list and collects icons of the found ones
  private void intersectLists(List<ItemsListEntity> channelsList) {
    // Replaced wholesale, so keys of tariffs that are gone from the latest response disappear.
    iconsMap = new HashMap<>();
    for (Map.Entry<String, TariffsPhoneEntity> entry : entries) {
      TariffsPhoneEntity item = entry.getValue();
      String tariffID = entry.getKey();
      HashMap<String, ChannelVideoItemEntity> icons = new HashMap<>();
      boolean is_channel_find;
      // Misses are collected and removed after each loop because removing during index-based
      // iteration would shift the indices.
      ArrayList<Integer> foundedItemsForDelete = new ArrayList<>();
      // Only the items of the first element of the channel response are searched. For example,
      // tariff channels [1, 2, 5] against channel numbers "1", "2" and "3" drop 5 and keep the
      // icons of 1 and 2.
      for (int i = 0; i < item.getChannelsEntity().getAllChannels().size(); i++) {
        is_channel_find = true;
        for (int j = 0; j < channelsList.get(0).getItems().size(); j++) {
          // A channel number string is compared with the tariff value's toString. That value's
          // type is Integer, as the deletion list and removeAll show.
          if (channelsList.get(0).getItems().get(j).getChannelNumber().equals(item.getChannelsEntity().getAllChannels().get(i).toString())) {
            ChannelVideoItemEntity channel = channelsList.get(0).getItems().get(j);
            // Icons are keyed by src, so two channels sharing a src keep only the last one found.
            icons.put(channel.getSrc(), channel);
            is_channel_find = false;
            break;
          }
        }
        if (is_channel_find) {
          foundedItemsForDelete.add(item.getChannelsEntity().getAllChannels().get(i));
        }
      }
      // removeAll deletes every element equal to a missing value, so a repeated missing number is
      // dropped in all its places.
      item.getChannelsEntity().getAllChannels().removeAll(foundedItemsForDelete);
      foundedItemsForDelete.clear();

      // HD channels are pruned the same way, but they add no icons to the map.
      for (int i = 0; i < item.getChannelsEntity().getHDChannels().size(); i++) {
        is_channel_find = true;
        for (int j = 0; j < channelsList.get(0).getItems().size(); j++) {
          if (channelsList.get(0).getItems().get(j).getChannelNumber().equals(item.getChannelsEntity().getHDChannels().get(i).toString())) {
            is_channel_find = false;
            break;
          }
        }
        if (is_channel_find) {
          foundedItemsForDelete.add(item.getChannelsEntity().getHDChannels().get(i));
        }
      }
      item.getChannelsEntity().getHDChannels().removeAll(foundedItemsForDelete);
      foundedItemsForDelete.clear();

      // Own channels are pruned and add icons, like the full channel list above.
      for (int i = 0; i < item.getChannelsEntity().getOwnChannels().size(); i++) {
        is_channel_find = true;
        for (int j = 0; j < channelsList.get(0).getItems().size(); j++) {
          if (channelsList.get(0).getItems().get(j).getChannelNumber().equals(item.getChannelsEntity().getOwnChannels().get(i).toString())) {
            ChannelVideoItemEntity channel = channelsList.get(0).getItems().get(j);
            icons.put(channel.getSrc(), channel);
            is_channel_find = false;
            break;
          }
        }
        if (is_channel_find) {
          foundedItemsForDelete.add(item.getChannelsEntity().getOwnChannels().get(i));
        }
      }
      item.getChannelsEntity().getOwnChannels().removeAll(foundedItemsForDelete);
      foundedItemsForDelete.clear();
      // An empty icon map is still stored, so a key present in entries maps to a map, never to
      // null.
      iconsMap.put(tariffID, icons);
    }
  }

}
