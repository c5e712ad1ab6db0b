/*
 * Ordered list of format classes, where earlier means preferred. Subclasses fill it with add or
 * addAll, and the comparator sorts formats by list position, with null or unlisted formats last.
 */
package ru.valvonex.models.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.valvonex.models.format.ContentFormat;

/** A priority list filled by {@link #add}; a class added twice keeps its first place. */
public class BaseContentFormatPriority implements ContentFormatPriority {
    private final List<Class<?>> mClasses = new ArrayList<>();

    /**
     * Unlisted formats rank Integer.MAX_VALUE. With [Mp4, Widevine], an Mp4 ranks 0, a Widevine 1,
     * and any other format after both.
     */
    private final Comparator<ContentFormat> mComparator = (format0, format1) ->
            Integer.compare(rank(format0), rank(format1));

    protected void add(Class<?> formatClass) {
        // Skipping nulls and repeats means addAll, when merging lists, keeps each class at its
        // first position.
        if (formatClass != null && !mClasses.contains(formatClass)) {
            mClasses.add(formatClass);
        }
    }

    protected void addAll(ContentFormatPriority priority) {
        for (Class<?> formatClass : priority.getFormatClasses()) {
            add(formatClass);
        }
    }

    @Override
    public List<Class<?>> getFormatClasses() {
        return Collections.unmodifiableList(mClasses);
    }

    @Override
    public int indexOf(ContentFormat format) {
        // The lookup uses the exact runtime class, so a format whose class is not itself listed
        // gives -1.
        return format == null ? -1 : mClasses.indexOf(format.getClass());
    }

    private int rank(ContentFormat format) {
        final int index = indexOf(format);
        return index < 0 ? Integer.MAX_VALUE : index;
    }

    @Override
    public Comparator<ContentFormat> getComparator() {
        return mComparator;
    }
}
