package ru.valvonex.adv;

import ru.valvonex.models.adv.Vast;

/**
 * Decides what to do with a VAST that came back with an error: whether the ad is dropped and
 * reloaded, which error pixels to call and whether the load error is reported. An empty answer
 * from the direct ad server just means there is no ad, so it is not reported as a load error.
 */
public class VastErrorHelper {

    private final Vast mVast;
    private final Vast mParentVast;
    private final boolean mIsDirectAdsMobile;

    public VastErrorHelper(final Vast vast, final Vast parentVast, final boolean isDirectAdsMobile) {
        mVast = vast;
        mParentVast = parentVast;
        mIsDirectAdsMobile = isDirectAdsMobile;
    }

    public boolean isErrorForReload() {
        return mVast != null && mVast.vastError != null;
    }

    public boolean shouldSendPixels() {
        final String[] pixels = getErrorPixels();
        return pixels != null && pixels.length > 0;
    }

    public String[] getErrorPixels() {
        if (mVast != null && mVast.errorPixels != null && mVast.errorPixels.length > 0) {
            return mVast.errorPixels;
        }
        return mParentVast != null ? mParentVast.errorPixels : null;
    }

    public boolean shouldSendLoadError() {
        final boolean isEmpty = mVast.vastError == VastError.E_303_EMPTY_VAST || mVast.vastError == VastError.E_303_EMPTY_AD;
        return !(mIsDirectAdsMobile && isEmpty && mParentVast == null);
    }
}
