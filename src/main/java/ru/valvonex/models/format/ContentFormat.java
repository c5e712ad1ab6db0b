package ru.valvonex.models.format;

/** A delivery format of content, known by the name the server gives it (for example "MP4-hi"). */
public abstract class ContentFormat implements ContentFormatBased {
    public final String Name;

    protected ContentFormat(String name) {
        Name = name;
    }

    public String getContentFormatName() {
        return Name;
    }

    @Override
    public ContentFormat getContentFormat() {
        return this;
    }

    /** The format a name stands for, or null for an unknown name. */
    public static ContentFormat fromName(String name) {
        return MediaFormat.fromName(name);
    }

    @Override
    public String toString() {
        return Name;
    }
}
