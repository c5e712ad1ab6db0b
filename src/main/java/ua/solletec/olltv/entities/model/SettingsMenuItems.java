package ua.solletec.olltv.entities.model;

/**
 * A row of a settings menu list: only its title.
 */
public class SettingsMenuItems {

    private final String title;

    public SettingsMenuItems(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
