package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.RemoteConfigModel;

import io.nn.lpop.BaseActivity;

/**
 * Hosts the app-account and device login pages.
 */
public class CustomLoginActivity extends BaseActivity {
    public RemoteConfigModel remoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteConfig = MyApplication.getRemoteConfig();
    }
}
