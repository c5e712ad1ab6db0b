/*
 * Shows the TV channels that are locked by parental control, fetched from the server once each
 * time the view is created. onCreateView binds the views, shows the card progress bar and requests
 * the locked channels. A successful result either fills the RecyclerView through a new adapter or
 * shows the empty layout. While the fragment is resumed it listens on the event bus. A
 * ParentalEvent hides the list in favour of the empty layout, and a ParentalStatusChangeEvent
 * rebuilds the adapter without the affected channel.
 */
package ua.solletec.olltv.ui.common.fragments.settings.parentalcontrol;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.GeneralRequestBuilder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.event.ParentalEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.phone.fragments.PhoneFragment;
import ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol.ParentalTvChannelsAdapter;

public class TvChannelsParentalControlFragment extends PhoneFragment {

    private static final String TAG = TvChannelsParentalControlFragment.class.getSimpleName();
    public static final String sConst = "const1";
    private NetworkManager mNetworkManager;
    private ParentalTvChannelsAdapter mChannelAdapter;

    @Nullable
    @BindView(R.id.right_fragment_text)
    TextView mRightFragmentText;
    @BindView(R.id.pc_tv_channels_list_view)
    RecyclerView mChannelsListView;
    @BindView(R.id.cardProgress)
    @Nullable
    ProgressBar mCardProgress;
    @BindView(R.id.empty_layout)
    RelativeLayout mEmptyLayout;
    private Unbinder unbinder;
    private List<ChannelVideoItemEntity> channelsList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "0");

        View view = inflater.inflate(R.layout.fragment_settings_parental_tv_channels, container, false);

        // Binding must come before the null checks below, because the text view and progress bar
        // are optional bindings and stay null when the inflated layout lacks them.
        unbinder = ButterKnife.bind(this, view);

        if(mCardProgress != null)
            mCardProgress.setVisibility(View.VISIBLE);

        // The native title is set only when the layout has no right-side text view and the device
        // is not detected as a tablet.
        if (mRightFragmentText == null && !new DeviceDetector().isTablet(getActivity()))
            setNativeActionBarTitle(R.string.parental_control_tv_channel_header, true);

        mNetworkManager = NetworkManager.getFromContext(getActivity());

        GeneralRequestBuilder requestBuilder = ApiUtils.getBuilder();
        requestBuilder.addOnlyNextThree("0");
        mNetworkManager.getLockedChannels(requestBuilder, new NetworkManager.ApiServiceCallback<List<ChannelVideoItemEntity>>() {
            @Override
            public void onSuccess(List<ChannelVideoItemEntity> channels) {
                // This is posted before the view check, so the right-side loading circle is
                // cleared even when the response arrives after the views are gone.
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                if (viewsAreDestroyed()) {
                    return;
                }
                // A null or empty list shows the empty layout; the list view's visibility is then
                // left as the layout defines it.
                if (channels != null && channels.size() > 0)
                    configureChannelsList(channels);
                else
                    mEmptyLayout.setVisibility(View.VISIBLE);

                if (mCardProgress != null)
                    mCardProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable e) {
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                if (!viewsAreAvailable()) {
                    return;
                }
                Log.e(TAG, "Can't get channels list.", e);
                // On failure the empty layout is not shown, and the right-side loading circle and
                // the progress bar are hidden.
                if (mCardProgress != null)
                    mCardProgress.setVisibility(View.GONE);
            }
        });

        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration runs from onResume to onPause, so parental events posted while the fragment
        // is paused are not received.
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusWrapper.INSTANCE.unregister(this);
    }


    @Subscribe
    public void onTvParentalEvent(ParentalEvent event) {
        // Any ParentalEvent hides the whole list, whatever the event carries.
        mChannelsListView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The layout manager and adapter are set on every call, replacing any earlier ones.
     */
    private void configureChannelsList(List<ChannelVideoItemEntity> channelsList) {
        mChannelsListView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mChannelsListView.setLayoutManager(llm);

        mChannelAdapter = getChannelsAdapter(channelsList);

        mChannelsListView.setAdapter(mChannelAdapter);
        mChannelsListView.setVisibility(View.VISIBLE);
    }

    private ParentalTvChannelsAdapter getChannelsAdapter(List<ChannelVideoItemEntity> items) {
        channelsList = items;
        // The adapter takes an array, so the list is copied into one of exactly its size.
        ChannelVideoItemEntity[] channels = new ChannelVideoItemEntity[items.size()];
        items.toArray(channels);
        // The adapter gets the password currently held in ParentalControlSettingsFragment's static
        // field.
        return new ParentalTvChannelsAdapter(ParentalControlSettingsFragment.sPassWord, channels);
    }

    // Rebuilds the list without the channel whose parental status changed
    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        List<ChannelVideoItemEntity> list = new ArrayList<>();
        ChannelVideoItemEntity channel;
        // If no adapter exists yet, the event is ignored; for example, this happens before a
        // successful load or when the load returned no channels.
        if (mChannelAdapter != null) {
            for (int i = 0; i < mChannelAdapter.getItemCount(); i++) {
                channel = mChannelAdapter.getItem(i);
                // For example, if the adapter holds channels with ids 5, 7 and 9 and the event
                // carries 7, the new adapter holds 5 and 9. If nothing matches, the same channels
                // are rebuilt into a fresh adapter.
                if (!channel.getId().equals(event.getId()))
                    list.add(channel);
            }
            mChannelAdapter = getChannelsAdapter(list);
            mChannelsListView.setAdapter(mChannelAdapter);
        }
    }

}
