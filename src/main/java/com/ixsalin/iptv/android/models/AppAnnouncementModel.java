package com.ixsalin.iptv.android.models;

/**
 * An announcement of the remote config (its app_announcement list).
 */
public class AppAnnouncementModel {
    /**
     * No setter or constructor fills these, so they stay null unless a field-level parser such as
     * Gson sets them.
     */
    private String title;
    private String description;

    public String getTitle() { return title; }
    public String getDescription() { return description; }
}
