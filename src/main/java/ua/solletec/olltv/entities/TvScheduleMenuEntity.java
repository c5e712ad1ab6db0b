package ua.solletec.olltv.entities;

/**
 * A programme-guide category: the shown name and the id the schedule request takes.
 */
public class TvScheduleMenuEntity {
    private final String name;
    private final String id;

    public TvScheduleMenuEntity(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
