/*
 * Tests that opening a saved profile fills the app database from the stub, either through panel
 * API calls or from an M3U playlist with an XMLTV guide, and what the fetch screen shows when a
 * source fails. seed inserts a profile straight into the database. openProfile then starts the
 * app, clicks the first entry of the profiles grid and builds the FetchDataActivity that click
 * launches. Success means the fetch screen starts the dashboard, after which the stored channels,
 * movies, series and guide are read back from the database. DashboardTest and DashboardTestAccess
 * reuse both static helpers.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.AppTestSupport;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opening a saved profile loads its content from the panel or the M3U playlist. */
@RunWith(RobolectricTestRunner.class)
public class FetchDataTest extends AppTestSupport {

    /**
     * Inserts one profile with a fixed display name and credentials. It returns the same model,
     * whose uid the tests use to query the stored content.
     */
    static ConnectionInfoModel seed(String type, String url, String epg) {
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setFriendly_name("Panel");
        c.setType(type);
        c.setDomain_url(url);
        c.setEpg_url(epg);
        c.setUsername("alice");
        c.setPassword("secret");
        c.setExpire_date(-1);
        AppDatabase.getInstance(MyApplication.getContext()).insertConnection(c);
        return c;
    }

    /** Opens the saved profile from the profiles list and returns the FetchDataActivity it starts. */
    static FetchDataActivity openProfile() {
        PlaylistLoginActivity host = openLoginHost();
        RecyclerView grid = host.findViewById(R.id.recycler_connections);
        // The grid fills after a background load, so both its visibility and a first child are
        // awaited before the click.
        waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        Intent next = nextStarted(host);
        assertEquals(FetchDataActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FetchDataActivity.class, next).setup().get();
    }

    @Test
    public void panelProfileIsLoadedIntoTheDatabaseThenTheDashboardOpens() {
        ConnectionInfoModel c = seed("portal", stub.baseUrl(), null);
        // The fetch screen starts the dashboard only after loading, so awaiting its next intent
        // waits for the whole load.
        Intent next = nextStarted(openProfile());
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        AppDatabase db = AppDatabase.getInstance(MyApplication.getContext());
        // The counts match the stub's panel data: six live channels with the first in News, two
        // Action movies, a parental-control flag on the Adult movie, and two series.
        assertEquals(6, db.getLiveChannels(c.getUid(), null).size());
        assertEquals("News", db.getLiveChannels(c.getUid(), null).get(0).getCategory_name());
        assertEquals(2, db.getVods(c.getUid(), "Action").size());
        assertTrue(db.getVods(c.getUid(), "Adult").get(0).isParental_control());
        assertEquals(2, db.getSeries(c.getUid(), null).size());
        // The short guide from the panel is stored under the channel id.
        assertEquals("Morning Bulletin", db.getEpgList("worldnews.uk", -1, -1).get(0).getProgramme_title());
        assertTrue(db.getAllConnections().get(0).getLast_live_updated_time() > 0);
        // The guide request is the last panel API call of the load.
        assertEquals("get_short_epg", stub.requests("/player_api.php").get(stub.requests("/player_api.php").size() - 1).fields.get("action"));
    }

    @Test
    public void aGuideThePanelFailsToSendLeavesTheRestSaved() {
        // Only the guide action fails. The profile still reaches the dashboard, with channels
        // saved and an empty guide.
        stub.content.failingAction = "get_short_epg";
        ConnectionInfoModel c = seed("portal", stub.baseUrl(), null);
        Intent next = nextStarted(openProfile());
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        AppDatabase db = AppDatabase.getInstance(MyApplication.getContext());
        assertEquals(6, db.getLiveChannels(c.getUid(), null).size());
        assertTrue(db.getEpgList("worldnews.uk", -1, -1).isEmpty());
    }

    @Test
    public void m3uProfileIsLoadedWithItsGuide() {
        String auth = "?username=alice&password=secret";
        // For a playlist profile the credentials travel in the query strings of both the playlist
        // and the guide URL.
        ConnectionInfoModel c = seed("playlist", stub.baseUrl() + "/get.php" + auth + "&type=m3u_plus", stub.baseUrl() + "/xmltv.php" + auth);
        Intent next = nextStarted(openProfile());
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        AppDatabase db = AppDatabase.getInstance(MyApplication.getContext());
        assertEquals(6, db.getLiveChannels(c.getUid(), null).size());
        assertEquals(3, db.getCategories(c.getUid(), "movie").size());
        assertEquals("Office Days", db.getSeries(c.getUid(), "Comedy").get(0).getName());
        assertEquals("Match Live", db.getEpgList("sportone.uk", -1, -1).get(0).getProgramme_title());
    }

    @Test
    public void aFailingSourceShowsTheError() {
        // Every source request fails with status 500. The error text carries the "HTTP 500" form,
        // and no next screen is started.
        stub.content.failing = true;
        seed("portal", stub.baseUrl(), null);
        FetchDataActivity fetch = openProfile();
        TextView error = fetch.findViewById(R.id.text_fetch_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().toString().contains("HTTP 500"));
        assertEquals(null, shadowOf(fetch).getNextStartedActivity());
    }

    @Test
    public void aPlaylistRefusedByItsServerShowsTheError() {
        // With a wrong password the stub refuses the playlist, and 401 shows in the error text.
        seed("playlist", stub.baseUrl() + "/get.php?username=alice&password=wrong", null);
        FetchDataActivity fetch = openProfile();
        TextView error = fetch.findViewById(R.id.text_fetch_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().toString().contains("HTTP 401"));
    }
}
