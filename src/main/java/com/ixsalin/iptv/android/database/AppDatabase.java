package com.ixsalin.iptv.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: saved profiles, their Xtream account info and favourites.
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static final String CONNECTIONS = "connections";
    private static final String XSTREAM_USER_INFO = "xstream_user_info";
    private static final String FAVOURITES = "favourites";
    private static AppDatabase instance;
    private final Context context;

    private AppDatabase(Context context) {
        super(context, "iptv.db", null, 1);
        this.context = context;
    }

    /** One database per application (a new application, as in each test, opens its own). */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + CONNECTIONS + " (uid INTEGER PRIMARY KEY AUTOINCREMENT, friendly_name TEXT,"
                + " domain_url TEXT, epg_url TEXT, vod_url TEXT, type TEXT, epg_mode TEXT, epg_offset TEXT,"
                + " group_channel_numbering TEXT, username TEXT, password TEXT, online INTEGER, expire_date INTEGER,"
                + " is_default_login_profile INTEGER, resolvebeforedomain TEXT, is_main_profile INTEGER, one_stream INTEGER,"
                + " xstream_time_zone TEXT, one_stream_token TEXT, mac_key INTEGER, last_live_updated_time INTEGER,"
                + " last_login INTEGER, codelogindata TEXT, iscodemode TEXT, codemodetoken TEXT)");
        db.execSQL("CREATE TABLE " + XSTREAM_USER_INFO + " (connection_id INTEGER PRIMARY KEY, user_name TEXT,"
                + " account_status TEXT, expiry_date TEXT, is_trial TEXT, active_connection TEXT, created_at TEXT,"
                + " max_connection TEXT, timezone TEXT, url TEXT, port TEXT, https_port TEXT, server_protocol TEXT,"
                + " rtmp_port TEXT, timestamp_now TEXT, time_now TEXT)");
        db.execSQL("CREATE TABLE " + FAVOURITES + " (connection_id INTEGER, stream_id TEXT, name TEXT, media_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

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
        return v;
    }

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
        return c;
    }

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
        List<ConnectionInfoModel> list = connections("is_default_login_profile = 1", null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The profile opened last (see resetConnectionData). */
    public List<ConnectionInfoModel> getLastLoggedConnections() {
        return connections("last_login = 1", null);
    }

    /** Saves a new profile; its uid is set from the new row. */
    public long insertConnection(ConnectionInfoModel connection) {
        long uid = getWritableDatabase().insert(CONNECTIONS, null, values(connection));
        connection.setUid(uid);
        return uid;
    }

    public void updateConnection(ConnectionInfoModel connection) {
        getWritableDatabase().update(CONNECTIONS, values(connection), "uid = ?", new String[]{String.valueOf(connection.getUid())});
    }

    public void setDefaultLoginProfile(ConnectionInfoModel connection, boolean isDefault) {
        connection.setIs_default_login_profile(isDefault);
        ContentValues v = new ContentValues();
        v.put("is_default_login_profile", isDefault);
        getWritableDatabase().update(CONNECTIONS, v, "uid = ?", new String[]{String.valueOf(connection.getUid())});
    }

    /** The uid of the profile with this name and URL, or -1. */
    public long getConnectionId(String friendlyName, String url) {
        try (Cursor cursor = getReadableDatabase().query(CONNECTIONS, new String[]{"uid"},
                "friendly_name = ? AND domain_url = ?", new String[]{friendlyName, url}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    public void deleteConnection(String friendlyName, String url) {
        SQLiteDatabase db = getWritableDatabase();
        long uid = getConnectionId(friendlyName, url);
        db.delete(CONNECTIONS, "friendly_name = ? AND domain_url = ?", new String[]{friendlyName, url});
        db.delete(XSTREAM_USER_INFO, "connection_id = ?", new String[]{String.valueOf(uid)});
        db.delete(FAVOURITES, "connection_id = ?", new String[]{String.valueOf(uid)});
    }

    /** Marks the profile as the one opened last. */
    public void updateLastLogin(ConnectionInfoModel connection) {
        ContentValues others = new ContentValues();
        others.put("last_login", false);
        getWritableDatabase().update(CONNECTIONS, others, null, null);
        connection.setLast_login(true);
        updateConnection(connection);
    }

    /** Marks the profile as the one opened last, to be loaded afresh. */
    public void resetConnectionData(ConnectionInfoModel connection) {
        connection.setLast_live_updated_time(0);
        updateLastLogin(connection);
    }

    public ConnectionInfoModel getById(long uid) {
        List<ConnectionInfoModel> list = connections("uid = ?", new String[]{String.valueOf(uid)});
        return list.isEmpty() ? null : list.get(0);
    }

    public void clearConnections() {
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
        getWritableDatabase().insertWithOnConflict(XSTREAM_USER_INFO, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The names of the profile's favourites. */
    public List<String> getFavourites(long connectionId) {
        List<String> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(FAVOURITES, new String[]{"name"}, "connection_id = ?",
                new String[]{String.valueOf(connectionId)}, null, null, null)) {
            while (cursor.moveToNext()) list.add(cursor.getString(0));
        }
        return list;
    }
}
