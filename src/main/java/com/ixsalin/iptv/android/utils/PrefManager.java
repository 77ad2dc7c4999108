package com.ixsalin.iptv.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.watch.it.purple.R;

/**
 * The app's preferences, one SharedPreferences file.
 */
public class PrefManager {
    private final SharedPreferences prefs;
    private final Context context;

    public PrefManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /** The config server the splash asks first; points at this machine unless changed. */
    public String getConfigUrl() {
        return prefs.getString("config_url", context.getString(R.string.config_url));
    }

    public void setConfigUrl(String url) {
        prefs.edit().putString("config_url", url).apply();
    }

    public String getRemoteConfigJson() {
        return prefs.getString("remote_config", null);
    }

    public void setRemoteConfigJson(String json) {
        prefs.edit().putString("remote_config", json).apply();
    }

    public boolean isOnBoardingDone() {
        return prefs.getBoolean("onboarding_done", false);
    }

    public void setOnBoardingDone(boolean done) {
        prefs.edit().putBoolean("onboarding_done", done).apply();
    }

    /** The account signed in on the account server, or null. */
    public OnlineUserModel getOnlineUser() {
        String json = prefs.getString("online_user", null);
        return json == null ? null : new Gson().fromJson(json, OnlineUserModel.class);
    }

    public void setOnlineUser(OnlineUserModel user) {
        prefs.edit().putString("online_user", user == null ? null : new Gson().toJson(user)).apply();
    }

    public void logoutOnlineUser() {
        setOnlineUser(null);
    }

    /** True until a login screen has signed in (setLoggedIn). */
    public boolean isLoggedOut() {
        return !prefs.getBoolean("logged_in", false);
    }

    public boolean isSwitchingProfile() {
        return prefs.getBoolean("switching_profile", false);
    }

    public void setPlaylistChanged(boolean changed) {
        prefs.edit().putBoolean("playlist_changed", changed).apply();
    }

    public void setLoginSkipped(boolean skipped) {
        prefs.edit().putBoolean("login_skipped", skipped).apply();
    }

    /** The live / movie / series category the dashboard's home rows show (CategoryAddFragment). */
    public String getDefaultLiveCategory() {
        return prefs.getString("default_live_category", null);
    }

    public void setDefaultLiveCategory(String category) {
        prefs.edit().putString("default_live_category", category).apply();
    }

    public String getDefaultVodCategory() {
        return prefs.getString("default_vod_category", null);
    }

    public void setDefaultVodCategory(String category) {
        prefs.edit().putString("default_vod_category", category).apply();
    }

    public String getDefaultSeriesCategory() {
        return prefs.getString("default_series_category", null);
    }

    public void setDefaultSeriesCategory(String category) {
        prefs.edit().putString("default_series_category", category).apply();
    }

    /** The time zone id the app shows dates in; the device's by default. */
    public String getTimeZone() {
        return prefs.getString("time_zone", java.util.TimeZone.getDefault().getID());
    }

    public void setTimeZone(String timeZoneId) {
        prefs.edit().putString("time_zone", timeZoneId).apply();
    }

    /** The player movies and series open in ("default": the app's own). */
    public String getMoviePlayer() {
        return prefs.getString("player_movies", "default");
    }

    public String getSeriesPlayer() {
        return prefs.getString("player_series", "default");
    }

    /** Where recordings are saved; empty for the app's default folder. */
    public String getRecordingPath() {
        return prefs.getString("recording_path", "");
    }

    /** The announcements (as JSON) the dashboard last opened. */
    public String getShownAnnouncements() {
        return prefs.getString("shown_announcements", null);
    }

    public void setShownAnnouncements(String json) {
        prefs.edit().putString("shown_announcements", json).apply();
    }
}
