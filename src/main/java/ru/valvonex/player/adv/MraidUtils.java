package ru.valvonex.player.adv;

import ru.valvonex.models.VersionInfo;
import ru.valvonex.player.cast.RemoteDeviceController;

public final class MraidUtils {

    private MraidUtils() {
    }

    /** Interactive ads are asked for only when the version enables them and nothing is cast. */
    public static boolean needMraid(final VersionInfo versionInfo, final RemoteDeviceController remoteDeviceController) {
        return versionInfo != null && versionInfo.parameters != null && versionInfo.parameters.enable_mraid
                && (remoteDeviceController == null || !remoteDeviceController.hasConnectedDevice());
    }
}
