/*
 * Holds one live channel as a BaseModel, so it parcels as its JSON through the shared creator.
 * Besides name, number, icon, category and guide id, it carries two stream links, per-row flags
 * and a stream type that starts as live. stream_type and user_agent have getters only. They change
 * only through code in this class or through JSON deserialization.
 */
package com.ixsalin.iptv.android.models;

/**
 * A live channel of a profile (Xtream get_live_streams or an M3U entry).
 */
public class LiveChannelModel extends BaseModel {
    /**
     * Always rebuilds a LiveChannelModel. A subclass must declare its own CREATOR to come back as
     * its own type, as LiveChannelModel247 does.
     */
    public static final Creator<LiveChannelModel> CREATOR = creator(LiveChannelModel.class);
    /**
     * 0 until set, like the other numeric fields.
     */
    private long connection_id;
    private int num;
    private String name;
    private String stream_id;
    private String stream_icon;
    private String epg_channel_id;
    private String category_id;
    private String category_name;
    private String linkTS;
    private String linkM3u8;

    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /** The panel's stream id, or the stream's URL for an M3U channel. */
    public String getStream_id() { return stream_id; }
    public void setStream_id(String stream_id) { this.stream_id = stream_id; }
    public String getStream_icon() { return stream_icon; }
    public void setStream_icon(String stream_icon) { this.stream_icon = stream_icon; }
    public String getEpg_channel_id() { return epg_channel_id; }
    public void setEpg_channel_id(String epg_channel_id) { this.epg_channel_id = epg_channel_id; }
    public String getCategory_id() { return category_id; }
    public void setCategory_id(String category_id) { this.category_id = category_id; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public String getLinkTS() { return linkTS; }
    public void setLinkTS(String linkTS) { this.linkTS = linkTS; }
    public String getLinkM3u8() { return linkM3u8; }
    public void setLinkM3u8(String linkM3u8) { this.linkM3u8 = linkM3u8; }

    @Override
    public String toString() {
        // Shows only name and category name, with no ids or links.
        return "LiveChannelModel{" + name + ", " + category_name + "}";
    }

    // ---- Live channel list: the row's flags, its stream type and user agent ----
    private boolean favourite;
    private boolean channelarchive;
    private boolean parental_control;
    /**
     * The class has a no-argument constructor that runs this initializer, so when the JSON has no
     * stream_type key, Gson keeps live.
     */
    private String stream_type = "live";
    /**
     * null unless the JSON read by the creator supplies it, because there is no setter.
     */
    private String user_agent;

    /**
     * The three row flags start false and are set independently.
     */
    public boolean isFavourite() { return favourite; }
    public void setFavourite(boolean favourite) { this.favourite = favourite; }
    public boolean isChannelarchive() { return channelarchive; }
    public void setChannelarchive(boolean channelarchive) { this.channelarchive = channelarchive; }
    public boolean isParental_control() { return parental_control; }
    public void setParental_control(boolean parental_control) { this.parental_control = parental_control; }
    public String getStream_type() { return stream_type; }
    public String getUser_agent() { return user_agent; }

    // ---- Catch-up: the panel keeps the channel's past programmes (Xtream tv_archive) ----
    private boolean tv_archive;

    /**
     * false until set.
     */
    public boolean isTv_archive() { return tv_archive; }
    public void setTv_archive(boolean tv_archive) { this.tv_archive = tv_archive; }
}
