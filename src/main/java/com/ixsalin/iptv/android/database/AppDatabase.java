/*
 * Keeps everything the app stores per profile in one SQLite file: the profiles, their Xtream
 * account info, the loaded categories, channels, movies, series and guide, and the favourites,
 * history, archive flags, default channel, recordings, reminders and menu row. onCreate builds all
 * tables in one pass, and some columns are added by ALTER TABLE after the table they extend
 * exists. A profile's uid is the connection_id in every other table. Favourites and history keep
 * only ids, which are resolved against the content tables that saveContent rewrites, so entries
 * whose content is no longer loaded drop out.
 */
package com.ixsalin.iptv.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModelDescription;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.MenuModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: saved profiles, their Xtream account info and favourites.
 */
public class AppDatabase extends SQLiteOpenHelper {
    /**
     * The connections table holds one row per profile. Its AUTOINCREMENT uid is the connection_id
     * that all other tables use to tie rows to a profile.
     */
    private static final String CONNECTIONS = "connections";
    private static final String XSTREAM_USER_INFO = "xstream_user_info";
    private static final String FAVOURITES = "favourites";
    /**
     * The shared helper, rebuilt by getInstance whenever it was made for a different application
     * context.
     */
    private static AppDatabase instance;
    /**
     * Only ever set from getInstance, which passes the application context, so the static instance
     * holds the application and not an activity.
     */
    private final Context context;

    private AppDatabase(Context context) {
        // Version 1 with no cursor factory. onCreate runs only when "iptv.db" does not exist yet,
        // so later changes to onCreate do not reach a database that is already on the device.
        super(context, "iptv.db", null, 1);
        this.context = context;
    }

    /** One database per application (a new application, as in each test, opens its own). */
    public static synchronized AppDatabase getInstance(Context context) {
        // The comparison is by reference against the application context, so all callers in one
        // application share a helper while another application object gets a fresh one.
        // synchronized stops two threads from building two helpers at once.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The three default_*_l19 columns are added later by createContentTables. values and
        // connection both use them, so a table built without that step would fail on those
        // columns.
        db.execSQL("CREATE TABLE " + CONNECTIONS + " (uid INTEGER PRIMARY KEY AUTOINCREMENT, friendly_name TEXT,"
                + " domain_url TEXT, epg_url TEXT, vod_url TEXT, type TEXT, epg_mode TEXT, epg_offset TEXT,"
                + " group_channel_numbering TEXT, username TEXT, password TEXT, online INTEGER, expire_date INTEGER,"
                + " is_default_login_profile INTEGER, resolvebeforedomain TEXT, is_main_profile INTEGER, one_stream INTEGER,"
                + " xstream_time_zone TEXT, one_stream_token TEXT, mac_key INTEGER, last_live_updated_time INTEGER,"
                + " last_login INTEGER, codelogindata TEXT, iscodemode TEXT, codemodetoken TEXT)");
        // connection_id is the primary key here, which lets insertXstreamUserInfo replace a
        // profile's earlier row instead of adding a second one.
        db.execSQL("CREATE TABLE " + XSTREAM_USER_INFO + " (connection_id INTEGER PRIMARY KEY, user_name TEXT,"
                + " account_status TEXT, expiry_date TEXT, is_trial TEXT, active_connection TEXT, created_at TEXT,"
                + " max_connection TEXT, timezone TEXT, url TEXT, port TEXT, https_port TEXT, server_protocol TEXT,"
                + " rtmp_port TEXT, timestamp_now TEXT, time_now TEXT)");
        // There is no key or unique constraint. setFavourite deletes any matching row before
        // inserting, and that is what keeps each (profile, id, media type) to at most one row.
        db.execSQL("CREATE TABLE " + FAVOURITES + " (connection_id INTEGER, stream_id TEXT, name TEXT, media_type TEXT)");
        // The order matters: the helpers below ALTER the connections and live_channels tables, so
        // those tables must already exist, and create247Tables must follow createContentTables.
        createContentTables(db);
        createRecordingTables(db);
        createDetailTables(db);
        createLiveListTables(db);
        createReminderTables(db);
        create247Tables(db);
        // Added last, after channel_type, so live_channels ends up with both columns. saveContent
        // writes both and channel reads tv_archive by name.
        db.execSQL("ALTER TABLE " + LIVE_CHANNELS + " ADD COLUMN tv_archive INTEGER");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Maps every profile field to its column, including the three default category columns.
     * Booleans go in as Boolean, which SQLite stores as 1 or 0 to match the != 0 reads in
     * connection. uid is left out, so an insert gets a new uid and an update leaves it unchanged.
     */
    private static ContentValues values(ConnectionInfoModel c) {
        ContentValues v = new ContentValues();
        v.put("friendly_name", c.getFriendly_name());
        v.put("domain_url", c.getDomain_url());
        v.put("epg_url", c.getEpg_url());
        v.put("vod_url", c.getVod_url());
        v.put("type", c.getType());
        v.put("epg_mode", c.getEpg_mode());
        v.put("epg_offset", c.getEpg_offset());
        v.put("group_channel_numbering", c.getGroup_channel_numbering());
        v.put("username", c.getUsername());
        v.put("password", c.getPassword());
        v.put("online", c.isOnline());
        v.put("expire_date", c.getExpire_date());
        v.put("is_default_login_profile", c.isIs_default_login_profile());
        v.put("resolvebeforedomain", c.getResolvebeforedomain());
        v.put("is_main_profile", c.isIs_main_profile());
        v.put("one_stream", c.isOneStream());
        v.put("xstream_time_zone", c.getXstreamTimeZone());
        v.put("one_stream_token", c.getOneStreamToken());
        v.put("mac_key", c.isMacKey());
        v.put("last_live_updated_time", c.getLast_live_updated_time());
        v.put("last_login", c.isLast_login());
        v.put("codelogindata", c.getCodelogindata());
        v.put("iscodemode", c.getIscodemode());
        v.put("codemodetoken", c.getCodemodetoken());
        v.put("default_live_category_l19", c.getDefaultLiveCategoryL19());
        v.put("default_vod_category_l19", c.getDefaultVodCategoryL19());
        v.put("default_series_category_l19", c.getDefaultSeriesCategoryL19());
        return v;
    }

    /**
     * The reverse of values, plus uid. Columns are found by name, so their order in the table does
     * not matter, but a missing column throws IllegalArgumentException. A flag is true for any
     * nonzero value.
     */
    private static ConnectionInfoModel connection(Cursor cursor) {
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
        c.setFriendly_name(cursor.getString(cursor.getColumnIndexOrThrow("friendly_name")));
        c.setDomain_url(cursor.getString(cursor.getColumnIndexOrThrow("domain_url")));
        c.setEpg_url(cursor.getString(cursor.getColumnIndexOrThrow("epg_url")));
        c.setVod_url(cursor.getString(cursor.getColumnIndexOrThrow("vod_url")));
        c.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
        c.setEpg_mode(cursor.getString(cursor.getColumnIndexOrThrow("epg_mode")));
        c.setEpg_offset(cursor.getString(cursor.getColumnIndexOrThrow("epg_offset")));
        c.setGroup_channel_numbering(cursor.getString(cursor.getColumnIndexOrThrow("group_channel_numbering")));
        c.setUsername(cursor.getString(cursor.getColumnIndexOrThrow("username")));
        c.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("password")));
        c.setOnline(cursor.getInt(cursor.getColumnIndexOrThrow("online")) != 0);
        c.setExpire_date(cursor.getLong(cursor.getColumnIndexOrThrow("expire_date")));
        c.setIs_default_login_profile(cursor.getInt(cursor.getColumnIndexOrThrow("is_default_login_profile")) != 0);
        c.setResolvebeforedomain(cursor.getString(cursor.getColumnIndexOrThrow("resolvebeforedomain")));
        c.setIs_main_profile(cursor.getInt(cursor.getColumnIndexOrThrow("is_main_profile")) != 0);
        c.setOneStream(cursor.getInt(cursor.getColumnIndexOrThrow("one_stream")) != 0);
        c.setXstreamTimeZone(cursor.getString(cursor.getColumnIndexOrThrow("xstream_time_zone")));
        c.setOneStreamToken(cursor.getString(cursor.getColumnIndexOrThrow("one_stream_token")));
        c.setMacKey(cursor.getInt(cursor.getColumnIndexOrThrow("mac_key")) != 0);
        c.setLast_live_updated_time(cursor.getLong(cursor.getColumnIndexOrThrow("last_live_updated_time")));
        c.setLast_login(cursor.getInt(cursor.getColumnIndexOrThrow("last_login")) != 0);
        c.setCodelogindata(cursor.getString(cursor.getColumnIndexOrThrow("codelogindata")));
        c.setIscodemode(cursor.getString(cursor.getColumnIndexOrThrow("iscodemode")));
        c.setCodemodetoken(cursor.getString(cursor.getColumnIndexOrThrow("codemodetoken")));
        c.setDefaultLiveCategoryL19(cursor.getString(cursor.getColumnIndexOrThrow("default_live_category_l19")));
        c.setDefaultVodCategoryL19(cursor.getString(cursor.getColumnIndexOrThrow("default_vod_category_l19")));
        c.setDefaultSeriesCategoryL19(cursor.getString(cursor.getColumnIndexOrThrow("default_series_category_l19")));
        return c;
    }

    /**
     * Shared reader for profile lists. where and args go straight to query, and results are sorted
     * by uid so lists come back in creation order. No match gives an empty list, and the
     * try-with-resources closes the cursor even if mapping a row throws.
     */
    private List<ConnectionInfoModel> connections(String where, String[] args) {
        List<ConnectionInfoModel> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(CONNECTIONS, null, where, args, null, null, "uid")) {
            while (cursor.moveToNext()) list.add(connection(cursor));
        }
        return list;
    }

    public List<ConnectionInfoModel> getAllConnections() {
        return connections(null, null);
    }

    /** The profile marked for automatic login, or null. */
    public ConnectionInfoModel getDefaultConnection() {
        // If several rows are flagged, the one with the lowest uid wins because connections sorts
        // by uid. setDefaultLoginProfile changes only the row it is given, so other flags are left
        // as they were.
        List<ConnectionInfoModel> list = connections("is_default_login_profile = 1", null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The profile opened last (see resetConnectionData). */
    public List<ConnectionInfoModel> getLastLoggedConnections() {
        // updateLastLogin clears the flag on every row before setting it on one, so after that
        // call at most one row is returned.
        return connections("last_login = 1", null);
    }

    /** Saves a new profile; its uid is set from its row. A profile saved already (same name, URL and user) keeps its row. */
    public long insertConnection(ConnectionInfoModel connection) {
        // Duplicate check before inserting. A null username matches a stored null or empty one
        // through IFNULL and the "" argument. SQLiteDatabase rejects null bind arguments, which is
        // why username is mapped to "", so the friendly name and domain URL must not be null here.
        try (Cursor cursor = getReadableDatabase().query(CONNECTIONS, new String[]{"uid"},
                "friendly_name = ? AND domain_url = ? AND IFNULL(username, '') = ?", new String[]{connection.getFriendly_name(),
                        connection.getDomain_url(), connection.getUsername() == null ? "" : connection.getUsername()}, null, null, null)) {
            if (cursor.moveToFirst()) {
                // A match copies the existing uid into the model and returns it without writing
                // anything. The model's other fields are not saved; updateConnection does that.
                connection.setUid(cursor.getLong(0));
                return connection.getUid();
            }
        }
        // insert returns -1 on failure, and that -1 then becomes the model's uid.
        long uid = getWritableDatabase().insert(CONNECTIONS, null, values(connection));
        connection.setUid(uid);
        return uid;
    }

    public void updateConnection(ConnectionInfoModel connection) {
        // Rewrites every column of the row whose uid matches the model. A model whose uid matches
        // no row changes nothing.
        getWritableDatabase().update(CONNECTIONS, values(connection), "uid = ?", new String[]{String.valueOf(connection.getUid())});
    }

    public void setDefaultLoginProfile(ConnectionInfoModel connection, boolean isDefault) {
        // The model is updated too, so the caller's object agrees with the stored flag.
        connection.setIs_default_login_profile(isDefault);
        ContentValues v = new ContentValues();
        v.put("is_default_login_profile", isDefault);
        getWritableDatabase().update(CONNECTIONS, v, "uid = ?", new String[]{String.valueOf(connection.getUid())});
    }

    /** The uid of the profile with this name and URL, or -1. */
    public long getConnectionId(String friendlyName, String url) {
        // Matches on name and URL only, not username, so when two profiles share both, this
        // returns whichever matching row the query yields first.
        try (Cursor cursor = getReadableDatabase().query(CONNECTIONS, new String[]{"uid"},
                "friendly_name = ? AND domain_url = ?", new String[]{friendlyName, url}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    public void deleteConnection(String friendlyName, String url) {
        SQLiteDatabase db = getWritableDatabase();
        // The uid has to be read before the delete below, because afterwards the lookup would find
        // nothing and return -1. AUTOINCREMENT uids are positive, so a -1 here removes no account
        // info or favourites.
        long uid = getConnectionId(friendlyName, url);
        // Removes every row with this name and URL, while account info and favourites are removed
        // only for the single uid found above.
        db.delete(CONNECTIONS, "friendly_name = ? AND domain_url = ?", new String[]{friendlyName, url});
        db.delete(XSTREAM_USER_INFO, "connection_id = ?", new String[]{String.valueOf(uid)});
        db.delete(FAVOURITES, "connection_id = ?", new String[]{String.valueOf(uid)});
    }

    /** Marks the profile as the one opened last. */
    public void updateLastLogin(ConnectionInfoModel connection) {
        ContentValues others = new ContentValues();
        // A null where clause matches every row, so the flag is cleared on all profiles. The full
        // update below then sets it on this one, leaving exactly this row flagged when it exists.
        others.put("last_login", false);
        getWritableDatabase().update(CONNECTIONS, others, null, null);
        connection.setLast_login(true);
        updateConnection(connection);
    }

    /** Marks the profile as the one opened last, to be loaded afresh. */
    public void resetConnectionData(ConnectionInfoModel connection) {
        // The zero is written by updateConnection inside updateLastLogin, which saves all the
        // model's fields, not just the flag.
        connection.setLast_live_updated_time(0);
        updateLastLogin(connection);
    }

    public ConnectionInfoModel getById(long uid) {
        // Returns null when no row has this uid.
        List<ConnectionInfoModel> list = connections("uid = ?", new String[]{String.valueOf(uid)});
        return list.isEmpty() ? null : list.get(0);
    }

    public void clearConnections() {
        // Only the profile rows are removed. Rows in other tables that carry their uids as
        // connection_id stay in place.
        getWritableDatabase().delete(CONNECTIONS, null, null);
    }

    public void insertXstreamUserInfo(XstreamUserInfoModel info) {
        ContentValues v = new ContentValues();
        v.put("connection_id", info.getConnection_id());
        v.put("user_name", info.getUser_name());
        v.put("account_status", info.getAccount_status());
        v.put("expiry_date", info.getExpiry_date());
        v.put("is_trial", info.getIs_trial());
        v.put("active_connection", info.getActive_connection());
        v.put("created_at", info.getCreated_at());
        v.put("max_connection", info.getMax_connection());
        v.put("timezone", info.getTimezone());
        v.put("url", info.getUrl());
        v.put("port", info.getPort());
        v.put("https_port", info.getHttps_port());
        v.put("server_protocol", info.getServer_protocol());
        v.put("rtmp_port", info.getRtmp_port());
        v.put("timestamp_now", info.getTimestamp_now());
        v.put("time_now", info.getTime_now());
        // With connection_id as the primary key, CONFLICT_REPLACE makes a second save for the same
        // profile replace the first, so each profile has at most one row.
        getWritableDatabase().insertWithOnConflict(XSTREAM_USER_INFO, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The profile's favourite channels, movies and series (as their content rows), in the order added. */
    public List<BaseModel> getFavourites(long connectionId) {
        // Sorted by rowid, which is insertion order. setFavourite deletes and re-inserts, so
        // marking an item again moves it to the end.
        return savedItems(FAVOURITES, "rowid", connectionId);
    }

    // ---- A profile's content: categories, live channels, movies, series, guide; the menu row ----

    private static final String CATEGORIES = "categories";
    private static final String LIVE_CHANNELS = "live_channels";
    private static final String VODS = "vods";
    private static final String SERIES = "series";
    private static final String EPG = "epg";
    private static final String MENUS = "menus";
    /** The menu row's "add / remove entries" card; always shown, never listed for editing. */
    public static final int MENU_EDIT = 101;

    private void createContentTables(SQLiteDatabase db) {
        // These ALTERs need the connections table, which onCreate creates before calling this
        // method.
        db.execSQL("ALTER TABLE " + CONNECTIONS + " ADD COLUMN default_live_category_l19 TEXT");
        db.execSQL("ALTER TABLE " + CONNECTIONS + " ADD COLUMN default_vod_category_l19 TEXT");
        db.execSQL("ALTER TABLE " + CONNECTIONS + " ADD COLUMN default_series_category_l19 TEXT");
        // media_type holds the first element of each category array passed to saveContent, and
        // getCategories filters on it by exact match.
        db.execSQL("CREATE TABLE " + CATEGORIES + " (connection_id INTEGER, media_type TEXT, category_id TEXT, category_name TEXT)");
        // channel_type and tv_archive are added to this table later, by create247Tables and at the
        // end of onCreate.
        db.execSQL("CREATE TABLE " + LIVE_CHANNELS + " (connection_id INTEGER, num INTEGER, name TEXT, stream_id TEXT,"
                + " stream_icon TEXT, epg_channel_id TEXT, category_id TEXT, category_name TEXT, link_ts TEXT, link_m3u8 TEXT)");
        db.execSQL("CREATE TABLE " + VODS + " (connection_id INTEGER, name TEXT, stream_id TEXT, stream_icon TEXT,"
                + " category_id TEXT, category_name TEXT, container_extension TEXT, rating TEXT, parental_control INTEGER, num INTEGER, added TEXT)");
        db.execSQL("CREATE TABLE " + SERIES + " (connection_id INTEGER, name TEXT, series_id TEXT, cover TEXT, plot TEXT,"
                + " genre TEXT, category_id TEXT, category_name TEXT, parental_control INTEGER, num INTEGER, last_modified TEXT)");
        db.execSQL("CREATE TABLE " + EPG + " (connection_id INTEGER, epg_channel_id TEXT, start_time INTEGER,"
                + " end_time INTEGER, programme_title TEXT, programme_desc TEXT)");
        // menu_constant is the key that updateMenu and deleteMenu address, and the sort order of
        // the menu row.
        db.execSQL("CREATE TABLE " + MENUS + " (menu_constant INTEGER PRIMARY KEY, menu_name TEXT, is_shown INTEGER)");
        // The default menu row, inserted once when the database is created, with every entry
        // shown. Because menus sorts by menu_constant, these numbers set the display order, and
        // MENU_EDIT (101) sorts after the others.
        Object[][] menus = {{1, "Search"}, {2, "Live TV"}, {3, "TV Guide"}, {4, "Movies"}, {5, "Series"}, {7, "VPN"},
                {8, "Recently watched"}, {9, "Favourites"}, {10, "Settings"}, {11, "Catch up"}, {12, "Recordings"},
                {13, "Multi screen"}, {MENU_EDIT, "Add / remove"}};
        for (Object[] menu : menus) {
            ContentValues v = new ContentValues();
            v.put("menu_constant", (Integer) menu[0]);
            v.put("menu_name", (String) menu[1]);
            v.put("is_shown", true);
            db.insert(MENUS, null, v);
        }
    }

    /** Replaces the profile's content with what was loaded from its source, in one transaction. */
    public void saveContent(long connectionId, List<String[]> categories, List<LiveChannelModel> channels,
                            List<VodModel> vods, List<SeriesModel> series, List<EPGModelDescription> epg) {
        SQLiteDatabase db = getWritableDatabase();
        String[] uid = {String.valueOf(connectionId)};
        // Everything below runs in one transaction, so readers never see a profile with its old
        // content half deleted and the new content half written.
        db.beginTransaction();
        try {
            // The profile's old rows are cleared first, so this is a full replacement. Items
            // missing from the new lists disappear, and favourites or history that point at them
            // stop resolving in savedItems.
            for (String table : new String[]{CATEGORIES, LIVE_CHANNELS, VODS, SERIES, EPG}) {
                db.delete(table, "connection_id = ?", uid);
            }
            // Each category array is read as [media type, category id, category name]. A shorter
            // array throws ArrayIndexOutOfBoundsException, which rolls back the whole save.
            for (String[] category : categories) {
                ContentValues v = new ContentValues();
                v.put("connection_id", connectionId);
                v.put("media_type", category[0]);
                v.put("category_id", category[1]);
                v.put("category_name", category[2]);
                db.insert(CATEGORIES, null, v);
            }
            for (LiveChannelModel c : channels) {
                ContentValues v = new ContentValues();
                v.put("connection_id", connectionId);
                v.put("num", c.getNum());
                v.put("name", c.getName());
                v.put("stream_id", c.getStream_id());
                v.put("stream_icon", c.getStream_icon());
                v.put("epg_channel_id", c.getEpg_channel_id());
                v.put("category_id", c.getCategory_id());
                v.put("category_name", c.getCategory_name());
                v.put("link_ts", c.getLinkTS());
                v.put("link_m3u8", c.getLinkM3u8());
                // This is how channel later rebuilds the right class: "24_7" for
                // LiveChannelModel247 instances and "live" for everything else.
                v.put("channel_type", c instanceof LiveChannelModel247 ? "24_7" : "live");
                v.put("tv_archive", c.isTv_archive());
                db.insert(LIVE_CHANNELS, null, v);
            }
            for (VodModel m : vods) {
                ContentValues v = new ContentValues();
                v.put("connection_id", connectionId);
                v.put("name", m.getName());
                v.put("stream_id", m.getStream_id());
                v.put("stream_icon", m.getStream_icon());
                v.put("category_id", m.getCategory_id());
                v.put("category_name", m.getCategory_name());
                v.put("container_extension", m.getContainer_extension());
                v.put("rating", m.getRating());
                v.put("parental_control", m.isParental_control());
                v.put("num", m.getNum());
                v.put("added", m.getAdded());
                db.insert(VODS, null, v);
            }
            for (SeriesModel m : series) {
                ContentValues v = new ContentValues();
                v.put("connection_id", connectionId);
                v.put("name", m.getName());
                v.put("series_id", m.getSeries_id());
                v.put("cover", m.getCover());
                v.put("plot", m.getPlot());
                v.put("genre", m.getGenre());
                v.put("category_id", m.getCategory_id());
                v.put("category_name", m.getCategory_name());
                v.put("parental_control", m.isParental_control());
                v.put("num", m.getNum());
                v.put("last_modified", m.getLast_modified());
                db.insert(SERIES, null, v);
            }
            for (EPGModelDescription e : epg) {
                ContentValues v = new ContentValues();
                v.put("connection_id", connectionId);
                v.put("epg_channel_id", e.getEpg_channel_id());
                v.put("start_time", e.getStart_time());
                v.put("end_time", e.getEnd_time());
                v.put("programme_title", e.getProgramme_title());
                v.put("programme_desc", e.getProgramme_desc());
                db.insert(EPG, null, v);
            }
            // Success is marked only after every insert. If anything above throws, endTransaction
            // rolls back and the profile keeps its previous content.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The profile's category names of one media type ("live", "movie", "series"), in the source's order. */
    public List<String> getCategories(long connectionId, String mediaType) {
        // Sorted by rowid, so categories come back in the order saveContent inserted them. An
        // unknown media type gives an empty list.
        List<String> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(CATEGORIES, new String[]{"category_name"},
                "connection_id = ? AND media_type = ?", new String[]{String.valueOf(connectionId), mediaType},
                null, null, "rowid")) {
            while (cursor.moveToNext()) list.add(cursor.getString(0));
        }
        return list;
    }

    /**
     * where and args are built as a pair and must stay in step. A null category gives one
     * placeholder and one argument (the whole profile); a name gives two of each.
     */
    private static String where(String categoryName) {
        return categoryName == null ? "connection_id = ?" : "connection_id = ? AND category_name = ?";
    }

    private static String[] args(long connectionId, String categoryName) {
        return categoryName == null ? new String[]{String.valueOf(connectionId)}
                : new String[]{String.valueOf(connectionId), categoryName};
    }

    private static LiveChannelModel channel(Cursor c) {
        // Rows with channel_type "24_7" become LiveChannelModel247. "live", null or any other
        // value gives a plain LiveChannelModel. equals is called on the literal, so a null column
        // does no harm.
        LiveChannelModel m = "24_7".equals(c.getString(c.getColumnIndexOrThrow("channel_type"))) ? new LiveChannelModel247() : new LiveChannelModel();
        m.setConnection_id(c.getLong(c.getColumnIndexOrThrow("connection_id")));
        m.setNum(c.getInt(c.getColumnIndexOrThrow("num")));
        m.setName(c.getString(c.getColumnIndexOrThrow("name")));
        m.setStream_id(c.getString(c.getColumnIndexOrThrow("stream_id")));
        m.setStream_icon(c.getString(c.getColumnIndexOrThrow("stream_icon")));
        m.setEpg_channel_id(c.getString(c.getColumnIndexOrThrow("epg_channel_id")));
        m.setCategory_id(c.getString(c.getColumnIndexOrThrow("category_id")));
        m.setCategory_name(c.getString(c.getColumnIndexOrThrow("category_name")));
        m.setLinkTS(c.getString(c.getColumnIndexOrThrow("link_ts")));
        m.setLinkM3u8(c.getString(c.getColumnIndexOrThrow("link_m3u8")));
        // A null tv_archive column reads as 0 through getInt, so the flag comes back false.
        m.setTv_archive(c.getInt(c.getColumnIndexOrThrow("tv_archive")) != 0);
        return m;
    }

    private static VodModel vod(Cursor c) {
        VodModel m = new VodModel();
        m.setConnection_id(c.getLong(c.getColumnIndexOrThrow("connection_id")));
        m.setName(c.getString(c.getColumnIndexOrThrow("name")));
        m.setStream_id(c.getString(c.getColumnIndexOrThrow("stream_id")));
        m.setStream_icon(c.getString(c.getColumnIndexOrThrow("stream_icon")));
        m.setCategory_id(c.getString(c.getColumnIndexOrThrow("category_id")));
        m.setCategory_name(c.getString(c.getColumnIndexOrThrow("category_name")));
        m.setContainer_extension(c.getString(c.getColumnIndexOrThrow("container_extension")));
        m.setRating(c.getString(c.getColumnIndexOrThrow("rating")));
        m.setParental_control(c.getInt(c.getColumnIndexOrThrow("parental_control")) != 0);
        m.setNum(c.getLong(c.getColumnIndexOrThrow("num")));
        m.setAdded(c.getString(c.getColumnIndexOrThrow("added")));
        return m;
    }

    private static SeriesModel series(Cursor c) {
        SeriesModel m = new SeriesModel();
        m.setConnection_id(c.getLong(c.getColumnIndexOrThrow("connection_id")));
        m.setName(c.getString(c.getColumnIndexOrThrow("name")));
        m.setSeries_id(c.getString(c.getColumnIndexOrThrow("series_id")));
        m.setCover(c.getString(c.getColumnIndexOrThrow("cover")));
        m.setPlot(c.getString(c.getColumnIndexOrThrow("plot")));
        m.setGenre(c.getString(c.getColumnIndexOrThrow("genre")));
        m.setCategory_id(c.getString(c.getColumnIndexOrThrow("category_id")));
        m.setCategory_name(c.getString(c.getColumnIndexOrThrow("category_name")));
        m.setParental_control(c.getInt(c.getColumnIndexOrThrow("parental_control")) != 0);
        m.setNum(c.getLong(c.getColumnIndexOrThrow("num")));
        m.setLast_modified(c.getString(c.getColumnIndexOrThrow("last_modified")));
        return m;
    }

    /** The profile's live channels, of one category or (null) all. */
    public List<LiveChannelModel> getLiveChannels(long connectionId, String categoryName) {
        // Rows come back in rowid order, which is the order saveContent inserted them.
        List<LiveChannelModel> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(LIVE_CHANNELS, null, where(categoryName), args(connectionId, categoryName),
                null, null, "rowid")) {
            while (c.moveToNext()) list.add(channel(c));
        }
        return list;
    }

    /** The profile's movies, of one category or (null) all. */
    public List<VodModel> getVods(long connectionId, String categoryName) {
        List<VodModel> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(VODS, null, where(categoryName), args(connectionId, categoryName),
                null, null, "rowid")) {
            while (c.moveToNext()) list.add(vod(c));
        }
        return list;
    }

    /** The profile's series, of one category or (null) all. */
    public List<SeriesModel> getSeries(long connectionId, String categoryName) {
        List<SeriesModel> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(SERIES, null, where(categoryName), args(connectionId, categoryName),
                null, null, "rowid")) {
            while (c.moveToNext()) list.add(series(c));
        }
        return list;
    }

    /**
     * %s takes the table name. The subquery keeps, for each category name, the row with the
     * smallest rowid. Example: rows 5 News, 6 Sports and 7 News give rowids 5 and 6, so there is
     * one row per category, in the order the categories first appear.
     */
    private static final String FIRST_OF_EACH_CATEGORY = "rowid IN (SELECT MIN(rowid) FROM %s WHERE connection_id = ? GROUP BY category_name)";

    /** One channel of each live category of the profile (the category picker's rows; 24/7 categories left out). */
    public List<LiveChannelModel> channelsByCategory(long connectionId) {
        List<LiveChannelModel> list = new ArrayList<>();
        // The channel_type filter applies after the subquery has picked each category's first row.
        // A category whose first row is a 24/7 channel is therefore dropped even if live channels
        // follow: rows 3 Movies (24_7) and 4 Movies (live) give nothing for Movies. The two
        // arguments fill the subquery's ? and then channel_type's ?.
        try (Cursor c = getReadableDatabase().query(LIVE_CHANNELS, null, String.format(FIRST_OF_EACH_CATEGORY, LIVE_CHANNELS) + " AND channel_type = ?",
                new String[]{String.valueOf(connectionId), "live"}, null, null, "rowid")) {
            while (c.moveToNext()) list.add(channel(c));
        }
        return list;
    }

    /** One movie of each movie category of the profile. */
    public List<VodModel> vodsByCategory(long connectionId) {
        List<VodModel> list = new ArrayList<>();
        // The same first-row-per-category query, with no type filter, because movies have no
        // channel_type.
        try (Cursor c = getReadableDatabase().query(VODS, null, String.format(FIRST_OF_EACH_CATEGORY, VODS),
                new String[]{String.valueOf(connectionId)}, null, null, "rowid")) {
            while (c.moveToNext()) list.add(vod(c));
        }
        return list;
    }

    /** One series of each series category of the profile. */
    public List<SeriesModel> seriesByCategory(long connectionId) {
        List<SeriesModel> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(SERIES, null, String.format(FIRST_OF_EACH_CATEGORY, SERIES),
                new String[]{String.valueOf(connectionId)}, null, null, "rowid")) {
            while (c.moveToNext()) list.add(series(c));
        }
        return list;
    }

    /** The guide of a channel; from / to (milliseconds) bound the programmes' start, -1 for no bound. */
    public ArrayList<EPGModelDescription> getEpgList(String epgChannelId, long from, long to) {
        ArrayList<EPGModelDescription> list = new ArrayList<>();
        // A null channel id returns an empty list without querying, since a null bind argument
        // would be rejected.
        if (epgChannelId == null) return list;
        // Example: from 1000 and to 2000 give "epg_channel_id = ? AND start_time >= ? AND
        // start_time <= ?" with arguments id, "1000", "2000". Both bounds are inclusive and test
        // only the start, so a programme that began before from is left out even if it runs into
        // the range. Any negative bound is dropped, not just -1.
        String where = "epg_channel_id = ?" + (from >= 0 ? " AND start_time >= ?" : "") + (to >= 0 ? " AND start_time <= ?" : "");
        List<String> args = new ArrayList<>();
        args.add(epgChannelId);
        if (from >= 0) args.add(String.valueOf(from));
        if (to >= 0) args.add(String.valueOf(to));
        // Sorted by start time, so the guide comes back in airing order.
        try (Cursor c = getReadableDatabase().query(EPG, null, where, args.toArray(new String[0]), null, null, "start_time")) {
            while (c.moveToNext()) {
                EPGModelDescription e = new EPGModelDescription();
                e.setEpg_channel_id(c.getString(c.getColumnIndexOrThrow("epg_channel_id")));
                e.setStart_time(c.getLong(c.getColumnIndexOrThrow("start_time")));
                e.setEnd_time(c.getLong(c.getColumnIndexOrThrow("end_time")));
                e.setProgramme_title(c.getString(c.getColumnIndexOrThrow("programme_title")));
                e.setProgramme_desc(c.getString(c.getColumnIndexOrThrow("programme_desc")));
                list.add(e);
            }
        }
        return list;
    }

    private List<MenuModel> menus(String where) {
        List<MenuModel> list = new ArrayList<>();
        // Every where passed in must hold exactly one ?, which is always filled with MENU_EDIT.
        try (Cursor c = getReadableDatabase().query(MENUS, null, where, new String[]{String.valueOf(MENU_EDIT)},
                null, null, "menu_constant")) {
            while (c.moveToNext()) {
                // Read by position because the projection is null: columns 0, 1 and 2 are
                // menu_constant, menu_name and is_shown, in CREATE TABLE order.
                list.add(new MenuModel(c.getInt(0), c.getString(1), c.getInt(2) != 0));
            }
        }
        return list;
    }

    /** The menu row's entries that can be shown or hidden. */
    public List<MenuModel> getMenuList() {
        // Hidden entries are included so they can be switched back on. Sorted by menu_constant.
        return menus("menu_constant != ?");
    }

    /** The menu row as shown: the visible entries, then the add / remove card. */
    public List<MenuModel> getShownMenus() {
        List<MenuModel> list = new ArrayList<>();
        // Hidden entries are dropped here. The add / remove card is then appended even if its
        // is_shown is false, and it is missing only if deleteMenu removed its row.
        for (MenuModel menu : getMenuList()) if (menu.isMenuShown()) list.add(menu);
        list.addAll(menus("menu_constant = ?"));
        return list;
    }

    public void updateMenu(MenuModel menu) {
        ContentValues v = new ContentValues();
        // Only is_shown changes. A constant with no row updates nothing.
        v.put("is_shown", menu.isMenuShown());
        getWritableDatabase().update(MENUS, v, "menu_constant = ?", new String[]{String.valueOf(menu.getMenuConstant())});
    }

    public void deleteMenu(MenuModel menu) {
        // Removes the row for good. No method of this class inserts menu rows after onCreate, so
        // updateMenu cannot bring the entry back.
        getWritableDatabase().delete(MENUS, "menu_constant = ?", new String[]{String.valueOf(menu.getMenuConstant())});
    }

    // ---- Scheduled recordings and reminders ----

    private static final String RECORDING_SCHEDULES = "recording_schedules";

    private void createRecordingTables(SQLiteDatabase db) {
        // uid is this table's own AUTOINCREMENT key; deleteRecord removes by it.
        db.execSQL("CREATE TABLE " + RECORDING_SCHEDULES + " (uid INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER,"
                + " show_name TEXT, channel_name TEXT, start_time INTEGER, end_time INTEGER, url TEXT, recordpath TEXT,"
                + " pkgname TEXT, status TEXT)");
    }

    public long insertRecordingSchedule(com.ixsalin.iptv.android.models.RecordingScheduleModel m) {
        ContentValues v = new ContentValues();
        v.put("connection_id", m.getConnection_id());
        v.put("show_name", m.getShowName());
        v.put("channel_name", m.getChannelName());
        v.put("start_time", m.getStartTime());
        v.put("end_time", m.getEndTime());
        v.put("url", m.getUrl());
        v.put("recordpath", m.getRecordpath());
        v.put("pkgname", m.getPkgname());
        v.put("status", m.getStatus());
        // The new row id goes back into the model, or -1 if the insert failed.
        long uid = getWritableDatabase().insert(RECORDING_SCHEDULES, null, v);
        m.setUid(uid);
        return uid;
    }

    public List<com.ixsalin.iptv.android.models.RecordingScheduleModel> getRecordingSchedules() {
        List<com.ixsalin.iptv.android.models.RecordingScheduleModel> list = new ArrayList<>();
        // Returns every profile's schedules, not filtered by connection, earliest start first.
        try (Cursor c = getReadableDatabase().query(RECORDING_SCHEDULES, null, null, null, null, null, "start_time")) {
            while (c.moveToNext()) {
                com.ixsalin.iptv.android.models.RecordingScheduleModel m = new com.ixsalin.iptv.android.models.RecordingScheduleModel();
                m.setUid(c.getLong(c.getColumnIndexOrThrow("uid")));
                m.setConnection_id(c.getLong(c.getColumnIndexOrThrow("connection_id")));
                m.setShowName(c.getString(c.getColumnIndexOrThrow("show_name")));
                m.setChannelName(c.getString(c.getColumnIndexOrThrow("channel_name")));
                m.setStartTime(c.getLong(c.getColumnIndexOrThrow("start_time")));
                m.setEndTime(c.getLong(c.getColumnIndexOrThrow("end_time")));
                m.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                m.setRecordpath(c.getString(c.getColumnIndexOrThrow("recordpath")));
                m.setPkgname(c.getString(c.getColumnIndexOrThrow("pkgname")));
                m.setStatus(c.getString(c.getColumnIndexOrThrow("status")));
                list.add(m);
            }
        }
        return list;
    }

    public void deleteRecord(long uid) {
        getWritableDatabase().delete(RECORDING_SCHEDULES, "uid = ?", new String[]{String.valueOf(uid)});
    }

    // ---- Favourite movies / series, watch history and search (detail and search screens) ----

    private static final String HISTORY = "history";

    private void createDetailTables(SQLiteDatabase db) {
        // There is no key. addHistory removes the item's earlier row before inserting, which keeps
        // one row per item.
        db.execSQL("CREATE TABLE " + HISTORY + " (connection_id INTEGER, stream_id TEXT, name TEXT, media_type TEXT, watched_at INTEGER)");
    }

    /** The content rows a favourites / history table names, each found in its content table. */
    private List<BaseModel> savedItems(String table, String order, long connectionId) {
        List<BaseModel> list = new ArrayList<>();
        // The ids are collected and the cursor closed before any lookup, so findContent's queries
        // never run while this cursor is open.
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(table, new String[]{"stream_id", "media_type"}, "connection_id = ?",
                new String[]{String.valueOf(connectionId)}, null, null, order)) {
            while (c.moveToNext()) rows.add(new String[]{c.getString(0), c.getString(1)});
        }
        for (String[] row : rows) {
            BaseModel model = findContent(connectionId, row[0], row[1]);
            // Entries whose content is no longer stored, for example after saveContent replaced
            // it, are skipped. Channels go through searchRow, so 24/7 ones come back wrapped.
            if (model != null) list.add(model instanceof LiveChannelModel ? searchRow((LiveChannelModel) model) : model);
        }
        return list;
    }

    /** A channel ("live"), movie ("movie") or series ("series") of the profile by its id; null if gone. */
    public BaseModel findContent(long connectionId, String id, String mediaType) {
        // Any media type other than "movie" or "series", including null, is looked up in
        // live_channels. Series match on series_id and the rest on stream_id. The limit "1" takes
        // the first match.
        String table = "movie".equals(mediaType) ? VODS : "series".equals(mediaType) ? SERIES : LIVE_CHANNELS;
        String idColumn = "series".equals(mediaType) ? "series_id" : "stream_id";
        try (Cursor c = getReadableDatabase().query(table, null, "connection_id = ? AND " + idColumn + " = ?",
                new String[]{String.valueOf(connectionId), id}, null, null, null, "1")) {
            if (!c.moveToNext()) return null;
            if (table.equals(VODS)) {
                VodModel m = vod(c);
                // The favourite flag is checked under the same media type the item was looked up
                // by.
                m.setFavourite(isFavourite(connectionId, id, "movie"));
                return m;
            }
            if (table.equals(SERIES)) {
                SeriesModel m = series(c);
                m.setFavourite(isFavourite(connectionId, id, "series"));
                return m;
            }
            // Live channels get both favourite and archive flags through marked.
            return marked(connectionId, channel(c));
        }
    }

    public boolean isFavourite(long connectionId, String id, String mediaType) {
        try (Cursor c = getReadableDatabase().query(FAVOURITES, new String[]{"stream_id"},
                "connection_id = ? AND stream_id = ? AND media_type = ?",
                new String[]{String.valueOf(connectionId), id, mediaType}, null, null, null)) {
            return c.moveToNext();
        }
    }

    private void setFavourite(long connectionId, String id, String mediaType, boolean favourite) {
        String[] args = {String.valueOf(connectionId), id, mediaType};
        // Deleting before inserting makes repeated calls harmless: marking twice leaves one row,
        // and unmarking an item that is not marked does nothing.
        getWritableDatabase().delete(FAVOURITES, "connection_id = ? AND stream_id = ? AND media_type = ?", args);
        if (!favourite) return;
        // The name is copied from the content row at the time of marking. If the item is not
        // loaded, findContent returns null and the name is stored as null, but the favourite row
        // is still written.
        BaseModel model = findContent(connectionId, id, mediaType);
        ContentValues v = new ContentValues();
        v.put("connection_id", connectionId);
        v.put("stream_id", id);
        v.put("name", model instanceof VodModel ? ((VodModel) model).getName()
                : model instanceof SeriesModel ? ((SeriesModel) model).getName()
                : model instanceof LiveChannelModel ? ((LiveChannelModel) model).getName() : null);
        v.put("media_type", mediaType);
        getWritableDatabase().insert(FAVOURITES, null, v);
    }

    public void setFavouriteMovie(long connectionId, String streamId, boolean favourite) {
        setFavourite(connectionId, streamId, "movie", favourite);
    }

    public void setFavouriteSeries(long connectionId, String seriesId, boolean favourite) {
        setFavourite(connectionId, seriesId, "series", favourite);
    }

    public void clearFavourites(long connectionId) {
        getWritableDatabase().delete(FAVOURITES, "connection_id = ?", new String[]{String.valueOf(connectionId)});
    }

    /** Records that a channel / movie / series was opened to watch (latest first in getHistory). */
    public void addHistory(long connectionId, String id, String name, String mediaType) {
        // Removing first keeps one history row per item, carrying only the latest watched_at.
        removeRecent(connectionId, id, mediaType);
        ContentValues v = new ContentValues();
        v.put("connection_id", connectionId);
        v.put("stream_id", id);
        v.put("name", name);
        v.put("media_type", mediaType);
        // Wall-clock milliseconds. getHistory sorts on this value, so a change to the device clock
        // can reorder entries.
        v.put("watched_at", System.currentTimeMillis());
        getWritableDatabase().insert(HISTORY, null, v);
    }

    public List<BaseModel> getHistory(long connectionId) {
        return savedItems(HISTORY, "watched_at DESC", connectionId);
    }

    public void removeRecent(long connectionId, String id, String mediaType) {
        getWritableDatabase().delete(HISTORY, "connection_id = ? AND stream_id = ? AND media_type = ?",
                new String[]{String.valueOf(connectionId), id, mediaType});
    }

    public boolean isRecent(long connectionId, String id, String mediaType) {
        // The media type clause and its argument are appended to the connection and id filter in
        // has.
        return has(HISTORY, connectionId, id, " AND media_type = ?", mediaType);
    }

    public void clearHistory(long connectionId) {
        getWritableDatabase().delete(HISTORY, "connection_id = ?", new String[]{String.valueOf(connectionId)});
    }

    /** The profile's channels, movies and series whose name holds the query (any case). */
    public List<BaseModel> search(long connectionId, String query) {
        List<BaseModel> list = new ArrayList<>();
        String[] args = {String.valueOf(connectionId), query};
        // The query is a bound argument placed inside the pattern, so quotes in it cannot break
        // the SQL, but % and _ still act as wildcards. SQLite's LIKE ignores case only for ASCII
        // letters, and an empty query matches every row with a name.
        String where = "connection_id = ? AND name LIKE '%' || ? || '%'";
        // Results are channels first, then movies, then series, each in insertion order. Each
        // channel gets its flags and is wrapped by searchRow if it is 24/7.
        try (Cursor c = getReadableDatabase().query(LIVE_CHANNELS, null, where, args, null, null, "rowid")) {
            while (c.moveToNext()) list.add(searchRow(marked(connectionId, channel(c))));
        }
        try (Cursor c = getReadableDatabase().query(VODS, null, where, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                VodModel m = vod(c);
                // Each movie and series found costs one extra favourites query.
                m.setFavourite(isFavourite(connectionId, m.getStream_id(), "movie"));
                list.add(m);
            }
        }
        try (Cursor c = getReadableDatabase().query(SERIES, null, where, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                SeriesModel m = series(c);
                m.setFavourite(isFavourite(connectionId, m.getSeries_id(), "series"));
                list.add(m);
            }
        }
        return list;
    }

    // ---- Live channel list: archive flags, default channel, external players ----

    private static final String CHANNEL_ARCHIVE = "channel_archive";
    private static final String DEFAULT_PLAY = "default_play";
    private static final String EXTERNAL_PLAYERS = "external_players";

    private void createLiveListTables(SQLiteDatabase db) {
        // There is no key. setArchiveStatus deletes before inserting to keep one row per channel.
        db.execSQL("CREATE TABLE " + CHANNEL_ARCHIVE + " (connection_id INTEGER, stream_id TEXT, name TEXT)");
        // connection_id is the primary key, so a profile has one default channel, replaced on each
        // setDefaultPlay.
        db.execSQL("CREATE TABLE " + DEFAULT_PLAY + " (connection_id INTEGER PRIMARY KEY, stream_id TEXT)");
        db.execSQL("CREATE TABLE " + EXTERNAL_PLAYERS + " (player_name TEXT, player_package_name TEXT)");
    }

    /** Adds (true) or removes a live channel from the profile's favourites. */
    public void setFavouriteStatus(long connectionId, String streamId, boolean favourite, String name) {
        // Live favourites share the favourites table under media_type "live". The stored name
        // comes from the channel row through setFavourite.
        setFavourite(connectionId, streamId, "live", favourite);
    }

    /** Marks (true) or unmarks a live channel as archived. */
    public void setArchiveStatus(long connectionId, String streamId, boolean archive, String name) {
        String[] args = {String.valueOf(connectionId), streamId};
        // The delete runs in both cases, so unarchiving removes the row and archiving replaces any
        // earlier one.
        getWritableDatabase().delete(CHANNEL_ARCHIVE, "connection_id = ? AND stream_id = ?", args);
        if (!archive) return;
        ContentValues v = new ContentValues();
        v.put("connection_id", connectionId);
        v.put("stream_id", streamId);
        v.put("name", name);
        getWritableDatabase().insert(CHANNEL_ARCHIVE, null, v);
    }

    /**
     * extraWhere is appended as given and must hold one ? for each extraArgs value, filled after
     * connection_id and stream_id. Pass "" and no arguments for no extra filter.
     */
    private boolean has(String table, long connectionId, String streamId, String extraWhere, String... extraArgs) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(connectionId));
        args.add(streamId);
        args.addAll(java.util.Arrays.asList(extraArgs));
        try (Cursor c = getReadableDatabase().query(table, new String[]{"stream_id"}, "connection_id = ? AND stream_id = ?" + extraWhere,
                args.toArray(new String[0]), null, null, null)) {
            return c.moveToNext();
        }
    }

    /** Sets the favourite and archive flags of the channels from the profile's saved lists. */
    public void markLiveChannels(long connectionId, List<LiveChannelModel> channels) {
        // The models are changed in place, with two queries per channel, so the cost grows with
        // the length of the list.
        for (LiveChannelModel channel : channels) {
            channel.setFavourite(has(FAVOURITES, connectionId, channel.getStream_id(), " AND media_type = ?", "live"));
            channel.setChannelarchive(has(CHANNEL_ARCHIVE, connectionId, channel.getStream_id(), ""));
        }
    }

    /** The channel with its favourite and archive flags set. */
    private LiveChannelModel marked(long connectionId, LiveChannelModel channel) {
        // The channel is wrapped in a one-element list so markLiveChannels can be reused, and the
        // same object is returned.
        markLiveChannels(connectionId, java.util.Collections.singletonList(channel));
        return channel;
    }

    /** The channel the profile starts playing on (its default channel). */
    public void setDefaultPlay(long connectionId, String streamId) {
        ContentValues v = new ContentValues();
        v.put("connection_id", connectionId);
        v.put("stream_id", streamId);
        // CONFLICT_REPLACE on the connection_id key makes a second call overwrite the first.
        getWritableDatabase().insertWithOnConflict(DEFAULT_PLAY, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String getDefaultPlay(long connectionId) {
        try (Cursor c = getReadableDatabase().query(DEFAULT_PLAY, new String[]{"stream_id"}, "connection_id = ?",
                new String[]{String.valueOf(connectionId)}, null, null, null)) {
            // Returns null when the profile has no default channel.
            return c.moveToNext() ? c.getString(0) : null;
        }
    }

    /** Whether a scheduled recording of the channel (by name) is running now. */
    public boolean isRecording(long connectionId, String channelName) {
        // Example: a schedule from 1000 to 2000 counts as recording at now 1000 or 1999 but not at
        // 2000, because the end is exclusive. Matching is by channel name, so channels with the
        // same name in one profile share the result.
        String now = String.valueOf(System.currentTimeMillis());
        try (Cursor c = getReadableDatabase().query(RECORDING_SCHEDULES, new String[]{"uid"},
                "connection_id = ? AND channel_name = ? AND start_time <= ? AND end_time > ?",
                new String[]{String.valueOf(connectionId), channelName, now, now}, null, null, null)) {
            return c.moveToNext();
        }
    }

    public List<com.ixsalin.iptv.android.models.ExternalPlayerModel> getExternalPlayers() {
        List<com.ixsalin.iptv.android.models.ExternalPlayerModel> list = new ArrayList<>();
        // Players come back in the order their rows were inserted.
        try (Cursor c = getReadableDatabase().query(EXTERNAL_PLAYERS, null, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                com.ixsalin.iptv.android.models.ExternalPlayerModel m = new com.ixsalin.iptv.android.models.ExternalPlayerModel();
                m.setPlayer_name(c.getString(c.getColumnIndexOrThrow("player_name")));
                m.setPlayer_package_name(c.getString(c.getColumnIndexOrThrow("player_package_name")));
                list.add(m);
            }
        }
        return list;
    }

    /** The Xtream account info saved for the profile, or null. */
    public XstreamUserInfoModel getXstreamUserInfo(long connectionId) {
        try (Cursor c = getReadableDatabase().query(XSTREAM_USER_INFO, null, "connection_id = ?",
                new String[]{String.valueOf(connectionId)}, null, null, null)) {
            // Returns null when no account info was saved for the profile.
            if (!c.moveToNext()) return null;
            XstreamUserInfoModel m = new XstreamUserInfoModel();
            m.setConnection_id(c.getLong(c.getColumnIndexOrThrow("connection_id")));
            m.setUser_name(c.getString(c.getColumnIndexOrThrow("user_name")));
            // Only connection id, user name and time zone are read back. The other fields that
            // insertXstreamUserInfo saves are left at the model's defaults.
            m.setTimezone(c.getString(c.getColumnIndexOrThrow("timezone")));
            return m;
        }
    }

    // ---- Programme reminders ----

    private static final String REMINDERS = "reminders";

    private void createReminderTables(SQLiteDatabase db) {
        // uid is the reminders' own AUTOINCREMENT key, separate from recording_schedules' uids;
        // deleteByUid removes by it.
        db.execSQL("CREATE TABLE " + REMINDERS + " (uid INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, name TEXT,"
                + " stream_id TEXT, programme_title TEXT, start_time INTEGER, end_time INTEGER)");
    }

    public long insertReminder(com.ixsalin.iptv.android.models.LiveChannelModelforsc m) {
        ContentValues v = new ContentValues();
        v.put("connection_id", m.getConnection_id());
        v.put("name", m.getName());
        v.put("stream_id", m.getStream_id());
        v.put("programme_title", m.getProgramme_title());
        v.put("start_time", m.getStart_time());
        v.put("end_time", m.getEnd_time());
        // The new row id goes back into the model, or -1 if the insert failed.
        long uid = getWritableDatabase().insert(REMINDERS, null, v);
        m.setUid(uid);
        return uid;
    }

    /** The profile's reminders by start time. */
    public List<com.ixsalin.iptv.android.models.LiveChannelModelforsc> getReminders(long connectionId) {
        List<com.ixsalin.iptv.android.models.LiveChannelModelforsc> list = new ArrayList<>();
        // Only this profile's reminders, earliest start first.
        try (Cursor c = getReadableDatabase().query(REMINDERS, null, "connection_id = ?", new String[]{String.valueOf(connectionId)},
                null, null, "start_time")) {
            while (c.moveToNext()) {
                com.ixsalin.iptv.android.models.LiveChannelModelforsc m = new com.ixsalin.iptv.android.models.LiveChannelModelforsc();
                m.setUid(c.getLong(c.getColumnIndexOrThrow("uid")));
                m.setConnection_id(c.getLong(c.getColumnIndexOrThrow("connection_id")));
                m.setName(c.getString(c.getColumnIndexOrThrow("name")));
                m.setStream_id(c.getString(c.getColumnIndexOrThrow("stream_id")));
                m.setProgramme_title(c.getString(c.getColumnIndexOrThrow("programme_title")));
                m.setStart_time(c.getLong(c.getColumnIndexOrThrow("start_time")));
                m.setEnd_time(c.getLong(c.getColumnIndexOrThrow("end_time")));
                list.add(m);
            }
        }
        return list;
    }

    public void deleteByUid(long uid) {
        // Deletes from reminders only. Recordings are removed by deleteRecord, whose uids come
        // from a separate sequence.
        getWritableDatabase().delete(REMINDERS, "uid = ?", new String[]{String.valueOf(uid)});
    }

    // ---- 24/7 channels: live channels of type "24_7" (the panel's created channels) ----

    private void create247Tables(SQLiteDatabase db) {
        // Must run after createContentTables has created live_channels. channel and
        // channelsByCategory read this column to tell 24/7 channels from live ones.
        db.execSQL("ALTER TABLE " + LIVE_CHANNELS + " ADD COLUMN channel_type TEXT");
    }

    /** A 24/7 channel the search, favourites or history find goes to their 24/7 tab, wrapped as the 24/7 list reads it. */
    private static BaseModel searchRow(LiveChannelModel channel) {
        // Plain channels pass through unchanged. Only LiveChannelModel247 instances are wrapped,
        // with the channel set as the wrapper's live TV model.
        if (!(channel instanceof LiveChannelModel247)) return channel;
        LiveChannel247WithEpgModel row = new LiveChannel247WithEpgModel();
        row.setLiveTVModel((LiveChannelModel247) channel);
        return row;
    }
}
