package ua.solletec.olltv.ui.common.mvp.football;

public interface PostDelayEventCallback {
    void apply();
}
