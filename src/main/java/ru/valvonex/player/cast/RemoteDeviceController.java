package ru.valvonex.player.cast;

/** Tells the player whether a cast device is connected; playback goes there while one is. */
public interface RemoteDeviceController {

    /** Connection changes of the remote device. */
    interface OnDeviceEventsListener {
        void onDeviceConnected();

        void onDeviceDisconnected();
    }

    boolean hasConnectedDevice();
}
