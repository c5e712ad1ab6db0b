package ua.solletec.olltv.entities.model;

/**
 * A row of the phone system settings: its name and whether it is the language entry, which shows
 * the current language next to it.
 */
public class SystemMenuItems {

    private final String name;
    private final boolean language;

    public SystemMenuItems(String name, boolean isLanguage) {
        this.name = name;
        this.language = isLanguage;
    }

    public String getName() {
        return name;
    }

    public boolean isLanguage() {
        return language;
    }
}
