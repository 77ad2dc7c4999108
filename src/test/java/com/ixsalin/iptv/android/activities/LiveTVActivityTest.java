/*
 * Robolectric tests for the live channel screen opened directly on its "News" group after a seeded
 * profile is loaded. Each test first turns on the config flags it needs, then long-presses a row
 * and picks a menu entry by its text. It then checks the result on the row, in AppDatabase, in
 * requests recorded by the stub server, in the next started intent, or in the latest toast. The
 * menu entries covered are favourite, recording, cloud time shift, channel reporting, archive and
 * default channel. The popup is read from a static adapter field, so pick clears it before each
 * long-press.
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
import com.ixsalin.iptv.android.fragments.LiveClassicFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.nn.lpop.ClassicChannelAdapter2;

/** The live channel list of LiveTVActivity and its long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class LiveTVActivityTest extends AppTestSupport {
    /**
     * Assigned in openNews. The favourite, time-shift and archive assertions read this profile's
     * uid.
     */
    ConnectionInfoModel profile;

    /** Loads the panel profile from the app's start, then opens the live screen on its "News" group. */
    private LiveTVActivity openNews(java.util.function.Consumer<RemoteConfigModel> config) {
        FetchDataTest.seed("portal", stub.baseUrl(), null);
        // The dashboard intent is captured before the config is edited. The profile is then read
        // from that intent, so the screen gets the same parcel the app passes on.
        Intent dashboard = nextStarted(FetchDataTest.openProfile());
        config.accept(MyApplication.getRemoteConfig());
        profile = dashboard.getParcelableExtra("connectionInfoModel");
        // Unlike the 24/7 flow, no category screen is involved: the group is chosen through the
        // currentlySelectedGroupName extra.
        Intent intent = new Intent(MyApplication.getContext(), LiveTVActivity.class)
                .putExtra("connectionInfoModel", profile)
                .putExtra("currentlySelectedGroupName", "News");
        LiveTVActivity live = Robolectric.buildActivity(LiveTVActivity.class, intent).setup().get();
        RecyclerView list = ((LiveClassicFragment) live.selectedPage).recyclerView;
        // Rows appear only through layout, so the list is measured and laid out on each poll until
        // both channels of the group are shown.
        waitFor(() -> {
            list.measure(1000, 2000);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() == 2;
        });
        return live;
    }

    private static View row(LiveTVActivity live, int position) {
        return ((LiveClassicFragment) live.selectedPage).recyclerView.getChildAt(position);
    }

    /** Long-presses the row and picks the menu entry with that text. */
    private static void pick(LiveTVActivity live, int position, String entry) {
        // The static field is reset so the wait below can only be satisfied by this long-press.
        ClassicChannelAdapter2.popupWindow = null;
        row(live, position).performLongClick();
        waitFor(() -> ClassicChannelAdapter2.popupWindow != null && ClassicChannelAdapter2.popupWindow.isShowing());
        RecyclerView menu = ClassicChannelAdapter2.popupWindow.getContentView().findViewById(R.id.recycler_popup);
        menu.measure(1000, 4000);
        menu.layout(0, 0, 1000, 4000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // The text is compared exactly, so an entry must match the app's string resource,
            // including its case.
            TextView item = menu.getChildAt(i).findViewById(R.id.txt_popup_item);
            if (item.getText().toString().equals(entry)) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    @Test
    public void listShowsTheGroupsChannelsWithTheProgrammeOnNowAndAClickPlaysIt() {
        LiveTVActivity live = openNews(c -> { });
        assertEquals("World News", ((TextView) row(live, 0).findViewById(R.id.text_channel_name)).getText().toString());
        assertEquals("City News", ((TextView) row(live, 1).findViewById(R.id.text_channel_name)).getText().toString());
        // The current programme text fills in after the rows appear, so the test waits for it
        // before checking that the EPG detail block is visible.
        waitFor(() -> ((TextView) row(live, 0).findViewById(R.id.text_current_epg_programme)).getText().length() > 0);
        assertEquals(View.VISIBLE, row(live, 0).findViewById(R.id.relative_epg_detail).getVisibility());

        row(live, 0).performClick();
        Intent play = nextStarted(live);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        PlayerModel model = play.getParcelableExtra("player_model");
        assertEquals(stub.baseUrl() + "/live/alice/secret/101.m3u8", model.getMedia_url());
        // Building the player from the same intent checks that the URL really reaches the
        // ExoPlayer media item, not just the parcel.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        assertEquals(model.getMedia_url(), player.player.getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void favouriteTogglesTheRowTheDatabaseAndTheCloudCopy() {
        LiveTVActivity live = openNews(c -> {
            c.cloud_recent_fav = "true";
            c.about_name = "Player";
        });
        AppDatabase db = AppDatabase.getInstance(live);
        pick(live, 1, live.getString(R.string.str_add_to_favourite));
        waitFor(() -> row(live, 1).findViewById(R.id.img_favourite).getVisibility() == View.VISIBLE);
        // Row 1 is stream 102. Favourites are keyed by connection uid, stream id and the media
        // type "live".
        assertTrue(db.isFavourite(profile.getUid(), "102", "live"));
        waitFor(() -> stub.requests("/cloud/favourites").size() == 1);
        assertEquals("favorite_102", stub.requests("/cloud/favourites").get(0).fields.get("stream_id"));
        // The add request is marked reqtype add, and the later removal is marked del.
        assertEquals("add", stub.requests("/cloud/favourites").get(0).fields.get("reqtype"));

        pick(live, 1, live.getString(R.string.str_remove_from_favourite));
        waitFor(() -> row(live, 1).findViewById(R.id.img_favourite).getVisibility() == View.GONE);
        assertFalse(db.isFavourite(profile.getUid(), "102", "live"));
        waitFor(() -> stub.requests("/cloud/favourites").size() == 2);
        assertEquals("del", stub.requests("/cloud/favourites").get(1).fields.get("reqtype"));
    }

    @Test
    public void recordingWithoutThePluginOpensThePluginSettings() {
        LiveTVActivity live = openNews(c -> c.recording = "true");
        pick(live, 0, live.getString(R.string.dialog_start_recording));
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(SettingsFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra("req_tag", 0));
        assertEquals("Recording Plugin", next.getStringExtra("reqfor"));
    }

    @Test
    public void cloudTimeShiftPlaysTheProgrammeOnNowFromItsStart() {
        // cloud_time_shift is a boolean flag here, while the other flags are set as the string
        // "true".
        LiveTVActivity live = openNews(c -> c.cloud_time_shift = true);
        // An account record with the UTC timezone is stored for this connection before the menu
        // pick.
        XstreamUserInfoModel info = new XstreamUserInfoModel();
        info.setConnection_id(profile.getUid());
        info.setTimezone("UTC");
        AppDatabase.getInstance(live).insertXstreamUserInfo(info);
        pick(live, 0, live.getString(R.string.str_cloud_time_shift));
        // The test presses btn_cancel on the dialog that opens and still expects a player start
        // after it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        Intent play = nextStarted(live);
        assertEquals("catchup", play.getStringExtra("whatfrom"));
        String url = ((PlayerModel) play.getParcelableExtra("player_model")).getMedia_url();
        // The URL is passed as the assertion message, so a failure prints the actual value.
        assertTrue(url, url.startsWith(stub.baseUrl() + "/streaming/timeshift.php?username=alice&password=secret&stream=101&start="));
        // The start value must have a four-digit year, month and day, a colon, then hour and
        // minute joined by a dash. After it comes a numeric duration.
        assertTrue(url, url.matches(".*&start=\\d{4}-\\d\\d-\\d\\d:\\d\\d-\\d\\d&duration=\\d+"));
    }

    @Test
    public void aReportGoesToTheAppServerAndTheToastFollowsItsAnswer() {
        LiveTVActivity live = openNews(c -> c.channel_reporting = "true");
        pick(live, 0, live.getString(R.string.channel_reporting));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_report_channel).performClick();
        // The toast is read through String.valueOf, so a missing toast compares as the text "null"
        // instead of throwing.
        waitFor(() -> "World News reported".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, stub.reports.size());
        assertEquals("alice", stub.reports.get(0).get("user"));
        assertEquals("101", stub.reports.get(0).get("stream_id"));
        assertEquals("World News", stub.reports.get(0).get("name"));
        // The report carries the username, stream id, channel name and the type "live" of row 0.
        assertEquals("live", stub.reports.get(0).get("type"));

        // The second report of the same stream is expected to produce the already-reported toast.
        pick(live, 0, live.getString(R.string.channel_reporting));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_report_channel).performClick();
        waitFor(() -> "You have reported this stream already".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the server stops, the next report fails, and the toast is expected to carry the
        // loopback address from the error.
        stub.stop();
        pick(live, 1, live.getString(R.string.channel_reporting));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_report_channel).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("127.0.0.1"));
        // Still one recorded report: neither the repeat nor the failed attempt added an entry.
        assertEquals(1, stub.reports.size());
    }

    @Test
    public void archiveAndDefaultChannelAreSaved() {
        // Turns on default_play, sets layout L4 and about_name, and then expects the
        // default-channel choice to be saved and sent to the cloud.
        LiveTVActivity live = openNews(c -> {
            c.default_play = true;
            c.theme_default_layout = "L4";
            c.about_name = "Player";
        });
        AppDatabase db = AppDatabase.getInstance(live);
        pick(live, 0, live.getString(R.string.str_addarchive));
        waitFor(() -> row(live, 0).findViewById(R.id.img_archive).getVisibility() == View.VISIBLE);
        // The channels are read and then passed to markLiveChannels, and the archive flag is
        // checked only after that call.
        java.util.List<com.ixsalin.iptv.android.models.LiveChannelModel> news = db.getLiveChannels(profile.getUid(), "News");
        db.markLiveChannels(profile.getUid(), news);
        assertTrue(news.get(0).isChannelarchive());

        pick(live, 0, live.getString(R.string.str_default_channel));
        // The default channel is stored per connection as the bare stream id, 101.
        waitFor(() -> "101".equals(db.getDefaultPlay(profile.getUid())));
        waitFor(() -> stub.requests("/cloud/favourites").size() == 1);
        // The cloud copy of the default channel uses the defaultplay_ prefix on the same endpoint
        // as favourites.
        assertEquals("defaultplay_101", stub.requests("/cloud/favourites").get(0).fields.get("stream_id"));
    }
}
