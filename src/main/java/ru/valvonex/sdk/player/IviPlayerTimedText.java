/*
 * Immutable value holder: the constructor copies its four arguments into public final fields
 * without checks, so any string may be null.
 */
package ru.valvonex.sdk.player;

/** A subtitle track of the content. */
public class IviPlayerTimedText {

    public final int Id;
    public final String Lang;
    public final String Title;
    public final String Description;

    public IviPlayerTimedText(final int id, final String lang, final String title, final String description) {
        Id = id;
        Lang = lang;
        Title = title;
        Description = description;
    }
}
