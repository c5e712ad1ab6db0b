/*
 * A concrete MediaFilter that adds no behaviour; it passes its priority and factory to the parent.
 */
package ru.valvonex.player.adapter.factory;

import ru.valvonex.models.player.ContentFormatPriority;

/** The filter for media files. */
public class MediaFileFilter extends MediaFilter {

    public MediaFileFilter(final ContentFormatPriority priority, final MediaAdapterFactory factory) {
        super(priority, factory);
    }
}
