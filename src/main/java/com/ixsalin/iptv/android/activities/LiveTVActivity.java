package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.fragments.LiveClassicFragment;
import com.ixsalin.iptv.android.fragments.LiveEPGFragment;
import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.watch.it.purple.R;

import io.nn.lpop.BaseActivity;

/**
 * The live TV screen of the profile ("connectionInfoModel"): the channels of the group
 * "currentlySelectedGroupName" (tab 0, LiveClassicFragment) with the channel of
 * "currentPlayingChannel" marked; tab 1 is the guide (LiveEPGFragment), tab 2 the full screen
 * (LiveFullScreenFragment) playing that channel. "media_type" picks the first: "live_fullscreen" the
 * full screen, "epg" the guide, "catch_up" the guide's catch-up list.
 */
public class LiveTVActivity extends BaseActivity {
    public ConnectionInfoModel connectionInfo;
    public String groupName;
    public BaseModel currentPlayingChannel;
    /** The page shown now. */
    public Fragment selectedPage;
    /** Set by the channel list's "cloud catch-up" (or a "catch_up" start) before it opens tab 1 as the catch-up list. */
    public static boolean cloudCatchupPending;

    public static boolean isLiveChannelWithEpg(BaseModel model) {
        return model instanceof LiveChannelWithEpgModel;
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
        String mediaType = getIntent().getStringExtra("media_type");
        // Only on a fresh start. After recreation the fragment manager restores the page itself,
        // and a second selectTab would replace it and reset the pending flag.
        if (savedInstanceState == null) {
            // The flag is static, so it outlives this activity instance. It is set only here and
            // by the channel list, and read by the guide.
            cloudCatchupPending = "catch_up".equals(mediaType);
            // Precedence: "live_fullscreen" gives 2; "epg" or "catch_up" gives 1; any other value,
            // including a missing extra, gives 0.
            selectTab("live_fullscreen".equals(mediaType) ? 2 : "epg".equals(mediaType) || cloudCatchupPending ? 1 : 0);
        }
    }

    /** Shows the channel list (0), the guide (1) or the full screen (2). */
    public void selectTab(int tab) {
        selectedPage = tab == 2 ? new LiveFullScreenFragment() : tab == 1 ? new LiveEPGFragment() : new LiveClassicFragment();
        // commitNow, so the page is attached when this returns and isFullScreen() agrees with what
        // is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.live_container, selectedPage).commitNow();
    }

    public boolean isFullScreen() {
        return selectedPage instanceof LiveFullScreenFragment;
    }

    public void exitFullScreen() {
        // Leaving full screen always returns to the channel list (tab 0), never to the guide.
        selectTab(0);
    }
}
