/*
 * Builds AppCenter events named screen_view, click or login, each with a small string-to-string
 * property map, and offers two device descriptions. Screen and login events go through the one
 * eagerly created instance; logClick and the device methods are static.
 */
package io.nn.lpop;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.microsoft.appcenter.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen and click events, sent through AppCenter Analytics.
 */
public class AnalyticsHelper {
    private static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

    public static AnalyticsHelper getInstance() {
        return INSTANCE;
    }

    public void setCurrentScreen(Fragment fragment, String screen) {
        // The fragment's simple class name becomes the name property, so a fragment class
        // LiveFragment is logged with name LiveFragment next to the given screen.
        logScreenView(screen, fragment.getClass().getSimpleName());
    }

    public void logScreenView(String screen, String name) {
        Map<String, String> properties = new HashMap<>();
        properties.put("screen", screen);
        properties.put("name", name);
        Analytics.trackEvent("screen_view", properties);
    }

    public static void logClick(String name, Activity activity) {
        Map<String, String> properties = new HashMap<>();
        properties.put("name", name);
        properties.put("screen", activity.getClass().getSimpleName());
        Analytics.trackEvent("click", properties);
    }

    public void setLoginMethod(String method) {
        Map<String, String> properties = new HashMap<>();
        properties.put("method", method);
        Analytics.trackEvent("login", properties);
    }

    /** "TV" or "Mobile", as reported with the device. */
    public static String getDeviceType() {
        return PluginUtils.isTv(com.ixsalin.iptv.android.MyApplication.getContext()) ? "TV" : "Mobile";
    }

    public static String getDeviceName(Context context) {
        // Joins Build.MANUFACTURER and Build.MODEL with one space, so manufacturer Acme and model
        // X1 give Acme X1.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
