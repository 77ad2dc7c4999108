/*
 * Process-wide state that screens reach through the static instance set in onCreate: the
 * preference manager, the remote config parsed from its saved JSON, and two holders that hand
 * objects between screens. App Center analytics starts at launch only when its secret string
 * resource is non-empty.
 */
package com.ixsalin.iptv.android;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.utils.PrefManager;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.watch.it.purple.R;

/**
 * The application: holds the preferences and the remote config that the splash screen saved.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate, so getInstance and getContext return null before the application has been
     * created.
     */
    private static MyApplication instance;
    private PrefManager prefManager;
    /**
     * Cached parse of remoteConfigJson; the two fields always change together in getRemoteConfig.
     */
    private RemoteConfigModel remoteConfig;
    private String remoteConfigJson;
    private Object dataobject;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefManager = new PrefManager(this);
        String appSecret = getString(R.string.appcenter_secret);
        if (!appSecret.isEmpty()) {
            AppCenter.start(this, appSecret, Analytics.class);
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The config last saved by SplashActivity, parsed once per saved JSON.
     */
    public static RemoteConfigModel getRemoteConfig() {
        // With no saved JSON the result is null and the cache is left untouched.
        String json = instance.prefManager.getRemoteConfigJson();
        if (json == null) return null;
        // The saved JSON is re-parsed only when it differs from the string last parsed, so
        // repeated calls with the same JSON return the same object.
        if (!json.equals(instance.remoteConfigJson)) {
            instance.remoteConfig = new Gson().fromJson(json, RemoteConfigModel.class);
            instance.remoteConfigJson = json;
        }
        return instance.remoteConfig;
    }

    public PrefManager getPrefManager() {
        return prefManager;
    }

    public Object getDataobject() {
        return dataobject;
    }

    public void setDataobject(Object dataobject) {
        this.dataobject = dataobject;
    }

    /** The series whose seasons / episodes a list screen opened from the detail shows. */
    private com.ixsalin.iptv.android.models.SeriesInfoModel seriesInfoModel;

    public com.ixsalin.iptv.android.models.SeriesInfoModel getSeriesInfoModel() {
        return seriesInfoModel;
    }

    public void setSeriesInfoModel(com.ixsalin.iptv.android.models.SeriesInfoModel seriesInfoModel) {
        this.seriesInfoModel = seriesInfoModel;
    }
}
