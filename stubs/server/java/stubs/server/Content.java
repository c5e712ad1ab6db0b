// Stands in for the service's catalogue: TV and radio channels with a rolling programme guide, films, series, collections, football and search, computed from data.json and the state.
package stubs.server;

import static stubs.server.Http.*;

import com.google.gson.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

/**
 * Builds the service's JSON answers from maps of data.json indexed once in the constructor, with
 * episodes and match highlights flattened into maps of their own. The programme guide is not
 * stored: each channel repeats its cycle of [title, minutes, optional description] from the
 * anchor, and a programme id packs the channel ordinal and the minutes since the anchor, so
 * prog(id) finds a programme by rebuilding that stretch of schedule. Per-device favourites, locks
 * and entitlements are read from State on each call, mostly through base(). media() picks a branch
 * by which map holds the id, tries a programme id last, and leaves media_url empty without access
 * or a URL; lists are cut into pages of PAGE items by page().
 */
final class Content {
    static final int PAGE = 20;
    final State st;
    final ZoneId zone;
    final DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    final long anchor;
    final Map<String, JsonObject> channels = new LinkedHashMap<>(), radio = new LinkedHashMap<>(), videos = new LinkedHashMap<>(),
            series = new LinkedHashMap<>(), collections = new LinkedHashMap<>(), packages = new LinkedHashMap<>(),
            teams = new LinkedHashMap<>(), tournaments = new LinkedHashMap<>(), matches = new LinkedHashMap<>();
    final Map<String, JsonObject> episodes = new LinkedHashMap<>();   // id -> {id,title,duration,series,season}
    final Map<String, JsonArray> highlights = new LinkedHashMap<>();  // id -> [id,title,minute,matchId]
    final Map<String, Integer> ordinal = new HashMap<>();              // channel/radio id -> 1..n (programme ids)
    final Map<Integer, String> categoryNames = new HashMap<>();

    Content(State st) {
        this.st = st;
        JsonObject d = st.data;
        zone = ZoneId.of(s(st.settings(), "timezone", "Europe/Kiev"));
        // Programme cycles and programme ids count from midnight 60 days before the start.
        anchor = LocalDate.now(zone).minusDays(60).atStartOfDay(zone).toEpochSecond();
        index(d, "channels", channels);
        index(d, "radio", radio);
        index(d, "videos", videos);
        index(d, "series", series);
        index(d, "collections", collections);
        for (JsonElement e : arr(d, "packages")) packages.put(s(e.getAsJsonObject(), "subsId", null), e.getAsJsonObject());
        int ord = 1;
        for (String id : channels.keySet()) ordinal.put(id, ord++);
        ord = 50;
        for (String id : radio.keySet()) ordinal.put(id, ord++);
        for (String k : new String[]{"categories", "radioCategories"})
            for (JsonElement e : arr(d, k)) categoryNames.put(n(e.getAsJsonObject(), "id", 0), s(e.getAsJsonObject(), "name", ""));
        for (JsonObject sr : series.values())
            for (JsonElement se : arr(sr, "seasons"))
                for (JsonElement ep : arr(se.getAsJsonObject(), "episodes")) {
                    JsonArray a = ep.getAsJsonArray();
                    episodes.put(a.get(0).getAsString(), o("id", a.get(0).getAsString(), "title", a.get(1).getAsString(), "duration", a.get(2).getAsString(),
                            "series", s(sr, "id", ""), "season", s(se.getAsJsonObject(), "title", "")));
                }
        JsonObject f = d.getAsJsonObject("football");
        index(f, "teams", teams);
        index(f, "tournaments", tournaments);
        index(f, "matches", matches);
        for (JsonObject m : matches.values())
            for (JsonElement h : arr(m, "highlights")) {
                JsonArray a = h.getAsJsonArray().deepCopy();
                a.add(s(m, "id", ""));
                highlights.put(a.get(0).getAsString(), a);
            }
    }

    private static void index(JsonObject d, String key, Map<String, JsonObject> into) {
        for (JsonElement e : arr(d, key)) into.put(s(e.getAsJsonObject(), "id", null), e.getAsJsonObject());
    }

    String time(long epoch) { return fmt.format(Instant.ofEpochSecond(epoch).atZone(zone)); }

    static String img(Http.Req r, String name) { return r.base + "/img/" + name + ".png"; }

    // ---- subscriptions and access --------------------------------------------------------

    /** data.json gives durations in days; the app reads seconds. */
    JsonObject subsJson(String subsId) {
        JsonObject p = packages.get(subsId);
        if (p == null) return null;
        return o("id", n(p, "id", 0), "subsId", subsId, "name", s(p, "name", ""), "price", n(p, "price", 0), "duration", n(p, "duration", 30) * 86400L, "type", s(p, "type", "svod"));
    }

    boolean free(JsonObject item) { return b(item, "free"); }

    boolean access(JsonObject item, String serial) { return free(item) || st.entitled(serial, s(item, "subs", null)); }

    /** Fields every playable item shares: ids, flags, subscription. */
    JsonObject base(JsonObject item, String id, String title, String typeId, String serial, Http.Req r, String image, String... genreLocks) {
        State.Profile pr = st.profile(serial);
        boolean locked = pr.locks.contains("item:" + id) || b(item, "parental");
        for (String g : genreLocks) locked |= pr.locks.contains("genre:" + g);
        String subs = s(item, "subs", null);
        return o("id", id, "title", title, "src", img(r, image), "type_id", typeId, "is_favorite", pr.favourites.contains(id) ? "1" : "0",
                "under_parental_protect", locked ? 1 : 0, "is_free", free(item) ? 1 : 0, "is_purchased", st.entitled(serial, subs) ? 1 : 0,
                "subs", subsJson(subs), "is_premium", n(item, "premium", 0));
    }

    // ---- programmes ----------------------------------------------------------------------

    static final class Prog {
        JsonObject ch; String chId; int ord, idx; String title, descr; long start, stop;
        String id(Content c) { return String.valueOf(100_000_000 + ord * 1_000_000 + ((start - c.anchor) / 60) % 1_000_000); }
    }

    List<Prog> progs(String chId, long from, long to) {
        JsonObject ch = channels.containsKey(chId) ? channels.get(chId) : radio.get(chId);
        List<Prog> out = new ArrayList<>();
        if (ch == null) return out;
        JsonArray cyc = arr(ch, "cycle");
        long len = 0;
        for (JsonElement e : cyc) len += e.getAsJsonArray().get(1).getAsLong() * 60;
        if (len == 0) return out;
        long k = Math.floorDiv(from - anchor, len);
        for (long t = anchor + k * len; t < to; ) {
            for (int i = 0; i < cyc.size() && t < to; i++) {
                JsonArray it = cyc.get(i).getAsJsonArray();
                long stop = t + it.get(1).getAsLong() * 60;
                if (stop > from) {
                    Prog p = new Prog();
                    p.ch = ch; p.chId = chId; p.ord = ordinal.get(chId); p.idx = i; p.start = t; p.stop = stop;
                    p.title = it.get(0).getAsString();
                    p.descr = it.size() > 2 ? it.get(2).getAsString() : p.title + " on " + s(ch, "name", "") + ".";
                    out.add(p);
                }
                t = stop;
            }
        }
        return out;
    }

    Prog prog(String id) {
        try {
            long v = Long.parseLong(id) - 100_000_000;
            if (v < 0) return null;
            int ord = (int) (v / 1_000_000);
            long start = anchor + (v % 1_000_000) * 60;
            for (Map.Entry<String, Integer> e : ordinal.entrySet())
                if (e.getValue() == ord)
                    for (Prog p : progs(e.getKey(), start, start + 1)) if (p.start == start) return p;
        } catch (NumberFormatException ignored) { }
        return null;
    }

    Prog current(String chId) {
        long now = State.now();
        List<Prog> l = progs(chId, now, now + 1);
        return l.isEmpty() ? null : l.get(0);
    }

    boolean dvrAvailable(Prog p) {
        long now = State.now();
        return b(p.ch, "dvr") && p.stop <= now && p.stop > now - 3 * 86400;
    }

    JsonObject progJson(Prog p, String serial, Http.Req r) {
        long now = State.now();
        String id = p.id(this);
        JsonObject o = base(p.ch, id, p.title, "15", serial, r, "prog-" + p.idx, genres(p.ch));
        o.addProperty("name", p.title);
        o.addProperty("programm_id", id);
        o.addProperty("id_item", id);
        o.addProperty("channel_id", p.chId);
        o.addProperty("channel_name", s(p.ch, "name", ""));
        o.addProperty("start", time(p.start));
        o.addProperty("stop", time(p.stop));
        o.addProperty("now", p.start <= now && now < p.stop ? 1 : 0);
        o.addProperty("dvr", dvrAvailable(p) ? 1 : 0);
        o.addProperty("description", p.descr);
        o.addProperty("FK_catalog", p.ord * 100 + p.idx + 1);
        return o;
    }

    static String[] genres(JsonObject ch) {
        List<String> g = strs(ch, "genres");
        return g.toArray(new String[0]);
    }

    // ---- channels and radio --------------------------------------------------------------

    JsonObject channelJson(String id, String serial, Http.Req r) {
        boolean isRadio = radio.containsKey(id);
        JsonObject ch = isRadio ? radio.get(id) : channels.get(id);
        String name = s(ch, "name", "");
        JsonObject o = base(ch, id, name, "12", serial, r, "ch-" + s(ch, "alias", id), genres(ch));
        List<Integer> g = new ArrayList<>();
        for (String x : strs(ch, "genres")) g.add(Integer.parseInt(x));
        put(o, "channel_id", String.valueOf(n(ch, "number", 0)));
        put(o, "name", name);
        put(o, "alias", s(ch, "alias", id));
        put(o, "icon", img(r, "ch-" + s(ch, "alias", id)));
        put(o, "poster", img(r, "poster-" + id));
        put(o, "genres", g);
        put(o, "genre", g.isEmpty() ? "" : categoryNames.getOrDefault(g.get(0), ""));
        put(o, "category_name", o.get("genre"));
        put(o, "genre_singular", o.get("genre"));
        put(o, "dvr", n(ch, "dvr", 0));
        put(o, "is_dvr", n(ch, "dvr", 0));
        put(o, "is_live", 1);
        put(o, "own_channel", 0);
        put(o, "is_rewind_dvr", n(ch, "dvr", 0));
        long now = State.now();
        List<Prog> next = progs(id, now, now + 12 * 3600);
        if (!next.isEmpty()) {
            Prog c = next.get(0);
            put(o, "start", time(c.start)); put(o, "stop", time(c.stop)); put(o, "descr", c.title); put(o, "now", 1);
        }
        JsonArray three = new JsonArray();
        for (Prog p : next.subList(0, Math.min(3, next.size())))
            three.add(o("id", p.id(this), "item_id", Integer.parseInt(p.id(this)), "name", p.title, "title", p.title, "start", time(p.start), "stop", time(p.stop)));
        o.add("nextThree", three);
        return o;
    }

    JsonArray channelList(Map<String, JsonObject> src, String catKey, String serial, Http.Req r, int limit) {
        JsonArray items = new JsonArray(), cats = new JsonArray();
        for (String id : src.keySet()) if (limit <= 0 || items.size() < limit) items.add(channelJson(id, serial, r));
        State.Profile pr = st.profile(serial);
        for (JsonElement e : arr(st.data, catKey)) {
            JsonObject c = e.getAsJsonObject();
            String cid = s(c, "id", "");
            cats.add(o("id", cid, "name", s(c, "name", ""), "title", s(c, "name", ""), "under_parental_protect", pr.locks.contains("genre:" + cid) ? 1 : 0));
        }
        JsonArray out = new JsonArray();
        out.add(o("items", items, "items_number", items.size(), "total", items.size(), "offset", 0, "hasMore", "0"));
        out.add(o("items", cats, "items_number", cats.size(), "total", cats.size(), "offset", 0, "hasMore", "0", "block_title", "categories"));
        return out;
    }

    JsonObject channelWithProgram(String id, int afterDays, String serial, Http.Req r) {
        JsonObject ch = channels.containsKey(id) ? channels.get(id) : radio.get(id);
        if (ch == null) return null;
        long dayStart = LocalDate.now(zone).atStartOfDay(zone).toEpochSecond();
        JsonArray prog = new JsonArray();
        for (Prog p : progs(id, dayStart - 3 * 86400, dayStart + (Math.max(1, Math.min(afterDays, 7)) + 1) * 86400L))
            prog.add(progJson(p, serial, r));
        String alias = s(ch, "alias", id);
        return o("id", id, "item_id", id, "name", s(ch, "name", ""), "icon", img(r, "ch-" + alias), "cover", img(r, "cover-" + id),
                "cover_small", img(r, "cover-" + id), "poster", img(r, "poster-" + id), "is_favorite", st.profile(serial).favourites.contains(id) ? "1" : "0",
                "subs", subsJson(s(ch, "subs", null)), "program", prog);
    }

    // ---- films, series, collections ------------------------------------------------------

    JsonObject videoItem(String id, String serial, Http.Req r) {
        if (collections.containsKey(id)) {
            JsonObject c = collections.get(id);
            return o("id", id, "title", s(c, "title", ""), "name", s(c, "title", ""), "src", img(r, "coll-" + id), "type_id", "6", "is_free", 1);
        }
        JsonObject v = videos.containsKey(id) ? videos.get(id) : series.get(id);
        if (v == null) return null;
        boolean isSeries = series.containsKey(id);
        List<String> g = strs(v, "genres");
        JsonObject o = base(v, id, s(v, "title", ""), isSeries ? "2" : "1", serial, r, "vod-" + id, g.toArray(new String[0]));
        List<Integer> gi = new ArrayList<>();
        List<String> gn = new ArrayList<>();
        for (String x : g) { gi.add(Integer.parseInt(x)); gn.add(genreTitle(x)); }
        put(o, "name", s(v, "title", ""));
        put(o, "poster", img(r, "vod-" + id));
        put(o, "genres", gi);
        put(o, "genre", String.join(", ", gn));
        put(o, "descr", s(v, "descr", ""));
        put(o, "release_date", s(v, "year", ""));
        put(o, "is_ivi", v.has("sdkId") ? 1 : 0);
        put(o, "contains_ads", n(v, "ads", 0));
        put(o, "vod_markers", new JsonArray());
        return o;
    }

    String genreTitle(String gid) {
        for (JsonElement c : arr(st.data, "vodCategories"))
            for (JsonElement g : arr(c.getAsJsonObject(), "genres"))
                if (gid.equals(s(g.getAsJsonObject(), "id", ""))) return s(g.getAsJsonObject(), "title", gid);
        return gid;
    }

    String vodCategoryOf(JsonObject v) {
        Set<String> g = new HashSet<>(strs(v, "genres"));
        for (JsonElement c : arr(st.data, "vodCategories"))
            for (JsonElement x : arr(c.getAsJsonObject(), "genres"))
                if (g.contains(s(x.getAsJsonObject(), "id", ""))) return s(c.getAsJsonObject(), "id", "");
        return "";
    }

    JsonObject episodeJson(String epId, String serial, Http.Req r) {
        JsonObject e = episodes.get(epId), sr = series.get(s(e, "series", ""));
        JsonObject o = base(sr, epId, s(e, "title", ""), "7", serial, r, "vod-" + s(sr, "id", ""), strs(sr, "genres").toArray(new String[0]));
        put(o, "series_id", epId);
        put(o, "series_title", s(sr, "title", ""));
        put(o, "series_poster", img(r, "vod-" + s(sr, "id", "")));
        put(o, "duration", s(e, "duration", "0"));
        put(o, "view_percentage", "0");
        return o;
    }

    /** The card of a film or series (the app's Movie / SeriesInfo). */
    JsonObject movieJson(String id, String serial, Http.Req r) {
        JsonObject v = videos.containsKey(id) ? videos.get(id) : series.get(id);
        JsonObject o = videoItem(id, serial, r);
        put(o, "age", n(v, "age", 0));
        put(o, "country", s(v, "country", ""));
        put(o, "directors", s(v, "directors", ""));
        put(o, "actors", s(v, "actors", ""));
        put(o, "original_title", s(v, "original", s(v, "title", "")));
        put(o, "year", s(v, "year", ""));
        put(o, "duration", String.valueOf(n(v, "duration", 0) * 60)); // data.json gives minutes; the app reads seconds
        put(o, "subtitleLangs", "");
        put(o, "HD", 1);
        put(o, "itemFrames", Arrays.asList(img(r, "frame-" + id + "-1"), img(r, "frame-" + id + "-2")));
        put(o, "trailers", new JsonArray());
        put(o, "recommendations", recommendations(id, serial, r));
        if (v.has("sdkId")) { put(o, "ivi_id", String.valueOf(n(v, "sdkId", 0))); put(o, "iviId", String.valueOf(n(v, "sdkId", 0))); }
        if (n(v, "ads", 0) == 1) put(o, "ads", o("vmap", r.base + "/ads/vmap?id=" + id));
        if (series.containsKey(id)) {
            JsonArray seasons = new JsonArray();
            for (JsonElement se : arr(v, "seasons")) {
                JsonArray eps = new JsonArray();
                for (JsonElement ep : arr(se.getAsJsonObject(), "episodes")) eps.add(episodeJson(ep.getAsJsonArray().get(0).getAsString(), serial, r));
                seasons.add(o("title", s(se.getAsJsonObject(), "title", ""), "series", eps));
            }
            put(o, "seriesInfo", o("seasons", seasons));
        }
        return o;
    }

    JsonArray recommendations(String id, String serial, Http.Req r) {
        JsonObject v = videos.containsKey(id) ? videos.get(id) : series.get(id);
        Set<String> g = new HashSet<>(strs(v, "genres"));
        JsonArray out = new JsonArray();
        for (Map<String, JsonObject> m : Arrays.asList(videos, series))
            for (JsonObject x : m.values())
                if (!s(x, "id", "").equals(id) && !Collections.disjoint(g, strs(x, "genres"))) out.add(videoItem(s(x, "id", ""), serial, r));
        return out;
    }

    List<String> vodIds() {
        List<String> all = new ArrayList<>(videos.keySet());
        all.addAll(series.keySet());
        return all;
    }

    JsonArray items(Collection<String> ids, String serial, Http.Req r) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            JsonObject x = videoItem(id, serial, r);
            if (x == null && (channels.containsKey(id) || radio.containsKey(id))) x = channelJson(id, serial, r);
            if (x != null) a.add(x);
        }
        return a;
    }

    JsonObject page(JsonArray all, int start, String title) {
        JsonArray p = new JsonArray();
        for (int i = Math.max(0, start); i < all.size() && p.size() < PAGE; i++) p.add(all.get(i));
        return o("items", p, "items_number", p.size(), "offset", start, "total", all.size(), "hasMore", start + p.size() < all.size() ? "1" : "0", "block_title", title);
    }

    List<String> namedList(String name) {
        if ("collections".equals(name)) return new ArrayList<>(collections.keySet());
        JsonObject lists = st.settings().getAsJsonObject("lists");
        return lists != null && lists.has(name) ? strs(lists, name) : new ArrayList<>();
    }

    JsonArray lists(List<String> names, String serial, Http.Req r) {
        JsonArray out = new JsonArray();
        for (String raw : names)
            for (String name : raw.split(","))
                out.add(page(items(namedList(name.trim()), serial, r), 0, name.trim()));
        return out;
    }

    JsonArray vlMenu(String serial, Http.Req r) {
        State.Profile pr = st.profile(serial);
        JsonArray out = new JsonArray();
        for (JsonElement ce : arr(st.data, "vodCategories")) {
            JsonObject c = ce.getAsJsonObject();
            String cid = s(c, "id", "");
            JsonArray genres = new JsonArray(), cats = new JsonArray();
            boolean any = false;
            for (JsonElement ge : arr(c, "genres")) {
                JsonObject g = ge.getAsJsonObject();
                String gid = s(g, "id", "");
                boolean locked = pr.locks.contains("genre:" + gid);
                any |= locked;
                genres.add(o("id", gid, "genre_id", gid, "title", s(g, "title", ""), "category", cid, "type", "genre", "is_under_parental_control", locked,
                        "under_parental_protect", locked ? 1 : 0));
                List<String> ids = new ArrayList<>();
                for (String v : vodIds()) if (strs(videos.containsKey(v) ? videos.get(v) : series.get(v), "genres").contains(gid)) ids.add(v);
                cats.add(o("title", s(g, "title", ""), "id", gid, "type", "genre", "items", items(ids, serial, r), "categories", new JsonArray(), "genres", new JsonArray()));
            }
            out.add(o("id", cid, "title", s(c, "title", ""), "type", "category", "has_submenu", 1, "is_under_parental_control", any,
                    "under_parental_protect", any ? 1 : 0, "genres", genres, "categories", cats));
        }
        return out;
    }

    JsonObject videoLibrary(Http.Req r) {
        String serial = r.serial(), type = r.p("type", "category"), id = r.p("id", ""), genre = r.p("genre_id", "");
        int start = r.i("start", 0);
        List<String> ids = new ArrayList<>();
        String title = "";
        if ("collection".equals(type)) {
            JsonObject c = collections.get(id);
            if (c != null) { ids.addAll(strs(c, "items")); title = s(c, "title", ""); }
        } else if ("favorites".equals(type)) {
            for (String f : st.profile(serial).favourites) if (videos.containsKey(f) || series.containsKey(f)) ids.add(f);
            title = "favorites";
        } else {
            for (String v : vodIds()) {
                JsonObject x = videos.containsKey(v) ? videos.get(v) : series.get(v);
                boolean inCat = id.isEmpty() || "genre".equals(type) || id.equals(vodCategoryOf(x));
                String g = "genre".equals(type) && genre.isEmpty() ? id : genre;
                if (inCat && (g.isEmpty() || strs(x, "genres").contains(g))) ids.add(v);
            }
            title = id;
        }
        return o("items_block", page(items(ids, serial, r), start, title), "menu", vlMenu(serial, r), "under_parental_protect", 0);
    }

    // ---- media answers -------------------------------------------------------------------

    /** The stream answer for any playable id (channel, radio, programme, film, episode, match, highlight). */
    JsonObject media(String id, String serial, Http.Req r) { return media(id, serial, r, true); }

    /** Whether the device may still watch the item now (the statistics check asks this). */
    boolean playable(String id, String serial, Http.Req r) {
        JsonObject m = media(id, serial, r, false);
        return m != null && !s(m, "media_url", "").isEmpty();
    }

    JsonObject media(String id, String serial, Http.Req r, boolean withStat) {
        long now = State.now();
        JsonObject o;
        String url = null, itemForAccess = null;
        JsonObject accessItem;
        if (channels.containsKey(id) || radio.containsKey(id)) {
            boolean isRadio = radio.containsKey(id);
            o = channelJson(id, serial, r);
            accessItem = isRadio ? radio.get(id) : channels.get(id);
            url = isRadio ? r.base + "/media/radio.mp3?id=" + id : r.base + "/media/live.m3u8?id=" + id;
            o.addProperty("is_live", 1);
        } else if (videos.containsKey(id) || series.containsKey(id)) {
            o = movieJson(id, serial, r);
            accessItem = videos.containsKey(id) ? videos.get(id) : series.get(id);
            url = r.base + "/media/vod.m3u8?id=" + id;
            o.addProperty("is_live", 0);
        } else if (episodes.containsKey(id)) {
            o = episodeJson(id, serial, r);
            accessItem = series.get(s(episodes.get(id), "series", ""));
            url = r.base + "/media/vod.m3u8?id=" + id;
            o.addProperty("is_episode", "1");
            o.addProperty("is_live", 0);
        } else if (matches.containsKey(id)) {
            o = Football.matchJson(this, id, serial, r, false);
            accessItem = o("subs", Football.SUBS, "free", 0);
            String ls = s(o, "live_status", "");
            url = "enabled".equals(ls) ? r.base + "/media/live.m3u8?id=" + id : "finished".equals(ls) ? r.base + "/media/vod.m3u8?id=" + id : null;
            o.addProperty("is_live", "enabled".equals(ls) ? 1 : 0);
        } else if (highlights.containsKey(id)) {
            JsonArray h = highlights.get(id);
            o = o("id", id, "title", h.get(1).getAsString(), "type_id", "5", "is_free", 1, "src", img(r, "hl-" + id));
            accessItem = o("free", 1);
            url = r.base + "/media/vod.m3u8?id=" + id;
            o.addProperty("is_live", 0);
        } else {
            Prog p = prog(id);
            if (p == null) return null;
            o = progJson(p, serial, r);
            accessItem = p.ch;
            if (p.start <= now && now < p.stop) url = r.base + "/media/live.m3u8?id=" + p.chId;
            else if (dvrAvailable(p)) url = r.base + "/media/vod.m3u8?id=" + id;
            o.addProperty("is_live", p.start <= now && now < p.stop ? 1 : 0);
        }
        boolean ok = access(accessItem, serial) && url != null;
        o.addProperty("media_url", ok ? url : "");
        o.addProperty("is_favorite", String.valueOf("1".equals(s(o, "is_favorite", "0")))); // the details answer reads "true"/"false"
        o.addProperty("seek_time", "0");
        o.add("audio_languages", a(Arrays.asList("ukr")));
        if (!o.has("is_rewind_dvr")) o.addProperty("is_rewind_dvr", 1);
        if (ok && withStat) {
            String host = r.base.replaceFirst("^http://", "");
            int colon = host.lastIndexOf(':');
            int port = colon < 0 ? 80 : Integer.parseInt(host.substring(colon + 1));
            o.add("stat", o("host", colon < 0 ? host : host.substring(0, colon), "port", port,
                    "interval", n(st.settings(), "statInterval", 60), "uniqid", st.newUniqid(serial, id)));
        }
        return o;
    }

    /** The card answer of "item": a channel, film/series card, episode, programme or match. */
    JsonObject item(String id, String serial, Http.Req r) {
        if (channels.containsKey(id) || radio.containsKey(id)) return channelJson(id, serial, r);
        if (videos.containsKey(id) || series.containsKey(id)) return movieJson(id, serial, r);
        if (collections.containsKey(id)) return videoItem(id, serial, r);
        if (episodes.containsKey(id)) return episodeJson(id, serial, r);
        if (matches.containsKey(id)) return Football.matchJson(this, id, serial, r, true);
        Prog p = prog(id);
        return p == null ? null : progJson(p, serial, r);
    }

    // ---- programme catalogue and search --------------------------------------------------

    JsonObject catalogPrograms(int catalogId, int page, String serial, Http.Req r) {
        long now = State.now();
        JsonArray all = new JsonArray();
        int def = -1;
        for (String chId : channels.keySet())
            for (Prog p : progs(chId, now - 3 * 86400, now + 86400))
                if (p.ord * 100 + p.idx + 1 == catalogId) {
                    if (def < 0 && p.stop > now) def = all.size();
                    all.add(progJson(p, serial, r));
                }
        JsonObject pg = page(all, Math.max(0, page - 1) * PAGE, "");
        return o("page", Math.max(1, page), "hasMore", "1".equals(s(pg, "hasMore", "0")) ? 1 : 0, "defaultActiveIndex", String.valueOf(def), "items", pg.get("items"));
    }

    JsonObject categoryPrograms(String category, String serial, Http.Req r) {
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonObject> e : channels.entrySet())
            if (category == null || category.isEmpty() || parse(category) < 0 || strs(e.getValue(), "genres").contains(category)) {
                Prog p = current(e.getKey());
                if (p != null) items.add(progJson(p, serial, r));
            }
        return page(items, 0, categoryNames.getOrDefault(parse(category), ""));
    }

    static int parse(String s) { try { return Integer.parseInt(s); } catch (Exception e) { return -1; } }

    JsonObject search(String q, int page, String serial, Http.Req r) {
        String needle = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        JsonArray all = new JsonArray();
        if (!needle.isEmpty()) {
            long now = State.now();
            for (String id : channels.keySet())
                if (s(channels.get(id), "name", "").toLowerCase(Locale.ROOT).contains(needle)) {
                    all.add(channelJson(id, serial, r)); // a channel is type 12 without channel_item_id
                }
            for (String id : vodIds()) {
                JsonObject v = videos.containsKey(id) ? videos.get(id) : series.get(id);
                if (s(v, "title", "").toLowerCase(Locale.ROOT).contains(needle)) {
                    JsonObject x = videoItem(id, serial, r);
                    x.addProperty("country", s(v, "country", ""));
                    x.addProperty("duration", s(v, "duration", ""));
                    all.add(x);
                }
            }
            for (String id : matches.keySet()) {
                JsonObject m = Football.matchJson(this, id, serial, r, false);
                if (s(m, "title", "").toLowerCase(Locale.ROOT).contains(needle)) { m.addProperty("is_football", 1); all.add(m); }
            }
            Set<String> seen = new HashSet<>();
            for (String chId : channels.keySet())
                for (Prog p : progs(chId, now - 3 * 86400, now + 3 * 86400))
                    if (p.title.toLowerCase(Locale.ROOT).contains(needle) && seen.add(chId + p.title + (p.start > now))) {
                        JsonObject x = progJson(p, serial, r);
                        x.addProperty("channel_item_id", chId);
                        x.addProperty("type_id", "12"); // a programme is type 12 with channel_item_id
                        x.addProperty("release_date", time(p.start));
                        x.addProperty("is_dvr", dvrAvailable(p) ? 1 : 0);
                        x.addProperty("is_live", p.start <= now && now < p.stop ? 1 : 0);
                        all.add(x);
                    }
        }
        // the app reads a row's purchase from is_subscription_paid (football rows carry their own)
        for (JsonElement e : all) if (!e.getAsJsonObject().has("is_subscription_paid")) e.getAsJsonObject().add("is_subscription_paid", e.getAsJsonObject().get("is_purchased"));
        int pg = Math.max(1, page);
        JsonObject p = page(all, (pg - 1) * PAGE, q);
        return o("items", p.get("items"), "hasMore", "1".equals(s(p, "hasMore", "0")) ? 1 : 0, "page", String.valueOf(pg + 1)); // the page to ask for next
    }
}
