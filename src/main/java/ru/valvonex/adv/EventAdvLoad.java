package ru.valvonex.adv;

import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.adv.AdvBlockType;
import ru.valvonex.models.adv.AdvProblemContext;
import ru.valvonex.models.adv.AdvTimeoutParams;
import ru.valvonex.models.content.PixelAudit;
import ru.valvonex.models.rpc.RpcContext;

/**
 * The message an ad block sends to the ad layer (18400 load, 18403 reload) and gets back
 * (18401 loaded, 18402 failed, 18405 error pixels). sender is the block, advLoader its loader.
 */
public class EventAdvLoad {
    public Object sender;
    public Object advLoader;
    public String advBlockId;
    public RpcContext rpcContext;
    public int videoId;
    public AdvBlockType type;
    public PixelAudit[] pixelAudits;
    public RpcAdvContextFactory rpcAdvContextFactory;
    public IAdvDatabase.Factory databaseFactory;
    public AdvProblemContext.AdvErrorListener advErrorListener;
    public boolean isMraidEnabled;
    public AdvTimeoutParams advTimeoutParams;
    public boolean isRemote;
    public String trailerId;
    public int playedAdvCount;
    public Adv adv;
    public ErrorPixels errorPixels;
}
