package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.AppTestSupport;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.UniversalSearchHistoryLiveFragment;
import com.ixsalin.iptv.android.fragments.cat247.LiveClassicFragment247;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.nn.lpop.ClassicChannelAdapter;

/** The 24/7 channel list of LiveTVActivity247, opened from the search's 24/7 tab. */
@RunWith(RobolectricTestRunner.class)
public class LiveTVActivity247Test extends AppTestSupport {
    ConnectionInfoModel profile;

    /** Loads the panel profile the way the app does, then opens the 24/7 screen on its "24/7 Shows" group. */
    private LiveTVActivity247 open247(java.util.function.Consumer<RemoteConfigModel> config) {
        FetchDataTest.seed("portal", stub.baseUrl(), null);
        profile = nextStarted(FetchDataTest.openProfile()).getParcelableExtra("connectionInfoModel");
        config.accept(MyApplication.getRemoteConfig());
        return show(new Intent(MyApplication.getContext(), LiveTVActivity247.class)
                .putExtra("connectionInfoModel", profile)
                .putExtra("currentlySelectedGroupName", "24/7 Shows"));
    }

    private static LiveTVActivity247 show(Intent intent) {
        LiveTVActivity247 screen = Robolectric.buildActivity(LiveTVActivity247.class, intent).setup().get();
        RecyclerView list = ((LiveClassicFragment247) screen.currentFragment).recyclerView;
        waitFor(() -> {
            list.measure(1000, 2000);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() == 2;
        });
        return screen;
    }

    private static View row(LiveTVActivity247 screen, int position) {
        return ((LiveClassicFragment247) screen.currentFragment).recyclerView.getChildAt(position);
    }

    /** Long-presses the row and picks the menu entry with that text. */
    private static void pick(LiveTVActivity247 screen, int position, String entry) {
        ClassicChannelAdapter.popupWindow = null;
        row(screen, position).performLongClick();
        waitFor(() -> ClassicChannelAdapter.popupWindow != null && ClassicChannelAdapter.popupWindow.isShowing());
        RecyclerView menu = ClassicChannelAdapter.popupWindow.getContentView().findViewById(R.id.recycler_popup);
        menu.measure(1000, 4000);
        menu.layout(0, 0, 1000, 4000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i).findViewById(R.id.txt_popup_item)).getText().toString().equals(entry)) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    @Test
    public void searchTabOpensTheChannelsTwentyFourSevenGroupAndAClickPlaysIt() {
        FetchDataTest.seed("portal", stub.baseUrl(), null);
        profile = nextStarted(FetchDataTest.openProfile()).getParcelableExtra("connectionInfoModel");
        UniversalSearchHistoryLiveActivity search = UniversalSearchTest.open(profile, "universal_search");
        UniversalSearchTest.type(search, "Loop");
        waitFor(() -> search.pagerAdapter != null);
        assertEquals(List.of("24/7 Channels"), UniversalSearchTest.tabs(search));
        RecyclerView found = ((UniversalSearchHistoryLiveFragment) search.pagerAdapter.getItem(0)).recyclerView;
        waitFor(() -> {
            found.measure(0, 0);
            found.layout(0, 0, 1000, 2000);
            return found.getChildCount() == 1;
        });
        found.getChildAt(0).performClick();
        Intent next = nextStarted(search);
        assertEquals(LiveTVActivity247.class.getName(), next.getComponent().getClassName());
        assertEquals("24/7 Shows", next.getStringExtra("currentlySelectedGroupName"));

        LiveTVActivity247 screen = show(next);
        assertEquals("Retro Sitcoms", ((TextView) row(screen, 0).findViewById(R.id.text_channel_name)).getText().toString());
        assertEquals("Wildlife Loop", ((TextView) row(screen, 1).findViewById(R.id.text_channel_name)).getText().toString());
        assertTrue(row(screen, 1).isSelected());

        row(screen, 0).performClick();
        Intent play = nextStarted(screen);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(stub.baseUrl() + "/247/alice/secret/105.m3u8", ((PlayerModel) play.getParcelableExtra("player_model")).getMedia_url());
    }

    @Test
    public void favouriteTogglesTheRowTheDatabaseAndTheCloudCopy() {
        LiveTVActivity247 screen = open247(c -> {
            c.cloud_recent_fav = "true";
            c.about_name = "Player";
        });
        AppDatabase db = AppDatabase.getInstance(screen);
        pick(screen, 1, screen.getString(R.string.str_add_to_favourite));
        waitFor(() -> row(screen, 1).findViewById(R.id.img_favourite).getVisibility() == View.VISIBLE);
        assertTrue(db.isFavourite(profile.getUid(), "106", "live"));
        waitFor(() -> stub.requests("/cloud/favourites").size() == 1);
        assertEquals("favorite_106", stub.requests("/cloud/favourites").get(0).fields.get("stream_id"));

        pick(screen, 1, screen.getString(R.string.str_remove_from_favourite));
        waitFor(() -> row(screen, 1).findViewById(R.id.img_favourite).getVisibility() == View.GONE);
        assertFalse(db.isFavourite(profile.getUid(), "106", "live"));
        waitFor(() -> stub.requests("/cloud/favourites").size() == 2);
        assertEquals("del", stub.requests("/cloud/favourites").get(1).fields.get("reqtype"));
    }

    @Test
    public void recordingWithoutThePluginOpensThePluginSettings() {
        LiveTVActivity247 screen = open247(c -> c.recording = "true");
        pick(screen, 0, screen.getString(R.string.dialog_start_recording));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingsFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra("req_tag", 0));
        assertEquals("Recording Plugin", next.getStringExtra("reqfor"));
    }
}
