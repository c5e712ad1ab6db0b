package ru.valvonex.sdk.player;

/** Video qualities offered to the host app; Name is the label shown to the user. */
public enum IviPlayerQuality {
    AUTO("Auto"),
    LOW("Low"),
    NORMAL("Normal"),
    HIGH("High"),
    HD720("HD 720"),
    HD1080("HD 1080"),
    UHD4K("UHD 4K");

    public final String Name;

    IviPlayerQuality(final String name) {
        Name = name;
    }
}
