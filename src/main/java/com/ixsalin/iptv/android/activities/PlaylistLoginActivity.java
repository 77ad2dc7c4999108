package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LoginConnectionListFragment;
import com.ixsalin.iptv.android.fragments.LoginOptionsFragments;
import com.ixsalin.iptv.android.fragments.LoginPlaylistFragment;
import com.ixsalin.iptv.android.fragments.LoginPortalFragment;
import com.ixsalin.iptv.android.fragments.logins.LoginPortal1StreamFragment;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.watch.it.purple.R;

import io.nn.lpop.BaseActivity;

/**
 * Hosts the playlist login steps: 1 options, 2 saved profiles, 3 M3U form, 4 Xtream (or
 * OneStream) form.
 */
public class PlaylistLoginActivity extends BaseActivity {
    public RemoteConfigModel remoteConfig;
    public int currentStep;
    /** The saved-profiles step reloads its list. */
    public boolean reloadPlaylists;
    /** Opened from the settings to switch profile, not at start. */
    public boolean openedFromSettings;
    public boolean is_logout_or_switch_p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_login);
        remoteConfig = MyApplication.getRemoteConfig();
        openedFromSettings = getIntent().getBooleanExtra("openedFromSettings", false);
        is_logout_or_switch_p = getIntent().getBooleanExtra("is_logout_or_switch_p", false);
        // the saved profiles first (where the default profile logs in), the options when there are none
        if (savedInstanceState == null) {
            switchToStep(AppDatabase.getInstance(this).getAllConnections().isEmpty() ? 1 : 2);
        }
    }

    /**
     * Step 1, and any number without a case, shows the options page.
     */
    public void switchToStep(int step) {
        Fragment fragment;
        switch (step) {
            case 2:
                fragment = LoginConnectionListFragment.newInstance("", "");
                break;
            case 3:
                fragment = LoginPlaylistFragment.newInstance("", "");
                break;
            case 4:
                // a OneStream panel (the config's app mode) logs in through its own auth
                fragment = remoteConfig != null && "OneStream".equalsIgnoreCase(remoteConfig.getApp_mode())
                        ? LoginPortal1StreamFragment.newInstance("", "") : LoginPortalFragment.newInstance("", "");
                break;
            default:
                fragment = LoginOptionsFragments.newInstance("", "");
        }
        // Set before commit(), which is asynchronous, so currentStep can name a page that is not
        // attached yet.
        currentStep = step;
        // The tag "step" + step lets the page be looked up by step. With no back stack, Back does
        // not return to the previous step through the fragment manager.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.playlist_login_container, fragment, "step" + step).commit();
    }
}
