package ru.valvonex.player.model;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.VideoDescriptor;
import ru.valvonex.models.rpc.RpcContext;

/** What initializing content gives the player: its RPC context, descriptor, version info and offline file. */
public class VideoOutputData {
    public RpcContext RpcContext;
    public VideoDescriptor VideoDescriptor;
    public VersionInfo VersionInfo;
    public OfflineFile OfflineFile;
}
