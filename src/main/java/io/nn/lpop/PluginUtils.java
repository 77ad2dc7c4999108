package io.nn.lpop;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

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

    /** The format of guide times: 24-hour unless the device uses 12-hour time. */
    public static java.text.SimpleDateFormat getDateFormat(Context context) {
        return new java.text.SimpleDateFormat(android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a",
                java.util.Locale.getDefault());
    }
}
