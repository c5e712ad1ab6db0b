/*
 * Serializable Gson mapping of one device record. The JSON keys id, device_name, serial, mac and
 * model_name fill private fields that only getters expose. With no setters, values come only from
 * deserialization.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceEntity implements Serializable
{


    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSerial() {
        return serial;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    /**
     * The field is named name, but the JSON key it binds to is "device_name".
     */
    @SerializedName("device_name")
    private String name;

    @SerializedName("serial")
    private String serial;

    @SerializedName("mac")
    private String mac;

    @SerializedName("model_name")
    private String model;



}
