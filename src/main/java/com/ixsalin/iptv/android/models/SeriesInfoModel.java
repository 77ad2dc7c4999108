/*
 * Holds the result of one series' info request: its season list and one flat list of episodes,
 * tagged with the profile and series id. Seasons and episodes are kept side by side rather than
 * nested, and each episode carries its season as a string. Both lists start empty and have no
 * setters, so they are filled through their getters.
 */
package com.ixsalin.iptv.android.models;

import java.util.ArrayList;

/** A series' seasons and episodes, from the panel's get_series_info. */
public class SeriesInfoModel extends BaseModel {
    public static final Creator<SeriesInfoModel> CREATOR = creator(SeriesInfoModel.class);
    private String series_id;
    private long connection_id;
    private ArrayList<Seasons> seasonList = new ArrayList<>();
    private ArrayList<Episodes> episodesList = new ArrayList<>();

    public String getSeries_id() { return series_id; }
    public void setSeries_id(String series_id) { this.series_id = series_id; }
    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public ArrayList<Seasons> getSeasonList() { return seasonList; }
    public ArrayList<Episodes> getEpisodesList() { return episodesList; }

    /** One season; equal seasons have the same number. */
    public static class Seasons extends BaseModel {
        public static final Creator<Seasons> CREATOR = creator(Seasons.class);
        private String season_number;
        private String name;

        public Seasons(String season_number, String name) {
            this.season_number = season_number;
            this.name = name;
        }

        public String getSeason_number() { return season_number; }
        public String getName() { return name; }

        @Override
        public boolean equals(Object o) {
            // Compares season numbers as text through String.valueOf. So Seasons("1", "Intro")
            // equals Seasons("1", "Season 1") whatever the name, and two seasons with a null
            // number both read "null" and are equal. A duplicate number therefore counts once in a
            // set or in a contains check.
            return o instanceof Seasons && String.valueOf(season_number).equals(String.valueOf(((Seasons) o).season_number));
        }

        @Override
        public int hashCode() {
            // Hashes the same String.valueOf text that equals compares, so equal seasons always
            // share a hash.
            return String.valueOf(season_number).hashCode();
        }
    }

    /** One episode of a season; played by its id and container extension. */
    public static class Episodes extends BaseModel {
        public static final Creator<Episodes> CREATOR = creator(Episodes.class);
        private String id, title, season, container_extension, plot, image;
        /**
         * Not set by the constructor: connection and series id stay 0 and null until their setters
         * run.
         */
        private long connection_id;
        private String series_id;

        public Episodes(String id, String title, String season, String container_extension, String plot, String image) {
            this.id = id;
            this.title = title;
            this.season = season;
            this.container_extension = container_extension;
            this.plot = plot;
            this.image = image;
        }

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getSeason() { return season; }
        public String getContainer_extension() { return container_extension; }
        public String getPlot() { return plot; }
        /**
         * Returns the image field under a movie-style name.
         */
        public String getMovie_image() { return image; }
        /** Whether the episode was watched to its end (shown as an overlay on its card). */
        private boolean watched;
        public boolean isWatched() { return watched; }
        public void setWatched(boolean watched) { this.watched = watched; }
        public long getConnection_id() { return connection_id; }
        public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
        public String getSeries_id() { return series_id; }
        public void setSeries_id(String series_id) { this.series_id = series_id; }
    }
}
