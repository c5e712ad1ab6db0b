/*
 * Holds device-specific settings that apply either to one device, identified by verimatrixId, or
 * to a group of devices described by brand, model, device, board, display and version. Both read
 * methods, JSON and serialized, call filterDeviceIds, which decides group mode from the fields'
 * current values and clears group fields that cannot form a valid group. checkSuitable then
 * compares the entry against the running device's android.os.Build values.
 */
package ru.valvonex.models;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.CustomSerializable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.mapping.SerializableReader;
import ru.valvonex.mapping.SerializableWriter;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.Assert;

public final class DeviceSettings extends BaseValue implements CustomJsonable,
        CustomSerializable, Serializable {
    private static final boolean DEFAULT_UHD_ENABLED = true;

    /**
     * Идентификатор verimatrix.
     */
    @Value(jsonKey = VERIMATRIX_ID)
    public String verimatrixId;
    /**
     * Поля, разделяющие устройства на группы, к которым могут быть отнесены несколько устройств.
     */
    @Value(jsonKey = BRAND)
    public String brand;
    @Value(jsonKey = MODEL)
    public String model;
    @Value(jsonKey = DEVICE)
    public String device;
    @Value(jsonKey = BOARD)
    public String board;
    @Value(jsonKey = DISPLAY)
    public String display;
    @Value(jsonKey = VERSION)
    public String version;

    /**
     * Takes its default from the first LogMode constant's getDefault, so LogMode must declare at
     * least one constant or construction throws.
     */
    @Value(fieldIsEnum = true, jsonKey = LOG)
    public LogMode logMode = LogMode.values()[0].getDefault();
    @Value(jsonKey = AUTO_LOG_DRM_ERROR)
    public boolean autoLogDrmError = false;

    @Value(jsonKey = EXO_PLAYER_SETTINGS)
    public ExoPlayerSettings exoPlayerSettings;
    /**
     * Является ли устройство способным проигрывать UHD видео.
     */
    @Value(jsonKey = UHD_ENABLED)
    public boolean uhdEnabled = DEFAULT_UHD_ENABLED;

    private static final String VERIMATRIX_ID = "verimatrixId";
    private static final String MODEL = "model";
    private static final String BRAND = "brand";
    private static final String DEVICE = "device";
    private static final String BOARD = "board";
    private static final String DISPLAY = "display";
    private static final String VERSION = "version";
    private static final String LOG = "log";
    private static final String EXO_PLAYER_SETTINGS = "exoPlayerSettings";
    private static final String AUTO_LOG_DRM_ERROR = "autoLogDrmError";
    private static final String UHD_ENABLED = "uhdEnabled";

    // Флаг,что данный объект используется для группы устройств,
    // а не для verimatrixId
    private boolean mIsGroup = false;

    /**
     * An entry with a verimatrixId matches only that exact id, case-sensitively, and a null
     * argument gives false. Otherwise a group entry matches when brand equals Build.BRAND ignoring
     * case and each non-empty field among model, device, board, display and version equals its
     * Build counterpart. For example, brand "x" with only device "y" set matches every device
     * whose BRAND is x and DEVICE is y. An entry that is neither returns false.
     */
    public boolean checkSuitable(String verimatrixId) {
        if (!TextUtils.isEmpty(this.verimatrixId)) {
            return (this.verimatrixId.equals(verimatrixId));
        }

        if (mIsGroup) {
            // filterDeviceIds sets mIsGroup only when brand and at least one of the four fields
            // are non-empty, so these asserts hold after a read.
            Assert.assertFalse(TextUtils.isEmpty(this.brand));
            Assert.assertFalse(TextUtils.isEmpty(this.model) && TextUtils.isEmpty(this.device)
                    && TextUtils.isEmpty(this.board) && TextUtils.isEmpty(this.display));

            if (!this.brand.equalsIgnoreCase(android.os.Build.BRAND)) {
                return false;
            }
            if (!TextUtils.isEmpty(this.model) && !this.model.equalsIgnoreCase(android.os.Build.MODEL)) {
                return false;
            }
            if (!TextUtils.isEmpty(this.device) && !this.device.equalsIgnoreCase(android.os.Build.DEVICE)) {
                return false;
            }
            if (!TextUtils.isEmpty(this.board) && !this.board.equalsIgnoreCase(android.os.Build.BOARD)) {
                return false;
            }
            if (!TextUtils.isEmpty(this.display) && !this.display.equalsIgnoreCase(android.os.Build.DISPLAY)) {
                return false;
            }
            return (TextUtils.isEmpty(this.version) || this.version.equalsIgnoreCase(android.os.Build.VERSION.RELEASE));
        }
        return false;
    }

    /**
     * Version alone does not make a group. For non-group entries, every group field is nulled so
     * it cannot be consulted later. autoLogDrmError keeps its value only on non-group entries and
     * is forced false for groups.
     */
    private void filterDeviceIds() {
        mIsGroup = TextUtils.isEmpty(verimatrixId) && !TextUtils.isEmpty(brand) &&
                !(TextUtils.isEmpty(model) && TextUtils.isEmpty(device)
                        && TextUtils.isEmpty(board) && TextUtils.isEmpty(display));
        if (!mIsGroup) {
            brand = null;
            model = null;
            device = null;
            board = null;
            display = null;
            version = null;
        }
        autoLogDrmError = !mIsGroup && autoLogDrmError;
    }

    @Override
    public void write(JsonableWriter jw) throws JSONException {

    }

    @Override
    public void read(JsonableReader jp) throws IOException {
        filterDeviceIds();
        // Restores the default true when the JSON lacks the key, so an absent uhdEnabled means the
        // device is treated as UHD capable.
        if (!jp.contains(UHD_ENABLED)) {
            uhdEnabled = DEFAULT_UHD_ENABLED;
        }
    }

    @Override
    public void write(SerializableWriter jw) {

    }

    @Override
    public void read(SerializableReader jp) {
        filterDeviceIds();
    }
}
