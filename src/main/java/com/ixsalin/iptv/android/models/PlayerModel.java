/*
 * Carries one playback request: the item to play, the user agent to send with it, and an optional
 * queue of further items. The two queue lists start empty and have no setters, so callers add
 * entries to the lists the getters return. queue_position is a plain int kept beside them.
 */
package com.ixsalin.iptv.android.models;

import java.util.ArrayList;

/**
 * What VideoPlayerActivity plays ("player_model" extra): the media's name, URL and user agent, and
 * the queue it belongs to.
 */
public class PlayerModel extends BaseModel {
    public static final Creator<PlayerModel> CREATOR = creator(PlayerModel.class);
    private String media_name;
    private String media_url;
    private String what;
    private String user_agent;
    private ArrayList<String> queue_urls = new ArrayList<>();
    private ArrayList<String> queue_names = new ArrayList<>();
    private int queue_position;

    /**
     * Leaves name, URL, user agent and position unset (null and 0), with both queues empty.
     */
    public PlayerModel() {
    }

    /**
     * Fills only URL and name, taking the URL first, which is the reverse of the field order; the
     * user agent stays null.
     */
    public PlayerModel(String media_url, String media_name) {
        this.media_url = media_url;
        this.media_name = media_name;
    }

    public String getMedia_name() { return media_name; }
    public void setMedia_name(String media_name) { this.media_name = media_name; }
    public String getMedia_url() { return media_url; }
    public void setMedia_url(String media_url) { this.media_url = media_url; }
    public String getWhat() { return what; }
    public void setWhat(String what) { this.what = what; }
    public String getUser_agent() { return user_agent; }
    public void setUser_agent(String user_agent) { this.user_agent = user_agent; }
    public ArrayList<String> getQueue_urls() { return queue_urls; }
    public ArrayList<String> getQueue_names() { return queue_names; }
    public int getQueue_position() { return queue_position; }
    public void setQueue_position(int queue_position) { this.queue_position = queue_position; }
}
