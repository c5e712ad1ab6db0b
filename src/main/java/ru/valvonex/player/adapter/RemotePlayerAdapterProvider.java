package ru.valvonex.player.adapter;

/**
 * Supplies adapters that play on a remote (cast) device. The host app passes none; the SDK then
 * plays locally only.
 */
public interface RemotePlayerAdapterProvider {

    MediaAdapter getRemoteAdapter();
}
