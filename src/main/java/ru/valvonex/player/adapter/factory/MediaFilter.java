package ru.valvonex.player.adapter.factory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.valvonex.models.format.ContentFormat;
import ru.valvonex.models.format.ContentFormatBased;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.player.ContentFormatPriority;

/** Filters content formats down to those a factory can play, in the given priority. */
public abstract class MediaFilter {

    protected final ContentFormatPriority mPriority;
    protected final MediaAdapterFactory mFactory;

    protected MediaFilter(final ContentFormatPriority priority, final MediaAdapterFactory factory) {
        mPriority = priority;
        mFactory = factory;
    }

    /** Whether the factory has an adapter for the format and the priority lists it. */
    protected boolean isPlayable(final ContentFormat format) {
        if (!(format instanceof MediaFormat) || (mPriority != null && mPriority.indexOf(format) < 0)) {
            return false;
        }
        return !(mFactory instanceof BaseMediaAdapterFactory) || ((BaseMediaAdapterFactory) mFactory).hasAdapter((MediaFormat) format);
    }

    /** The playable items, most preferred format first; empty when none or no items. */
    public <T extends ContentFormatBased> List<T> filter(final T[] items) {
        final List<T> result = new ArrayList<>();
        if (items != null) {
            for (final T item : items) {
                if (item != null && isPlayable(item.getContentFormat())) {
                    result.add(item);
                }
            }
        }
        if (mPriority != null) {
            Collections.sort(result, (lhs, rhs) -> mPriority.getComparator().compare(lhs.getContentFormat(), rhs.getContentFormat()));
        }
        return result;
    }
}
