package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsalin.iptv.android.AppTestSupport;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.netflix.NetflixEpisodeRow;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.watch.it.purple.R;

import io.nn.lpop.CastStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The movie / series detail screen, opened as the dashboard rows open it. */
@RunWith(RobolectricTestRunner.class)
public class MovieSeriesDetailTest extends AppTestSupport {

    /**
     * Loads the seeded profile and consumes the intent the load starts. It returns the seeded
     * object, whose uid is used to look up content.
     */
    ConnectionInfoModel loadProfile() {
        ConnectionInfoModel c = FetchDataTest.seed("portal", stub.baseUrl(), null);
        nextStarted(FetchDataTest.openProfile());
        return c;
    }

    /**
     * Scans every stored movie of the connection (a null category) for the stream id, and fails
     * the test if none matches.
     */
    static VodModel movie(ConnectionInfoModel c, String streamId) {
        for (VodModel m : AppDatabase.getInstance(MyApplication.getContext()).getVods(c.getUid(), null)) {
            if (m.getStream_id().equals(streamId)) return m;
        }
        throw new AssertionError("no movie " + streamId);
    }

    /** Opens the detail with the extras the rows pass. */
    static NetflixMovieSeriesDetailActivity open(ConnectionInfoModel c, BaseModel model) {
        Intent intent = new Intent(MyApplication.getContext(), NetflixMovieSeriesDetailActivity.class);
        intent.putExtra("connectionInfoModel", c);
        intent.putExtra("media_model", model);
        // The rows pass their adapter position. Every test here passes 0.
        intent.putExtra("adapterpos", 0);
        return Robolectric.buildActivity(NetflixMovieSeriesDetailActivity.class, intent).setup().get();
    }

    static String text(NetflixMovieSeriesDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheMovieInfoAndPlayOpensThePlayer() {
        ConnectionInfoModel c = loadProfile();
        NetflixMovieSeriesDetailActivity a = open(c, movie(c, "201"));
        // ll_main becomes visible once the info has loaded, so the text checks wait for it.
        waitFor(() -> a.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        assertEquals("The Long Chase", text(a, R.id.tv_name));
        assertEquals("Mara Quill", text(a, R.id.tv_directedBy));
        assertEquals("Jon Teller, Ada Reyes", text(a, R.id.tv_cast));
        assertEquals("Action", text(a, R.id.tv_genre));
        // A duration of 102 minutes is expected to show as "1h 42m".
        assertEquals("1h 42m", text(a, R.id.tv_duration));
        assertTrue(text(a, R.id.tv_description).startsWith("A courier runs"));
        a.findViewById(R.id.llPlay).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        PlayerModel played = next.getParcelableExtra("player_model");
        // A movie URL uses the /movie/ path, the account's credentials, and the stream id with an
        // .mp4 suffix.
        assertEquals(stub.baseUrl() + "/movie/alice/secret/201.mp4", played.getMedia_url());
    }

    @Test
    public void aMovieWithoutTmdbIdShowsItsName() {
        ConnectionInfoModel c = loadProfile();
        NetflixMovieSeriesDetailActivity a = open(c, movie(c, "202"));
        waitFor(() -> a.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        assertEquals("Iron Harbour", text(a, R.id.tv_name));
        // With no logo to load, the name view is expected to stay visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_name).getVisibility());
    }

    @Test
    public void theTmdbLogoOfAMovieReplacesItsName() {
        ConnectionInfoModel c = loadProfile();
        NetflixMovieSeriesDetailActivity a = open(c, movie(c, "201"));
        ImageView logo = a.findViewById(R.id.preview_title);
        // The logo counts as shown only once it is visible and its drawable is set, because the
        // image loads after the view is made visible.
        waitFor(() -> logo.getVisibility() == View.VISIBLE && logo.getDrawable() != null);
        assertEquals(View.GONE, a.findViewById(R.id.tv_name).getVisibility());
        // TMDB id 9201 is fetched once for the movie, and its logo image is fetched once from the
        // original-size path.
        assertEquals(1, stub.requests("/tmdb/3/movie/9201").size());
        assertEquals(1, stub.requests("/tmdb/t/p/original/chase201_logo.png").size());
    }

    @Test
    public void favouriteIsSavedSyncedAndListedUnderFavourites() {
        ConnectionInfoModel c = loadProfile();
        // Here the flag is set by rewriting the stored remote config JSON in the preferences, and
        // this happens before the detail screen is opened.
        JsonObject config = JsonParser.parseString(MyApplication.getInstance().getPrefManager().getRemoteConfigJson()).getAsJsonObject();
        config.addProperty("cloud_recent_fav", "true");
        MyApplication.getInstance().getPrefManager().setRemoteConfigJson(config.toString());
        NetflixMovieSeriesDetailActivity a = open(c, movie(c, "202"));
        waitFor(() -> a.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.cl_btn_add_favourite).performClick();
        // The add button is swapped for the remove button when the favourite is saved.
        waitFor(() -> a.findViewById(R.id.cl_btn_remove_favourite).getVisibility() == View.VISIBLE);
        waitFor(() -> stub.detail.cloudFavourites.size() == 1);
        Map<String, String> sent = stub.detail.cloudFavourites.get(0);
        assertEquals("favorite_202", sent.get("stream_id"));
        assertEquals("add", sent.get("reqtype"));
        // The first stored favourite of the connection is cast to VodModel, so a movie is expected
        // at index 0.
        assertEquals("Iron Harbour", ((VodModel) AppDatabase.getInstance(MyApplication.getContext()).getFavourites(c.getUid()).get(0)).getName());
        // The favourites search screen is opened through UniversalSearchTest. Its tabs are read
        // only after its pager adapter exists.
        UniversalSearchHistoryLiveActivity favourites = UniversalSearchTest.open(c, "universal_favourite");
        waitFor(() -> favourites.pagerAdapter != null);
        assertTrue(UniversalSearchTest.tabs(favourites).contains("Movies"));
    }

    @Test
    public void playWithCastSendsTheMovieToTheCastStandIn() {
        ConnectionInfoModel c = loadProfile();
        NetflixMovieSeriesDetailActivity a = open(c, movie(c, "201"));
        waitFor(() -> a.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        CastStandIn.SessionManager sessions = CastStandIn.CastContextManager.getInstance(a).getSessionManager();
        // A session is started before the click, because the test expects the play-with-cast
        // button to be visible only while one is open.
        CastStandIn.CastDeviceSession session = sessions.startSession();
        try {
            assertEquals(View.VISIBLE, a.findViewById(R.id.tv_btn_playwithcast).getVisibility());
            a.findViewById(R.id.tv_btn_playwithcast).performClick();
            waitFor(() -> session.getRemoteMediaClient().played.size() == 1);
            assertEquals(stub.baseUrl() + "/movie/alice/secret/201.mp4", session.getRemoteMediaClient().played.get(0).getContentId());
        } finally {
            // The session is ended in finally, so a failing assertion does not leave it open for
            // later tests.
            sessions.endSession();
        }
    }

    @Test
    public void infoRequestFailingShowsTheError() {
        ConnectionInfoModel c = loadProfile();
        // The failing flag is set before the screen opens, so the first info request already
        // fails.
        stub.content.failing = true;
        NetflixMovieSeriesDetailActivity a = open(c, movie(c, "201"));
        waitFor(() -> a.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_main).getVisibility());
    }

    @Test
    public void anEpisodeRowPlaysTheEpisodeWithTheRestOfItsSeason() {
        ConnectionInfoModel c = loadProfile();
        // The series stays null when id 301 is missing.
        SeriesModel series = null;
        for (SeriesModel s : AppDatabase.getInstance(MyApplication.getContext()).getSeries(c.getUid(), null)) {
            if (s.getSeries_id().equals("301")) series = s;
        }
        NetflixMovieSeriesDetailActivity a = open(c, series);
        waitFor(() -> a.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        RecyclerView seasons = a.findViewById(R.id.hgSeason);
        // Adapter position 1 is the second season. Its view holder must already be bound, or this
        // line throws.
        seasons.findViewHolderForAdapterPosition(1).itemView.performClick();
        NetflixEpisodeRow rows = (NetflixEpisodeRow) a.currentFragment.getChildFragmentManager().findFragmentById(R.id.episode_rows_container);
        // The season picked selects its row of episodes.
        waitFor(() -> rows.getAdapter() != null && rows.getVerticalGridView().getSelectedPosition() == 1 && rows.getRowViewHolder(1) != null);
        // Row 1 of the episode rows is expected to carry the header "Season 2".
        assertEquals("Season 2", ((ListRow) rows.getAdapter().get(1)).getHeaderItem().getName());
        HorizontalGridView cards = ((ListRowPresenter.ViewHolder) rows.getRowViewHolder(1)).getGridView();
        // The card grid binds its views after the row appears, so the test waits for the first
        // card's holder before clicking it.
        waitFor(() -> cards.findViewHolderForAdapterPosition(0) != null);
        ((ItemBridgeAdapter.ViewHolder) cards.findViewHolderForAdapterPosition(0)).getViewHolder().view.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        PlayerModel played = next.getParcelableExtra("player_model");
        // Episode URLs use the /series/ path and the episode id, here 3021, with an .mp4 suffix.
        assertEquals(stub.baseUrl() + "/series/alice/secret/3021.mp4", played.getMedia_url());
        // The queue is expected to hold exactly one URL for the rest of that season.
        assertEquals(1, played.getQueue_urls().size());
    }
}
