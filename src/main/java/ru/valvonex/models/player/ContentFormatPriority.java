package ru.valvonex.models.player;

import java.util.Comparator;
import java.util.List;

import ru.valvonex.models.format.ContentFormat;

/** An order of preference among format classes: earlier is preferred, unlisted comes last. */
public interface ContentFormatPriority {
    List<Class<?>> getFormatClasses();

    /** Position of the format's class, or -1 when it is not listed. */
    int indexOf(ContentFormat format);

    Comparator<ContentFormat> getComparator();
}
