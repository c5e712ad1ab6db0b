/*
 * Holds the channel data and genre menu shared by the phone TV and radio list fragments. onCreate
 * reads the "Category" parameter and builds the menu entries: "all" and "my channels" through
 * subclass hooks, and favourites here. A subclass passes loaded lists to processLoadedEntities.
 * That method stores the channels, records each channel number's index in the application-wide
 * channelsMap and gives the genre menu to the host activity. It then narrows the channels by the
 * saved category and swaps them into the adapter. Event handlers update favourite and parental
 * flags on adapter items, and loadItemFromNotification opens the item whose id came from a
 * notification.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.adapters.ChannelAdapter;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.phone.fragments.PhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLPhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.GenresNavigationHolder;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.MenuHolderActivity;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVChannelsFragmentPhone;
import ua.solletec.olltv.utils.FloatingButtonsManager;

public abstract class TvRadioAllFragment extends PhoneFragment implements FloatingButtonsContainer {

    protected List<ChannelVideoItemEntity> mMediaItems;
    protected List<ChannelVideoItemEntity> mMenuList;
    protected VLPhoneFragment.RootHolder mRootHolder;
    protected ChannelVideoItemEntity mAllDataEntity;
    protected ChannelVideoItemEntity mFavDataEntity;
    protected ChannelVideoItemEntity mMyChannelsDataEntity;
    protected FloatingButtonsManager mFloatingButtonsManager;

    private String mGenre;

    protected String mIdFromNotification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds "my_channels", a numeric genre id or null, and is read once here. Every later call
        // to processLoadedEntities filters by it.
        mGenre = getStringParam("Category");
        // Runs inside the subclass's super.onCreate call, so the hooks run before any code the
        // subclass places after that call.
        createAdditionalEntities();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement RootHolder, or this cast throws ClassCastException.
        mRootHolder = (VLPhoneFragment.RootHolder) activity;
    }

    private void createAdditionalEntities() {
        createAllEntity();
        createMyChannelsEntity();
        createFavEntity();
    }

    protected abstract void createAllEntity();

    protected abstract void createMyChannelsEntity();

    /**
     * Linear scan of the currently shown mMediaItems, which may already be filtered by genre, so
     * the index matches the adapter. Returns -1 when no id matches. Needs mMediaItems loaded and a
     * non-null id, since id.equals is called.
     */
    protected int getPosition(final String id) {
        for (int i = 0; i < mMediaItems.size(); i++) {
            if (id.equals(mMediaItems.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    private void createFavEntity() {
        mFavDataEntity = new ChannelVideoItemEntity();
        mFavDataEntity.setName(getResources().getString(R.string.favorites));
        mFavDataEntity.setId("favorites");
    }

    /**
     * Index 0 of items holds the channels and index 1 the genre entries. A null or empty list
     * returns early, but any non-empty list is read at both indexes.
     */
    protected void processLoadedEntities(final List<ItemsListEntity> items, boolean updateIcons) {
        if (items == null || items.size() == 0) {
            return;
        }

        DeviceDetector deviceDetector = new DeviceDetector();

        mMediaItems = items.get(0).getItems();
        // Filled from the unfiltered list before genre filtering. For example, a channel numbered
        // 5 at index 2 is stored as 5 -> 2 even if the genre filter later hides it.
        for (int i = 0; i <= mMediaItems.size() - 1; i++) {
            OllTvApplication.channelsMap.put(mMediaItems.get(i).getChannelNumber(), i);
        }

        // Menu order is "all", then "my channels" at the feature manager's position, then
        // favourites, then the genres from index 1.
        mMenuList = new ArrayList<>();
        mMenuList.add(mAllDataEntity);
        addMyChannelsMenuItemIfNeed(deviceDetector.isTablet(getContext()));
        mMenuList.add(mFavDataEntity);
        mMenuList.addAll(items.get(1).getItems());
        ((MenuHolderActivity) getActivity()).setMenu(EntitiesConverter.channelVideoItemEntityListToMenuListEntity(mMenuList), 0, (GenresNavigationHolder) this);


        // "my_channels" keeps only free channels. Any other text is parsed as a genre id. Text
        // that is not a number leaves the full list, because the NumberFormatException is
        // swallowed.
        if (mGenre != null) {
            if (mGenre.equals("my_channels")) {
                mMediaItems = getFreeData();
            } else {
                try {
                    mMediaItems = getDataByCategory(Integer.parseInt(mGenre));
                } catch (NumberFormatException ex) {
                    // Do nothing
                }
            }
        }

        // The cast needs a ChannelAdapter, so only callers holding that adapter may pass true.
        if (updateIcons) {
            ((ChannelAdapter) adapter).setIsNeedToUpdateIcons(false);
        }
        adapter.swapData(mMediaItems);

    }

    /**
     * Adds the my-channels menu item at the position given by the feature manager,
     * or appends it when that position is past the end of the menu list.
     *
     * @param isTablet whether the device is a tablet
     */
    private void addMyChannelsMenuItemIfNeed(boolean isTablet) {
        // Skipped when the subclass left this entity null.
        if (mMyChannelsDataEntity != null) {
            int menuPosition = AppFactory.getFeatureManager().getMyChannelsMenuItemPosition(isTablet);
            // Example: the menu holds only "all" (size 1). Position 0 inserts before it, while
            // position 1 or more appends at the end.
            if (menuPosition < mMenuList.size()) {
                mMenuList.add(menuPosition, mMyChannelsDataEntity);

            } else {
                mMenuList.add(mMyChannelsDataEntity);
            }
        }
    }

    /**
     * Keeps the items whose isFree is true, in their original order.
     */
    private List<ChannelVideoItemEntity> getFreeData() {
        List<ChannelVideoItemEntity> freeChannels = new ArrayList<>();
        for (ChannelVideoItemEntity currentEntity : mMediaItems) {
            if (currentEntity.isFree()) {
                freeChannels.add(currentEntity);
            }
        }
        Log.d("", "getFreeData: ");
        return freeChannels;
    }

    /**
     * Same as the two-argument form, with icon updating left untouched.
     */
    protected void processLoadedEntities(final List<ItemsListEntity> items) {
        processLoadedEntities(items, false);
    }



    /**
     * Items with null genres are never included. The boxed id is matched by contains, which
     * compares with equals.
     */
    private ArrayList<ChannelVideoItemEntity> getDataByCategory(Integer categoryId) {

        ArrayList<ChannelVideoItemEntity> entitiesByGenre = new ArrayList<>();
        for (ChannelVideoItemEntity currentEntity : mMediaItems) {
            if (currentEntity.getGenres() != null && currentEntity.getGenres().contains(categoryId)) {
                entitiesByGenre.add(currentEntity);
            }
        }

        return entitiesByGenre;
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }

    protected abstract void processListItemClick(int position);

    @SuppressWarnings("unchecked")
    protected void processFavUpdate(FavouriteStatusChangeEvent favouriteStatusChangeEntity) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ChannelVideoItemEntity channelVideoItemEntity = (ChannelVideoItemEntity) adapter.getItem(i);
                if (channelVideoItemEntity.getId().equals(favouriteStatusChangeEntity.getId())) {
                    channelVideoItemEntity.setIsFavourite(favouriteStatusChangeEntity.isFavourite());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    protected void processProtectedUpdate(ParentalStatusChangeEvent protectedStatusChangeEntity) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ChannelVideoItemEntity channelVideoItemEntity = (ChannelVideoItemEntity) adapter.getItem(i);
                if (channelVideoItemEntity.getId().equals(protectedStatusChangeEntity.getId())) {
                    channelVideoItemEntity.setIsUnderParentalProtect(protectedStatusChangeEntity.isUnderParentalProtect());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * mIdFromNotification must be non-null because getPosition calls equals on it. An id not in
     * the current list gives -1, and nothing opens.
     */
    protected void loadItemFromNotification() {
        int positionToOpen = getPosition(mIdFromNotification);
        Log.d(TVChannelsFragmentPhone.TAG, "positionToOpen " + positionToOpen);
        if (positionToOpen >= 0) {
            processListItemClick(positionToOpen);
        }
    }
}
