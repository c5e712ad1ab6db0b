package ua.solletec.olltv.player.listener.state;

public interface LoadStateCallback<T> {

    void onStateLoaded(T state);

    void onError();

}
