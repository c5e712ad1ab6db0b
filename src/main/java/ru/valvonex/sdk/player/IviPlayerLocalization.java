package ru.valvonex.sdk.player;

/** An audio localization of the content and the qualities it can be played in. */
public class IviPlayerLocalization {

    public final int Id;
    public final String Name;
    public final String Title;
    public final IviPlayerQuality[] Qualities;
    public final String Description;

    public IviPlayerLocalization(final int id, final String name, final String title, final IviPlayerQuality[] qualities, final String description) {
        Id = id;
        Name = name;
        Title = title;
        Qualities = qualities;
        Description = description;
    }
}
