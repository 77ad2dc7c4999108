package com.ixsalin.iptv.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A series' episodes from the panel (get_series_info).
 */
public class SeriesInfoModel {
    private List<Episodes> episodesList = new ArrayList<>();

    public List<Episodes> getEpisodesList() { return episodesList; }
    public void setEpisodesList(List<Episodes> episodesList) { this.episodesList = episodesList; }

    /** One episode: its stream id, season and file extension. */
    public static class Episodes extends BaseModel {
        public static final Creator<Episodes> CREATOR = creator(Episodes.class);
        private String id;
        private String series_id;
        private String name;
        private String season;
        private String container_extension;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        /** The series' id, or the episode's URL for an M3U series. */
        public String getSeries_id() { return series_id; }
        public void setSeries_id(String series_id) { this.series_id = series_id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getSeason() { return season; }
        public void setSeason(String season) { this.season = season; }
        public String getContainer_extension() { return container_extension; }
        public void setContainer_extension(String container_extension) { this.container_extension = container_extension; }
    }
}
