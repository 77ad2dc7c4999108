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
    /**
     * Every key lives in the one "app_prefs" file. Writes use apply(), so later reads see them at
     * once while the disk write finishes in the background.
     */
    private final SharedPreferences prefs;
    /**
     * Used for the string resources behind several defaults.
     */
    private final Context context;

    public PrefManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /** The config server the splash asks first; points at this machine unless changed. */
    public String getConfigUrl() {
        // A stored "config_url" always wins; the resource is only the fallback when none was ever
        // saved.
        return prefs.getString("config_url", context.getString(R.string.config_url));
    }

    public void setConfigUrl(String url) {
        prefs.edit().putString("config_url", url).apply();
    }

    /** The TMDB address of the movie look-ups and their logos; points at this machine unless changed. */
    public String getTmdbUrl() {
        return prefs.getString("tmdb_url", context.getString(R.string.tmdb_url));
    }

    public void setTmdbUrl(String url) {
        prefs.edit().putString("tmdb_url", url).apply();
    }

    public String getRemoteConfigJson() {
        // null until a config has been saved once.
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
        // Stored as Gson JSON; fields added to OnlineUserModel later read as their defaults from
        // older saved JSON.
        return json == null ? null : new Gson().fromJson(json, OnlineUserModel.class);
    }

    public void setOnlineUser(OnlineUserModel user) {
        // Putting null removes the key, so getOnlineUser returns null afterwards.
        prefs.edit().putString("online_user", user == null ? null : new Gson().toJson(user)).apply();
    }

    public void logoutOnlineUser() {
        // Same as setOnlineUser(null).
        setOnlineUser(null);
    }

    /** True until a login screen has signed in (setLoggedIn). */
    public boolean isLoggedOut() {
        // Inverted flag: with no "logged_in" stored, as on a fresh install, this returns true.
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

    /** Set by a login screen once it has signed in; see isLoggedOut. */
    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("logged_in", loggedIn).apply();
    }

    public boolean isLoginDone() {
        return prefs.getBoolean("login_done", false);
    }

    public void setLoginDone(boolean done) {
        prefs.edit().putBoolean("login_done", done).apply();
    }

    /** Whether a login screen signs in again with what it saved, at start. */
    public boolean isAutoLogin() {
        // Defaults to true, so auto login is on until something stores false.
        return prefs.getBoolean("auto_login", true);
    }

    /** Turns off the sign-in again of sub-user profiles. */
    public boolean isAutoLoginDisabled() {
        return prefs.getBoolean("auto_login_disabled", false);
    }

    /** The remembered username (or account id) and password of the login forms. */
    public String getSavedUsername() {
        // Defaults to "", never null, so an unset credential reads as empty.
        return prefs.getString("saved_username", "");
    }

    public void setSavedUsername(String username) {
        prefs.edit().putString("saved_username", username).apply();
    }

    public String getSavedPassword() {
        return prefs.getString("saved_password", "");
    }

    public void setSavedPassword(String password) {
        prefs.edit().putString("saved_password", password).apply();
    }

    /** The activation code remembered in the code form. */
    public String getRememberedCode() {
        return prefs.getString("remembered_code", "");
    }

    public void setRememberedCode(String code) {
        prefs.edit().putString("remembered_code", code).apply();
    }

    /** The activation code the current profile was logged in with ("" after a failed login). */
    public String getCodeModeCode() {
        return prefs.getString("code_mode_code", "");
    }

    public void setCodeModeCode(String code) {
        prefs.edit().putString("code_mode_code", code).apply();
    }

    public boolean isMacKeyLogin() {
        return prefs.getBoolean("mac_key_login", false);
    }

    public void setMacKeyLogin(boolean macKeyLogin) {
        prefs.edit().putBoolean("mac_key_login", macKeyLogin).apply();
    }

    public void setAddPlaylistPending(boolean pending) {
        prefs.edit().putBoolean("add_playlist_pending", pending).apply();
    }

    public boolean isMacDeviceKeySaved() {
        return prefs.getBoolean("mac_device_key_saved", false);
    }

    public void setMacDeviceKeySaved(boolean saved) {
        prefs.edit().putBoolean("mac_device_key_saved", saved).apply();
    }

    public String getLoginWithMacDeviceId() {
        return prefs.getString("mac_device_id", "");
    }

    public void setLoginWithMacDeviceId(String deviceId) {
        prefs.edit().putString("mac_device_id", deviceId).apply();
    }

    public String getLoginWithMacDeviceKey() {
        return prefs.getString("mac_device_key", "");
    }

    public void setLoginWithMacDeviceKey(String key) {
        prefs.edit().putString("mac_device_key", key).apply();
    }

    /** Whether the device page blocks with a dialog while it verifies. */
    public boolean isMacKeyRequired() {
        return prefs.getBoolean("mac_key_required", false);
    }

    public boolean isMacLoginEnabled() {
        return prefs.getBoolean("mac_login_enabled", false);
    }

    public void setPlaylistFound(boolean found) {
        prefs.edit().putBoolean("playlist_found", found).apply();
    }

    /** Whether the device's playlist look-up still has to run, and which screen said so. */
    public void setPlaylistState(boolean pending, String source) {
        // Both values go in one edit and are applied together.
        prefs.edit().putBoolean("playlist_state", pending).putString("playlist_state_source", source).apply();
    }

    /** The live / movie / series category the dashboard's home rows show (CategoryAddFragment). */
    public String getDefaultLiveCategory() {
        // null means no category was chosen for that row.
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
        // The default is computed on every call, so with nothing stored it follows the device's
        // current zone.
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

    /** The announcements (as JSON) the dashboard last opened. */
    public String getShownAnnouncements() {
        return prefs.getString("shown_announcements", null);
    }

    public void setShownAnnouncements(String json) {
        prefs.edit().putString("shown_announcements", json).apply();
    }

    // ---- Live TV, catch-up, recording, reminders and dialogs ----

    /** The time zone the guide's times are shown in; the device's unless chosen. */
    public String getTimeZoneId() {
        // Falls back to getTimeZone(), so with neither key stored it is the device's zone, and a
        // setTimeZone change shows here until "time_zone_id" is stored.
        return prefs.getString("time_zone_id", getTimeZone());
    }

    /**
     * Every sort getter defaults to 1, the default order, when nothing was picked.
     */
    public int getMovieSortType() {
        return prefs.getInt("movie_sort", 1);
    }

    public int getSeriesSortType() {
        return prefs.getInt("series_sort", 1);
    }

    public int getCategoryMovieSortType() {
        return prefs.getInt("cat_movie_sort", 1);
    }

    public int getCategorySeriesSortType() {
        return prefs.getInt("cat_series_sort", 1);
    }

    public int getCategoryLiveSortType() {
        return prefs.getInt("cat_live_sort", 1);
    }

    public int getCategory247SortType() {
        return prefs.getInt("cat_247_sort", 1);
    }

    public int getLiveSortType() {
        return prefs.getInt("live_sort", 1);
    }

    public int getLive247SortType() {
        return prefs.getInt("live_247_sort", 1);
    }

    /** The sort codes picked in the sort dialog (1 default, 2 latest, 3 A-Z, 4 Z-A). */
    public void setMovieSortType(int sortType) {
        prefs.edit().putInt("movie_sort", sortType).apply();
    }

    public void setSeriesSortType(int sortType) {
        prefs.edit().putInt("series_sort", sortType).apply();
    }

    public void setCategoryMovieSortType(int sortType) {
        prefs.edit().putInt("cat_movie_sort", sortType).apply();
    }

    public void setCategorySeriesSortType(int sortType) {
        prefs.edit().putInt("cat_series_sort", sortType).apply();
    }

    public void setCategoryLiveSortType(int sortType) {
        prefs.edit().putInt("cat_live_sort", sortType).apply();
    }

    public void setRememberChoice(boolean value) {
        prefs.edit().putBoolean("remember_choice", value).apply();
    }

    public void setResumeAction(String value) {
        prefs.edit().putString("resume_action", value).apply();
    }

    /** The folder recordings are saved in: a path, or a tree URI picked through the system. */
    public String getRecordingPath() {
        // The default is built on each call from the external storage root, "/" and the
        // defaultrecordpath resource; once set, the stored path or tree URI is returned unchanged.
        return prefs.getString("recording_path", android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + context.getString(R.string.defaultrecordpath));
    }

    public void setRecordingPath(String path) {
        prefs.edit().putString("recording_path", path).apply();
    }

    public String getExternalUri() {
        // null when no tree URI has been stored.
        return prefs.getString("external_uri", null);
    }

    public String getParentalPassword() {
        // Without a stored PIN, "0000" is the parental password.
        return prefs.getString("parental_password", "0000");
    }

    public void setParentalPassword(String value) {
        prefs.edit().putString("parental_password", value).apply();
    }

    public String getProviderName() {
        // null until a provider name is stored.
        return prefs.getString("provider_name", null);
    }

    public void setProviderName(String value) {
        prefs.edit().putString("provider_name", value).apply();
    }

    public void setTvDevice(boolean value) {
        prefs.edit().putBoolean("tv_device", value).apply();
    }

    public boolean isAutoBoot() {
        return prefs.getBoolean("auto_boot", false);
    }

    public void setAutoBoot(boolean value) {
        prefs.edit().putBoolean("auto_boot", value).apply();
    }

    public void setExitApp(boolean value) {
        prefs.edit().putBoolean("exit_app", value).apply();
    }

    /** Notes the layout chosen on a phone or tablet ("mobile" / "tv") with the time. */
    public void saveDeviceTypeLog(String type) {
        // Stored as the type, "@", then epoch milliseconds; each call overwrites the previous
        // entry, so only the latest choice is kept.
        prefs.edit().putString("device_type_log", type + "@" + System.currentTimeMillis()).apply();
    }

    // ---- Live channel list ----

    /** The names of the recordings running now (the recorder plugin's list). */
    public java.util.Set<String> getRecordingSet() {
        // SharedPreferences may return its own instance here, so copy the set before changing it
        // and store the copy.
        return prefs.getStringSet("recording_set", new java.util.HashSet<>());
    }

    /** The player live channels open in: one of PluginStrings' built-in names or an app's package. */
    public String getPlayerType() {
        // With nothing stored, live channels open in the built-in player named by PLAYER_INTERNAL.
        return prefs.getString("player_live", io.nn.lpop.PluginStrings.PLAYER_INTERNAL);
    }

    /** The package of the external player set as default ("" for none). */
    public String getDefaultPlayerPackage() {
        return prefs.getString("default_player_package", "");
    }

    /** Whether the MX plugin prompt of the catch-up action was shown once. */
    public boolean isAlertShown() {
        return prefs.getBoolean("mx_plugin_alert_shown", false);
    }

    public void setAlertShown(boolean value) {
        prefs.edit().putBoolean("mx_plugin_alert_shown", value).apply();
    }

    /** Whether the settings entry is hidden from the menus. */
    public boolean isSettingsHidden() {
        return prefs.getBoolean("hide_settings", false);
    }
}
