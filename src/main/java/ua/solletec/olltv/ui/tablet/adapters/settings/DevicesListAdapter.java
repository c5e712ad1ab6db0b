/*
 * Shows the subscriber's devices as cards in a RecyclerView and lets the user delete any card
 * except the first and smartcards. A delete tap opens a confirm dialog. Confirming locks further
 * clicks, shows the host's progress bar and sends a remove request for the device's id. The
 * asynchronous callback then hides the progress bar, clears the lock, and either removes the row
 * or shows an error toast. The host fragment is reached through the RootFragment interface and
 * must be set before any delete is confirmed.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.DeviceServices;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.DeleteStatus;
import ua.solletec.olltv.entities.DeviceEntity;
import ua.solletec.olltv.ui.common.view.dialog.DeviceDeleteDialog;

public class DevicesListAdapter extends RecyclerView.Adapter {

    private static final String TAG = DevicesListAdapter.class.getName();

    /**
     * The caller's list is kept as given, and a successful delete removes entries from it in
     * place.
     */
    private List<DeviceEntity> mDevices;
    /**
     * Set on each onCreateViewHolder and used for the error toasts, so it holds a context only
     * once at least one row has been created.
     */
    private Context context;

    private RootFragment mRootFragment;
    /**
     * True while a delete request is in flight; while it is set, tapping delete opens no new
     * dialog.
     */
    private boolean mClicksLocked;


    public DevicesListAdapter(List<DeviceEntity> mDevices) {
        this.mDevices = mDevices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_card_item, parent, false);
        context = view.getContext();
        return new DeviceViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        DeviceEntity device = mDevices.get(position);
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;

        TextView deviceTitle = deviceViewHolder.mDeviceLayout.findViewById(R.id.device_title);
        // Titles come from the row position, not the device: position 0 shows device1 alone, and
        // position 2 shows device2 followed by " 3".
        deviceTitle.setText(position == 0
                ? deviceViewHolder.context.getResources().getString(R.string.device1)
                : deviceViewHolder.context.getResources().getString(R.string.device2) + " " + (position + 1));

        // Only some row layouts have the top view; where present it is hidden on the second row
        // and shown on all others.
        if (deviceViewHolder.mTopView != null)
            deviceViewHolder.mTopView.setVisibility(position == 1 ? View.GONE : View.VISIBLE);

        deviceViewHolder.mDeviceName.setText(device.getModel());
        deviceViewHolder.mDeviceSerial.setText(device.getSerial());
        deviceViewHolder.mDeviceMac.setText(device.getMac());
        // The first device and smartcards cannot be removed
        deviceViewHolder.mDeleteButton.setVisibility(position == 0 || device.getName()
                .equals("smartcard") ? View.GONE : View.VISIBLE);

        deviceViewHolder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The lock is checked when the button is tapped, so a second dialog cannot start a
                // parallel delete.
                if (!mClicksLocked)
                    DeviceDeleteDialog.createPopup(deviceViewHolder.context,
                            R.string.device_alert_dialog_title,
                            R.string.device_alert_dialog_message,
                            new DeviceDeleteDialog.ICallback() {
                                @Override
                                public void removeDevice() {
                                    // The lock is taken before the request and released only in
                                    // the network callbacks.
                                    mClicksLocked = true;
                                    // mRootFragment is used here without a null check, so
                                    // setRootFragment must already have been called.
                                    mRootFragment.showProgressBar();
                                    DevicesListAdapter.this.deleteDevice(position);
                                }
                            }).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }



    /**
     * Creates the device service and sends an asynchronous remove request; the callbacks run later
     * and use the position as given here. The device id string is parsed as an int, so a
     * non-numeric id throws NumberFormatException before any request is sent.
     */
    public void deleteDevice(int position) {

        DeviceServices deviceApi = ServiceGenerator.createService(DeviceServices.class);
        Call<DeleteStatus> call = deviceApi.removeDevice(Integer.parseInt(mDevices.get(position).getId()));
        call.enqueue(new Callback<DeleteStatus>() {
            @Override
            public void onResponse(Call<DeleteStatus> call, Response<DeleteStatus> response) {
                // The item is removed only on a successful status code with a DeleteStatus body
                // that reports the device deleted.
                if (mRootFragment != null && mRootFragment.viewsAreAvailable()) {
                    mRootFragment.hideProgressBar();
                    mClicksLocked = false;
                    if (!response.isSuccessful() || response.body() == null || !response.body().isDeleted()) {
                        Toast.makeText(context, context.getResources().getString(R.string.device_error_message), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mDevices.remove(position);
                    notifyItemRemoved(position);
                    // Later rows move up one place, and their titles and captured click positions
                    // depend on position, so every row from here to the end is rebound.
                    notifyItemRangeChanged(position, DevicesListAdapter.this.mDevices.size());
                }
            }

            @Override
            public void onFailure(Call<DeleteStatus> call, Throwable t) {
                // A transport failure gets the same handling as a rejected delete: it hides the
                // progress bar, unlocks clicks and shows the error toast, and it also logs the
                // throwable.
                if (mRootFragment != null && mRootFragment.viewsAreAvailable()) {
                    mRootFragment.hideProgressBar();
                    mClicksLocked = false;
                    Log.e(TAG, "Cant delete device", t);

                    String text = context.getResources().getString(R.string.device_error_message);
                    Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }

    public void setRootFragment(RootFragment rootFragment) {
        mRootFragment = rootFragment;
    }

    /**
     * Implemented by the screen that hosts the list; viewsAreAvailable guards every callback that
     * touches its UI after the network call.
     */
    public interface RootFragment {
        boolean viewsAreAvailable();

        void showProgressBar();

        void hideProgressBar();
    }


    /**
     * Row views are filled in by the ButterKnife binding in the constructor.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.device_card)
        LinearLayout mDeviceLayout;

        @Nullable
        @BindView(R.id.top_view)
        View mTopView;

        @BindView(R.id.device_name)
        TextView mDeviceName;

        @BindView(R.id.device_serial)
        TextView mDeviceSerial;

        @BindView(R.id.device_mac)
        TextView mDeviceMac;

        @BindView(R.id.delete_device_one)
        Button mDeleteButton;

        /**
         * The context of the parent RecyclerView, used for strings and for the confirm dialog.
         */
        Context context;


        public DeviceViewHolder(View itemView, Context context) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            this.context = context;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
