package ru.valvonex.adv;

/** The VAST error pixel URLs received for an ad while it was loading. */
public class ErrorPixels {

    public final String[] urls;

    public ErrorPixels(final String[] urls) {
        this.urls = urls;
    }
}
