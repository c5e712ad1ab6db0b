/*
 * Shows the TV channels that are under parental lock. When the view is created, a progress bar
 * appears and NetworkManager is asked for the locked channels. The answer either fills a vertical
 * RecyclerView with a ParentalTvChannelsPhoneAdapter or shows the empty layout. Views are bound by
 * ButterKnife and released through the Unbinder that getViewUnbinder returns. Any ParentalEvent
 * received from the bus switches the screen to the empty state.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.GeneralRequestBuilder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.event.ParentalEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.phone.adapters.settings.ParentalTvChannelsPhoneAdapter;
import ua.solletec.olltv.ui.phone.fragments.PhoneFragment;

public class TvChannelsParentalControlPhoneFragment extends PhoneFragment {

    @BindView(R.id.rvTvChannels)
    RecyclerView rvChannels;

    /**
     * This binding is optional, so the view may be absent from the layout; every use checks it for
     * null.
     */
    @BindView(R.id.cardProgress)
    ProgressBar cardProgress;

    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;

    private Unbinder unbinder;

    private ParentalTvChannelsPhoneAdapter channelAdapter;

    private final String TAG = TvChannelsParentalControlPhoneFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_channels_parental_control_phone, container, false);
        // Binding has to happen before any field below is used. The Unbinder is handed to the base
        // class through getViewUnbinder.
        unbinder = ButterKnife.bind(this, view);

        if (cardProgress != null) {
            cardProgress.setVisibility(View.VISIBLE);
        }

        NetworkManager networkManager = NetworkManager.getFromContext(getActivity());
        GeneralRequestBuilder builder = ApiUtils.getBuilder();
        builder.addOnlyNextThree("0");
        // Without a NetworkManager no request is made, and the progress bar stays visible.
        if (networkManager != null) {
            networkManager.getLockedChannels(builder, new NetworkManager.ApiServiceCallback<List<ChannelVideoItemEntity>>() {
                @Override
                public void onSuccess(List<ChannelVideoItemEntity> itemsList) {
                    // The shared loading circle is hidden before the destroyed-view check, so it
                    // is hidden even when this fragment's views are gone.
                    BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                    // Views are released when the view is destroyed, so touching them after that
                    // would hit null fields.
                    if (viewsAreDestroyed()) return;

                    // A null or empty list shows the empty layout, and the RecyclerView keeps
                    // whatever visibility the layout gave it.
                    if (itemsList != null && itemsList.size() > 0) {
                        configureChannelsList(itemsList);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                    if (cardProgress != null) {
                        cardProgress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // When the views are gone, the failure is dropped without logging and nothing
                    // is touched.
                    if (viewsAreAvailable()) {
                        Log.e(TAG, "Can't get channels list.", e);
                        if (cardProgress != null) {
                            cardProgress.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * Reached only from onSuccess with a non-empty list. It sets a fixed-size vertical layout,
     * attaches a new adapter and makes the list visible.
     */
    private void configureChannelsList(List<ChannelVideoItemEntity> channelList) {
        rvChannels.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvChannels.setLayoutManager(layoutManager);
        channelAdapter = getChannelsAdapter(channelList);
        rvChannels.setAdapter(channelAdapter);
        rvChannels.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onTvParentalEvent(ParentalEvent event){
        // The event's contents are not read: any ParentalEvent hides the list and shows the empty
        // state.
        rvChannels.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event){
    }

    /**
     * A new adapter is built on each call and stored in channelAdapter as well as returned. It
     * receives the static password field of ParentalControlSettingsPhoneFragment.
     */
    private ParentalTvChannelsPhoneAdapter getChannelsAdapter(List<ChannelVideoItemEntity> itemsList) {
        channelAdapter = new ParentalTvChannelsPhoneAdapter(getActivity(), itemsList, ParentalControlSettingsPhoneFragment.password);
        return channelAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it comes back when the user returns from another
        // screen.
        setNativeActionBarTitle(R.string.settings_parent_tv, true);
    }

}
