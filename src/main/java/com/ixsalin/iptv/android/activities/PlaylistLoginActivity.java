package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.fragments.LoginOptionsFragments;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.watch.it.purple.R;

import io.nn.lpop.BaseActivity;

/**
 * Hosts the playlist login steps: 1 options, 2 saved profiles, 3 M3U form, 4 Xtream form.
 */
public class PlaylistLoginActivity extends BaseActivity {
    public RemoteConfigModel remoteConfig;
    public int currentStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_login);
        remoteConfig = MyApplication.getRemoteConfig();
        if (savedInstanceState == null) switchToStep(1);
    }

    public void switchToStep(int step) {
        Fragment fragment;
        switch (step) {
            default:
                fragment = LoginOptionsFragments.newInstance("", "");
        }
        currentStep = step;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.playlist_login_container, fragment, "step" + step).commit();
    }
}
