/*
 * Parses an activation-code reply with Gson: the top-level status, the account in user_info and
 * the sources in server_info. Fields with @SerializedName take that JSON key, and the others, such
 * as token and password, take their own name. Values are only read through getters, since there
 * are no setters.
 */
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
        // Prints only the status, so printing or logging the reply shows no username, password or
        // token.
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
}
