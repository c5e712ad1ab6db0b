/*
 * Keeps the channel list fetched from the server in one process-wide instance, indexed by channel
 * id. getChannels issues an asynchronous request; on a non-empty response it stores the first
 * group's items and hands the id map to the listener. restore lets a previously serialized
 * instance replace the singleton, so saved channel data can be reused without refetching.
 */
package ua.solletec.olltv.manager.channels;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.listener.DataListener;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;

/**
 * class for cache all channels
 */
public class ChannelsManager implements Serializable {

    private static final String TAG = ChannelsManager.class.getName();

    //channels map <channelId, ChannelVideoItemEntity>
    private TreeMap<String, ChannelVideoItemEntity> mChannelsMap;

    //channels list
    private List<ChannelVideoItemEntity> mChannels = new ArrayList<>();

    private static ChannelsManager instance = new ChannelsManager();

    private ChannelsManager() {
    }

    public static ChannelsManager getInstance() {
        return instance;
    }

    /**
     * Replaces both the list and the map. The map is rebuilt from scratch, so a duplicate id keeps
     * only the last channel in the map while the list keeps both.
     */
    private void setChannels(List<ChannelVideoItemEntity> listOfChannels) {
        mChannels = listOfChannels;
        mChannelsMap = new TreeMap<>();
        for (ChannelVideoItemEntity channel : mChannels) {
            mChannelsMap.put(channel.getId(), channel);
        }
    }

    /**
     * Anything that is not a ChannelsManager, null included, leaves the current instance
     * untouched.
     */
    public static void restore(Serializable savedInstance) {
        if (savedInstance instanceof ChannelsManager) {
            instance = (ChannelsManager) savedInstance;
        }
    }

    /**
     * returns tree map with channels
     * @return tree map
     */
    public TreeMap<String, ChannelVideoItemEntity> getChannelsMap() {
        // Null until setChannels has run on this instance. TreeMap orders ids as strings, so "10"
        // sorts before "9".
        return mChannelsMap;
    }

    /**
     * try to load channels
     *
     * @param listener DataListener
     */
    public void getChannels(final DataListener<TreeMap<String, ChannelVideoItemEntity>> listener) {
        ChannelsService channelsService = ServiceGenerator.createService(ChannelsService.class);
        Call<List<ItemsListEntity>> call = channelsService.getAllChannels();
        call.enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                List<ItemsListEntity> models = response.body();
                // Only the first group's items are used. A null body, which Retrofit gives for
                // non-2xx responses, or an empty list counts as an error.
                if (models != null && !models.isEmpty()) {
                    setChannels(models.get(0).getItems());
                    listener.onDataLoaded(getChannelsMap());
                } else {
                    listener.onError();
                }
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                Log.e(TAG, "get channels error: " + t.getMessage());
                listener.onError();
            }
        });
    }
}
