package ru.valvonex.player.model;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.processor.Value;

/** The app-wide data a playback session needs: version info, app version and device id. */
public class AppData extends BaseValue {
    @Value public VersionInfo versionInfo;
    @Value public int appVersion;
    @Value public String deviceId;

    public AppData() {
    }

    public AppData(final VersionInfo versionInfo, final int appVersion, final String deviceId) {
        this.versionInfo = versionInfo;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
    }
}
