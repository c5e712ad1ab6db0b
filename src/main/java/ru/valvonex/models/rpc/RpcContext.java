package ru.valvonex.models.rpc;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.processor.Value;

/** Context of one playback request: versions, session, ids and the extra URL part of the ads. */
public class RpcContext extends BaseValue {
    /** The version the app was started with. */
    @Value public int baseAppVersion;
    /** The version the server resolved for this subsite. */
    @Value public int actualAppVersion;
    @Value public int actualSubsiteId;
    @Value public VersionInfo versionInfo;
    @Value public int contentid;
    @Value public String session;
    @Value public String watchid;
    @Value public String uid;
    @Value public long iviuid;
    @Value public String device;
    @Value public String urlPart;
    @Value public int[] serialVideoIds;

    public int getAppVersion() {
        return actualAppVersion;
    }

    /** Remote (cast) playback is reported under the version the app was started with. */
    public int getAppVersion(boolean isRemote) {
        return isRemote && baseAppVersion > 0 ? baseAppVersion : actualAppVersion;
    }
}
