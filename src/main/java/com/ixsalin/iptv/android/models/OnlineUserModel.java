/*
 * A plain bean for an account and its two kinds of saved list. M3uList entries hold a playlist
 * URL, a guide URL and a user agent. XstreamList entries hold a server URL, a username, pwd and a
 * user agent. Both nested classes are static and carry their own id, name and userid. Both lists
 * start null and are replaced whole by their setters, and the getters return the stored list
 * itself.
 */
package com.ixsalin.iptv.android.models;

/**
 * The signed-in account of the app's account server, with the lists it holds.
 */
public class OnlineUserModel {
    /**
     * A String id, separate from the lowercase userid fields of the nested entries. Nothing here
     * links the two.
     */
    private String userId;
    /**
     * Both flags start false.
     */
    private boolean privateAccess;
    private boolean premium;
    /**
     * null until a setter fills it. Iterating before that throws NullPointerException.
     */
    private java.util.ArrayList<M3uList> m3uArrayList;
    private java.util.ArrayList<XstreamList> xstreamArrayList;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isPrivateAccess() {
        return privateAccess;
    }

    public void setPrivateAccess(boolean privateAccess) {
        this.privateAccess = privateAccess;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this model.
     */
    public java.util.ArrayList<M3uList> getM3uArrayList() {
        return m3uArrayList;
    }

    /**
     * Keeps the passed list itself, not a copy. Later changes the caller makes to that list show
     * up here.
     */
    public void setM3uArrayList(java.util.ArrayList<M3uList> m3uArrayList) {
        this.m3uArrayList = m3uArrayList;
    }

    public java.util.ArrayList<XstreamList> getXstreamArrayList() {
        return xstreamArrayList;
    }

    public void setXstreamArrayList(java.util.ArrayList<XstreamList> xstreamArrayList) {
        this.xstreamArrayList = xstreamArrayList;
    }

    /**
     * Static, so an entry can be built and filled without any OnlineUserModel instance.
     */
    public static class M3uList {
        private String id;
        private String name;
        private String userid;
        private String url;
        private String epg_url;
        /**
         * null unless a setter fills it, as are all fields of this class.
         */
        private String userAgent;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getEpg_url() {
            return epg_url;
        }

        public void setEpg_url(String epg_url) {
            this.epg_url = epg_url;
        }

        public String getUserAgent() {
            return userAgent;
        }

        public void setUserAgent(String userAgent) {
            this.userAgent = userAgent;
        }
    }

    /**
     * Has the same id, name, userid, url and userAgent fields as M3uList, plus username and pwd.
     * The two classes share no base type, so code that handles both lists must treat them
     * separately.
     */
    public static class XstreamList {
        private String id;
        private String name;
        private String userid;
        private String url;
        private String username;
        private String pwd;
        private String userAgent;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Returned as the String the setter stored.
         */
        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getUserAgent() {
            return userAgent;
        }

        public void setUserAgent(String userAgent) {
            this.userAgent = userAgent;
        }
    }
}
