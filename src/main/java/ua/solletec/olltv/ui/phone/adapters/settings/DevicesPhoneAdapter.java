/*
 * Shows the account's devices as a RecyclerView list, each row with a type icon, the model text
 * and an unbind button, and removes a device on the server once the user confirms.
 * onBindViewHolder classifies the row through setDeviceType, which writes the shared currentType
 * field that the icon switch then reads, so the two must stay in that order. Confirming the dialog
 * sets clicksLocked, shows the listener's progress bar and calls deleteDevice. Both Retrofit
 * callbacks release the lock and the progress bar, and only a confirmed deletion removes the row.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.DeviceServices;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.DeleteStatus;
import ua.solletec.olltv.entities.DeviceEntity;
import ua.solletec.olltv.ui.common.view.dialog.DeviceDeleteDialog;

public class DevicesPhoneAdapter extends RecyclerView.Adapter<DevicesPhoneAdapter.DevicesPhoneViewHolder> {
    private final String TAG = DevicesPhoneAdapter.class.getCanonicalName();

    /**
     * Type codes compared only inside this class; 0 means unrecognised and falls to the default
     * icon.
     */
    private final int TYPE_TABLET = 101;
    private final int TYPE_PHONE = 102;
    private final int TYPE_TV = 103;
    /**
     * Scratch result of setDeviceType, valid only for the row being bound at that moment.
     */
    private int currentType;
    /**
     * Shared by all rows: while a delete request is in flight, a tap on any unbind button opens no
     * dialog.
     */
    private boolean clicksLocked;

    /**
     * The caller's list is kept by reference and changed by deleteDevice, so its owner sees
     * removals.
     */
    private List<DeviceEntity> devices;
    private Context context;
    private IUnbindListener unbindListener;

    public DevicesPhoneAdapter(List<DeviceEntity> devices, Context context, IUnbindListener listener) {
        this.devices = devices;
        this.context = context;
        this.unbindListener = listener;
    }

    @Override
    public DevicesPhoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devices_phone, parent, false);
        return new DevicesPhoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DevicesPhoneViewHolder holder, final int position) {
        // The icon is chosen from the device name while the label shows the model, so the two
        // fields play different roles.
        final DeviceEntity device = getItem(position);
        String model = device.getName();
        setDeviceType(model);
        switch (currentType) {
            case TYPE_PHONE:
                holder.ivDeviceIcon.setImageResource(R.drawable.ic_devices_phone);
                break;
            case TYPE_TABLET:
                holder.ivDeviceIcon.setImageResource(R.drawable.ic_devices_tab);
                break;
            case TYPE_TV:
                holder.ivDeviceIcon.setImageResource(R.drawable.ic_devices_tv);
                break;
            default:
                holder.ivDeviceIcon.setImageResource(R.drawable.ic_devices_phone);
                break;
        }
        holder.tvDeviceName.setText(device.getModel());
        // The last row has no separator; e.g. with 3 devices, position 2 hides it and positions 0
        // and 1 show it.
        if (position == getItemCount() - 1) {
            holder.llSeparator.setVisibility(View.GONE);
        } else {
            holder.llSeparator.setVisibility(View.VISIBLE);
        }
        ApiParamsHolder.getHolder().getSerialNumber();
        // The unbind button is hidden for id "0", for a device named "smartcard" and for the first
        // row whatever its id; visibility is set both ways because holders are recycled.
        if (device.getId().equals("0") || device.getName().equals("smartcard") || position == 0) {
            holder.btnUnbind.setVisibility(View.GONE);
        } else {
            holder.btnUnbind.setVisibility(View.VISIBLE);
        }
        // The listener captures the bind-time position; after a removal, notifyDataSetChanged
        // rebinds every row, so the captured positions are refreshed before the next tap.
        holder.btnUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicksLocked)
                    DeviceDeleteDialog.createPopup(context, R.string.device_alert_dialog_title, R.string.device_alert_dialog_message,
                            new DeviceDeleteDialog.ICallback() {
                                @Override
                                public void removeDevice() {
                                    // Locking before the request starts keeps a second confirm
                                    // from sending another delete for the same index or a shifted
                                    // one.
                                    clicksLocked = true;
                                    unbindListener.enableProgressBar(true);
                                    deleteDevice(position);
                                }
                            }).show();


            }
        });
    }

    /**
     * Checks the name against the phone, tablet, box and TV string arrays in that order and stops
     * at the first match; box and TV names both map to TYPE_TV.
     */
    private void setDeviceType(String modelName) {
        // Unknown names fall back to the default icon instead of the previous item's type
        currentType = 0;

        String phoneDevices[] = context.getResources().getStringArray(R.array.devices_phone);

        for (int i = 0; i < phoneDevices.length - 1; i++) {
            if (phoneDevices[i].equals(modelName)) {
                currentType = TYPE_PHONE;
                return;
            }
        }

        String tabletDevices[] = context.getResources().getStringArray(R.array.devices_tab);

        for (int i = 0; i < tabletDevices.length - 1; i++) {
            if (tabletDevices[i].equals(modelName)) {
                currentType = TYPE_TABLET;
                return;
            }
        }

        String boxDevices[] = context.getResources().getStringArray(R.array.devices_box);

        for (int i = 0; i < boxDevices.length - 1; i++) {
            if (boxDevices[i].equals(modelName)) {
                currentType = TYPE_TV;
                return;
            }
        }


        String tvDevices[] = context.getResources().getStringArray(R.array.devices_tv);

        for (int i = 0; i < tvDevices.length - 1; i++) {
            if (tvDevices[i].equals(modelName)) {
                currentType = TYPE_TV;
                return;
            }
        }

    }

    private DeviceEntity getItem(int position) {
        return devices.get(position);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }


    /**
     * Sends a remove request for the device at index. Its id string must parse as an int, or
     * parseInt throws NumberFormatException before any request is made.
     */
    private void deleteDevice(final int index) {

        ServiceGenerator.createService(DeviceServices.class)
                .removeDevice(Integer.parseInt(devices.get(index).getId()))
                .enqueue(new Callback<DeleteStatus>() {
                    @Override
                    public void onResponse(Call<DeleteStatus> call, Response<DeleteStatus> response) {
                        // Retrofit calls onResponse for any HTTP reply, so the row is only dropped
                        // on a successful status code whose body reports the device deleted. The
                        // progress bar and click lock are released first.
                        unbindListener.enableProgressBar(false);
                        clicksLocked = false;
                        if (!response.isSuccessful() || response.body() == null || !response.body().isDeleted()) {
                            Log.e(TAG, "Cant delete device, code " + response.code());
                            Toast.makeText(context, context.getResources().getString(R.string.device_error_message), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // notifyDataSetChanged makes every row rebind, so the new last row drops
                        // its separator and the new first row hides its unbind button.
                        devices.remove(index);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<DeleteStatus> call, Throwable t) {
                        unbindListener.enableProgressBar(false);
                        clicksLocked = false;
                        Log.e(TAG, "Cant delete device", t);
                        String errorMsg = context.getResources().getString(R.string.device_error_message);
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    class DevicesPhoneViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivDeviceIcon)
        ImageView ivDeviceIcon;
        @BindView(R.id.tvDeviceName)
        TextView tvDeviceName;
        @BindView(R.id.btnUnbind)
        Button btnUnbind;
        @BindView(R.id.llSeparator)
        LinearLayout llSeparator;

        DevicesPhoneViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Lets the host screen show or hide a progress indicator around a delete request: true before
     * the request, false in either callback.
     */
    public interface IUnbindListener {
        void enableProgressBar(boolean enable);
    }
}
