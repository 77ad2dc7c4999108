/*
 * Mirrors the remote config server's JSON: public fields named after its keys receive the values,
 * and the getters hand them on. Switches come in two shapes: real booleans that read false when
 * unset, and strings that callers compare as text such as "true". A few getters turn a null into
 * an empty string so callers can skip their own null check, while the rest pass null through. The
 * DNS list is the only private collection, and it starts empty.
 */
package com.ixsalin.iptv.android.models;

import java.util.ArrayList;

/**
 * The app's remote config as the config server sends it (JSON keys are the field names); the
 * DNS list is filled from its app_dns array.
 */
public class RemoteConfigModel {
    public String web_privacy_policy;
    public String legal_msg;
    public String main_config_url;
    public long enc_level;
    public String app_mode;
    public String multi_profile_auto_login;
    public boolean is_vpn_on;
    public String vpn_url;
    public boolean is_sub_user_profile;
    public String onlineLogin;
    public String onlineRegister;
    public String onlineAddM3uList;
    public String onlineAddXstreamList;
    public String onlineGetList;
    public String onlineDeleteListItem;
    public String startupMsg;
    public String mackey_step;
    public String mackey;
    public String verify_device;
    public String check_ip;
    public String ip_stack_key;
    public boolean hide_add_playlist;
    public boolean show_ads;
    public boolean is_private_access_on;
    /**
     * Starts as an empty list. setDnsArray swaps in a new list rather than adding to this one, so
     * setDnsArray(null) makes getDnsArray return null.
     */
    private ArrayList<DnsModel> dnsArray = new ArrayList<>();

    public String getLegal_msg() {
        return legal_msg;
    }

    public String getOnlineLogin() {
        return onlineLogin;
    }

    public String getMackey_step() {
        return mackey_step;
    }

    public String getMackey() {
        return mackey;
    }

    public String getVerifyDevice() {
        return verify_device;
    }

    public String getCheck_ip() {
        // Null becomes "", so an absent check_ip key reads the same as an empty one.
        return check_ip == null ? "" : check_ip;
    }

    public String getIp_stack_key() {
        return ip_stack_key == null ? "" : ip_stack_key;
    }

    public boolean isShowAds() {
        return show_ads;
    }

    /**
     * Overwrites the value the server sent, on this object only; nothing here stores it back.
     */
    public void setShowAds(boolean showAds) {
        show_ads = showAds;
    }

    public void setIs_private_access_on(boolean on) {
        is_private_access_on = on;
    }

    public String getMain_config_url() {
        return main_config_url;
    }

    public long getEnc_level() {
        return enc_level;
    }

    public String getApp_mode() {
        return app_mode;
    }

    public String getMulti_profile_auto_login() {
        return multi_profile_auto_login;
    }

    public boolean isIs_vpn_on() {
        return is_vpn_on;
    }

    public String getOnlineAddM3uList() {
        return onlineAddM3uList;
    }

    public String getOnlineAddXstreamList() {
        return onlineAddXstreamList;
    }

    public String getOnlineGetList() {
        return onlineGetList;
    }

    public String getOnlineDeleteListItem() {
        return onlineDeleteListItem;
    }

    public ArrayList<DnsModel> getDnsArray() {
        return dnsArray;
    }

    public void setDnsArray(ArrayList<DnsModel> dnsArray) {
        this.dnsArray = dnsArray;
    }

    /** Announcements listed by AnnouncementActivity. */
    public ArrayList<AppAnnouncementModel> app_announcement;
    /** The user's subscription (checked before VPN), in-app subscription on, catch-up allowed. */
    public boolean is_subscribed;
    /**
     * Plain booleans, so a value never set leaves in-app subscription and catch-up false.
     */
    public boolean sub_in_app_status;
    public boolean is_catchup_on;

    public ArrayList<AppAnnouncementModel> getApp_announcement() {
        return app_announcement;
    }

    public boolean isIs_subscribed() {
        return is_subscribed;
    }

    public boolean getSub_in_app_status() {
        return sub_in_app_status;
    }

    // ---- Live lists, recording and dialogs ----
    public String app_settings_passcode;
    public String version_message;
    public boolean version_force_update;

    public String getApp_settings_passcode() {
        return app_settings_passcode;
    }

    public String getVersion_message() {
        return version_message;
    }

    public boolean isVersion_force_update() {
        return version_force_update;
    }

    // ---- Live channel list: long-press menu switches and the cloud favourites ----
    public String recording;
    /**
     * Unlike recording, which is a string, these three are booleans, so callers test them
     * directly.
     */
    public boolean cloud_time_shift;
    public boolean cloudcatchup;
    public boolean default_play;
    public String theme_default_layout;
    /** "true" when favourites are also sent to the cloud-favourites URL. */
    public String cloud_recent_fav;
    public String cloud_recent_fav_url;
    public String about_name;
    public String channel_reporting;

    public String getRecording() {
        return recording;
    }

    public boolean isCloudTimeShift() {
        return cloud_time_shift;
    }

    public boolean isCloudcatchup() {
        return cloudcatchup;
    }

    public boolean isDefault_play() {
        return default_play;
    }

    public String getTheme_default_layout() {
        // Null becomes "", so callers comparing against a layout name need no null check.
        return theme_default_layout == null ? "" : theme_default_layout;
    }

    /** "true" when the detail menu offers a movie / series request. */
    public String movie_show_request;
    /** "true" when items can be reported as broken. */
    public String channel_report;
    /** The app's server address that takes the reports. */
    public String channel_report_url;

    public String getCloud_recent_fav() {
        // String.valueOf turns a null field into the text "null", never into null. With the key
        // absent, this returns "null", which does not equal "true".
        return String.valueOf(cloud_recent_fav);
    }

    public String getCloud_recent_fav_url() {
        return cloud_recent_fav_url;
    }

    public String getAbout_name() {
        // Null becomes "", as in getCheck_ip; getMovie_show_request, getChannel_report and
        // getChannel_report_url below return null as is.
        return about_name == null ? "" : about_name;
    }

    public String getMovie_show_request() {
        return movie_show_request;
    }

    public String getChannel_report() {
        return channel_report;
    }

    public String getChannel_report_url() {
        return channel_report_url;
    }
}
