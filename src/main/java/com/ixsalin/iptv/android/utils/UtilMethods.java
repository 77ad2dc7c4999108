package com.ixsalin.iptv.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ixsalin.iptv.android.activities.CategoryListActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Small helpers shared by the screens.
 */
public class UtilMethods {

    /** Full-screen immersive mode: hides the status and navigation bars. */
    public static void hideSystemBars(Activity activity) {
        // LAYOUT_STABLE with the LAYOUT_HIDE_NAVIGATION and LAYOUT_FULLSCREEN flags keeps content
        // laid out as if the bars were hidden, so it does not jump when they show or hide.
        // IMMERSIVE_STICKY lets a swipe bring the bars back for a moment, and they hide again on
        // their own.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @SuppressWarnings("deprecation")
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager or no active network this returns false. A true result only
        // means a network is connected, not that a server can be reached.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /** Trims the URL and drops trailing slashes. */
    public static String normalizeUrl(String url) {
        String result = url == null ? "" : url.trim();
        while (result.endsWith("/")) result = result.substring(0, result.length() - 1);
        return result;
    }

    /** The URL with the parameters added to its query string. */
    public static String buildUrlWithParams(String url, HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder(url);
        // If the URL already has a query, the first parameter joins it with '&' instead of
        // starting a second '?'.
        char separator = url.contains("?") ? '&' : '?';
        // HashMap iteration order is not fixed, so the parameter order in the result can vary.
        // Keys and values are percent-encoded.
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.append(separator).append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
            separator = '&';
        }
        return builder.toString();
    }

    /** The URL with username and password in its query string. */
    public static String buildAuthUrl(String url, String username, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        return buildUrlWithParams(url, params);
    }

    /** A date in the given pattern, read in UTC, as milliseconds; -1 when it can't be read. */
    public static long parseDateToMillis(String date, String pattern) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps month and day names in English whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // A null date or pattern ends up in the NullPointerException branch and gives -1, the
            // same as unparsable text.
            return format.parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    /** Whether the config offers VPN settings (it names the VPN list). */
    public static boolean isVpnAvailable(RemoteConfigModel config) {
        return config != null && !TextUtils.isEmpty(config.vpn_url);
    }

    /** Whether profiles have sub-user profiles (the config's is_sub_user_profile). */
    public static boolean isSubUserProfile(RemoteConfigModel config) {
        return config != null && config.is_sub_user_profile;
    }

    /** Shows the image named by the key (a drawable of the app) or the default. */
    public static void loadImage(Context context, String key, ImageView imageView, int defaultRes) {
        // getIdentifier returns 0 when the app has no drawable with that name, and then the
        // default is shown.
        int res = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
        imageView.setImageResource(res != 0 ? res : defaultRes);
    }

    /** A large screen (smallest width 600dp or more). */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The config can turn off adding own playlists. */
    public static boolean shouldHideAddPlaylist(RemoteConfigModel config) {
        return config != null && config.hide_add_playlist;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A pixel size of a 1920-wide design scaled to this screen's width. */
    public static int scaleDimension(Context context, int size) {
        // The multiply comes first so integer division loses as little as possible: 100 on a
        // 1280-px screen is 100*1280/1920 = 66.
        return size * getScreenWidth(context) / 1920;
    }

    /** Opens the settings screen of the profile. */
    public static void handleMenuOption(RemoteConfigModel config, Context context, ConnectionInfoModel connection) {
        Intent intent = new Intent(context, SettingsFragmentActivity.class);
        intent.putExtra("connectionInfoModel", connection);
        context.startActivity(intent);
    }

    /** Whether the config allows catch-up (its is_catchup_on). */
    public static boolean isCatchUpAllowed(RemoteConfigModel config) {
        return config != null && config.is_catchup_on;
    }

    /** Opens the category list of the profile's "live", "movie" or "series" content. */
    public static void openMediaCategory(Context context, ConnectionInfoModel connection, String mediaType) {
        Intent intent = new Intent(context, CategoryListActivity.class);
        intent.putExtra("connectionInfoModel", connection);
        intent.putExtra("media_type", mediaType);
        context.startActivity(intent);
    }

    // ---- Dialogs and recording ----

    public static void hideKeyboard(Context context, View view) {
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when there is no input manager or no view whose window token can be
        // used.
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, android.widget.EditText editText) {
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null name is rejected here rather than passed to the package manager. An unknown
        // package throws NameNotFoundException, which gives false.
        if (packageName == null) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A date typed or picked on this device (its time zone), in milliseconds; -1 if unreadable. */
    public static long parseTimeMillis(String date, String pattern) {
        try {
            // No time zone is set, so the text is read in the device's default zone. This is
            // unlike parseDateToMillis, which reads in UTC.
            return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    /** Sets up a full-screen window that stays on while the screen is shown. */
    public static void setupWindow(Activity activity) {
        // The flag keeps the display awake only while this window is visible.
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // ---- Live channel list ----

    /** A programme start for the panel's timeshift URL ("yyyy-MM-dd:HH-mm") in the account's time zone. */
    public static String formatEpgTime(long millis, String timeZone) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd:HH-mm", java.util.Locale.US);
        // A null or empty zone leaves the device zone in use. For 0 ms in "UTC" the result is
        // "1970-01-01:00-00".
        if (timeZone != null && !timeZone.isEmpty()) format.setTimeZone(java.util.TimeZone.getTimeZone(timeZone));
        return format.format(new java.util.Date(millis));
    }

    /** Whether the config lets users report channels (its channel_reporting is "true"). */
    public static boolean isReportingEnabled(RemoteConfigModel config) {
        // The comparison ignores case, so "TRUE" also enables reporting. A null value or any other
        // text disables it.
        return config != null && "true".equalsIgnoreCase(config.channel_reporting);
    }

    /** A duration in milliseconds as "1h 42m" (or "42m"); withHours false gives minutes only. */
    public static String formatDuration(long millis, boolean withHours) {
        // Integer division drops leftover seconds: 59,999 ms gives "0m", and 6,120,000 ms is 102
        // minutes, which gives "1h 42m".
        long minutes = millis / 60000;
        if (!withHours || minutes < 60) return minutes + "m";
        return (minutes / 60) + "h " + (minutes % 60) + "m";
    }

    /** The Cast description of a stream: title, subtitle, its URL and type, and its images. */
    public static com.google.android.gms.cast.MediaInfo createMediaInfo(String title, String subtitle, String studio, int duration,
                                                                        String url, String mimeType, String image, String bigImage,
                                                                        org.json.JSONObject customData) {
        com.google.android.gms.cast.MediaMetadata metadata = new com.google.android.gms.cast.MediaMetadata(
                com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE);
        // Null title and subtitle become "" so the metadata always has both keys.
        metadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE, title == null ? "" : title);
        metadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_SUBTITLE, subtitle == null ? "" : subtitle);
        // The small image is added before the big one, so it comes first in the image list. Null
        // or empty URLs add nothing.
        if (image != null && !image.isEmpty()) {
            metadata.addImage(new com.google.android.gms.common.images.WebImage(android.net.Uri.parse(image)));
        }
        if (bigImage != null && !bigImage.isEmpty()) {
            metadata.addImage(new com.google.android.gms.common.images.WebImage(android.net.Uri.parse(bigImage)));
        }
        return new com.google.android.gms.cast.MediaInfo.Builder(url)
                .setStreamType(com.google.android.gms.cast.MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType)
                .setMetadata(metadata)
                .setCustomData(customData)
                .build();
    }

    /** Settings open freely when the config sets no settings passcode. */
    public static boolean isSettingsAllowed(RemoteConfigModel config) {
        // With no config, or no passcode in it, settings open freely. This is always the opposite
        // of hasPasscode.
        return config == null || android.text.TextUtils.isEmpty(config.getApp_settings_passcode());
    }

    /** Whether the config sets a settings passcode (asked before settings open). */
    public static boolean hasPasscode(RemoteConfigModel config) {
        return config != null && !android.text.TextUtils.isEmpty(config.getApp_settings_passcode());
    }

    /** Whether a parental passcode is set, so locked items ask for it before they play. */
    public static boolean isPasscodeRequired(String passcode) {
        return !android.text.TextUtils.isEmpty(passcode);
    }

    public static int dpToPx(int dp) {
        // This uses the system display density rather than a context, and rounds: 10 dp at density
        // 1.5 gives 15 px.
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    /** A panel date as "dd-MMM-yyyy HH:mm:ss": unix seconds are converted, other text is kept. */
    public static String normalizeDate(String date) {
        // Only an all-digit string is taken as unix seconds. "" and null are returned unchanged.
        // The format uses the device locale and time zone, so month names and hours follow the
        // device.
        if (date != null && date.matches("\\d+")) {
            return new java.text.SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", java.util.Locale.getDefault())
                    .format(new java.util.Date(Long.parseLong(date) * 1000));
        }
        return date;
    }
}
