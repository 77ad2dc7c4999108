/*
 * Tests the dashboard's left menu, date badge and announcements after opening a saved panel
 * profile against the stub. Every test goes through open, which stores the stub's base URL in the
 * static stubUrl and then runs openDashboard. That seeds a portal profile, opens it from the
 * profiles list, builds the dashboard from the intent the fetch screen starts, and waits until its
 * home rows are loaded. DashboardTestAccess drives the same static path from other packages, so
 * stubUrl must be set before openDashboard runs. Row names and sizes come from the stub's data,
 * read through the dashboard's view model.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.ListRowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixsalin.iptv.android.AppTestSupport;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.fragments.netflix.NetflixBrowseRow;
import com.ixsalin.iptv.android.models.HomeContentGroup;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import io.nn.lpop.MenuType;

/** The left menu, the date badge and the announcements of the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTestSupport {

    /** Opens the saved panel profile from the app's start and returns the dashboard it reaches. */
    static DashBoardActivity openDashboard() {
        // Takes its URL from the static field, which callers set first; no guide URL is given for
        // the panel profile.
        FetchDataTest.seed("portal", stubUrl, null);
        Intent next = nextStarted(FetchDataTest.openProfile());
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next).setup().get();
        // Home content loads off the main thread. null means not loaded yet, and waitFor pumps the
        // looper until a value is set.
        waitFor(() -> dashboard.browserViewModel.getHomeContent().getValue() != null);
        return dashboard;
    }

    /**
     * Set for each test, because each test starts a new stub on its own port and a value left from
     * an earlier test would point at a stopped server.
     */
    static String stubUrl;

    private DashBoardActivity open() {
        stubUrl = stub.baseUrl();
        return openDashboard();
    }

    /**
     * Reads the current value on every call, so waitFor conditions see later updates.
     */
    private static List<HomeContentGroup> rows(DashBoardActivity dashboard) {
        return dashboard.browserViewModel.getHomeContent().getValue();
    }

    @Test
    public void leftMenuLoadsTheSelectedSectionIntoTheRows() {
        DashBoardActivity dashboard = open();
        // Home rows carry the section in their name, e.g. "Live TV · News" with three items. After
        // Live TV is chosen, the same category is named just "News".
        assertEquals("Live TV · News", rows(dashboard).get(0).getName());
        assertEquals(3, rows(dashboard).get(0).getPayLoad().size());
        waitFor(() -> ((TextView) dashboard.findViewById(R.id.tvhome)).getText().toString().equals("Home"));

        // Choosing a section reloads the rows asynchronously, so each switch waits for the new
        // first row instead of asserting at once.
        dashboard.findViewById(R.id.rllivetv).performClick();
        waitFor(() -> rows(dashboard).size() == 3 && rows(dashboard).get(0).getName().equals("News"));
        assertEquals(MenuType.LIVE_TV, dashboard.browserViewModel.getCurrentTab().getValue());
        assertEquals("Sports", rows(dashboard).get(1).getName());

        dashboard.findViewById(R.id.rlmovie).performClick();
        waitFor(() -> rows(dashboard).get(0).getName().equals("Action"));
        dashboard.findViewById(R.id.rlshows).performClick();
        waitFor(() -> rows(dashboard).get(0).getName().equals("Comedy"));
    }

    @Test
    public void menuCollapsesExpandsAndTintsTheFocusedEntry() {
        DashBoardActivity dashboard = open();
        // Collapsing blanks the labels and makes entries unfocusable, so D-pad focus cannot land
        // on the hidden menu. Expanding restores both.
        dashboard.leftMenu.collapseMenu();
        assertEquals("", ((TextView) dashboard.findViewById(R.id.tvmovies)).getText().toString());
        assertFalse(dashboard.findViewById(R.id.rlmovie).isFocusable());
        dashboard.leftMenu.setupMenuExpandedUI(View.VISIBLE);
        waitFor(() -> ((TextView) dashboard.findViewById(R.id.tvmovies)).getText().toString().equals("Movies"));
        assertTrue(dashboard.findViewById(R.id.rlmovie).isFocusable());

        // The focused entry's icon is tinted white; once focus moves to another entry, it returns
        // to the unselected colour.
        dashboard.findViewById(R.id.rlsearch).requestFocus();
        assertEquals(Color.WHITE, ((ImageView) dashboard.findViewById(R.id.civSearch)).getImageTintList().getDefaultColor());
        dashboard.findViewById(R.id.rllogout).requestFocus();
        assertEquals(dashboard.getColor(R.color.left_menu_unselected_color),
                ((ImageView) dashboard.findViewById(R.id.civSearch)).getImageTintList().getDefaultColor());
    }

    @Test
    public void menuCollapsesWhenFocusGoesToTheRowsAndComesBackOnLeftFromTheFirstCard() {
        DashBoardActivity dashboard = open();
        // Home takes focus once the screen settles, which gives a known starting state before
        // focus moves into the rows.
        waitFor(() -> dashboard.findViewById(R.id.rlhome).hasFocus());
        NetflixBrowseRow browse = (NetflixBrowseRow) dashboard.getSupportFragmentManager().findFragmentByTag("rows");
        // The first row needs at least two cards, so focus can start on a card that is not the
        // first.
        waitFor(() -> browse.getRowViewHolder(0) != null
                && ((ListRowPresenter.ViewHolder) browse.getRowViewHolder(0)).getGridView().getChildCount() > 1);
        ViewGroup cards = ((ListRowPresenter.ViewHolder) browse.getRowViewHolder(0)).getGridView();
        // Moving focus into the cards collapses the menu.
        cards.getChildAt(1).requestFocus();
        assertEquals("", ((TextView) dashboard.findViewById(R.id.tvmovies)).getText().toString());
        assertFalse(dashboard.findViewById(R.id.rlhome).isFocusable());

        // From the second card, left keeps the menu collapsed even after 300 ms of looper time.
        // Only from the first card does left bring focus back to Home and expand the labels.
        KeyEvent left = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        dashboard.dispatchKeyEvent(left);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(dashboard.findViewById(R.id.rlhome).isFocusable());
        cards.getChildAt(0).requestFocus();
        dashboard.dispatchKeyEvent(left);
        waitFor(() -> dashboard.findViewById(R.id.rlhome).hasFocus());
        assertEquals("Movies", ((TextView) dashboard.findViewById(R.id.tvmovies)).getText().toString());
    }

    @Test
    public void searchSettingsAndLogoutOpenTheirScreens() {
        DashBoardActivity dashboard = open();
        // Search, settings and logout only start intents. Each is read from the shadow's queue
        // right after its click, so the order matches.
        dashboard.findViewById(R.id.rlsearch).performClick();
        Intent search = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity", search.getComponent().getClassName());
        assertEquals("universal_search", search.getStringExtra("media_type"));
        dashboard.findViewById(R.id.rlsetting).performClick();
        Intent settings = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SettingsFragmentActivity.class.getName(), settings.getComponent().getClassName());
        SettingsFragmentActivity page = Robolectric.buildActivity(SettingsFragmentActivity.class, settings).setup().get();
        // The settings page's first content child is its title view.
        assertEquals("Settings", ((TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        dashboard.findViewById(R.id.rllogout).performClick();
        assertEquals(PlaylistLoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // Logout starts login and finishes the dashboard, so the dashboard is not left below the
        // login screen.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void dateBadgeShowsWeekdayAndDateInTheSavedTimeZone() {
        // The zone is saved before the dashboard opens. The expected text formats the current time
        // in that zone with the same pattern, so the check holds on any run date.
        MyApplication.getInstance().getPrefManager().setTimeZone("Pacific/Kiritimati");
        DashBoardActivity dashboard = open();
        SimpleDateFormat format = new SimpleDateFormat("EEE\ndd MMM", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("Pacific/Kiritimati"));
        assertEquals(format.format(new Date()), ((TextView) dashboard.findViewById(R.id.date_badge)).getText().toString());
    }

    @Test
    public void newAnnouncementsOfTheConfigAreListed() {
        JsonArray list = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("title", "Maintenance");
        item.addProperty("description", "The panel restarts tonight.");
        list.add(item);
        // An announcement added to the stub config before opening makes the dashboard start the
        // announcements screen on its own.
        stub.config.add("app_announcement", list);
        DashBoardActivity dashboard = open();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AnnouncementActivity.class.getName(), next.getComponent().getClassName());
        AnnouncementActivity announcements = Robolectric.buildActivity(AnnouncementActivity.class, next).setup().get();
        RecyclerView grid = announcements.findViewById(R.id.vgAnnouncement);
        // The list fills asynchronously: one child for the one item, with the empty text hidden.
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals("Maintenance", ((TextView) grid.getChildAt(0).findViewById(R.id.text_announcement_title)).getText().toString());
        assertEquals(View.GONE, announcements.findViewById(R.id.text_no_data_found).getVisibility());
    }

    @Test
    public void withoutAnnouncementsTheEmptyTextShows() {
        DashBoardActivity dashboard = open();
        // Without announcements the dashboard starts nothing, and the screen, when built directly,
        // shows its empty text and header.
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
        AnnouncementActivity announcements = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        assertEquals(View.VISIBLE, announcements.findViewById(R.id.text_no_data_found).getVisibility());
        assertEquals("Announcement", ((TextView) announcements.findViewById(R.id.header_title)).getText().toString());
    }
}
