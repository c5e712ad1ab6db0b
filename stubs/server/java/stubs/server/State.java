// Stands in for the service's account store: accounts, device bindings, SMS codes, favourites, parental PINs and locks, subscriptions, payments and statistics, seeded from data.json.
package stubs.server;

import com.google.gson.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;

/** The server's whole mutable state. Every public method is synchronized; tests call them directly. */
public final class State {
    static final long FOREVER = -1;

    /** What favourites, parental settings and football favourites belong to: an account, or a device without one. */
    static class Profile {
        final Set<String> favourites = new LinkedHashSet<>();
        final Set<String> locks = new LinkedHashSet<>(); // "item:ID" or "genre:ID"
        final Set<String> favTeams = new LinkedHashSet<>();
        final Set<String> favMatches = new LinkedHashSet<>();
        String pin;
    }

    static final class Account extends Profile {
        String id, account, phone, password, email, provider, providerCode, bindCode, balance;
        /** subsId -> {start epoch s, end epoch s or FOREVER}. */
        final Map<String, long[]> subs = new LinkedHashMap<>();
        final Set<String> usedPromos = new HashSet<>();
    }

    static final class Device {
        String serial, accountId, name, model, type, onesignalId, sdkSession;
        int id;
        /** Set when the account removed this device (remote unbind): auth then reports userId "0". */
        boolean unbound;
        final Profile guest = new Profile();
    }

    /** A card payment or one of its status checks. */
    public static final class Transaction {
        public final String id, serial, accountId, subsId, tariffId, amount;
        public String status, message;
        Transaction(String id, String serial, String accountId, String subsId, String tariffId, String amount) {
            this.id = id; this.serial = serial; this.accountId = accountId; this.subsId = subsId; this.tariffId = tariffId; this.amount = amount;
        }
        @Override public String toString() { return "Transaction{" + id + " " + subsId + "/" + tariffId + " " + amount + " " + status + "}"; }
    }

    /** One call to a playback-statistics endpoint. */
    public static final class StatEvent {
        public final String kind, uniqid, itemId, serial;
        public final long position, time;
        StatEvent(String kind, String uniqid, String itemId, String serial, long position) {
            this.kind = kind; this.uniqid = uniqid; this.itemId = itemId; this.serial = serial; this.position = position; this.time = System.currentTimeMillis();
        }
        @Override public String toString() { return kind + "(" + itemId + "@" + position + ")"; }
    }

    final JsonObject data;
    final long startedAt = System.currentTimeMillis() / 1000;
    private final SecureRandom random = new SecureRandom();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();          // phone digits -> code
    private final Map<String, String> pendingRegistration = new HashMap<>(); // phone -> code
    private final Map<String, String> pendingRestore = new HashMap<>();      // phone -> code
    private final Map<String, String> pendingOtp = new HashMap<>();          // phone -> code
    final Map<String, Transaction> transactions = new LinkedHashMap<>();
    private final List<StatEvent> stats = new ArrayList<>();
    final Map<String, String[]> uniqids = new HashMap<>(); // uniqid -> {serial, itemId}
    private final List<String> requests = new ArrayList<>();
    private final List<String> sdkCalls = new ArrayList<>();
    private final Map<String, Double> discounts = new HashMap<>(); // serial -> factor of an applied discount code
    private boolean acceptPayments;
    boolean sdkLocationRefused;
    private int nextDeviceId = 1, nextAccountId = 900, nextTx = 1;

    State(JsonObject data) {
        this.data = data;
        String defPin = Http.s(settings(), "pinDefault", "0000");
        for (JsonElement e : Http.arr(data, "accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.id = Http.s(o, "id", null); a.account = Http.s(o, "account", a.id); a.phone = digits(Http.s(o, "phone", ""));
            a.password = Http.s(o, "password", ""); a.email = Http.s(o, "email", ""); a.provider = Http.s(o, "provider", null);
            a.providerCode = Http.s(o, "providerCode", null); a.bindCode = Http.s(o, "bindCode", null);
            a.balance = Http.s(o, "balance", "0.00"); a.pin = Http.s(o, "pin", defPin);
            long now = now();
            for (String s : Http.strs(o, "subs")) a.subs.put(s, new long[]{now - 86400L * 10, now + 86400L * 20});
            accounts.put(a.id, a);
        }
        String prefix = Http.s(settings(), "serialPrefix", "xtra");
        for (JsonElement e : Http.arr(data, "devices")) {
            JsonObject o = e.getAsJsonObject();
            String serial = Http.s(o, "serial", null);
            if (serial == null) serial = serialForAndroidId(prefix, Http.s(o, "androidId", ""));
            Device d = device(serial);
            d.accountId = Http.s(o, "account", null); d.name = Http.s(o, "name", null);
            d.model = Http.s(o, "model", null); d.type = Http.s(o, "type", null);
        }
    }

    JsonObject settings() { return data.getAsJsonObject("settings"); }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String digits(String s) { return s == null ? "" : s.replaceAll("[^0-9]", ""); }

    /** The serial the app sends for a given ANDROID_ID: prefix + ":" + name-based UUID of its UTF-8 bytes. */
    public static String serialForAndroidId(String prefix, String androidId) {
        return prefix + ":" + UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
    }

    /** Same as {@link #serialForAndroidId(String, String)} with this data's prefix. */
    public synchronized String serialForAndroidId(String androidId) {
        return serialForAndroidId(Http.s(settings(), "serialPrefix", "xtra"), androidId);
    }

    /** Brings a phone in any of the app's forms (+380.., 80.., 0.., 380..@domain) to 12 digits starting with 380. */
    static String phone(String raw) {
        String s = raw == null ? "" : raw;
        int at = s.indexOf('@');
        if (at >= 0) s = s.substring(0, at);
        String d = digits(s);
        if (d.length() == 11 && d.startsWith("80")) d = "3" + d;
        else if (d.length() == 10 && d.startsWith("0")) d = "38" + d;
        else if (d.length() == 9) d = "380" + d;
        return d;
    }

    // ---- devices and accounts -------------------------------------------------------------

    synchronized Device device(String serial) {
        return devices.computeIfAbsent(serial == null ? "" : serial, s -> { Device d = new Device(); d.serial = s; d.id = nextDeviceId++; return d; });
    }

    synchronized Account accountOf(String serial) {
        Device d = devices.get(serial);
        return d == null || d.accountId == null ? null : accounts.get(d.accountId);
    }

    synchronized Profile profile(String serial) {
        Account a = accountOf(serial);
        return a != null ? a : device(serial).guest;
    }

    synchronized Account accountByPhone(String phone) {
        String p = phone(phone);
        for (Account a : accounts.values()) if (a.phone.equals(p)) return a;
        return null;
    }

    synchronized void bind(String serial, Account a, Http.Req r) {
        Device d = device(serial);
        d.accountId = a.id;
        d.unbound = false;
        if (r != null) {
            d.model = r.p("device_model", d.model);
            d.type = r.p("device_type", d.type);
            if (d.name == null) d.name = d.model;
        }
    }

    synchronized void logout(String serial) {
        Device d = device(serial);
        d.accountId = null;
        d.unbound = false;
        d.sdkSession = null;
    }

    synchronized String code() { return String.format("%06d", random.nextInt(1_000_000)); }

    synchronized String issueSms(String phone, Map<String, String> pending) {
        String p = phone(phone), c = code();
        lastSms.put(p, c);
        if (pending != null) pending.put(p, c);
        return c;
    }

    Map<String, String> pendingRegistration() { return pendingRegistration; }
    Map<String, String> pendingRestore() { return pendingRestore; }
    Map<String, String> pendingOtp() { return pendingOtp; }

    synchronized Account createAccount(String phone, String password) {
        Account a = new Account();
        a.id = String.valueOf(nextAccountId++); a.account = "70" + a.id; a.phone = phone(phone); a.password = password;
        a.email = ""; a.balance = "0.00"; a.pin = Http.s(settings(), "pinDefault", "0000");
        accounts.put(a.id, a);
        return a;
    }

    synchronized boolean entitled(String serial, String subsId) {
        Account a = accountOf(serial);
        if (a == null || subsId == null) return false;
        long[] t = a.subs.get(subsId);
        return t != null && (t[1] == FOREVER || t[1] > now()) && t[0] <= now();
    }

    synchronized void addSub(Account a, String subsId, long days) {
        long now = now();
        long[] cur = a.subs.get(subsId);
        long from = cur != null && cur[1] > now ? cur[1] : now;
        a.subs.put(subsId, new long[]{cur != null && cur[1] > now ? cur[0] : now, from + days * 86400});
    }

    synchronized String sdkSession(String serial) {
        Device d = device(serial);
        if (d.sdkSession == null) d.sdkSession = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        return d.sdkSession;
    }

    synchronized Device deviceBySdkSession(String session) {
        if (session == null) return null;
        for (Device d : devices.values()) if (session.equals(d.sdkSession)) return d;
        return null;
    }

    synchronized Transaction newTransaction(String serial, String subsId, String tariffId, String amount) {
        Transaction t = new Transaction("tr" + (nextTx++), serial, device(serial).accountId, subsId, tariffId, amount);
        transactions.put(t.id, t);
        return t;
    }

    synchronized boolean paymentsAccepted() { return acceptPayments; }

    synchronized void discount(String serial, Double factor) { if (factor == null) discounts.remove(serial); else discounts.put(serial, factor); }

    synchronized double discount(String serial) { return discounts.getOrDefault(serial, 1.0); }

    synchronized String newUniqid(String serial, String itemId) {
        String u = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        uniqids.put(u, new String[]{serial, itemId});
        return u;
    }

    synchronized StatEvent recordStat(String kind, String uniqid, long position) {
        String[] who = uniqids.get(uniqid);
        StatEvent e = new StatEvent(kind, uniqid, who == null ? null : who[1], who == null ? null : who[0], position);
        stats.add(e);
        return e;
    }

    synchronized void logRequest(String line) {
        requests.add(line);
        if (requests.size() > 2000) requests.remove(0);
    }

    synchronized void logSdk(String line) { sdkCalls.add(line); }

    // ---- test-facing API ------------------------------------------------------------------

    /** The last SMS code the server "sent" to a phone (any form of the number), or null. */
    public synchronized String lastSmsCode(String phone) { return lastSms.get(phone(phone)); }

    /** Card payments decline unless a test turns this on. */
    public synchronized State acceptPayments(boolean accept) { acceptPayments = accept; return this; }

    /** The SDK's who-am-I answers that the service is not available where the caller is (error 4501). */
    public synchronized State refuseSdkLocation(boolean refuse) { sdkLocationRefused = refuse; return this; }

    /** Binds a device serial to the account with this phone (as a login would). */
    public synchronized State bindDevice(String serial, String phone) {
        Account a = accountByPhone(phone);
        if (a == null) throw new IllegalArgumentException("no account with phone " + phone);
        bind(serial, a, null);
        return this;
    }

    /** Removes a device from its account as the account's device list would; auth then reports userId "0". */
    public synchronized State unbindDevice(String serial) {
        Device d = device(serial);
        d.accountId = null;
        d.unbound = true;
        d.sdkSession = null;
        return this;
    }

    /** The account number ("account" of auth) a device is bound to, or null. */
    public synchronized String accountOfDevice(String serial) {
        Account a = accountOf(serial);
        return a == null ? null : a.account;
    }

    /** The serial_number of the most recent app request, or null. */
    public synchronized String lastSerial() {
        for (int i = requests.size() - 1; i >= 0; i--) {
            String l = requests.get(i);
            int k = l.indexOf(" serial=");
            if (k >= 0 && k + 8 < l.length()) return l.substring(k + 8);
        }
        return null;
    }

    /** Every request line seen so far ("METHOD /path?query serial=..."). */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** Calls to the SDK's hosts (who-am-I, app version, video info, JSON-RPC, ads, licence, logger). */
    public synchronized List<String> sdkCalls() { return new ArrayList<>(sdkCalls); }

    /** Recorded playback-statistics calls, oldest first. */
    public synchronized List<StatEvent> statEvents() { return new ArrayList<>(stats); }

    public synchronized List<Transaction> transactions() { return new ArrayList<>(transactions.values()); }

    /** Ids the device's owner (account, or the device itself when unbound) marked as favourite. */
    public synchronized Set<String> favourites(String serial) { return new LinkedHashSet<>(profile(serial).favourites); }

    /** Parental locks of the device's owner, as "item:ID" / "genre:ID". */
    public synchronized Set<String> parentalLocks(String serial) { return new LinkedHashSet<>(profile(serial).locks); }

    public synchronized String parentalPin(String serial) { return profile(serial).pin; }

    /** Active subscription ids (package subsId) of the device's account. */
    public synchronized Set<String> subscriptions(String serial) {
        Set<String> out = new LinkedHashSet<>();
        Account a = accountOf(serial);
        if (a != null) for (String s : a.subs.keySet()) if (entitled(serial, s)) out.add(s);
        return out;
    }

    /** Serials bound to the account with this phone. */
    public synchronized List<String> devicesOf(String phone) {
        Account a = accountByPhone(phone);
        List<String> out = new ArrayList<>();
        if (a != null) for (Device d : devices.values()) if (a.id.equals(d.accountId)) out.add(d.serial);
        return out;
    }

    public synchronized String password(String phone) {
        Account a = accountByPhone(phone);
        return a == null ? null : a.password;
    }
}
