package ua.solletec.olltv.application;

/**
 * Which radio station is playing, shared by the radio screens, the floating buttons and the
 * background service.
 */
public class RadioModel {
    private String playingStation;
    private boolean playing;

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setPlayingStation(String stationId, boolean playing) {
        this.playingStation = stationId;
        this.playing = playing;
    }

    public boolean isPlayingStation(String stationId) {
        return playing && stationId != null && stationId.equals(playingStation);
    }
}
