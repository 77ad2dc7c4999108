package com.ixsalin.iptv.android.models.mode_code;

/**
 * The servers an activation code gives access to: its live TV source.
 */
public class ServerInfo {
    private Livetv livetv;

    public Livetv getLivetv() {
        return livetv;
    }

    /**
     * Movie and Show reuse Livetv's fields; any of the three sources is null when the answer omits
     * it.
     */
    private Movie movie;
    private Show show;

    public Movie getMovie() {
        return movie;
    }

    public Show getShow() {
        return show;
    }

    /** The live TV source: an Xtream panel ("Xtream") or an M3U playlist ("m3u"). */
    public static class Livetv {
        private String type;
        /**
         * false when the key is absent.
         */
        private boolean status;
        private String url;
        private String username;
        private String passowrd;
        private String m3url;

        public String getType() {
            return type;
        }

        public boolean getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public String getUsername() {
            return username;
        }

        public String getPassowrd() {
            return passowrd;
        }

        public String getM3url() {
            return m3url;
        }
    }
}
