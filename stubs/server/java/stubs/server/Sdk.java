// Stands in for the video SDK's hosts: its API (who-am-I, app version, video and user info, purchase options, JSON-RPC), its ad server (no ads: empty VAST), its DRM licence server (always refuses) and its loggers.
package stubs.server;

import static stubs.server.Http.*;

import com.google.gson.*;
import java.util.*;

final class Sdk {
    final State st;
    final Content c;

    Sdk(State st, Content c) { this.st = st; this.c = c; }

    static boolean handles(String path) {
        return path.startsWith("/mobileapi/") || path.startsWith("/light") || path.startsWith("/mad/") || path.startsWith("/proxy")
                || path.startsWith("/getemms") || path.startsWith("/logger/") || path.startsWith("/pull/") || path.startsWith("/event/");
    }

    static JsonObject result(Object r) { return o("result", el(r)); }

    static JsonObject error(int code, String message) { return o("error", o("code", code, "message", message)); }

    Http.Resp handle(Http.Req r) {
        String p = r.path.endsWith("/") ? r.path : r.path + "/";
        st.logSdk(r.method + " " + r.path);
        if (p.startsWith("/proxy/") || p.startsWith("/getemms/"))
            return Resp.text(403, "text/plain", "licence refused");
        if (p.startsWith("/mad/")) return Resp.text(200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"/>");
        if (p.startsWith("/logger/") || p.startsWith("/event/")) return Resp.json(result("ok"));
        if (p.startsWith("/pull/")) return Resp.json(result(new JsonArray()));
        synchronized (st) {
            if (p.startsWith("/light/")) return Resp.json(rpc(r));
            return Resp.json(mapi(p.substring("/mobileapi/".length()), r));
        }
    }

    JsonObject mapi(String p, Http.Req r) {
        int appVersion = n(st.settings(), "sdkAppVersion", 5500);
        if (p.startsWith("geocheck/whoami/") && st.sdkLocationRefused) return error(4501, "Not allowed for your location");
        if (p.startsWith("geocheck/whoami/"))
            return result(o("country_code", "UA", "country_name", "Ukraine", "ip", "127.0.0.1", "actual_app_version", appVersion,
                    "user_ab_bucket", "1", "user_ab_tests", new JsonArray(), "timestamp", String.valueOf(State.now())));
        if (p.startsWith("appversioninfo/"))
            return result(o("version", "1.0", "paywall", false, "description", "stub", "subsite_id", n(st.settings(), "sdkSubsite", 353), "subsite_title", "partner",
                    "last_version_id", appVersion, "adv_count_in_block", 1, "content_formats", Arrays.asList("HLS-HD720", "MP4-hi", "DASH-MDRM-WIDEVINE"),
                    "content_paid_types_enabled", Arrays.asList("SVOD", "AVOD"), "PlayerSettings", new JsonObject(),
                    "parameters", o("disable_mad", false, "adv_request_wait_time", 5, "adv_wait_time", 5, "adv_show_wait_time", 5, "number_of_attempts", 1,
                            "player_next_adv_request_delay", 0, "default_mediaplayer", false)));
        if (p.startsWith("timestamp/")) return result(String.valueOf(State.now()));
        State.Device d = st.deviceBySdkSession(r.p("session"));
        if (d == null) return error(401, "The session is not valid");
        if (p.startsWith("user/info/")) {
            State.Account a = st.accountOf(d.serial);
            return result(o("id", a == null ? 0 : Integer.parseInt(a.id), "session", d.sdkSession, "email", a == null ? null : a.email,
                    "subscriptions", new JsonArray(), "is_anonymous", a == null));
        }
        JsonObject v = video(r.i("id", -1));
        if (p.startsWith("videoinfo/") || p.startsWith("video/get/")) return v == null ? error(404, "No such content") : result(contentInfo(v));
        if (p.startsWith("billing/v1/purchase/content/options/")) {
            if (v == null) return error(404, "No such content");
            JsonArray purchases = new JsonArray();
            if (allowed(v, d.serial)) purchases.add(o("id", 1, "object_id", n(v, "id", 0), "object_type", "content", "status", "ok"));
            return result(o("purchases", purchases, "price_ranges", new JsonObject(), "purchase_options", new JsonArray()));
        }
        if (p.startsWith("compilationinfo/") || p.startsWith("videofromcompilation/")) return error(404, "No such compilation");
        return error(404, "Unknown method " + p);
    }

    JsonObject video(int id) {
        for (JsonElement e : arr(st.data, "sdkVideos")) if (n(e.getAsJsonObject(), "id", -2) == id) return e.getAsJsonObject();
        return null;
    }

    /** Access to SDK content follows the app's film that carries it (free or a subscribed package). */
    boolean allowed(JsonObject v, String serial) {
        for (JsonObject x : c.videos.values())
            if (n(x, "sdkId", -1) == n(v, "id", -2)) return c.access(x, serial);
        return false;
    }

    JsonObject contentInfo(JsonObject v) {
        int dur = n(v, "duration", 0);
        return o("id", n(v, "id", 0), "title", s(v, "title", ""), "kind", 1, "duration", String.format("%d:%02d:00", dur / 3600, dur / 60 % 60),
                "duration_minutes", dur / 60, "description", s(v, "title", ""), "hd_available", true, "fake", false, "restrict", 16,
                "content_paid_types", Arrays.asList("SVOD"), "genres", new JsonArray(), "categories", new JsonArray(), "localizations", new JsonArray());
    }

    /** The JSON-RPC ("light") endpoint: content descriptors with stream URLs back here, no ads, timestamps. */
    JsonObject rpc(Http.Req r) {
        JsonObject req;
        try {
            req = r.params.containsKey("method") ? o("method", r.p("method"), "params", JsonParser.parseString(r.p("params", "[]")), "id", r.p("id", "1"))
                    : JsonParser.parseString(r.bodyText()).getAsJsonObject();
        } catch (Exception e) {
            // A body that is valid JSON but not an object, such as a JSON-RPC 2.0 batch array,
            // also fails here and gets -32700; JSON-RPC 2.0 answers a batch with an array of
            // responses and a non-object request with -32600 Invalid Request.
            return o("jsonrpc", "2.0", "id", null, "error", o("code", -32700, "message", "Parse error"));
        }
        String method = s(req, "method", "");
        JsonElement params = req.get("params");
        // Every request gets a reply from here on, even one whose body carries no id; JSON-RPC 2.0
        // treats a request without an id as a notification and sends no reply to it.
        JsonObject out = o("jsonrpc", "2.0", "id", req.get("id"));
        st.logSdk("rpc " + method);
        if (method.contains("timestamp")) return put(out, "result", String.valueOf(State.now()));
        if (method.contains("adv")) return put(out, "result", new JsonArray());
        if (method.contains("content")) {
            int id = -1;
            String session = r.p("session");
            if (params != null && params.isJsonArray())
                for (JsonElement e : params.getAsJsonArray()) {
                    if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() && id < 0) id = e.getAsInt();
                    if (e.isJsonObject()) {
                        if (e.getAsJsonObject().has("session")) session = s(e.getAsJsonObject(), "session", session);
                        if (id < 0 && e.getAsJsonObject().has("contentid")) id = n(e.getAsJsonObject(), "contentid", -1);
                    }
                }
            else if (params != null && params.isJsonObject()) { id = n(params.getAsJsonObject(), "id", -1); session = s(params.getAsJsonObject(), "session", session); }
            JsonObject v = video(id);
            State.Device d = st.deviceBySdkSession(session);
            if (v == null) return put(out, "error", o("code", 404, "message", "No such content"));
            if (d == null) return put(out, "error", o("code", 401, "message", "The session is not valid"));
            if (!allowed(v, d.serial)) return put(out, "error", o("code", 403, "message", "Purchase needed"));
            JsonObject info = contentInfo(v);
            if (b(v, "drm")) { // a Widevine DASH stream (Dash): its manifest names the licence server, which refuses
                put(info, "files", Arrays.asList(o("id", 1, "content_format", "DASH-MDRM-WIDEVINE", "url", Dash.mpdUrl(r.base, id), "size_in_bytes", 13912,
                        "drm_asset_id", "stub-asset-" + id, "license_server_url", r.base + "/proxy/")));
            } else { // a one-minute adaptive HLS first, HLS-HD720 and HLS-hi (told apart by the query), and English subtitles
                String url = r.base + "/media/film.m3u8?sdk=" + id;
                put(info, "files", Arrays.asList(o("id", 3, "content_format", "HLS", "url", url + "&q=auto", "size_in_bytes", 13912),
                        o("id", 1, "content_format", "HLS-HD720", "url", url, "size_in_bytes", 13912),
                        o("id", 2, "content_format", "HLS-hi", "url", url + "&q=hi", "size_in_bytes", 13912)));
                put(info, "subtitles", Arrays.asList(o("id", 21, "url", r.base + "/media/subs.srt?sdk=" + id, "subtitle_type",
                        o("id", 7, "title", "English", "description", "English subtitles", "lang", o("name", "en", "title", "English")))));
            }
            put(info, "watchid", Long.toHexString(System.nanoTime()));
            put(info, "poster", new JsonArray());
            return put(out, "result", info);
        }
        return put(out, "error", o("code", -32601, "message", "Method not found"));
    }
}
