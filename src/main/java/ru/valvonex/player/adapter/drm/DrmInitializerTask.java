package ru.valvonex.player.adapter.drm;

import ru.valvonex.player.error.PlayerError;

/** Runs a DRM initializer for an asset; no initializer means nothing to prepare. */
public final class DrmInitializerTask {

    private DrmInitializerTask() {
    }

    public static PlayerError initDrm(final String assetUri, final DrmInitializer initializer) {
        return initializer == null ? null : initializer.initDrm(assetUri);
    }
}
