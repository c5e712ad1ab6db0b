package ru.valvonex.models.rpc;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** Context of one ad block request. */
public class RpcAdvContext extends BaseValue {
    /** Asks the ad server to show ads whatever its frequency limits say. */
    public static boolean sAlwaysShowAdv;

    @Value public String additionalDataId;
    @Value public int[] excludeOrders;
    @Value public int[] serialVideoIds;
    @Value public String urlPart;
}
