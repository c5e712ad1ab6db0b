package ua.solletec.olltv.entities.player;

import java.util.List;

import ua.solletec.olltv.entities.Music;

/**
 * Hands the music playlist from the launcher to the player model.
 */
public class PlayListHolder {
    public static final PlayListHolder INSTANCE = new PlayListHolder();

    private List<Music> items;

    private PlayListHolder() {
    }

    public void setItems(List<Music> items) {
        this.items = items;
    }

    public List<Music> getItems() {
        return items;
    }

    public boolean hasData() {
        return items != null && !items.isEmpty();
    }
}
