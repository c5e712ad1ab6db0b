// Stands in for the service's football section: tournaments, matches with live status and scores that follow the clock, lineups, events, tables computed from results, cup trees, highlights.
package stubs.server;

import static stubs.server.Http.*;

import com.google.gson.*;
import java.util.*;

final class Football {
    static final String SUBS = "1518";

    private Football() {}

    static long start(Content c, JsonObject m) { return c.st.startedAt / 300 * 300 + n(m, "startMin", 0) * 60L; }

    /** {status_id, match minute}: the match runs 45 min, 15 min break, 45 min. */
    static int[] status(Content c, JsonObject m) {
        long el = (State.now() - start(c, m)) / 60;
        if (el < 0) return new int[]{120, -1};
        if (el < 45) return new int[]{121, (int) el};
        if (el < 60) return new int[]{123, 45};
        if (el < 105) return new int[]{122, (int) el - 15};
        return new int[]{130, 999};
    }

    static String liveStatus(int statusId) { return statusId == 120 ? "stopped" : statusId == 130 ? "finished" : "enabled"; }

    static String side(JsonObject m, String hOrA) { return s(m, "h".equals(hOrA) ? "home" : "away", ""); }

    static String playerId(String team, int idx) { return team + String.format("%02d", idx); }

    static String playerName(Content c, String team, int idx) {
        List<String> p = strs(c.teams.get(team), "players");
        return idx < p.size() ? p.get(idx) : "Player " + (idx + 1);
    }

    /** Goals scored up to the match minute: {home, away}. */
    static int[] score(Content c, JsonObject m, int minute) {
        int[] sc = new int[2];
        for (JsonElement g : arr(m, "goals")) {
            JsonArray a = g.getAsJsonArray();
            if (a.get(2).getAsInt() <= minute) sc["h".equals(a.get(0).getAsString()) ? 0 : 1]++;
        }
        return sc;
    }

    static JsonObject matchJson(Content c, String id, String serial, Http.Req r, boolean full) {
        JsonObject m = c.matches.get(id), t = c.tournaments.get(s(m, "tournament", ""));
        String home = s(m, "home", ""), away = s(m, "away", "");
        int[] st = status(c, m);
        int[] sc = score(c, m, st[1]);
        State.Profile pr = c.st.profile(serial);
        long start = start(c, m);
        JsonObject o = o("id", id, "title", name(c, home) + " – " + name(c, away), "type_id", "9", "src", Content.img(r, "match-" + id),
                "live_id", id, "live_schedule_id", Integer.parseInt(id), "live_type_id", 11, "channel_name", s(c.channels.get(s(m, "channel", "")), "name", ""),
                "home_team", name(c, home), "away_team", name(c, away), "home_team_id", home, "away_team_id", away,
                "home_team_scored", st[0] == 120 ? null : String.valueOf(sc[0]), "away_team_scored", st[0] == 120 ? null : String.valueOf(sc[1]),
                "home_team_logo", Content.img(r, "team-" + home), "away_team_logo", Content.img(r, "team-" + away),
                "home_team_logo_small", Content.img(r, "team-" + home), "away_team_logo_small", Content.img(r, "team-" + away),
                "tournament_id", s(t, "id", ""), "tournament_name", s(t, "title", ""), "tournament_type", s(t, "type", ""),
                "tournament_logo", Content.img(r, "tour-" + s(t, "id", "")), "tournament_player_image", Content.img(r, "tour-" + s(t, "id", "")),
                "tournament_css_class_v2", s(t, "id", ""), "live_status", liveStatus(st[0]), "status_id", st[0],
                "web_start", c.time(start), "started_at", st[0] == 120 ? null : c.time(start), "is_hd", "1",
                "is_subscription_paid", c.st.entitled(serial, SUBS) ? 1 : 0, "is_free", 0, "is_purchased", c.st.entitled(serial, SUBS) ? 1 : 0,
                "subs", c.subsJson(SUBS), "is_premium", 1, "is_favorite", pr.favMatches.contains(id) ? "1" : "0",
                "match_poster_small", Content.img(r, "match-" + id), "round_id", s(m, "round", null), "round_name", roundName(c, m),
                "home_team_formation", "4-4-2", "away_team_formation", "4-3-3", "highlights", highlights(c, id, r, st[1]));
        if (full) {
            JsonObject lineups = o("home_team", lineup(c, home), "away_team", lineup(c, away));
            JsonArray goals = new JsonArray(), cards = new JsonArray();
            int n = 0;
            for (JsonElement g : arr(m, "goals")) {
                JsonArray a = g.getAsJsonArray();
                if (a.get(2).getAsInt() > st[1]) continue;
                String team = side(m, a.get(0).getAsString());
                goals.add(o("id", id + "g" + (n++), "player_id", playerId(team, a.get(1).getAsInt()), "player_team_id", team, "scored_team_id", team,
                        "minute", a.get(2).getAsInt(), "sub_type", a.size() > 3 ? a.get(3).getAsString() : ""));
            }
            for (JsonElement g : arr(m, "cards")) {
                JsonArray a = g.getAsJsonArray();
                if (a.get(2).getAsInt() > st[1]) continue;
                String team = side(m, a.get(0).getAsString());
                cards.add(o("id", id + "c" + (n++), "player_id", playerId(team, a.get(1).getAsInt()), "player_team_id", team,
                        "minute", a.get(2).getAsInt(), "sub_type", a.get(3).getAsString()));
            }
            put(o, "lineups", lineups);
            put(o, "match_events", o("cards", cards, "goals", goals));
            put(o, "substitutions", new JsonArray());
            put(o, "referee", o("id", "1", "ru_name", "Referee", "ua_name", "Referee", "en_name", "Referee"));
        }
        return o;
    }

    static String name(Content c, String team) { return s(c.teams.get(team), "name", team); }

    static String roundName(Content c, JsonObject m) {
        for (JsonElement rd : arr(c.tournaments.get(s(m, "tournament", "")), "rounds"))
            if (s(rd.getAsJsonObject(), "id", "").equals(s(m, "round", ""))) return s(rd.getAsJsonObject(), "title", null);
        return null;
    }

    static JsonArray lineup(Content c, String team) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < strs(c.teams.get(team), "players").size(); i++)
            a.add(o("position", i + 1, "number", i + 1, "player", o("id", playerId(team, i), "name", playerName(c, team, i))));
        return a;
    }

    static JsonArray highlights(Content c, String matchId, Http.Req r, int minute) {
        JsonArray out = new JsonArray();
        for (JsonArray h : c.highlights.values())
            if (h.get(3).getAsString().equals(matchId) && h.get(2).getAsInt() <= minute) {
                String id = h.get(0).getAsString();
                out.add(o("id", id, "title", h.get(1).getAsString(), "marker", h.get(2).getAsString(), "cover", Content.img(r, "hl-" + id),
                        "src", Content.img(r, "hl-" + id), "type_id", "5", "is_free", 1));
            }
        return out;
    }

    static JsonArray menu(Content c, Http.Req r) {
        JsonArray out = new JsonArray();
        out.add(o("id", "all", "kind", "matches", "title", "All matches", "params", o("type", "all")));
        out.add(o("id", "favorites", "kind", "matches", "title", "Favourites", "params", o("type", "favorites")));
        for (JsonObject t : c.tournaments.values()) {
            String id = s(t, "id", "");
            JsonArray sub = new JsonArray();
            sub.add(o("id", "tournament_" + id, "kind", "matches", "title", "Matches", "params", o("id", id, "type", "tournament")));
            sub.add(o("id", "table_" + id, "kind", "table", "title", "cup".equals(s(t, "type", "")) ? "Cup tree" : "Table", "params", o("id", id, "type", s(t, "type", ""))));
            out.add(o("id", "tournament_" + id, "kind", "matches", "title", s(t, "title", ""), "logo", Content.img(r, "tour-" + id),
                    "tournament_logo", Content.img(r, "tour-" + id), "tournament_player_image", Content.img(r, "tour-" + id),
                    "params", o("id", id, "type", "tournament"), "sub_menu", sub));
        }
        JsonArray teams = new JsonArray();
        for (JsonObject t : c.teams.values())
            teams.add(o("id", "team_" + s(t, "id", ""), "kind", "matches", "title", s(t, "name", ""), "logo", Content.img(r, "team-" + s(t, "id", "")),
                    "params", o("id", s(t, "id", ""), "type", "team")));
        out.add(o("id", "clubs", "kind", "matches", "title", "Clubs", "sub_menu", teams));
        return out;
    }

    static JsonObject matches(Content c, Http.Req r) {
        String type = r.p("type", "all"), id = r.p("id", ""), serial = r.serial();
        String round = r.p("roundId", ""), group = r.p("group", "");
        State.Profile pr = c.st.profile(serial);
        List<JsonObject> sel = new ArrayList<>();
        for (JsonObject m : c.matches.values()) {
            int st = status(c, m)[0];
            boolean keep;
            switch (type) {
                case "tournament": keep = s(m, "tournament", "").equals(id) && (round.isEmpty() || round.equals(s(m, "round", ""))); break;
                case "team": keep = id.equals(s(m, "home", "")) || id.equals(s(m, "away", "")); break;
                case "favorites": keep = pr.favMatches.contains(s(m, "id", "")) || pr.favTeams.contains(s(m, "home", "")) || pr.favTeams.contains(s(m, "away", "")); break;
                case "live": keep = st != 120 && st != 130; break;
                case "results": keep = st == 130; break;
                case "calendar": case "upcoming": keep = st == 120; break;
                default: keep = true;
            }
            if (keep && (group.isEmpty() || group.equals(s(m, "group", "")))) sel.add(m);
        }
        sel.sort(Comparator.comparingLong(m -> start(c, m)));
        int page = Math.max(1, r.i("page", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * Content.PAGE; i < sel.size() && data.size() < Content.PAGE; i++) data.add(matchJson(c, s(sel.get(i), "id", ""), serial, r, false));
        return o("data", data, "hasMore", page * Content.PAGE < sel.size() ? 1 : 0);
    }

    static JsonObject table(Content c, String tid, String group, Http.Req r) {
        JsonObject t = c.tournaments.get(tid);
        Map<String, int[]> rows = new LinkedHashMap<>(); // played won drawn lost for against points
        for (String team : strs(t, "teams")) rows.put(team, new int[7]);
        for (JsonObject m : c.matches.values()) {
            if (!tid.equals(s(m, "tournament", "")) || status(c, m)[0] != 130) continue;
            int[] sc = score(c, m, 999);
            int[] h = rows.computeIfAbsent(s(m, "home", ""), k -> new int[7]), a = rows.computeIfAbsent(s(m, "away", ""), k -> new int[7]);
            h[0]++; a[0]++; h[4] += sc[0]; h[5] += sc[1]; a[4] += sc[1]; a[5] += sc[0];
            if (sc[0] > sc[1]) { h[1]++; a[3]++; h[6] += 3; } else if (sc[0] < sc[1]) { a[1]++; h[3]++; a[6] += 3; } else { h[2]++; a[2]++; h[6]++; a[6]++; }
        }
        List<Map.Entry<String, int[]>> l = new ArrayList<>(rows.entrySet());
        l.sort((x, y) -> x.getValue()[6] != y.getValue()[6] ? y.getValue()[6] - x.getValue()[6]
                : (y.getValue()[4] - y.getValue()[5]) - (x.getValue()[4] - x.getValue()[5]) != 0 ? (y.getValue()[4] - y.getValue()[5]) - (x.getValue()[4] - x.getValue()[5])
                : y.getValue()[4] - x.getValue()[4]);
        JsonArray data = new JsonArray();
        for (Map.Entry<String, int[]> e : l) {
            int[] v = e.getValue();
            data.add(o("group", group == null ? "" : group, "team_id", e.getKey(), "title", name(c, e.getKey()), "logo", Content.img(r, "team-" + e.getKey()),
                    "played", "" + v[0], "won", "" + v[1], "drawn", "" + v[2], "lost", "" + v[3], "goals_for", "" + v[4], "goals_against", "" + v[5],
                    "goals_diff", "" + (v[4] - v[5]), "points", "" + v[6]));
        }
        return o("data", data);
    }

    static JsonArray cupTree(Content c, String tid, Http.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement re : arr(c.tournaments.get(tid), "rounds")) {
            JsonObject rd = re.getAsJsonObject();
            JsonArray blocks = new JsonArray();
            for (String mid : strs(rd, "matches")) {
                JsonObject m = c.matches.get(mid);
                int st = status(c, m)[0];
                int[] sc = score(c, m, st == 130 ? 999 : status(c, m)[1]);
                String home = s(m, "home", ""), away = s(m, "away", "");
                blocks.add(o("first_match_id", mid, "first_match_kick_off_at", c.time(start(c, m)), "home_team", name(c, home), "away_team", name(c, away),
                        "home_team_logo", Content.img(r, "team-" + home), "away_team_logo", Content.img(r, "team-" + away),
                        "first_match_home_team_scored", st == 120 ? null : "" + sc[0], "first_match_away_team_scored", st == 120 ? null : "" + sc[1],
                        "winner", st == 130 && sc[0] != sc[1] ? (sc[0] > sc[1] ? 1 : 2) : null));
            }
            out.add(o("id", s(rd, "id", ""), "title", s(rd, "title", ""), "two_games_round", false, "is_final", b(rd, "final"),
                    "is_third_place_match", false, "blocks", blocks));
        }
        return out;
    }
}
