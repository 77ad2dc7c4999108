package com.ixsalin.iptv.android.models;

/**
 * A movie's or series' details from the panel (get_vod_info / get_series_info).
 */
public class MediaInfoModel {
    private String name;
    private String plot;
    private String genre;
    private String release_date;
    private String back_image;
    private String tmdb_id;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPlot() { return plot; }
    public void setPlot(String plot) { this.plot = plot; }
    public String getGenre() { return genre; }
    public void setGenre(String genre) { this.genre = genre; }
    public String getRelease_date() { return release_date; }
    public void setRelease_date(String release_date) { this.release_date = release_date; }
    /** The backdrop image's URL. */
    public String getBack_image() { return back_image; }
    public void setBack_image(String back_image) { this.back_image = back_image; }
    /** The TMDB id, or null when the panel gives none. */
    public String getTmdb_id() { return tmdb_id; }
    public void setTmdb_id(String tmdb_id) { this.tmdb_id = tmdb_id; }
}
