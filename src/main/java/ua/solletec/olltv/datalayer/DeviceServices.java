/*
 * Retrofit endpoints for the account's devices: fetch the device list, or remove one device by its
 * integer id and receive a DeleteStatus.
 */
package ua.solletec.olltv.datalayer;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.DeleteStatus;
import ua.solletec.olltv.entities.DeviceEntity;

public interface DeviceServices {

	@GET("userDevices")
	Call<List<DeviceEntity>> getDevices();

	@GET("account/DeleteDevice")
	Call<DeleteStatus> removeDevice(@Query("id") int id);

}
