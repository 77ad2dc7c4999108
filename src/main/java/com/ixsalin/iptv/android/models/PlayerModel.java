package com.ixsalin.iptv.android.models;

import java.util.ArrayList;

/** What the player screen plays: a stream URL and its title, and the queue it belongs to. */
public class PlayerModel extends BaseModel {
    public static final Creator<PlayerModel> CREATOR = creator(PlayerModel.class);
    private String media_url;
    private String media_name;
    private ArrayList<String> queue_urls = new ArrayList<>();
    private ArrayList<String> queue_names = new ArrayList<>();
    private int queue_position;

    public PlayerModel(String media_url, String media_name) {
        this.media_url = media_url;
        this.media_name = media_name;
    }

    public String getMedia_url() { return media_url; }
    public String getMedia_name() { return media_name; }
    public ArrayList<String> getQueue_urls() { return queue_urls; }
    public ArrayList<String> getQueue_names() { return queue_names; }
    public int getQueue_position() { return queue_position; }
    public void setQueue_position(int queue_position) { this.queue_position = queue_position; }
}
