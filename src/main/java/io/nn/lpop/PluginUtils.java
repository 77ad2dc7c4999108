package io.nn.lpop;

import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.watch.it.purple.R;

/**
 * Device checks.
 */
public class PluginUtils {
    /** True on a TV box (television UI mode or a leanback device). */
    public static boolean isTv(Context context) {
        // getSystemService may return null, so the UI mode check is skipped in that case.
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Either test is enough: the leanback feature catches TVs that do not report the
        // television UI mode.
        return (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /** The format of guide times: 24-hour unless the device uses 12-hour time. */
    public static java.text.SimpleDateFormat getDateFormat(Context context) {
        // Example: 14:05 shows as 14:05 with HH, and as 02:05 PM with "hh:mm a".
        return new java.text.SimpleDateFormat(android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a",
                java.util.Locale.getDefault());
    }

    /** The show name as a file name: characters a file system refuses become "_". */
    public static String cleanFileName(String name) {
        // Null gives "". Example: "A/B: C?" becomes "A_B_ C_"; trim removes only the outer spaces.
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
    }

    /** Picks a date, then a time, and writes them into the field as "dd-MM-yyyy HH:mm". */
    public static void pickTime(Context context, android.widget.TextView field) {
        // Both pickers open at the current date and time.
        java.util.Calendar c = java.util.Calendar.getInstance();
        new android.app.DatePickerDialog(context, (dateView, year, month, day) ->
                new android.app.TimePickerDialog(context, (timeView, hour, minute) -> {
                    java.util.Calendar picked = java.util.Calendar.getInstance();
                    // month is 0-based, as the date picker gives it, which matches Calendar;
                    // seconds are set to 0.
                    picked.set(year, month, day, hour, minute, 0);
                    // Locale.US keeps the digits ASCII whatever the device language.
                    field.setText(new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm", java.util.Locale.US).format(picked.getTime()));
                }, c.get(java.util.Calendar.HOUR_OF_DAY), c.get(java.util.Calendar.MINUTE), true).show(),
                c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH)).show();
    }

    /** Opens the storage picker; the folder picked becomes the recording folder and is shown in the field. */
    public static void pickDirectory(Context context, android.widget.TextView field, String title) {
        // A null title falls back to the str_select_folder text.
        CustomDialogs.showStoragePickerDialog(context, title == null ? context.getString(com.watch.it.purple.R.string.str_select_folder) : title, path -> {
            // The path is stored as the recording folder preference before the field shows it.
            com.ixsalin.iptv.android.MyApplication.getInstance().getPrefManager().setRecordingPath(path);
            field.setText(path);
        });
    }

    /** The format scheduled times are logged in. */
    public static java.text.Format getTimeFormatter(Context context) {
        // This is the same pattern pickTime writes, but in the device's default locale.
        return new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm", java.util.Locale.getDefault());
    }

    /**
     * Saves a scheduled recording for the recorder plugin, unless it clashes with one already
     * saved for that time.
     */
    public static void scheduleRecording(Context context, com.ixsalin.iptv.android.models.RecordingScheduleModel model,
                                         com.ixsalin.iptv.android.models.ConnectionInfoModel connectionInfoModel, boolean isOtg) {
        com.ixsalin.iptv.android.database.AppDatabase db = com.ixsalin.iptv.android.database.AppDatabase.getInstance(context);
        // Every saved schedule is checked; the first clash shows a message and returns without
        // saving.
        for (com.ixsalin.iptv.android.models.RecordingScheduleModel other : db.getRecordingSchedules()) {
            if (!CustomDialogs.isTimeSlotAvailable(model.getStartTime(), model.getEndTime(), other.getStartTime(), other.getEndTime())) {
                android.widget.Toast.makeText(context, com.watch.it.purple.R.string.str_recording_clash, android.widget.Toast.LENGTH_LONG).show();
                return;
            }
        }
        db.insertRecordingSchedule(model);
        android.widget.Toast.makeText(context, com.watch.it.purple.R.string.str_recording_scheduled, android.widget.Toast.LENGTH_LONG).show();
    }

    /** Asks the system for write access to the SD card (a folder tree) through its folder picker. */
    public static void requestSdCardPermission(android.app.Activity activity) {
        // Request code 42 identifies the result in the activity's onActivityResult.
        activity.startActivityForResult(new android.content.Intent(android.content.Intent.ACTION_OPEN_DOCUMENT_TREE), 42);
    }

    /** Stand-in for the ad network's check: no ad SDK is in this build, so no rewarded ad is ever ready. */
    public static boolean isRewardedAdReady(Object rewardedAd) {
        // Returns false for any argument.
        return false;
    }

    /** Offers to watch the rewarded ad that unlocks the feature (reached only with a ready ad). */
    public static void showRewardedUnlockDialog(Context context, String header, String text, Object rewardedAd) {
        // The OK button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context).setTitle(header).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    /** Plays a channel, movie or series of a profile without a panel login in the video player of the device. */
    public static void playMedia(Context context, ConnectionInfoModel connection, BaseModel model, String player,
                                 Object extra, boolean resume) {
        // Any other model type gives null, and nothing is played.
        String url = model instanceof VodModel ? ((VodModel) model).getStream_id()
                : model instanceof SeriesModel ? ((SeriesModel) model).getSeries_id()
                : model instanceof LiveChannelModel ? ((LiveChannelModel) model).getStream_id() : null;
        // isEmpty treats null and "" alike: nothing starts and no message is shown.
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.str_no_player, Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // With flags 0 this checks presence only; on Android 11 and later, a package not
            // visible to this app also counts as missing.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ---- Live channel list ----

    /**
     * The play URL of a panel stream: the M3U entry's own link when it has one, else the Xtream
     * form domain/type/user/pass/id.ext.
     */
    public static String buildStreamUrl(Context context, com.ixsalin.iptv.android.models.ConnectionInfoModel connection,
                                        String streamType, String streamId, String extension, String linkTs, String linkM3u8) {
        // The m3u8 link is used only when the extension is m3u8; otherwise the ts link, and then
        // the built URL. Example: domain "d/", type live, user u, pass p, id 7, ext ts gives
        // d/live/u/p/7.ts.
        if ("m3u8".equals(extension) && linkM3u8 != null && !linkM3u8.isEmpty()) return linkM3u8;
        if (linkTs != null && !linkTs.isEmpty()) return linkTs;
        String base = connection.getDomain_url();
        // Only one trailing slash is dropped.
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base + "/" + streamType + "/" + connection.getUsername() + "/" + connection.getPassword() + "/" + streamId + "." + extension;
    }

    /** Casting is not part of this build (no cast plugin): says so. */
    public static void castChannel(Context context, com.ixsalin.iptv.android.models.ConnectionInfoModel connection,
                                   com.ixsalin.iptv.android.models.LiveChannelModel channel) {
        android.widget.Toast.makeText(context, com.watch.it.purple.R.string.str_error_unknown, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Opens the URL in the external player app of that package. */
    public static void launchExternalPlayer(Context context, String playerPackage, String url) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(android.net.Uri.parse(url), "video/*");
        // setPackage limits the intent to that one app; if it has no video handler, the message
        // shows.
        intent.setPackage(playerPackage);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            android.widget.Toast.makeText(context, com.watch.it.purple.R.string.str_error_unknown, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /** Told the PlayerModel of the stream instead of starting a player (used to cast it). */
    public interface PlayCallback {
        void onResult(Object... result);
    }

    /** The panel URL of a movie or an episode of the profile; null for other items. */
    public static String streamUrl(com.ixsalin.iptv.android.models.ConnectionInfoModel connection,
                                   com.ixsalin.iptv.android.models.BaseModel model) {
        String base = com.ixsalin.iptv.android.utils.UtilMethods.normalizeUrl(connection.getDomain_url());
        // Example: user u and pass p give "u/p/".
        String credentials = connection.getUsername() + "/" + connection.getPassword() + "/";
        if (model instanceof com.ixsalin.iptv.android.models.VodModel) {
            com.ixsalin.iptv.android.models.VodModel vod = (com.ixsalin.iptv.android.models.VodModel) model;
            // Example: base b, stream 12, extension mkv gives b/movie/u/p/12.mkv.
            return base + "/movie/" + credentials + vod.getStream_id() + "." + vod.getContainer_extension();
        }
        if (model instanceof com.ixsalin.iptv.android.models.SeriesInfoModel.Episodes) {
            com.ixsalin.iptv.android.models.SeriesInfoModel.Episodes episode = (com.ixsalin.iptv.android.models.SeriesInfoModel.Episodes) model;
            // Episodes use the series path and the episode's id, not the series id.
            return base + "/series/" + credentials + episode.getId() + "." + episode.getContainer_extension();
        }
        return null;
    }

    private static String title(com.ixsalin.iptv.android.models.BaseModel model) {
        if (model instanceof com.ixsalin.iptv.android.models.VodModel) return ((com.ixsalin.iptv.android.models.VodModel) model).getName();
        if (model instanceof com.ixsalin.iptv.android.models.SeriesInfoModel.Episodes)
            return ((com.ixsalin.iptv.android.models.SeriesInfoModel.Episodes) model).getTitle();
        // Any other item gets an empty title.
        return "";
    }

    /**
     * Plays a movie or an episode in the player the preferences name: the app's own player
     * screen, or an installed external player app (given by its package). With a callback, the
     * stream is only handed to it (to cast it). The movie is added to the history.
     */
    public static void play(Context context, com.ixsalin.iptv.android.models.ConnectionInfoModel connection,
                            com.ixsalin.iptv.android.models.BaseModel model, String player, PlayCallback callback, boolean casting) {
        // A one-item queue starting at position 0.
        playQueue(context, connection, java.util.Collections.singletonList(model), 0, player, callback);
    }

    /** Plays items[position] with the items after it queued (an episode with the rest of its season). */
    public static void playQueue(Context context, com.ixsalin.iptv.android.models.ConnectionInfoModel connection,
                                 java.util.List<? extends com.ixsalin.iptv.android.models.BaseModel> items, int position,
                                 String player, PlayCallback callback) {
        // position must be within items; otherwise get throws IndexOutOfBoundsException.
        com.ixsalin.iptv.android.models.BaseModel model = items.get(position);
        String url = streamUrl(connection, model);
        if (url == null) {
            android.widget.Toast.makeText(context, com.watch.it.purple.R.string.str_nothing_to_play, android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        com.ixsalin.iptv.android.models.PlayerModel playerModel = new com.ixsalin.iptv.android.models.PlayerModel(url, title(model));
        // The queue starts with the item itself, so its URL comes first; items without a URL are
        // skipped. Example: [movie, live channel, movie2] from 0 queues movie and movie2.
        for (int i = position; i < items.size(); i++) {
            String queued = streamUrl(connection, items.get(i));
            if (queued == null) continue;
            playerModel.getQueue_urls().add(queued);
            playerModel.getQueue_names().add(title(items.get(i)));
        }
        // With a callback, no player starts and no history is written.
        if (callback != null) {
            callback.onResult(playerModel);
            return;
        }
        // Only movies go into the history; episodes do not.
        if (model instanceof com.ixsalin.iptv.android.models.VodModel) {
            com.ixsalin.iptv.android.models.VodModel vod = (com.ixsalin.iptv.android.models.VodModel) model;
            com.ixsalin.iptv.android.database.AppDatabase.getInstance(context).addHistory(connection.getUid(), vod.getStream_id(), vod.getName(), "movie");
        }
        android.content.Intent intent;
        // A player name with a dot is taken as a package name; if it is not installed, the app's
        // own player is used.
        boolean external = player != null && player.contains(".") && com.ixsalin.iptv.android.utils.UtilMethods.isPackageInstalled(context, player);
        if (external) {
            intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
            intent.setPackage(player);
            // The external app gets only the current URL, not the queue.
            intent.setDataAndType(android.net.Uri.parse(url), "video/*");
        } else {
            intent = new android.content.Intent(context, com.ixsalin.iptv.android.activities.VideoPlayerActivity.class);
            // Only the app's own player gets the queue and the profile.
            intent.putExtra("player_model", playerModel);
            intent.putExtra("connectionInfoModel", connection);
        }
        context.startActivity(intent);
    }

    /** Looks up the Cast session (the stand-in has none unless one was started). */
    public static void init(Context context) {
        CastStandIn.CastDeviceSession session = CastStandIn.CastContextManager.getInstance(context).getSessionManager().getCurrentSession();
        // Only a connected session is kept; otherwise castPlayer is reset to null.
        PluginConstants.castPlayer = session != null && session.isConnected() ? session : null;
    }

    /** Sends the movie or episode to the connected Cast session. */
    public static void castVod(Context context, com.ixsalin.iptv.android.models.ConnectionInfoModel connection,
                               com.ixsalin.iptv.android.models.BaseModel model) {
        // The callback makes play hand over the PlayerModel instead of starting a player.
        play(context, connection, model, null, result -> {
            // result[0] is the PlayerModel that playQueue passes.
            com.ixsalin.iptv.android.models.PlayerModel player = (com.ixsalin.iptv.android.models.PlayerModel) result[0];
            CastStandIn.CastDeviceSession session = PluginConstants.castPlayer;
            // castPlayer is read when the callback runs, so init must have found a session first;
            // with none, nothing is sent.
            if (session == null) return;
            // setAutoplay(true) makes the receiver start playing once the media has loaded.
            session.getRemoteMediaClient().load(new CastStandIn.MediaLoadRequest.MediaLoadRequestBuilder()
                    .setMediaInfo(com.ixsalin.iptv.android.utils.UtilMethods.createMediaInfo(player.getMedia_name(), "", "", 0,
                            player.getMedia_url(), "videos/mp4", "", "", null))
                    .setAutoplay(true).build());
        }, true);
    }
}
