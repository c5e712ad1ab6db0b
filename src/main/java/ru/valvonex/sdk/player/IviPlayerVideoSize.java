package ru.valvonex.sdk.player;

/** The size of the playing video in pixels. */
public class IviPlayerVideoSize {

    public final int Width;
    public final int Height;

    public IviPlayerVideoSize(final int width, final int height) {
        Width = width;
        Height = height;
    }
}
