/*
 * Checks that the dashboard's "preview" fragment follows the selection in the "rows" fragment. For
 * the first channel it shows the current programme and plays the stream. Selecting item 0 of row 1
 * switches it to a movie, fetched with get_vod_info. The movie's title logo comes through TMDB
 * requests to the stub. Both tests locate the fragments by tag after DashboardTestAccess.open.
 */
package com.ixsalin.iptv.android.fragments.netflix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.ListRowPresenter;

import com.ixsalin.iptv.android.AppTestSupport;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.DashboardTestAccess;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The preview of the selected item: title, current programme, picture and the player. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest extends AppTestSupport {

    /**
     * requireView throws if the fragment has no view yet, so this is only called once the
     * dashboard is open.
     */
    private static String text(NetflixChannelPreviewFragment preview, int id) {
        return ((TextView) preview.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void selectedChannelShowsItsProgrammeAndPlays() {
        DashBoardActivity dashboard = DashboardTestAccess.open(stub.baseUrl());
        NetflixChannelPreviewFragment preview =
                (NetflixChannelPreviewFragment) dashboard.getSupportFragmentManager().findFragmentByTag("preview");
        // The genre field carries the programme title and plot its description. release_date must
        // read as "~ N min left", and the assertion message shows the actual text.
        waitFor(() -> text(preview, R.id.genre).equals("Morning Bulletin"));
        assertEquals("The headlines of the day.", text(preview, R.id.plot));
        assertTrue(text(preview, R.id.release_date), text(preview, R.id.release_date).matches("~ \\d+ min left"));
        waitFor(() -> preview.getPlayer() != null && preview.getPlayer().getCurrentMediaItem() != null);
        // The preview plays the .ts form of the stream, while the full-screen page plays .m3u8.
        assertEquals(stub.baseUrl() + "/live/alice/secret/101.ts",
                preview.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());

        NetflixBrowseRow rows = (NetflixBrowseRow) dashboard.getSupportFragmentManager().findFragmentByTag("rows");
        // SelectItemViewHolderTask(0) also selects item 0 inside row 1, not just the row.
        rows.setSelectedPosition(1, false, new ListRowPresenter.SelectItemViewHolderTask(0));
        waitFor(() -> text(preview, R.id.genre).equals("The Long Chase"));
        // Only the last request to /player_api.php is checked, so earlier channel requests don't
        // matter.
        assertEquals("get_vod_info", stub.requests("/player_api.php").get(stub.requests("/player_api.php").size() - 1).fields.get("action"));
    }

    @Test
    public void aMovieWithATmdbLogoShowsItFromTheTmdbSetting() {
        DashBoardActivity dashboard = DashboardTestAccess.open(stub.baseUrl());
        NetflixChannelPreviewFragment preview =
                (NetflixChannelPreviewFragment) dashboard.getSupportFragmentManager().findFragmentByTag("preview");
        NetflixBrowseRow rows = (NetflixBrowseRow) dashboard.getSupportFragmentManager().findFragmentByTag("rows");
        // Needs at least two rows so row 1 exists before it is selected.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().size() > 1);
        rows.setSelectedPosition(1, false, new ListRowPresenter.SelectItemViewHolderTask(0));
        ImageView logo = preview.requireView().findViewById(R.id.preview_title);
        waitFor(() -> logo.getDrawable() != null);
        // Exactly one request each, so a repeated fetch of the movie details or the logo fails the
        // test.
        assertEquals(1, stub.requests("/tmdb/3/movie/9201").size());
        assertEquals(1, stub.requests("/tmdb/t/p/original/chase201_logo.png").size());
    }
}
