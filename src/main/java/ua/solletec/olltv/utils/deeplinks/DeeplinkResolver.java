package ua.solletec.olltv.utils.deeplinks;

import java.util.List;

/**
 * Reads a deep link's path: the first segment names the screen, the second the item id, as in
 * /channel/123. Unknown or empty paths resolve to the main screen.
 */
public final class DeeplinkResolver {

    public enum Screen {MAIN, CHANNEL, RADIO, VIDEO, FOOTBALL, FOOTBALL_MATCH}

    public static final class Deeplink {
        public final Screen screen;
        public final String id;

        Deeplink(Screen screen, String id) {
            this.screen = screen;
            this.id = id;
        }
    }

    private DeeplinkResolver() {
    }

    public static Deeplink resolve(List<String> segments) {
        if (segments == null || segments.isEmpty()) {
            return new Deeplink(Screen.MAIN, null);
        }
        String id = segments.size() > 1 ? segments.get(1) : null;
        switch (segments.get(0).toLowerCase()) {
            case "channel":
            case "tv":
                return new Deeplink(Screen.CHANNEL, id);
            case "radio":
                return new Deeplink(Screen.RADIO, id);
            case "video":
            case "vod":
            case "movie":
                return id == null ? new Deeplink(Screen.MAIN, null) : new Deeplink(Screen.VIDEO, id);
            case "football":
                return new Deeplink(id == null ? Screen.FOOTBALL : Screen.FOOTBALL_MATCH, id);
            default:
                return new Deeplink(Screen.MAIN, null);
        }
    }
}
