package ru.valvonex.sdk.player;

import ru.valvonex.mapi.light.BaseIviJsonRpc;
import ru.valvonex.mapi.light.IviJsonRpc;

/** The light API client of the SDK player: the content calls, made the process-wide client. */
public class IviPlayerJsonRpc extends IviJsonRpc {

    public static void init() {
        BaseIviJsonRpc.setInstance(new IviPlayerJsonRpc());
    }
}
