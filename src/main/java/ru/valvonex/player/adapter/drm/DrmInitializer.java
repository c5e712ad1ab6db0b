package ru.valvonex.player.adapter.drm;

import ru.valvonex.player.error.PlayerError;

/** Prepares DRM rights for an asset before playback; null means success. */
public interface DrmInitializer {
    PlayerError initDrm(String assetUri);
}
