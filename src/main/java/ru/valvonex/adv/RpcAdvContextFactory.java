package ru.valvonex.adv;

import ru.valvonex.models.rpc.RpcAdvContext;
import ru.valvonex.models.rpc.RpcContext;

/** Builds the ad request context for one ad of a block from the content's RPC context. */
public interface RpcAdvContextFactory {
    RpcAdvContext create(RpcContext rpcContext, int preRollNumber);
}
