/*
 * A BaseModel, so it crosses screens as JSON through its CREATOR. It pairs a channel's name and
 * stream_id with one programme's title and time window, plus its own uid and a connection_id.
 */
package com.ixsalin.iptv.android.models;

/** A programme reminder: the channel and the programme with its start and end (milliseconds). */
public class LiveChannelModelforsc extends BaseModel {
    public static final Creator<LiveChannelModelforsc> CREATOR = creator(LiveChannelModelforsc.class);
    private long uid;
    private long connection_id;
    private String name;
    private String stream_id;
    private String programme_title;
    /**
     * The length is end minus start. For example, an end of 5 400 000 and a start of 3 600 000
     * give 1 800 000 ms, which is half an hour.
     */
    private long start_time;
    private long end_time;

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getStream_id() { return stream_id; }
    public void setStream_id(String stream_id) { this.stream_id = stream_id; }
    public String getProgramme_title() { return programme_title; }
    public void setProgramme_title(String programme_title) { this.programme_title = programme_title; }
    public long getStart_time() { return start_time; }
    public void setStart_time(long start_time) { this.start_time = start_time; }
    public long getEnd_time() { return end_time; }
    public void setEnd_time(long end_time) { this.end_time = end_time; }
}
