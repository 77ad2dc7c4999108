/*
 * Carries one saved profile's connection settings, credentials and per-profile state between
 * screens. It uses a hand-written Parcelable rather than the JSON parceling that BaseModel
 * provides. The Parcel constructor and writeToParcel must move the same 29 values in the same
 * order, with booleans as single bytes. CREATOR connects the two when Android rebuilds an
 * instance. The no-argument constructor and the setters are the other way in, for building a
 * profile field by field. Fields declared near the bottom of the class are still part of that
 * parcel order, appended at its end.
 */
package com.ixsalin.iptv.android.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved profile: an M3U playlist ("playlist"), an Xtream account ("portal") or a OneStream
 * account ("onestream"). Passed between screens as the "connectionInfoModel" extra.
 */
public class ConnectionInfoModel implements Parcelable {
    /**
     * Until a setter or the Parcel constructor fills them, long fields are 0, booleans are false
     * and Strings are null.
     */
    private long uid;
    private String friendly_name;
    private String domain_url;
    private String epg_url;
    private String vod_url;
    private String type;
    private String epg_mode;
    /**
     * Like epg_mode and group_channel_numbering, this is kept as a String, so any numeric use has
     * to parse it first.
     */
    private String epg_offset;
    private String group_channel_numbering;
    private String username;
    private String password;
    /**
     * The six booleans of this class each cross the Parcel as a single byte.
     */
    private boolean online;
    private long expire_date;
    private boolean is_default_login_profile;
    private String resolvebeforedomain;
    private boolean is_main_profile;
    /**
     * This flag is stored apart from type, so the two can be set independently. Nothing in this
     * class keeps them consistent.
     */
    private boolean oneStream;
    private String xstreamTimeZone;
    private String oneStreamToken;
    private boolean macKey;
    private long last_live_updated_time;
    private boolean last_login;
    private String codelogindata;
    /**
     * Held as a String, not a boolean.
     */
    private String iscodemode;
    private String codemodetoken;

    /**
     * Used when building a profile through setters. Every field starts at its default.
     */
    public ConnectionInfoModel() {
    }

    /**
     * Reads the 29 values in exactly the order writeToParcel writes them. A Parcel carries no
     * field names, so one swapped, added or missing line shifts every value after it.
     */
    protected ConnectionInfoModel(Parcel in) {
        uid = in.readLong();
        friendly_name = in.readString();
        domain_url = in.readString();
        epg_url = in.readString();
        vod_url = in.readString();
        type = in.readString();
        epg_mode = in.readString();
        epg_offset = in.readString();
        group_channel_numbering = in.readString();
        username = in.readString();
        password = in.readString();
        // Any nonzero byte reads as true. writeToParcel only ever writes 1 or 0.
        online = in.readByte() != 0;
        expire_date = in.readLong();
        is_default_login_profile = in.readByte() != 0;
        resolvebeforedomain = in.readString();
        is_main_profile = in.readByte() != 0;
        oneStream = in.readByte() != 0;
        xstreamTimeZone = in.readString();
        oneStreamToken = in.readString();
        macKey = in.readByte() != 0;
        last_live_updated_time = in.readLong();
        last_login = in.readByte() != 0;
        codelogindata = in.readString();
        iscodemode = in.readString();
        codemodetoken = in.readString();
        // The last four fields are declared at the bottom of the class but come at the end of the
        // order on both sides. A new field must be appended at the same place in writeToParcel.
        defaultLiveCategoryL19 = in.readString();
        defaultVodCategoryL19 = in.readString();
        defaultSeriesCategoryL19 = in.readString();
        parent_profile_id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the Parcel constructor value for value. writeString accepts null, so an unset
        // String comes back as null.
        dest.writeLong(uid);
        dest.writeString(friendly_name);
        dest.writeString(domain_url);
        dest.writeString(epg_url);
        dest.writeString(vod_url);
        dest.writeString(type);
        dest.writeString(epg_mode);
        dest.writeString(epg_offset);
        dest.writeString(group_channel_numbering);
        dest.writeString(username);
        dest.writeString(password);
        // true is written as 1 and false as 0.
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeLong(expire_date);
        dest.writeByte((byte) (is_default_login_profile ? 1 : 0));
        dest.writeString(resolvebeforedomain);
        dest.writeByte((byte) (is_main_profile ? 1 : 0));
        dest.writeByte((byte) (oneStream ? 1 : 0));
        dest.writeString(xstreamTimeZone);
        dest.writeString(oneStreamToken);
        dest.writeByte((byte) (macKey ? 1 : 0));
        dest.writeLong(last_live_updated_time);
        dest.writeByte((byte) (last_login ? 1 : 0));
        dest.writeString(codelogindata);
        dest.writeString(iscodemode);
        dest.writeString(codemodetoken);
        dest.writeString(defaultLiveCategoryL19);
        dest.writeString(defaultVodCategoryL19);
        dest.writeString(defaultSeriesCategoryL19);
        dest.writeLong(parent_profile_id);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when it unparcels. It forwards
     * to the protected Parcel constructor.
     */
    public static final Creator<ConnectionInfoModel> CREATOR = new Creator<ConnectionInfoModel>() {
        @Override
        public ConnectionInfoModel createFromParcel(Parcel in) {
            return new ConnectionInfoModel(in);
        }

        @Override
        public ConnectionInfoModel[] newArray(int size) {
            // Returns a typed array of the requested size for Parcel's array helpers. Its slots
            // start null.
            return new ConnectionInfoModel[size];
        }
    };

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getFriendly_name() {
        return friendly_name;
    }

    public void setFriendly_name(String friendly_name) {
        this.friendly_name = friendly_name;
    }

    public String getDomain_url() {
        return domain_url;
    }

    public void setDomain_url(String domain_url) {
        this.domain_url = domain_url;
    }

    public String getEpg_url() {
        return epg_url;
    }

    public void setEpg_url(String epg_url) {
        this.epg_url = epg_url;
    }

    public String getVod_url() {
        return vod_url;
    }

    public void setVod_url(String vod_url) {
        this.vod_url = vod_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEpg_mode() {
        return epg_mode;
    }

    public void setEpg_mode(String epg_mode) {
        this.epg_mode = epg_mode;
    }

    public String getEpg_offset() {
        return epg_offset;
    }

    public void setEpg_offset(String epg_offset) {
        this.epg_offset = epg_offset;
    }

    public String getGroup_channel_numbering() {
        return group_channel_numbering;
    }

    public void setGroup_channel_numbering(String group_channel_numbering) {
        this.group_channel_numbering = group_channel_numbering;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public long getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(long expire_date) {
        this.expire_date = expire_date;
    }

    public boolean isIs_default_login_profile() {
        return is_default_login_profile;
    }

    public void setIs_default_login_profile(boolean is_default_login_profile) {
        this.is_default_login_profile = is_default_login_profile;
    }

    public String getResolvebeforedomain() {
        return resolvebeforedomain;
    }

    public void setResolvebeforedomain(String resolvebeforedomain) {
        this.resolvebeforedomain = resolvebeforedomain;
    }

    public boolean isIs_main_profile() {
        return is_main_profile;
    }

    public void setIs_main_profile(boolean is_main_profile) {
        this.is_main_profile = is_main_profile;
    }

    public boolean isOneStream() {
        return oneStream;
    }

    public void setOneStream(boolean oneStream) {
        this.oneStream = oneStream;
    }

    public String getXstreamTimeZone() {
        return xstreamTimeZone;
    }

    public void setXstreamTimeZone(String xstreamTimeZone) {
        this.xstreamTimeZone = xstreamTimeZone;
    }

    public String getOneStreamToken() {
        return oneStreamToken;
    }

    public void setOneStreamToken(String oneStreamToken) {
        this.oneStreamToken = oneStreamToken;
    }

    public boolean isMacKey() {
        return macKey;
    }

    public void setMacKey(boolean macKey) {
        this.macKey = macKey;
    }

    public long getLast_live_updated_time() {
        return last_live_updated_time;
    }

    public void setLast_live_updated_time(long last_live_updated_time) {
        this.last_live_updated_time = last_live_updated_time;
    }

    public boolean isLast_login() {
        return last_login;
    }

    public void setLast_login(boolean last_login) {
        this.last_login = last_login;
    }

    public String getCodelogindata() {
        return codelogindata;
    }

    public void setCodelogindata(String codelogindata) {
        this.codelogindata = codelogindata;
    }

    public String getIscodemode() {
        return iscodemode;
    }

    public void setIscodemode(String iscodemode) {
        this.iscodemode = iscodemode;
    }

    public String getCodemodetoken() {
        return codemodetoken;
    }

    public void setCodemodetoken(String codemodetoken) {
        this.codemodetoken = codemodetoken;
    }

    @Override
    public String toString() {
        // Prints only uid, friendly_name, type and domain_url. Username, password and the token
        // and code fields are left out.
        return "ConnectionInfoModel{uid=" + uid + ", friendly_name=" + friendly_name + ", type=" + type + ", domain_url=" + domain_url + "}";
    }

    /** The categories the dashboard's home rows show (picked in CategoryAddFragment). */
    private String defaultLiveCategoryL19;
    /**
     * All three start null. In the Parcel they are values 26 to 28, after codemodetoken.
     */
    private String defaultVodCategoryL19;
    private String defaultSeriesCategoryL19;

    public String getDefaultLiveCategoryL19() {
        return defaultLiveCategoryL19;
    }

    public void setDefaultLiveCategoryL19(String defaultLiveCategoryL19) {
        this.defaultLiveCategoryL19 = defaultLiveCategoryL19;
    }

    public String getDefaultVodCategoryL19() {
        return defaultVodCategoryL19;
    }

    public void setDefaultVodCategoryL19(String defaultVodCategoryL19) {
        this.defaultVodCategoryL19 = defaultVodCategoryL19;
    }

    public String getDefaultSeriesCategoryL19() {
        return defaultSeriesCategoryL19;
    }

    public void setDefaultSeriesCategoryL19(String defaultSeriesCategoryL19) {
        this.defaultSeriesCategoryL19 = defaultSeriesCategoryL19;
    }

    // ---- Live channel list ----
    /** The main profile a sub-user profile belongs to (its account info is saved under that id). */
    private long parent_profile_id;

    /**
     * 0 when never set. It travels as the final long of the Parcel.
     */
    public long getParent_profile_id() {
        return parent_profile_id;
    }

    public void setParent_profile_id(long parent_profile_id) {
        this.parent_profile_id = parent_profile_id;
    }
}
