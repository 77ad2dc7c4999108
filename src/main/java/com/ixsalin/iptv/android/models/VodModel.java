package com.ixsalin.iptv.android.models;

/**
 * A movie of a profile (Xtream get_vod_streams or an M3U movie entry).
 */
public class VodModel extends BaseModel {
    /**
     * Built from BaseModel's creator, so a movie can be passed as a Parcelable extra.
     */
    public static final Creator<VodModel> CREATOR = creator(VodModel.class);
    /**
     * The profile the movie belongs to; 0 until set.
     */
    private long connection_id;
    private String name;
    /**
     * May hold a whole URL for an M3U entry, so it cannot be assumed to be numeric.
     */
    private String stream_id;
    private String stream_icon;
    private String category_id;
    private String category_name;
    private String container_extension;
    private String rating;
    /**
     * false by default, so an unmarked movie is shown without the PIN.
     */
    private boolean parental_control;

    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /** The panel's stream id, or the movie's URL for an M3U entry. */
    public String getStream_id() { return stream_id; }
    public void setStream_id(String stream_id) { this.stream_id = stream_id; }
    public String getStream_icon() { return stream_icon; }
    public void setStream_icon(String stream_icon) { this.stream_icon = stream_icon; }
    public String getCategory_id() { return category_id; }
    public void setCategory_id(String category_id) { this.category_id = category_id; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public String getContainer_extension() { return container_extension; }
    public void setContainer_extension(String container_extension) { this.container_extension = container_extension; }
    public String getRating() { return rating; }
    public void setRating(String rating) { this.rating = rating; }
    /** Locked behind the parental PIN (the panel marks it adult). */
    public boolean isParental_control() { return parental_control; }
    public void setParental_control(boolean parental_control) { this.parental_control = parental_control; }

    @Override
    public String toString() {
        // Shows only name and category, not the stream id or URL.
        return "VodModel{" + name + ", " + category_name + "}";
    }

    /**
     * false until set; this class keeps no record of favourites beyond the field.
     */
    private boolean favourite;
    public boolean isFavourite() { return favourite; }
    public void setFavourite(boolean favourite) { this.favourite = favourite; }

    /** When the panel added the movie (unix seconds), and its number on the panel. */
    private String added;
    private long num;

    public String getAdded() { return added; }
    public void setAdded(String added) { this.added = added; }
    public long getNum() { return num; }
    public void setNum(long num) { this.num = num; }
}
