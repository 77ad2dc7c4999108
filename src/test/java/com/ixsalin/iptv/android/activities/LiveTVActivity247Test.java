/*
 * Robolectric tests that reach the 24/7 live screen the way a user does. A seeded panel profile is
 * loaded first. The live category list is then opened, its "24/7 Shows" row is clicked, and the
 * activity that click starts is built. Helpers find channel rows by position and choose long-press
 * menu entries by their visible text. The tests check channel names, the player URL, favourite
 * state in the database and in requests to the stub server, and the redirect to the recording
 * plugin settings. open247 sets the profile field that later assertions read, so it must run first
 * in every test.
 */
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
import com.ixsalin.iptv.android.fragments.cat247.LiveClassicFragment247;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.nn.lpop.ClassicChannelAdapter;

/** The 24/7 channel list of LiveTVActivity247, opened from the live categories. */
@RunWith(RobolectricTestRunner.class)
public class LiveTVActivity247Test extends AppTestSupport {
    /**
     * Set by open247 from the intent the profile screen starts, not from the seeded object, so
     * assertions use the same parcel the app passes on.
     */
    ConnectionInfoModel profile;

    /** Loads the panel profile the way the app does, then opens its "24/7 Shows" group from the live categories. */
    private LiveTVActivity247 open247(java.util.function.Consumer<RemoteConfigModel> config) {
        FetchDataTest.seed("portal", stub.baseUrl(), null);
        profile = nextStarted(FetchDataTest.openProfile()).getParcelableExtra("connectionInfoModel");
        // The consumer edits the live RemoteConfigModel after the profile has loaded and before
        // any screen that reads it is built, so each test's flags are in place when the category
        // list and channel screens are created.
        config.accept(MyApplication.getRemoteConfig());
        CategoryListActivity categories = Robolectric.buildActivity(CategoryListActivity.class,
                new Intent().putExtra("connectionInfoModel", profile).putExtra("media_type", "live")).setup().get();
        // The category rows are found by walking the view tree: the content frame's first child,
        // then that view's first child, whose children are cast to TextView. A change in this
        // layout breaks the casts.
        android.view.ViewGroup list = (android.view.ViewGroup) ((android.view.ViewGroup) categories.findViewById(android.R.id.content)).getChildAt(0);
        list = (android.view.ViewGroup) list.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // There is no break, so every row with this label is clicked. If no row matches, no
            // activity is started and the assertion below fails on a null intent.
            if (((TextView) list.getChildAt(i)).getText().toString().equals("24/7 Shows")) list.getChildAt(i).performClick();
        }
        // getNextStartedActivity removes the intent from Robolectric's queue, so the same intent
        // can't be read twice.
        Intent next = shadowOf(categories).getNextStartedActivity();
        assertEquals(LiveTVActivity247.class.getName(), next.getComponent().getClassName());
        return show(next);
    }

    /**
     * Builds the screen and then blocks until its fragment's list shows exactly two rows, which is
     * the group size these tests expect.
     */
    private static LiveTVActivity247 show(Intent intent) {
        LiveTVActivity247 screen = Robolectric.buildActivity(LiveTVActivity247.class, intent).setup().get();
        RecyclerView list = ((LiveClassicFragment247) screen.currentFragment).recyclerView;
        // RecyclerView only creates child views during layout, so each poll measures and lays out
        // the list at a fixed 1000 by 2000 size before it counts the children.
        waitFor(() -> {
            list.measure(1000, 2000);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() == 2;
        });
        return screen;
    }

    /**
     * This is a child index, not an adapter position. The two match only while the list is not
     * scrolled, and both rows fit in the 2000-pixel height.
     */
    private static View row(LiveTVActivity247 screen, int position) {
        return ((LiveClassicFragment247) screen.currentFragment).recyclerView.getChildAt(position);
    }

    /** Long-presses the row and picks the menu entry with that text. */
    private static void pick(LiveTVActivity247 screen, int position, String entry) {
        // popupWindow is static shared state. It is cleared first so the wait below sees the popup
        // this long-press opens, not one left from an earlier pick.
        ClassicChannelAdapter.popupWindow = null;
        row(screen, position).performLongClick();
        waitFor(() -> ClassicChannelAdapter.popupWindow != null && ClassicChannelAdapter.popupWindow.isShowing());
        // The menu is laid out 4000 pixels tall so every entry gets a child view to compare
        // against.
        RecyclerView menu = ClassicChannelAdapter.popupWindow.getContentView().findViewById(R.id.recycler_popup);
        menu.measure(1000, 4000);
        menu.layout(0, 0, 1000, 4000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i).findViewById(R.id.txt_popup_item)).getText().toString().equals(entry)) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        // Reached when no entry's text matches, for example when the config flag that adds that
        // entry is off.
        throw new AssertionError("no menu entry " + entry);
    }

    @Test
    public void listShowsTheGroupsChannelsAndAClickPlaysIt() {
        // The empty consumer leaves the loaded config unchanged.
        LiveTVActivity247 screen = open247(c -> { });
        assertEquals("Retro Sitcoms", ((TextView) row(screen, 0).findViewById(R.id.text_channel_name)).getText().toString());
        assertEquals("Wildlife Loop", ((TextView) row(screen, 1).findViewById(R.id.text_channel_name)).getText().toString());

        row(screen, 0).performClick();
        Intent play = nextStarted(screen);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The expected URL is the stub base, then the /247/ path, the account's username and
        // password, and stream id 105 with an .m3u8 suffix.
        assertEquals(stub.baseUrl() + "/247/alice/secret/105.m3u8", ((PlayerModel) play.getParcelableExtra("player_model")).getMedia_url());
    }

    @Test
    public void favouriteTogglesTheRowTheDatabaseAndTheCloudCopy() {
        // Turns on cloud_recent_fav, so each favourite toggle is expected to reach
        // /cloud/favourites.
        LiveTVActivity247 screen = open247(c -> {
            c.cloud_recent_fav = "true";
            c.about_name = "Player";
        });
        AppDatabase db = AppDatabase.getInstance(screen);
        pick(screen, 1, screen.getString(R.string.str_add_to_favourite));
        // The row icon, the database and the cloud request are each awaited or checked separately,
        // because the test doesn't assume they change in the same step.
        waitFor(() -> row(screen, 1).findViewById(R.id.img_favourite).getVisibility() == View.VISIBLE);
        assertTrue(db.isFavourite(profile.getUid(), "106", "live"));
        waitFor(() -> stub.requests("/cloud/favourites").size() == 1);
        // The cloud copy sends the stream id with a favorite_ prefix: row 1 is stream 106, so the
        // value is favorite_106.
        assertEquals("favorite_106", stub.requests("/cloud/favourites").get(0).fields.get("stream_id"));

        // The same row's menu now offers the remove entry. Picking the add text again would throw
        // in pick.
        pick(screen, 1, screen.getString(R.string.str_remove_from_favourite));
        waitFor(() -> row(screen, 1).findViewById(R.id.img_favourite).getVisibility() == View.GONE);
        assertFalse(db.isFavourite(profile.getUid(), "106", "live"));
        waitFor(() -> stub.requests("/cloud/favourites").size() == 2);
        // The second request is the removal, marked by reqtype del.
        assertEquals("del", stub.requests("/cloud/favourites").get(1).fields.get("reqtype"));
    }

    @Test
    public void recordingWithoutThePluginOpensThePluginSettings() {
        // With recording on, the start-recording entry is expected to lead to the settings screen
        // for the plugin rather than to a recording.
        LiveTVActivity247 screen = open247(c -> c.recording = "true");
        pick(screen, 0, screen.getString(R.string.dialog_start_recording));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingsFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing req_tag extra fail this check instead of passing by
        // accident.
        assertEquals(12, next.getIntExtra("req_tag", 0));
        assertEquals("Recording Plugin", next.getStringExtra("reqfor"));
    }
}
