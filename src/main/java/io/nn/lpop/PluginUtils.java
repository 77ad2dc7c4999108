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
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /**
     * The stream URL of a panel item: domain/{live|movie|series}/user/password/id.ext. An M3U
     * channel's own link (linkTS, else linkM3u8) is used as it is.
     */
    public static String buildStreamUrl(Context context, ConnectionInfoModel connection, String type, String id,
                                        String extension, String linkTS, String linkM3u8) {
        if (!TextUtils.isEmpty(linkTS)) return linkTS;
        if (!TextUtils.isEmpty(linkM3u8)) return linkM3u8;
        return UtilMethods.normalizeUrl(connection.getDomain_url()) + "/" + type + "/" + connection.getUsername() + "/"
                + connection.getPassword() + "/" + id + (TextUtils.isEmpty(extension) ? "" : "." + extension);
    }

    /** Stand-in for the ad network's check: no ad SDK is in this build, so no rewarded ad is ever ready. */
    public static boolean isRewardedAdReady(Object rewardedAd) {
        return false;
    }

    /** Offers to watch the rewarded ad that unlocks the feature (reached only with a ready ad). */
    public static void showRewardedUnlockDialog(Context context, String header, String text, Object rewardedAd) {
        new AlertDialog.Builder(context).setTitle(header).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    /** Plays a channel, movie or series of a profile without a panel login in the video player of the device. */
    public static void playMedia(Context context, ConnectionInfoModel connection, BaseModel model, String player,
                                 Object extra, boolean resume) {
        String url = model instanceof VodModel ? ((VodModel) model).getStream_id()
                : model instanceof SeriesModel ? ((SeriesModel) model).getSeries_id()
                : model instanceof LiveChannelModel ? ((LiveChannelModel) model).getStream_id() : null;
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
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
