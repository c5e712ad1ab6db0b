package ru.valvonex.adv;

/** Receives the error pixels of an ad that is still loading, wrapped for the view side. */
public abstract class OnAdvLoaded implements AdvLoader.ErrorPixelsListener {

    public abstract void onWaitingForFinish(ErrorPixels errorPixels);

    @Override
    public void onErrorPixelsReceived(final String[] urls) {
        onWaitingForFinish(new ErrorPixels(urls));
    }
}
