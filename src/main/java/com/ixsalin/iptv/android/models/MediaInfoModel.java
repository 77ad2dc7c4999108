/*
 * A flat holder for a title's twelve detail fields, each with a getter and a setter. As a
 * BaseModel it parcels as JSON. Every value is kept as text, ids and dates included, so any
 * numeric or date use needs parsing.
 */
package com.ixsalin.iptv.android.models;

/**
 * What the detail screen shows of a movie or series: the panel's info (get_vod_info /
 * get_series_info) or, without it, the list item's name and poster.
 */
public class MediaInfoModel extends BaseModel {
    public static final Creator<MediaInfoModel> CREATOR = creator(MediaInfoModel.class);
    /**
     * All twelve start null. A value that is never set stays null, not empty.
     */
    private String name, director, release_date, genre, casts, plot, poster_image, back_image, rating, youtube_id, duration, tmdb_id;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDirector() { return director; }
    public void setDirector(String director) { this.director = director; }
    public String getRelease_date() { return release_date; }
    public void setRelease_date(String release_date) { this.release_date = release_date; }
    public String getGenre() { return genre; }
    public void setGenre(String genre) { this.genre = genre; }
    public String getCasts() { return casts; }
    public void setCasts(String casts) { this.casts = casts; }
    public String getPlot() { return plot; }
    public void setPlot(String plot) { this.plot = plot; }
    public String getPoster_image() { return poster_image; }
    public void setPoster_image(String poster_image) { this.poster_image = poster_image; }
    public String getBack_image() { return back_image; }
    public void setBack_image(String back_image) { this.back_image = back_image; }
    /**
     * rating is text, so comparing two ratings as strings puts "10" before "9".
     */
    public String getRating() { return rating; }
    public void setRating(String rating) { this.rating = rating; }
    public String getYoutube_id() { return youtube_id; }
    public void setYoutube_id(String youtube_id) { this.youtube_id = youtube_id; }
    /**
     * Duration is a String too. Its format is whatever the setter was given.
     */
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getTmdb_id() { return tmdb_id; }
    public void setTmdb_id(String tmdb_id) { this.tmdb_id = tmdb_id; }
}
