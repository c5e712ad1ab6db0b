package ru.valvonex.player.flow;

/** Phone calls pause playback while they last. */
public interface PhoneCallStateListener {

    void onPhoneCallStarted();

    void onPhoneCallFinished();
}
