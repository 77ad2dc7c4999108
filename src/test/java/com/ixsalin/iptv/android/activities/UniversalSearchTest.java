/*
 * Drives the universal search, favourites and history screen under Robolectric against the stub
 * panel. Each test first loads a portal profile, then opens the activity with a media_type extra
 * that picks the mode. The helpers share one path: list switches the ViewPager to a page and lays
 * out that page's fragment list, names reads the rows it binds, row picks one row by name, and
 * menu long-presses a row and clicks an entry in whichever popup the row's adapter keeps. Because
 * list changes the current page on each call, every names or row call also moves the pager.
 * Outcomes are read from the next started intent, the database or the visible tabs.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixsalin.iptv.android.AppTestSupport;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.UniversalSearchHistoryLiveFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import io.nn.lpop.ClassicChannelAdapter;
import io.nn.lpop.ClassicChannelAdapter2;
import io.nn.lpop.VodSeriesListAdapter;

/** Universal search, favourites and history: each tab lists its group with that group's own adapter. */
@RunWith(RobolectricTestRunner.class)
public class UniversalSearchTest extends AppTestSupport {

    /** Loads the stub panel's content for a profile the way the app does (FetchDataActivity). */
    ConnectionInfoModel loadProfile() {
        ConnectionInfoModel c = FetchDataTest.seed("portal", stub.baseUrl(), null);
        nextStarted(FetchDataTest.openProfile());
        return c;
    }

    /**
     * Builds and fully sets up the activity. The connection travels as a parcelable extra, and
     * media_type selects search, favourites or history, as the tests below use it.
     */
    static UniversalSearchHistoryLiveActivity open(ConnectionInfoModel c, String mediaType) {
        Intent intent = new Intent(MyApplication.getContext(), UniversalSearchHistoryLiveActivity.class);
        intent.putExtra("connectionInfoModel", c);
        intent.putExtra("media_type", mediaType);
        return Robolectric.buildActivity(UniversalSearchHistoryLiveActivity.class, intent).setup().get();
    }

    /**
     * Reads the custom tab titles in order. A hidden tab layout yields an empty list, which is how
     * the no-results case shows as having no tabs.
     */
    static List<String> tabs(UniversalSearchHistoryLiveActivity a) {
        TabLayout tabLayout = a.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        if (tabLayout.getVisibility() != View.VISIBLE) return titles;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(((TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText().toString());
        }
        return titles;
    }

    /**
     * Setting the header search text is enough to start a search; the tests then wait for the
     * pager adapter or the tabs to change rather than pressing a key.
     */
    static void type(UniversalSearchHistoryLiveActivity a, String text) {
        a.headerView.header_search.setText(text);
    }

    /** Shows the tab and returns its list, laid out. */
    static RecyclerView list(UniversalSearchHistoryLiveActivity a, int page) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        // An exact 1920 by 1080 measure and layout gives the pager a size, so that switching pages
        // without smooth scrolling can attach the chosen page's fragment.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1920, 1080);
        pager.setCurrentItem(page, false);
        // The cast also covers the Clear page, since the history test calls list(a, 3) on it.
        UniversalSearchHistoryLiveFragment f = (UniversalSearchHistoryLiveFragment) a.pagerAdapter.getItem(page);
        // getView stays null until the fragment has been attached and inflated, so the helper
        // waits for it.
        waitFor(() -> f.getView() != null);
        // The exact 4000-pixel height is taller than the few rows the stub returns, so the
        // RecyclerView binds all of them and getChildCount covers the whole list.
        f.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        f.recyclerView.layout(0, 0, 1920, 4000);
        return f.recyclerView;
    }

    /** The names a tab's list shows (movie and series cards, or channel rows). */
    static List<String> names(UniversalSearchHistoryLiveActivity a, int page) {
        RecyclerView list = list(a, page);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.text_name);
            // Movie and series cards carry text_name while channel rows carry text_channel_name,
            // so one lookup falls back to the other.
            if (name == null) name = list.getChildAt(i).findViewById(R.id.text_channel_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    static View row(UniversalSearchHistoryLiveActivity a, int page, String name) {
        RecyclerView list = list(a, page);
        // names lays the list out again and reads the same children in the same order, so the
        // index it returns points at the matching child of list.
        return list.getChildAt(names(a, page).indexOf(name));
    }

    /** Long-presses the row and clicks the entry of the menu the row's adapter shows. */
    static void menu(UniversalSearchHistoryLiveActivity a, int page, String name, Supplier<PopupWindow> popup, String entry) {
        // The long press makes the row's adapter build and show its popup. The supplier is polled
        // because the popup field is only filled once that happens.
        row(a, page, name).performLongClick();
        waitFor(() -> popup.get() != null && popup.get().isShowing());
        RecyclerView menu = popup.get().getContentView().findViewById(R.id.recycler_popup);
        // The popup's own list is laid out at 600 by 2000 so its entries exist as children that
        // can be matched on their text.
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 2000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i).findViewById(R.id.txt_popup_item)).getText().toString().equals(entry)) {
                menu.getChildAt(i).performClick();
                // Dismissing right after the click stops a still-showing popup from satisfying the
                // isShowing wait of the next menu call, which matters where the field is static
                // and shared.
                popup.get().dismiss();
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    static Supplier<PopupWindow> vodPopup(UniversalSearchHistoryLiveActivity a, int page) {
        // Movie and series adapters hold their popup per instance, so the supplier fetches the
        // page's current adapter on each call. Channel adapters expose a static field instead,
        // which the tests pass directly.
        return () -> ((VodSeriesListAdapter) list(a, page).getAdapter()).popupWindow;
    }

    @Test
    public void searchOpensAMovieAndPlaysALiveAndATwentyFourSevenChannel() {
        ConnectionInfoModel c = loadProfile();
        UniversalSearchHistoryLiveActivity a = open(c, "universal_search");
        // In search mode the header shows its search container before any text is typed.
        assertEquals(View.VISIBLE, a.headerView.searchContainer.getVisibility());
        // "on" matches both movie titles and the Sport One channel, which gives a Live TV tab and
        // a Movies tab but no 24/7 tab.
        type(a, "on");
        waitFor(() -> a.pagerAdapter != null);
        assertEquals(List.of("Live TV", "Movies"), tabs(a));
        assertEquals(List.of("The Long Chase", "Iron Harbour"), names(a, 1));
        row(a, 1, "Iron Harbour").performClick();
        // Clicking a movie card starts the detail screen, with the movie's stream id 202 carried
        // in media_model.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(NetflixMovieSeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("202", ((VodModel) detail.getParcelableExtra("media_model")).getStream_id());

        row(a, 0, "Sport One").performClick();
        Intent live = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), live.getComponent().getClassName());
        // The live play URL is the stub base URL followed by the live path, built from the
        // profile's credentials and stream id 103, with an m3u8 suffix.
        assertEquals(stub.baseUrl() + "/live/alice/secret/103.m3u8", ((PlayerModel) live.getParcelableExtra("player_model")).getMedia_url());
        // Back from a focused channel row goes to the search field, as from a movie card
        View focused = row(a, 0, "Sport One");
        focused.requestFocus();
        // The shadow's current focus is also set, so onBackPressed sees the channel row as the
        // focused view.
        shadowOf(a).setCurrentFocus(focused);
        a.onBackPressed();
        // Back is handled by the screen instead of closing it.
        assertFalse(a.isFinishing());
        assertTrue(a.headerView.header_search.hasFocus());

        // Typing again replaces the results. "Loop" matches only the 24/7 channel, so the tab list
        // settles to that single tab.
        type(a, "Loop");
        waitFor(() -> tabs(a).equals(List.of("24/7 Channels")));
        row(a, 0, "Wildlife Loop").performClick();
        Intent channel247 = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), channel247.getComponent().getClassName());
        // 24/7 channels play from their own path segment rather than the live one, here for stream
        // 106.
        assertEquals(stub.baseUrl() + "/247/alice/secret/106.m3u8", ((PlayerModel) channel247.getParcelableExtra("player_model")).getMedia_url());
    }

    @Test
    public void aLockedMovieOpensOnlyAfterItsPin() {
        ConnectionInfoModel c = loadProfile();
        // Setting a parental password makes the locked movie ask for it before opening.
        MyApplication.getInstance().getPrefManager().setParentalPassword("4321");
        UniversalSearchHistoryLiveActivity a = open(c, "universal_search");
        type(a, "Late");
        waitFor(() -> a.pagerAdapter != null);
        row(a, 0, "Late Night Film").performClick();
        // The click only shows the PIN dialog; nothing has been started yet.
        Dialog pin = ShadowDialog.getLatestDialog();
        assertNull(shadowOf(a).getNextStartedActivity());
        ((EditText) pin.findViewById(R.id.et_password)).setText("0000");
        pin.findViewById(R.id.btn_ok).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        ((EditText) pin.findViewById(R.id.et_password)).setText("4321");
        pin.findViewById(R.id.btn_ok).performClick();
        // Only the matching PIN starts the detail screen, for stream 204.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(NetflixMovieSeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("204", ((VodModel) detail.getParcelableExtra("media_model")).getStream_id());
    }

    @Test
    public void searchWithNoResultsShowsNothingFound() {
        ConnectionInfoModel c = loadProfile();
        UniversalSearchHistoryLiveActivity a = open(c, "universal_search");
        type(a, "zzzz");
        // The no-data view is shown instead of results, and tabs returns an empty list here.
        waitFor(() -> a.findViewById(R.id.text_no_data_found).getVisibility() == View.VISIBLE);
        assertTrue(tabs(a).isEmpty());
    }

    @Test
    public void aFavouriteRemovedFromItsMenuLeavesTheTab() {
        ConnectionInfoModel c = loadProfile();
        AppDatabase db = AppDatabase.getInstance(MyApplication.getContext());
        // One favourite movie and one favourite live channel give the Live TV and Movies tabs,
        // with Clear added after them.
        db.setFavouriteMovie(c.getUid(), "202", true);
        db.setFavouriteStatus(c.getUid(), "103", true, "Sport One");
        UniversalSearchHistoryLiveActivity a = open(c, "universal_favourite");
        waitFor(() -> a.pagerAdapter != null);
        assertEquals("Favourites", a.headerView.txtTitle.getText().toString());
        assertEquals(List.of("Live TV", "Movies", "Clear"), tabs(a));

        // Favourite movies use the per-adapter popup on page 1. After removal the Movies list
        // empties and the database flag is cleared.
        menu(a, 1, "Iron Harbour", vodPopup(a, 1), a.getString(R.string.str_remove_from_favourite));
        waitFor(() -> names(a, 1).isEmpty());
        assertFalse(db.isFavourite(c.getUid(), "202", "movie"));

        // Channel rows use the static popup of ClassicChannelAdapter2. Once the channel is
        // removed, no favourite of any kind remains for the profile.
        menu(a, 0, "Sport One", () -> ClassicChannelAdapter2.popupWindow, a.getString(R.string.str_remove_from_favourite));
        waitFor(() -> names(a, 0).isEmpty());
        assertTrue(db.getFavourites(c.getUid()).isEmpty());
    }

    @Test
    public void clearEmptiesTheFavourites() {
        ConnectionInfoModel c = loadProfile();
        AppDatabase db = AppDatabase.getInstance(MyApplication.getContext());
        db.setFavouriteMovie(c.getUid(), "202", true);
        db.setFavouriteSeries(c.getUid(), "301", true);
        UniversalSearchHistoryLiveActivity a = open(c, "universal_favourite");
        waitFor(() -> a.pagerAdapter != null);
        assertEquals(List.of("Movies", "Series", "Clear"), tabs(a));
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Page 2 is the Clear tab. Its fragment view is waited for because the pager creates it
        // after the page switch.
        pager.setCurrentItem(2);
        waitFor(() -> a.pagerAdapter.getItem(2).getView() != null);
        a.pagerAdapter.getItem(2).getView().findViewById(R.id.btn_clear).performClick();
        // After clearing, the no-data view stays gone and only the Clear tab remains, while the
        // database holds no favourites.
        waitFor(() -> a.findViewById(R.id.text_no_data_found).getVisibility() == View.GONE && tabs(a).equals(List.of("Clear")));
        assertTrue(db.getFavourites(c.getUid()).isEmpty());
    }

    @Test
    public void removeFromRecentTakesEachKindOffTheHistory() {
        ConnectionInfoModel c = loadProfile();
        AppDatabase db = AppDatabase.getInstance(MyApplication.getContext());
        // Entries are added as movie, live, then 24/7, yet the tabs come back ordered Live TV,
        // 24/7 Channels, Movies, then Clear.
        db.addHistory(c.getUid(), "201", "The Long Chase", "movie");
        db.addHistory(c.getUid(), "101", "World News", "live");
        db.addHistory(c.getUid(), "105", "Retro Sitcoms", "24_7");
        UniversalSearchHistoryLiveActivity a = open(c, "universal_history");
        waitFor(() -> a.pagerAdapter != null);
        assertEquals(List.of("Live TV", "24/7 Channels", "Movies", "Clear"), tabs(a));
        String remove = a.getString(R.string.longpressed_popup_remove_from_recent);

        // Each kind is removed through its own adapter's menu: the movie on page 2 through the
        // per-adapter popup, and the live row on page 0 through ClassicChannelAdapter2.
        menu(a, 2, "The Long Chase", vodPopup(a, 2), remove);
        waitFor(() -> names(a, 2).isEmpty());
        menu(a, 0, "World News", () -> ClassicChannelAdapter2.popupWindow, remove);
        waitFor(() -> names(a, 0).isEmpty());
        list(a, 3); // the Live TV page is dropped and rebuilt on the way back: the row stays off
        assertTrue(names(a, 0).isEmpty());
        // A favourite change keeps the 24/7 row in the history; "Remove from recent" takes it off.
        menu(a, 1, "Retro Sitcoms", () -> ClassicChannelAdapter.popupWindow, a.getString(R.string.str_add_to_favourite));
        // Rows on the 24/7 page use ClassicChannelAdapter's static popup. Adding stream 105 to
        // favourites stores it under the live kind.
        waitFor(() -> db.isFavourite(c.getUid(), "105", "live"));
        // Idling the main looper lets the list refresh that follows the favourite change finish
        // before the row is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("Retro Sitcoms"), names(a, 1));
        menu(a, 1, "Retro Sitcoms", () -> ClassicChannelAdapter.popupWindow, remove);
        waitFor(() -> names(a, 1).isEmpty());
        // With all three entries removed, the profile's history is empty.
        assertTrue(db.getHistory(c.getUid()).isEmpty());
    }
}
