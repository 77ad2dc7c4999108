package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.fragments.LiveEPGFragment;
import com.ixsalin.iptv.android.fragments.cat247.LiveClassicFragment247;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.watch.it.purple.R;

import io.nn.lpop.BaseActivity;

/**
 * The 24/7 channels screen of the profile ("connectionInfoModel"): the 24/7 channels of the group
 * "currentlySelectedGroupName" (page 0, LiveClassicFragment247) with the channel of
 * "currentPlayingChannel" marked; page 1 is the guide (LiveEPGFragment).
 */
public class LiveTVActivity247 extends BaseActivity {
    public ConnectionInfoModel connectionInfo;
    public String groupName;
    public BaseModel currentPlayingChannel;
    /** The page shown now. */
    public Fragment currentFragment;
    /** Set by the channel list's "cloud catch-up" before it opens page 1. */
    public static boolean cloudCatchupRequested;

    public static boolean isEpgModel(BaseModel model) {
        return model instanceof LiveChannel247WithEpgModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        groupName = getIntent().getStringExtra("currentlySelectedGroupName");
        currentPlayingChannel = getIntent().getParcelableExtra("currentPlayingChannel");
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.live_container);
        setContentView(container);
        // A fresh start always opens the channel list. The recreated page is restored by the
        // fragment manager, and cloudCatchupRequested is not touched here.
        if (savedInstanceState == null) openCloudCatchup(0);
    }

    /** Shows the channel list (0) or the guide (1). */
    public void openCloudCatchup(int page) {
        // Any page number other than 1 gives the channel list.
        currentFragment = page == 1 ? new LiveEPGFragment() : new LiveClassicFragment247();
        // commitNow, so currentFragment is attached when this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.live_container, currentFragment).commitNow();
    }
}
