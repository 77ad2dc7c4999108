package com.ixsalin.iptv.android.models.mode_code;

import com.google.gson.annotations.SerializedName;

/**
 * The account server's answer to an activation code: the code's account and the live TV source
 * it unlocks.
 */
public class ModelServerinfo {
    @SerializedName("status")
    private String status;
    @SerializedName("user_info")
    private UserInfo userInfo;
    @SerializedName("server_info")
    private ServerInfo serverInfo;

    public String getStatus() {
        return status;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    @Override
    public String toString() {
        return "ModelServerinfo{status=" + status + "}";
    }

    public static class UserInfo {
        @SerializedName("exp_date")
        private String expDate;
        private String status;
        private String token;
        private String username;
        private String password;

        public String getExpDate() {
            return expDate;
        }

        public String getStatus() {
            return status;
        }

        public String getToken() {
            return token;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }

    public static class ServerInfo {
        private Livetv livetv;

        public Livetv getLivetv() {
            return livetv;
        }

        private Movie movie;
        private Show show;

        public Movie getMovie() {
            return movie;
        }

        public Show getShow() {
            return show;
        }
    }

    /** The live TV source: an Xtream panel ("Xtream") or an M3U playlist ("m3u"). */
    public static class Livetv {
        private String type;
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
