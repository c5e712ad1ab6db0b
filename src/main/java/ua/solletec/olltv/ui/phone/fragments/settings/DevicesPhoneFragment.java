/*
 * Loads the user's devices from a Retrofit service each time the screen resumes and shows them in
 * a RecyclerView through DevicesPhoneAdapter, passing this fragment as the adapter's unbind
 * listener. The progress bar is shown when a request starts and hidden when it succeeds or fails.
 * A DeviceDeleteEvent delivered on the event bus reloads the list while views are bound. The
 * adapter can also show or hide the progress bar through enableProgressBar.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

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

import tv.xtra.app.R;

import ua.solletec.olltv.datalayer.DeviceServices;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.DeviceEntity;
import ua.solletec.olltv.event.DeviceDeleteEvent;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.adapters.settings.DevicesPhoneAdapter;

public class DevicesPhoneFragment extends CommonFragment implements DevicesPhoneAdapter.IUnbindListener {

    @BindView(ua.solletec.olltv.R.id.rvDevices)
    RecyclerView rvDevices;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Built once in onCreate, which runs before onResume, so getDevices always finds it set.
     */
    private DeviceServices deviceServices;
    private Unbinder unbinder;
    private final String TAG = DevicesPhoneFragment.class.getSimpleName();
    /**
     * Lets the anonymous Callback pass the fragment to the adapter, since `this` inside the
     * callback is the callback itself.
     */
    DevicesPhoneFragment fragment = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceServices = ServiceGenerator.createService(DeviceServices.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ua.solletec.olltv.R.layout.fragment_devices_phone, container, false);
        // Fills rvDevices and progressBar from the inflated layout; the returned Unbinder goes to
        // the base class through getViewUnbinder.
        unbinder = ButterKnife.bind(this, rootView);
        setNativeActionBarTitle(ua.solletec.olltv.R.string.devices, true);
        return rootView;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, so changes made while another screen was shown appear
        // here.
        getDevices();
    }

    private void getDevices() {
        // Views are null once unbound, so each progress bar access is guarded.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The request runs asynchronously, and Retrofit on Android delivers both callbacks on the
        // main thread.
        deviceServices.getDevices().enqueue(new Callback<List<DeviceEntity>>() {
            @Override
            public void onResponse(Call<List<DeviceEntity>> call, Response<List<DeviceEntity>> response) {
                // Posted before the view check, so the loading circle is hidden even when the
                // views are already gone.
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false,
                        ShowLoadingProgressCircle.CircleType.RIGHT));

                // The response can arrive after the views are destroyed, when rvDevices would be
                // null.
                if (viewsAreDestroyed()) {
                    return;
                }

                rvDevices.setLayoutManager(new LinearLayoutManager(getActivity()));
                // The body is null for an unsuccessful response, and then the previous adapter and
                // list stay as they were.
                List<DeviceEntity> devices = response.body();
                if (devices != null) {
                    DevicesPhoneAdapter adapter = new DevicesPhoneAdapter(devices, getActivity(), fragment);
                    rvDevices.setAdapter(adapter);
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<DeviceEntity>> call, Throwable t) {
                // The list is left unchanged; nothing fetches again until the next resume or
                // delete event.
                Log.e(TAG, "List isn't Loaded - " + t.getMessage());
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

    }

    @Subscribe
    public void onDeviceDeleted(DeviceDeleteEvent event) {
        // Reloads only while the views are bound, because getDevices touches rvDevices when the
        // response arrives.
        if (viewsAreAvailable()) {
            getDevices();
        }

    }

    @Override
    public void enableProgressBar(boolean enable) {
        if (progressBar != null) {
            if (enable) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

}
