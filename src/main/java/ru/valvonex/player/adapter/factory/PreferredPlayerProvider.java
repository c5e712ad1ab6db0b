package ru.valvonex.player.adapter.factory;

import ru.valvonex.player.adapter.MediaAdapter;

/** Says which player a format prefers and may wrap the adapter built for it. */
public abstract class PreferredPlayerProvider {

    public abstract PreferredPlayer getPreferredPlayer();

    public MediaAdapter wrapMediaAdapter(final MediaAdapter mediaAdapter) {
        return mediaAdapter;
    }
}
