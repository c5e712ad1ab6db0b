// Stands in for the app's REST API under /smartAPI/ (and /item), the card-payment endpoint (declines unless a test accepts payments) and the playback-statistics hosts.
package stubs.server;

import static stubs.server.Http.*;

import com.google.gson.*;
import java.util.*;

final class Api {
    final State st;
    final Content c;
    final StubServer srv;

    Api(State st, Content c, StubServer srv) { this.st = st; this.c = c; this.srv = srv; }

    static JsonObject ok() { return o("status", "ok"); }

    static JsonObject err(String message) { return o("status", "error", "error", message, "message", message); }

    static JsonObject login(String errorCode, String message) {
        boolean okay = "ERROR_NONE".equals(errorCode);
        return o("status", okay ? "ok" : "failed", "errorCode", errorCode, "message", message, "error", okay ? null : message);
    }

    Http.Resp handle(Http.Req r, String name) {
        String serial = r.serial();
        synchronized (st) {
            JsonElement out = answer(r, name, serial);
            return out == null ? Resp.notFound(r.path) : Resp.json(out);
        }
    }

    private JsonElement answer(Http.Req r, String name, String serial) {
        String id = r.p("id");
        State.Account acc = st.accountOf(serial);
        if (name.startsWith("media/dvr/")) return c.media(name.substring("media/dvr/".length()), serial, r);
        switch (name) {
            // ---- session -----------------------------------------------------------------
            case "auth": return auth(serial);
            case "login": {
                State.Account a = st.accountByPhone(r.p("email", ""));
                if (a == null || !a.password.equals(r.p("password", "\u0000"))) return login("WRONG_CREDENTIALS", "Wrong phone number or password");
                st.bind(serial, a, r);
                JsonObject o = login("ERROR_NONE", "");
                o.addProperty("id", a.id);
                o.addProperty("userId", a.id);
                return o;
            }
            case "logout": st.logout(serial); return auth(serial);
            case "register": {
                String phone = r.p("phone", r.p("email", ""));
                if (State.phone(phone).length() != 12) return login("WRONG_PHONE", "Enter a valid phone number");
                if (st.accountByPhone(phone) != null) return login("PHONE_EXISTS", "This phone number is already registered. Log in with your password.");
                st.issueSms(phone, st.pendingRegistration());
                return login("ERROR_NONE", "We sent an SMS with a code to +" + State.phone(phone));
            }
            case "confirmRegistration": {
                String p = State.phone(r.p("phone", "")), code = r.p("code", "");
                if (!code.equals(st.pendingRegistration().get(p))) return login("WRONG_CODE", "Wrong code");
                st.pendingRegistration().remove(p);
                State.Account a = st.accountByPhone(p) != null ? st.accountByPhone(p) : st.createAccount(p, code);
                st.bind(serial, a, r);
                JsonObject o = login("ERROR_NONE", "Registration complete. Your password is the code from the SMS.");
                o.addProperty("userId", a.id);
                return o;
            }
            case "resendSms": {
                String p = State.phone(r.p("phone", ""));
                Map<String, String> pending = st.pendingOtp().containsKey(p) ? st.pendingOtp()
                        : st.pendingRegistration().containsKey(p) ? st.pendingRegistration() : st.pendingRestore().containsKey(p) ? st.pendingRestore() : null;
                if (pending == null) return login("NOTHING_TO_RESEND", "No code was requested for this number");
                st.issueSms(p, pending);
                return login("ERROR_NONE", "We sent a new code");
            }
            case "sendRestorePasswordSms": case "forgetPassword": {
                String phone = r.p("phone", r.p("email", ""));
                if (st.accountByPhone(phone) == null) return login("USER_NOT_FOUND", "No account with this phone number");
                st.issueSms(phone, st.pendingRestore());
                return login("ERROR_NONE", "We sent an SMS with a code to +" + State.phone(phone) + ". Log in with this code.");
            }
            case "confirmPhonePasswordRestore": {
                String p = State.phone(r.p("phone", "")), code = r.p("code", "");
                State.Account a = st.accountByPhone(p);
                if (a == null || !code.equals(st.pendingRestore().get(p))) return login("WRONG_CODE", "Wrong phone number or code");
                st.pendingRestore().remove(p);
                a.password = code;
                st.bind(serial, a, r);
                JsonObject o = login("ERROR_NONE", "");
                o.addProperty("userId", a.id);
                return o;
            }
            case "providerLogin": {
                String p = State.phone(r.p("phone", "")), code = r.p("code", ""), otp = r.p("otp", "");
                State.Account a = st.accountByPhone(p);
                if (a == null || a.provider == null || !code.equals(a.providerCode)) return login("WRONG_CREDENTIALS", "Wrong phone number or contract code");
                if (otp.isEmpty()) {
                    st.issueSms(p, st.pendingOtp());
                    return login("423", "Enter the code we sent by SMS");
                }
                if (!otp.equals(st.pendingOtp().get(p))) return login("WRONG_OTP", "Wrong SMS code");
                st.pendingOtp().remove(p);
                st.bind(serial, a, r);
                JsonObject o = login("ERROR_NONE", "");
                o.addProperty("userId", a.id);
                return o;
            }
            case "bind": {
                String code = r.p("code", "");
                for (State.Account a : st.accounts.values())
                    if (!code.isEmpty() && code.equals(a.bindCode)) { st.bind(serial, a, r); return ok(); }
                return err("The code is not valid");
            }
            case "changePassword": {
                if (acc == null) return err("Log in first");
                if (!acc.password.equals(r.p("old", ""))) return err("The current password is wrong");
                String nw = r.p("new", "");
                if (nw.length() < 4) return err("The new password is too short");
                acc.password = nw;
                return ok();
            }
            case "setOnesignalId": st.device(serial).onesignalId = r.p("id"); return ok();
            case "userProfile": return profile(acc);
            case "userInfo": return o("email", acc == null ? null : acc.email, "devices", devices(acc, serial));
            case "userDevices": return devices(acc, serial);
            case "account/DeleteDevice": {
                if (acc != null)
                    for (State.Device d : st.devices.values())
                        if (acc.id.equals(d.accountId) && String.valueOf(d.id).equals(id)) {
                            st.unbindDevice(d.serial);
                            srv.pushUpdate(d.serial, "unbind_device", (JsonObject) null);
                            return ok();
                        }
                return o("status", "");
            }
            case "help": return help(st.data.getAsJsonObject("help").deepCopy());
            case "iviAuth": {
                String uid = acc != null ? "u" + acc.id : "g" + Integer.toHexString(serial.hashCode());
                return o("status", "ok", "session", st.sdkSession(serial), "key", "key-" + uid, "k1", "k1-" + uid, "k2", "k2-" + uid, "iviuid", uid,
                        "app_version", String.valueOf(n(st.settings(), "sdkAppVersion", 5500)), "subsite", String.valueOf(n(st.settings(), "sdkSubsite", 353)));
            }
            // ---- tariffs, codes and payments ---------------------------------------------
            case "tariffs": return tariffs(r);
            case "ottTariffs": return ottTariffs(r.p("ids", ""), serial);
            case "ottSubs": {
                JsonArray t = new JsonArray();
                for (JsonObject p : c.packages.values())
                    for (JsonElement e : arr(p, "options")) {
                        JsonObject op = e.getAsJsonObject();
                        t.add(o("subsId", n(p, "id", 0), "tariffId", n(op, "tariffId", 0), "name", s(p, "name", ""), "description", s(p, "descr", ""),
                                "price", s(op, "price", "0"), "duration", n(op, "days", 30), "specialOfferId", op.has("specialOfferId") ? n(op, "specialOfferId", 0) : null));
                    }
                return o("page", "1", "tariffs", t);
            }
            case "activateDiscountCode": {
                JsonObject code = find("discountCodes", r.p("code", ""));
                if (code == null) { st.discount(serial, null); return o("status", "error", "success", false, "message", "The discount code is not valid"); }
                double f = (100 - n(code, "percent", 0)) / 100.0;
                st.discount(serial, f);
                JsonObject subs = new JsonObject();
                for (String tid : r.p("subs", "").split(",")) {
                    JsonObject op = option(tid.trim());
                    if (op != null) subs.addProperty(tid.trim(), Math.round(Double.parseDouble(s(op, "price", "0")) * f * 100) / 100.0);
                }
                return o("status", "ok", "success", true, "discount", String.valueOf(n(code, "percent", 0)), "discountInfo", s(code, "info", ""), "subs", subs);
            }
            case "activatePromoCode": {
                JsonObject code = find("promoCodes", r.p("code", ""));
                if (acc == null) return o("status", "error", "message", "Log in to activate a promo code");
                if (code == null) return o("status", "error", "message", "The promo code is not valid");
                if (!acc.usedPromos.add(s(code, "code", ""))) return o("status", "error", "message", "The promo code was already used");
                String subsId = s(code, "subsId", "");
                st.addSub(acc, subsId, n(code, "days", 7));
                srv.pushToAccount(acc.id, "purchase_update", null);
                long[] t = acc.subs.get(subsId);
                return o("status", "ok", "message", "Promo code activated", "purchases",
                        Arrays.asList(o("name", s(c.packages.get(subsId), "name", subsId), "start_date", day(t[0]), "expiration_date", day(t[1]))));
            }
            case "subscribeRequest": case "unSubscribeRequest": {
                String subsId = r.p("subId", "");
                if (acc == null) return o("status", "error", "success", false, "message", "Log in first");
                if (!c.packages.containsKey(subsId)) return o("status", "error", "success", false, "message", "Unknown package");
                boolean on = name.equals("subscribeRequest");
                if (on && !st.paymentsAccepted()) return o("status", "error", "success", false, "message", "The payment was declined");
                if (on) st.addSub(acc, subsId, n(c.packages.get(subsId), "duration", 30)); else acc.subs.remove(subsId);
                String accId = acc.id;
                srv.later(() -> {
                    srv.pushToAccount(accId, "subs_state_update", o("sub_id", subsId, "sub_state", on ? "1" : "0"));
                    srv.pushToAccount(accId, "purchase_update", null);
                });
                return o("status", "ok", "success", true, "message", on ? "Subscribed" : "Unsubscribed");
            }
            case "bankCard": return bankCard(r, serial, acc);
            case "bankCardTransactionStatus": {
                State.Transaction t = st.transactions.get(r.p("id", ""));
                if (t == null) return o("status", "error", "message", "Unknown transaction");
                if ("processing".equals(t.status)) settle(t);
                return o("status", t.status, "message", t.message, "transactionId", t.id);
            }
            // ---- favourites and parental -------------------------------------------------
            case "addFavorite": st.profile(serial).favourites.add(id); return ok();
            case "deleteFavorite": st.profile(serial).favourites.remove(id); return ok();
            case "getFavoriteTeams": return o("data", new ArrayList<>(st.profile(serial).favTeams));
            case "addTeamToFavorites": st.profile(serial).favTeams.add(id); return ok();
            case "removeTeamFromFavorites": st.profile(serial).favTeams.remove(id); return ok();
            case "addMatchToFavorites": st.profile(serial).favMatches.add(id); return ok();
            case "removeMatchFromFavorites": st.profile(serial).favMatches.remove(id); return ok();
            case "setParentalProtect": st.profile(serial).locks.add(r.p("type", "item") + ":" + id); return ok();
            case "deleteParentalProtect": {
                State.Profile pr = st.profile(serial);
                if (!pinOk(pr, r.p("password"))) return err("Wrong PIN");
                pr.locks.remove(r.p("type", "item") + ":" + id);
                return ok();
            }
            case "checkParentalProtectPassword": return pinOk(st.profile(serial), r.p("password")) ? ok() : err("Wrong PIN");
            case "setParentalProtectPassword": {
                State.Profile pr = st.profile(serial);
                if (!pinOk(pr, r.p("old_password"))) return err("Wrong PIN");
                String nw = r.p("new_password", "");
                if (!nw.matches("\\d{4}")) return err("The PIN must have 4 digits");
                pr.pin = nw;
                return ok();
            }
            case "resetParentalProtect": {
                State.Profile pr = st.profile(serial);
                String pw = r.p("password", "");
                if (!(acc != null && acc.password.equals(pw)) && !pinOk(pr, pw)) return err("Wrong password");
                pr.locks.clear();
                pr.pin = s(st.settings(), "pinDefault", "0000");
                return ok();
            }
            case "getVODUnderParentalProtect": case "getVODUnderParentalProtected": {
                List<String> ids = new ArrayList<>();
                for (String v : c.vodIds()) {
                    JsonObject x = c.videoItem(v, serial, r);
                    if (n(x, "under_parental_protect", 0) == 1) ids.add(v);
                }
                return c.page(c.items(ids, serial, r), 0, "parental");
            }
            // ---- catalogue ---------------------------------------------------------------
            case "getAllTVChannels": return c.channelList(c.channels, "categories", serial, r, r.i("limit", 0));
            case "getAllRadioChannels": return c.channelList(c.radio, "radioCategories", serial, r, 0);
            case "GetTVChannel": return c.channelWithProgram(r.p("item_id", ""), r.i("afterDays", 7), serial, r);
            case "media": case "dvr": return c.media(r.p("id", ""), serial, r);
            case "item": return c.item(r.p("id", ""), serial, r);
            case "lists": return c.lists(r.all("list_names[]"), serial, r);
            case "getCategoryPrograms": return c.categoryPrograms(r.p("category"), serial, r);
            case "getCatalogPrograms": return c.catalogPrograms(r.i("catalogId", 0), r.i("page", 1), serial, r);
            case "getVideoLibrary": return c.videoLibrary(r);
            case "getVideoLibraryMenu": return c.vlMenu(serial, r);
            case "posters": return o("items", c.items(c.namedList("top"), serial, r));
            case "dynamicListItems": return o("status", "ok", "data", o("items", c.items(c.namedList(r.p("id", "")), serial, r)));
            case "recommendationsForItem": return c.videos.containsKey(id) || c.series.containsKey(id) ? c.recommendations(id, serial, r) : new JsonArray();
            case "search": return c.search(r.p("q", ""), r.i("page", 1), serial, r);
            // ---- football ----------------------------------------------------------------
            case "getFootballMenu": return Football.menu(c, r);
            case "getMatches": return Football.matches(c, r);
            case "getMatch": return c.matches.containsKey(id) ? Football.matchJson(c, id, serial, r, true) : null;
            case "getMatchHighlights": return c.matches.containsKey(id) ? o("data", Football.highlights(c, id, r, Football.status(c, c.matches.get(id))[1])) : null;
            case "getTournamentTable": return c.tournaments.containsKey(id) ? Football.table(c, id, r.p("group", ""), r) : null;
            case "getCupTree": return c.tournaments.containsKey(id) ? Football.cupTree(c, id, r) : null;
            case "isCurrLive": {
                JsonObject m = c.matches.get(r.p("live_id", ""));
                int s = m == null ? 120 : Football.status(c, m)[0];
                return o("status", s != 120 && s != 130 ? 1 : 0, "errorCode", m == null ? "NOT_FOUND" : "ERROR_NONE");
            }
            default: return null;
        }
    }

    JsonObject auth(String serial) {
        State.Device d = st.device(serial);
        State.Account a = st.accountOf(serial);
        JsonObject pusher = o("serial", serial, "channel", "device_" + Integer.toHexString(serial.hashCode()), "userId", a == null ? null : a.id, "onesignalId", d.onesignalId);
        JsonObject o = o("timestamp", State.now(), "provider_phone", s(st.settings(), "providerPhone", ""), "trial_duration", 0, "promo", "0", "pusher_data", pusher);
        if (a == null) {
            put(o, "account", "");
            put(o, "userId", d.unbound ? "0" : "");
            put(o, "status", "not_authorized");
            return o;
        }
        List<String> active = new ArrayList<>(st.subscriptions(serial));
        put(o, "account", a.account);
        put(o, "userId", a.id);
        put(o, "status", "active");
        put(o, "provider", a.provider);
        put(o, "balance", a.balance);
        put(o, "provider_account", a.account);
        put(o, "ctag", Integer.toHexString((a.id + active).hashCode()));
        return o;
    }

    /** The help tree with an empty children list on every leaf. */
    static JsonObject help(JsonObject node) {
        if (!node.has("children")) node.add("children", new JsonArray());
        for (JsonElement ch : node.getAsJsonArray("children")) help(ch.getAsJsonObject());
        return node;
    }

    boolean pinOk(State.Profile pr, String pin) { return pin != null && pin.equals(pr.pin); }

    String day(long epoch) { return c.time(epoch).substring(0, 10); }

    JsonObject profile(State.Account acc) {
        JsonObject subs = new JsonObject();
        if (acc != null)
            for (Map.Entry<String, long[]> e : acc.subs.entrySet()) {
                long[] t = e.getValue();
                if (t[1] != State.FOREVER && t[1] <= State.now()) continue;
                subs.add(e.getKey(), o("name", s(c.packages.get(e.getKey()), "name", e.getKey()), "start_date", day(t[0]),
                        "expiration_date", t[1] == State.FOREVER ? null : day(t[1]), "extend_expiration_date", t[1] == State.FOREVER ? null : day(t[1]),
                        "expiration_date_ts", t[1], "is_bundle", "0", "sub_state", "1"));
            }
        return o("email", acc == null ? null : acc.email, "phone", acc == null ? null : "+" + acc.phone, "subs", subs);
    }

    /** The account's devices, the asking one first. */
    JsonArray devices(State.Account acc, String serial) {
        JsonArray a = new JsonArray();
        List<State.Device> all = new ArrayList<>(st.devices.values());
        all.sort(Comparator.comparing(d -> !serial.equals(d.serial)));
        if (acc != null)
            for (State.Device d : all)
                if (acc.id.equals(d.accountId))
                    a.add(o("id", String.valueOf(d.id), "device_name", d.name != null ? d.name : d.model != null ? d.model : "Android", "serial", d.serial, "mac", "", "model_name", d.model));
        return a;
    }

    JsonObject find(String key, String code) {
        for (JsonElement e : arr(st.data, key)) if (s(e.getAsJsonObject(), "code", "").equalsIgnoreCase(code.trim())) return e.getAsJsonObject();
        return null;
    }

    /** The tariff option with this id and, in "_subsId", its package. */
    JsonObject option(String tariffId) {
        for (JsonObject p : c.packages.values())
            for (JsonElement e : arr(p, "options"))
                if (s(e.getAsJsonObject(), "tariffId", "").equals(tariffId)) {
                    JsonObject op = e.getAsJsonObject().deepCopy();
                    op.addProperty("_subsId", s(p, "subsId", ""));
                    return op;
                }
        return null;
    }

    JsonObject tariffs(Http.Req r) {
        JsonObject out = new JsonObject();
        for (JsonObject p : c.packages.values()) {
            String subsId = s(p, "subsId", "");
            List<Integer> all = new ArrayList<>();
            for (JsonObject ch : c.channels.values()) if (subsId.equals(s(ch, "subs", "")) || "1".equals(s(ch, "free", "0"))) all.add(n(ch, "number", 0));
            JsonObject vod = new JsonObject();
            if (b(p, "vod")) for (JsonElement e : arr(st.data, "vodCategories")) vod.addProperty(s(e.getAsJsonObject(), "id", ""), s(e.getAsJsonObject(), "title", ""));
            out.add(subsId, o("id", subsId, "name", s(p, "name", ""), "price", String.valueOf(n(p, "price", 0)), "duration", n(p, "duration", 30) * 86400L, // days in data.json, seconds here
                    "weight", n(p, "weight", 0), "trial_duration", 0, "timeshift", n(p, "timeshift", 0) * 86400L, "dvr", n(p, "dvr", 0) * 86400L, "poster", Content.img(r, s(p, "poster", "pkg")),
                    "audiotracks", true, "subtitles", false, "vodContent", b(p, "vod"), "musicContent", "0", "radioContent", b(p, "radio"), "descr", s(p, "descr", ""),
                    "dynamic_lists", p.has("dynamicLists") ? p.get("dynamicLists").deepCopy() : new JsonArray(), "channels", o("own", new JsonArray(), "hd", new JsonArray(), "all", all), "vodCategories", vod,
                    "subs", Arrays.asList(c.subsJson(subsId))));
        }
        return out;
    }

    JsonObject ottTariffs(String ids, String serial) {
        JsonObject subs = new JsonObject(), names = new JsonObject();
        for (String sid : ids.split(",")) {
            JsonObject p = c.packages.get(sid.trim());
            if (p == null) continue;
            names.addProperty(sid.trim(), s(p, "name", ""));
            for (JsonElement e : arr(p, "options")) {
                JsonObject op = e.getAsJsonObject(), t = new JsonObject();
                t.add(s(op, "tariffId", ""), o("autoprolong", op.has("autoprolong") ? b(op, "autoprolong") : false, "discount", null, "price", s(op, "price", "0")));
                subs.add(String.valueOf(n(op, "days", 30) * 86400L), o("tariffs", t, "active", st.entitled(serial, sid.trim()), "crossedOutPrice", s(op, "crossedOutPrice", null),
                        "discount", null, "price", s(op, "price", "0")));
            }
        }
        return o("subs", subs, "subsNames", names, "renew", false);
    }

    /** The card payment: declines unless {@link State#acceptPayments(boolean)} was turned on. */
    JsonObject bankCard(Http.Req r, String serial, State.Account acc) {
        List<String> tids = r.all("subs[]");
        JsonObject op = tids.isEmpty() ? null : option(tids.get(0));
        if (acc == null) return o("status", "error", "message", "Log in first", "errorCode", "NOT_AUTHORIZED");
        if (op == null) return o("status", "error", "message", "Unknown tariff", "errorCode", "UNKNOWN_TARIFF");
        State.Transaction t = st.newTransaction(serial, s(op, "_subsId", ""), tids.get(0), r.p("amount", ""));
        if (!st.paymentsAccepted() || r.p("data", "").isEmpty()) {
            t.status = "error";
            t.message = "The bank declined the payment";
            return o("status", "error", "message", t.message, "error", "", "errorCode", "DECLINED", "transactionId", t.id);
        }
        if ("1".equals(r.p("async"))) {
            t.status = "processing";
            return o("status", "processing", "transactionId", t.id);
        }
        settle(t);
        return o("status", t.status, "message", t.message, "transactionId", t.id);
    }

    void settle(State.Transaction t) {
        State.Account a = st.accounts.get(t.accountId);
        if (a == null || !st.paymentsAccepted()) { t.status = "error"; t.message = "The bank declined the payment"; return; }
        JsonObject op = option(t.tariffId);
        st.addSub(a, t.subsId, op == null ? 30 : n(op, "days", 30));
        t.status = "ok";
        t.message = "Payment accepted";
        st.discount(t.serial, null);
        srv.pushToAccount(a.id, "purchase_update", null);
    }

    /** The playback-statistics hosts: check/viewing/paused/viewed/rewinding, recorded; check refuses an unknown or no longer allowed session. */
    Http.Resp stat(Http.Req r, String kind) {
        String u = r.p("uniqid", "");
        long pos;
        try { pos = Long.parseLong(r.p("position", "0")); } catch (NumberFormatException e) { pos = -1; }
        synchronized (st) {
            State.StatEvent e = st.recordStat(kind, u, pos);
            if (e.itemId == null) return Resp.json(403, err("Unknown session"));
            if ("check".equals(kind)) {
                if (!c.playable(e.itemId, e.serial, r)) return Resp.json(403, err("Watching is not allowed"));
            }
            return Resp.json(ok());
        }
    }
}
