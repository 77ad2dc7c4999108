/*
 * Holds one series entry of a profile; its CREATOR is built by the inherited creator helper.
 * Besides the panel's fields, it keeps two local flags, favourite and parental_control, both false
 * until set. Ids, dates and the category id stay strings, while connection_id and num are longs.
 */
package com.ixsalin.iptv.android.models;

/**
 * A series of a profile (Xtream get_series or an M3U series entry).
 */
public class SeriesModel extends BaseModel {
    public static final Creator<SeriesModel> CREATOR = creator(SeriesModel.class);
    private long connection_id;
    private String name;
    private String series_id;
    private String cover;
    private String plot;
    private String genre;
    private String category_id;
    private String category_name;
    private boolean parental_control;

    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSeries_id() { return series_id; }
    public void setSeries_id(String series_id) { this.series_id = series_id; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getPlot() { return plot; }
    public void setPlot(String plot) { this.plot = plot; }
    public String getGenre() { return genre; }
    public void setGenre(String genre) { this.genre = genre; }
    public String getCategory_id() { return category_id; }
    public void setCategory_id(String category_id) { this.category_id = category_id; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    /** Locked behind the parental PIN (the panel marks it adult). */
    public boolean isParental_control() { return parental_control; }
    public void setParental_control(boolean parental_control) { this.parental_control = parental_control; }

    @Override
    public String toString() {
        // Prints only name and category name, so ids, cover and plot stay out of the text; a null
        // field shows as "null".
        return "SeriesModel{" + name + ", " + category_name + "}";
    }

    /**
     * Local state, false until setFavourite runs.
     */
    private boolean favourite;
    public boolean isFavourite() { return favourite; }
    public void setFavourite(boolean favourite) { this.favourite = favourite; }

    /** When the panel last changed the series (unix seconds), and its number on the panel. */
    private String last_modified;
    private long num;

    /**
     * The unix-seconds value is kept as text; callers parse it before comparing or sorting by it.
     */
    public String getLast_modified() { return last_modified; }
    public void setLast_modified(String last_modified) { this.last_modified = last_modified; }
    public long getNum() { return num; }
    public void setNum(long num) { this.num = num; }
}
