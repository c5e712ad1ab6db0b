/*
 * Two lazily created singletons of one SQLiteOpenHelper subclass open two files with the same
 * schema: getInstance for the main file, getOfflineInstance for downloads. Writers and readers are
 * synchronized on the instance, so calls on one database run one at a time. The deInitialize
 * methods close an instance and clear it, so the next get reopens the file. Offline files are
 * stored as JSON rows keyed by file key, ad rows use the table and columns Adv defines, and the
 * app log is trimmed on each insert.
 */
package ru.valvonex.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.valvonex.logging.L;
import ru.valvonex.logging.applog.ILogDatabase;
import ru.valvonex.mapping.Jsoner;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.tools.EventBus;

/**
 * The SDK's SQLite storage: the app log and the ads shown in the main database; downloads in a
 * separate offline database. All SQL takes its values as bound parameters.
 */
public final class DatabaseStorageSqliteImpl extends SQLiteOpenHelper implements ILogDatabase, IAdvDatabase {

    private static final String DB_NAME = "ivi_sdk.db";
    private static final String OFFLINE_DB_NAME = "ivi_sdk_offline.db";
    private static final int DB_VERSION = 2;
    /**
     * Upper bound on app_log rows left after each insert; see addAppLog.
     */
    private static final int MAX_LOG_ROWS = 2000;

    private static final String TABLE_APP_LOG = "app_log";
    private static final String TABLE_OFFLINE_FILES = "offline_files";

    private static DatabaseStorageSqliteImpl sInstance;
    private static DatabaseStorageSqliteImpl sOfflineInstance;

    private DatabaseStorageSqliteImpl(Context context, String name) {
        // The application context is preferred so the long-lived singleton does not keep a
        // passed-in Activity alive.
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context, name, null, DB_VERSION);
    }

    /**
     * The main database, opened with the application context the EventBus holds; null before
     * IviSdk.init.
     */
    public static synchronized DatabaseStorageSqliteImpl getInstance() {
        if (sInstance == null) {
            final EventBus bus = EventBus.getInst();
            // Without the bus there is no context to open the file with, so callers get null and
            // must check for it; the next call tries again.
            if (bus == null) return null;
            sInstance = new DatabaseStorageSqliteImpl(bus.getApplicationContext(), DB_NAME);
        }
        return sInstance;
    }

    /**
     * The first call's context is the one used; later contexts are ignored until
     * deInitializeOffline clears the instance.
     */
    public static synchronized DatabaseStorageSqliteImpl getOfflineInstance(Context context) {
        if (sOfflineInstance == null) {
            sOfflineInstance = new DatabaseStorageSqliteImpl(context, OFFLINE_DB_NAME);
        }
        return sOfflineInstance;
    }

    public static synchronized void deInitialize() {
        if (sInstance != null) {
            sInstance.close();
            sInstance = null;
        }
    }

    public static synchronized void deInitializeOffline() {
        if (sOfflineInstance != null) {
            sOfflineInstance.close();
            sOfflineInstance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs for each file, so both the main and the offline database get all three
        // tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APP_LOG
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER NOT NULL, text TEXT)");
        db.execSQL(Adv.SQL_CREATE);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_OFFLINE_FILES + " (file_key TEXT PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the ads table is dropped and rebuilt on a version change; app_log and offline_files
        // keep their rows because their CREATE statements use IF NOT EXISTS.
        db.execSQL("DROP TABLE IF EXISTS " + Adv.TABLE);
        onCreate(db);
    }

    /**
     * One row per ad shown, with the watch, the site and the time it was shown.
     */
    @Override
    public synchronized void addAdv(Adv adv, String watchId, String siteId) {
        if (adv == null) return;
        // The show time is taken here at insert, not from the ad.
        getWritableDatabase().insert(Adv.TABLE, null, adv.getContentValues(watchId, System.currentTimeMillis(), siteId, adv.type));
    }

    /**
     * Marks the rows of the ad with the time its block ended.
     */
    @Override
    public synchronized void saveLastAdvBlockTime(Adv adv, long time) {
        if (adv == null) return;
        // Matching id, campaign and order together updates every row stored for that ad, across
        // all watches.
        getWritableDatabase().update(Adv.TABLE, Adv.getContentValues(time),
                Adv.COLUMN_ID + " = ? AND " + Adv.COLUMN_CAMPAIGN_ID + " = ? AND " + Adv.COLUMN_ORDER_ID + " = ?",
                new String[]{String.valueOf(adv.id), String.valueOf(adv.campaign_id), String.valueOf(adv.order_id)});
    }

    public synchronized void putOrUpdateOfflineFile(OfflineFile file) {
        final String json = Jsoner.toString(file);
        // When the file can't be turned into JSON nothing is stored and the call returns silently.
        if (json == null) return;
        final ContentValues values = new ContentValues();
        values.put("file_key", file.getKey());
        values.put("json", json);
        // CONFLICT_REPLACE makes a second put with the same key overwrite the earlier row instead
        // of failing on the primary key.
        getWritableDatabase().insertWithOnConflict(TABLE_OFFLINE_FILES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void removeOfflineFile(String key) {
        getWritableDatabase().delete(TABLE_OFFLINE_FILES, "file_key = ?", new String[]{key});
    }

    /**
     * Rows that no longer read as a file are skipped.
     */
    public synchronized List<OfflineFile> getAllOfflineFiles() {
        final List<OfflineFile> files = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_OFFLINE_FILES, new String[]{"json"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                try {
                    // A row whose JSON can't be read is logged and left out, so the list can be
                    // shorter than the table.
                    final OfflineFile file = Jsoner.read(cursor.getString(0), OfflineFile.class);
                    if (file != null) files.add(file);
                } catch (IOException e) {
                    L.e(e);
                }
            }
        }
        return files;
    }

    /**
     * Appends one log line and drops the oldest ones beyond MAX_LOG_ROWS.
     */
    public synchronized void addAppLog(long time, String text) {
        final SQLiteDatabase db = getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("text", text);
        db.insert(TABLE_APP_LOG, null, values);
        // Keeps only ids above MAX(_id) minus MAX_LOG_ROWS: with MAX(_id) 2500, rows with ids up
        // to 500 go, leaving at most 2000 rows since ids are unique integers.
        db.delete(TABLE_APP_LOG, "_id <= (SELECT MAX(_id) FROM " + TABLE_APP_LOG + ") - ?",
                new String[]{String.valueOf(MAX_LOG_ROWS)});
    }

    @Override
    public String[] getAppLog() {
        return readLog(null, null);
    }

    @Override
    public String[] getAppLogFromDate(Date date) {
        // A null date becomes 0, so every row with a non-negative time is returned.
        return readLog("time >= ?", new String[]{String.valueOf(date == null ? 0 : date.getTime())});
    }

    private synchronized String[] readLog(String selection, String[] args) {
        final List<String> lines = new ArrayList<>();
        // Ordering by _id returns lines in insertion order, oldest first.
        try (Cursor cursor = getReadableDatabase().query(TABLE_APP_LOG, new String[]{"text"}, selection, args, null, null, "_id")) {
            while (cursor.moveToNext()) lines.add(cursor.getString(0));
        }
        return lines.toArray(new String[0]);
    }
}
