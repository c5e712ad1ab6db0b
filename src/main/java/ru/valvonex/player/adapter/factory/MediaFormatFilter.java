/*
 * Another concrete MediaFilter with no added behaviour, built from a priority and a factory.
 */
package ru.valvonex.player.adapter.factory;

import ru.valvonex.models.player.ContentFormatPriority;

/** The filter for media formats. */
public class MediaFormatFilter extends MediaFilter {

    public MediaFormatFilter(final ContentFormatPriority priority, final MediaAdapterFactory factory) {
        super(priority, factory);
    }
}
