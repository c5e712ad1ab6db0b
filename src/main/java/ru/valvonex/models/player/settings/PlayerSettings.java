package ru.valvonex.models.player.settings;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/**
 * Which players the version lets the SDK use, and their workarounds. Unset, ExoPlayer plays
 * everything it can and the platform player is the fallback.
 */
public class PlayerSettings extends BaseValue {
    @Value public boolean IsExoplayerEnabled = true;
    @Value public boolean IsDefaultMediaplayer = false;
    @Value public boolean IsWidevineSupported = true;
    @Value public boolean IsUhdEnabled = false;
    @Value public boolean ApplyTunneling = false;
    @Value public boolean AddPlayerSurfaceParentLayoutListener = false;
    /** Device or model names whose video codec must be recreated on a surface change. */
    @Value public String[] DevicesToWorkaround = null;

    public PlayerSettings() {
    }

    public PlayerSettings(final boolean isExoplayerEnabled) {
        IsExoplayerEnabled = isExoplayerEnabled;
    }
}
