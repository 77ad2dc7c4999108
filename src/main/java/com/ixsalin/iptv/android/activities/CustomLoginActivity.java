package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.fragments.ActivationLoginFragment;
import com.ixsalin.iptv.android.fragments.CustomLoginFragment;
import com.ixsalin.iptv.android.fragments.CustomRegisterFragment;
import com.ixsalin.iptv.android.fragments.M3uLoginFragment;
import com.ixsalin.iptv.android.fragments.XstreamAutoLoginFragment;
import com.ixsalin.iptv.android.fragments.XstreamLoginFragment;
import com.ixsalin.iptv.android.fragments.logins.LoginWithMacKeyFragment;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.watch.it.purple.R;

import io.nn.lpop.BaseActivity;

/**
 * Hosts the app-account and device login pages: 1 account login, 2 register, 3 activation code,
 * 4 Xtream over the config's DNS list, 5 Xtream with the server picker, 6 M3U user login, 7 MAC
 * and key. The config's app mode picks the first page.
 */
public class CustomLoginActivity extends BaseActivity {
    public RemoteConfigModel remoteConfig;
    /** Opened to log out or switch profile: no automatic login. */
    public boolean isLogoutOrSwitchProfile;
    public int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_login);
        remoteConfig = MyApplication.getRemoteConfig();
        isLogoutOrSwitchProfile = getIntent().getBooleanExtra("is_logout_or_switch_p", false);
        // Only on first creation; after a restore the fragment manager brings back the page it
        // held. No config gives page 0, the account login.
        if (savedInstanceState == null) showFragment(pageForMode(remoteConfig == null ? null : remoteConfig.getApp_mode()));
    }

    /** The first page for the config's app mode; 0 when the mode logs in with playlists. */
    public static int pageForMode(String appMode) {
        // No mode or an unknown one gives 0; no mode leads to 2, the register page.
        if (appMode == null) return 0;
        switch (appMode) {
            case "Login":
                return 1;
            case "Code":
                return 3;
            case "Xstream":
                return 4;
            case "XstreamAuto":
                return 5;
            case "M3u":
                return 6;
            case "MacKey":
                return 7;
            default:
                return 0;
        }
    }

    public void showFragment(int page) {
        Fragment fragment;
        switch (page) {
            case 2:
                fragment = CustomRegisterFragment.newInstance("", "");
                break;
            case 3:
                fragment = ActivationLoginFragment.newInstance("", "");
                break;
            case 4:
                fragment = XstreamLoginFragment.newInstance("", "");
                break;
            case 5:
                fragment = XstreamAutoLoginFragment.newInstance("", "");
                break;
            case 6:
                fragment = M3uLoginFragment.newInstance("", "");
                break;
            case 7:
                fragment = LoginWithMacKeyFragment.newInstance("", "");
                break;
            // Pages 0 and 1 and any unknown number show the account login.
            default:
                fragment = CustomLoginFragment.newInstance("", "");
        }
        // Records the number asked for, not the page shown: 0 stays 0 though the account login
        // shows.
        currentPage = page;
        // Replaces rather than adds, so one login page at a time sits in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.custom_login_container, fragment).commit();
    }
}
