/*
 * Shows the account's registered devices in a RecyclerView loaded from DeviceServices, and reloads
 * the list when a DeviceDeleteEvent arrives. The service is created in onAttach and views are
 * bound in onCreateView, then onViewCreated starts the first load, so getDevices finds both the
 * service and the list. Every successful load builds a fresh DevicesListAdapter that receives this
 * fragment as its RootFragment, through which it can show or hide the card progress. The same
 * class serves phone and tablet layouts and tells them apart by whether the title view exists.
 */
package ua.solletec.olltv.ui.common.fragments.settings.profile;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.DeviceServices;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.DeviceEntity;
import ua.solletec.olltv.event.DeviceDeleteEvent;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.phone.fragments.PhoneFragment;
import ua.solletec.olltv.ui.tablet.adapters.settings.DevicesListAdapter;

public class DevicesRecycleFragment extends PhoneFragment implements DevicesListAdapter.RootFragment {

    private static final String TAG = DevicesRecycleFragment.class.getName();
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.cardProgress)
    ProgressBar mCardProgress;
    @BindView(R.id.right_fragment_text)
    TextView mTextViewTitle;
    /**
     * Created on each attach and reused by every reload.
     */
    private DeviceServices mDeviceServices;
    /**
     * Handed to the base class through getViewUnbinder so the bound views can be cleared.
     */
    private Unbinder mUnbinder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDeviceServices = ServiceGenerator.createService(DeviceServices.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.device_rv, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // The tablet layout shows the title inside the pane, while the phone sets it on the action
        // bar.
        if (!isPhone()){
            mTextViewTitle.setText(R.string.devices);
        } else {
            setNativeActionBarTitle(R.string.devices, true);
        }

        LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext());
        rv.setLayoutManager(llm);
        // Tells the RecyclerView that item changes do not change its own size, letting it skip a
        // full layout pass.
        rv.setHasFixedSize(true);

        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return mUnbinder;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mCardProgress != null) {
            // Shown until the first load's response or failure arrives.
            mCardProgress.setVisibility(View.VISIBLE);
        }

        getDevices();
    }

    // The title view exists only in the tablet layout
    private boolean isPhone(){
        return mTextViewTitle == null;
    }

    private void getDevices() {
        mDeviceServices.getDevices().enqueue(new Callback<List<DeviceEntity>>() {
            @Override
            public void onResponse(Call<List<DeviceEntity>> call, Response<List<DeviceEntity>> response) {
                // Posted before the view check, so the shared right-side loading circle is
                // switched off even when this fragment's views are already gone.
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));

                // The response can arrive after the view is destroyed, and rv would then be a
                // cleared binding.
                if (viewsAreDestroyed()) return;

                List<DeviceEntity> deviceEntities = response.body();
                // A null body, as with an error status, leaves whatever adapter was set before.
                if (deviceEntities != null) {
                    // Each successful load replaces the adapter rather than updating the old one.
                    DevicesListAdapter adapter = new DevicesListAdapter(deviceEntities);
                    adapter.setRootFragment(DevicesRecycleFragment.this);
                    rv.setAdapter(adapter);
                }
                // Guarded because the progress view is bound as optional and can be null.
                if (mCardProgress != null)
                    mCardProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<DeviceEntity>> call, Throwable t) {
                // A failure leaves the current list unchanged and only clears the spinners.
                Log.e(TAG, "List isn't Loaded - " + t.getMessage());
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                if (viewsAreDestroyed()) return;
                if (mCardProgress != null)
                    mCardProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Part of the RootFragment contract; the adapter receives this fragment through
     * setRootFragment.
     */
    @Override
    public void showProgressBar() {
        if (mCardProgress != null)
            mCardProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        if (mCardProgress != null)
            mCardProgress.setVisibility(View.GONE);
    }

    /**
     * On a deletion the card progress is hidden and the whole list is fetched again, and the new
     * adapter appears when the response arrives.
     */
    @Subscribe
    public void onDeviceDeleted(DeviceDeleteEvent event){
        if(viewsAreAvailable()){
            mCardProgress.setVisibility(View.GONE);
            getDevices();
        }
    }
}
