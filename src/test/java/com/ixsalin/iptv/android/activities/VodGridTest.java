/*
 * Exercises MovieSeriesActivity's grid under Robolectric against the stub panel: loading a
 * profile, opening the grid from an intent and laying out its RecyclerView, then clicking cards,
 * filtering, sorting and using the long-press menu. Sort choices go through the same dialog for
 * the grid header and for CategoryListActivity. The chosen order is checked both in the adapter's
 * model list and in the saved preference. Locked titles are checked for a PIN prompt both on click
 * and on the Play entry. A series is followed from its detail screen to an episode grid, whose
 * played item carries its season as a queue.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsalin.iptv.android.AppTestSupport;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.nn.lpop.VodSeriesListAdapter;

/** The VOD grid of MovieSeriesActivity (VodSeriesListAdapter), and episodes played from the detail. */
@RunWith(RobolectricTestRunner.class)
public class VodGridTest extends AppTestSupport {

    /**
     * Seeds a portal profile against the stub and opens it through FetchDataTest's helpers, so the
     * stub's catalogue is loaded for the profile before any grid opens.
     */
    ConnectionInfoModel loadProfile() {
        ConnectionInfoModel c = FetchDataTest.seed("portal", stub.baseUrl(), null);
        nextStarted(FetchDataTest.openProfile());
        return c;
    }

    static MovieSeriesActivity openGrid(Intent intent) {
        MovieSeriesActivity a = Robolectric.buildActivity(MovieSeriesActivity.class, intent).setup().get();
        RecyclerView grid = a.findViewById(R.id.recycler_grid);
        // An exact 1920 by 4000 layout gives the grid room to bind every card of the stub's small
        // catalogue, so lookups by name can find them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1920, 4000);
        return a;
    }

    /**
     * Movie grids are opened with media_type movie. Episode grids reuse openGrid with the intent
     * that the detail screen starts.
     */
    static MovieSeriesActivity openMovies(ConnectionInfoModel c) {
        Intent intent = new Intent(MyApplication.getContext(), MovieSeriesActivity.class);
        intent.putExtra("connectionInfoModel", c);
        intent.putExtra("media_type", "movie");
        return openGrid(intent);
    }

    /**
     * Measures and lays out again on every call, so a filter or sort that changed the adapter is
     * reflected in the children before they are read.
     */
    static RecyclerView grid(MovieSeriesActivity a) {
        RecyclerView grid = a.findViewById(R.id.recycler_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1920, 4000);
        return grid;
    }

    /**
     * Matches cards on their text_name label and fails the test, naming the card, if none is
     * bound.
     */
    static View card(MovieSeriesActivity a, String name) {
        RecyclerView grid = grid(a);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (((TextView) child.findViewById(R.id.text_name)).getText().toString().equals(name)) return child;
        }
        throw new AssertionError("no card " + name);
    }

    /** Long-presses the card and clicks the menu entry. */
    static void menu(MovieSeriesActivity a, String name, String entry) {
        card(a, name).performLongClick();
        // The popup is a field of the grid's current adapter and is filled when the long press is
        // handled.
        VodSeriesListAdapter adapter = (VodSeriesListAdapter) grid(a).getAdapter();
        waitFor(() -> adapter.popupWindow != null && adapter.popupWindow.isShowing());
        RecyclerView list = adapter.popupWindow.getContentView().findViewById(R.id.recycler_popup);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Popup children without a txt_popup_item label are skipped rather than read.
            if (child.findViewById(R.id.txt_popup_item) != null && ((TextView) child.findViewById(R.id.txt_popup_item)).getText().toString().equals(entry)) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    @Test
    public void gridShowsMoviesFiltersAndOpensTheDetail() {
        ConnectionInfoModel c = loadProfile();
        MovieSeriesActivity a = openMovies(c);
        // The stub catalogue has four movies. Filtering on lower-case "iron" still matches Iron
        // Harbour, leaving one card.
        assertEquals(4, grid(a).getAdapter().getItemCount());
        ((EditText) a.findViewById(R.id.et_filter)).setText("iron");
        assertEquals(1, grid(a).getAdapter().getItemCount());
        // cloud_recent_fav is switched on in the stored remote config, so adding a favourite is
        // also posted to the stub's cloud favourites.
        JsonObject config = JsonParser.parseString(MyApplication.getInstance().getPrefManager().getRemoteConfigJson()).getAsJsonObject();
        config.addProperty("cloud_recent_fav", "true");
        MyApplication.getInstance().getPrefManager().setRemoteConfigJson(config.toString());
        // A fresh grid is opened for the menu because the first one is still filtered down to Iron
        // Harbour and has no Quiet Rooms card.
        menu(openMovies(c), "Quiet Rooms", "Add to favourites");
        waitFor(() -> stub.detail.cloudFavourites.size() == 1);
        // The cloud entry's stream_id is the movie id 203 with favorite_ in front.
        assertEquals("favorite_203", stub.detail.cloudFavourites.get(0).get("stream_id"));
        // The first, still filtered grid remains usable, and clicking its remaining card opens the
        // detail for stream 202.
        card(a, "Iron Harbour").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NetflixMovieSeriesDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202", ((VodModel) next.getParcelableExtra("media_model")).getStream_id());
    }

    @Test
    public void aMovieCategoryOpensItsGrid() {
        ConnectionInfoModel c = loadProfile();
        Intent intent = new Intent(MyApplication.getContext(), CategoryListActivity.class);
        intent.putExtra("connectionInfoModel", c);
        intent.putExtra("media_type", "movie");
        CategoryListActivity categories = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        // The category list is reached structurally: take the first child of the content view,
        // then that child's first child, whose children are the category TextViews.
        android.view.ViewGroup list = (android.view.ViewGroup) ((android.view.ViewGroup) categories.findViewById(android.R.id.content)).getChildAt(0);
        list = (android.view.ViewGroup) list.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals("Action")) list.getChildAt(i).performClick();
        }
        // The intent started by the category click is passed straight to openGrid. The Action
        // category holds two movies.
        MovieSeriesActivity a = openGrid(shadowOf(categories).getNextStartedActivity());
        assertEquals(2, grid(a).getAdapter().getItemCount());
    }

    /** Opens the screen's sort dialog, picks the row and presses OK. */
    static void sortBy(View sortControl, int row) {
        sortControl.performClick();
        // The sort dialog is taken as the most recent dialog, so the click must show it
        // synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(row).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /**
     * Reads names from the adapter's model list rather than from the views, so positions reflect
     * the sorted data whatever is bound.
     */
    static String name(MovieSeriesActivity a, int position) {
        return ((VodModel) ((VodSeriesListAdapter) grid(a).getAdapter()).models.get(position)).getName();
    }

    @Test
    public void theSortPickedInTheGridIsSavedAndSortsIt() {
        ConnectionInfoModel c = loadProfile();
        MovieSeriesActivity a = openMovies(c);
        assertEquals("The Long Chase", name(a, 0));
        // Z to A puts The Long Chase first and Iron Harbour last of the four movies, and the pick
        // is saved as movie sort type 4.
        sortBy(a.findViewById(R.id.header_sort), R.id.ll_za);
        assertEquals("The Long Chase", name(a, 0));
        assertEquals("Iron Harbour", name(a, 3));
        assertEquals(4, MyApplication.getInstance().getPrefManager().getMovieSortType());
        sortBy(a.findViewById(R.id.header_sort), R.id.ll_az);
        // The A to Z pick was saved, so a newly opened grid already starts with Iron Harbour
        // first.
        MovieSeriesActivity b = openMovies(c);
        assertEquals("Iron Harbour", name(b, 0));
        // Latest puts Quiet Rooms first and Iron Harbour last. Picking default afterwards restores
        // the catalogue order.
        sortBy(b.findViewById(R.id.header_sort), R.id.ll_latest);
        assertEquals("Quiet Rooms", name(b, 0));
        assertEquals("Iron Harbour", name(b, 3));
        sortBy(b.findViewById(R.id.header_sort), R.id.ll_default);
        assertEquals("The Long Chase", name(b, 0));
        assertEquals("Iron Harbour", name(b, 1));
    }

    @Test
    public void theSortPickedInACategoryListReSortsIt() {
        ConnectionInfoModel c = loadProfile();
        Intent intent = new Intent(MyApplication.getContext(), CategoryListActivity.class);
        intent.putExtra("connectionInfoModel", c);
        intent.putExtra("media_type", "live");
        CategoryListActivity categories = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        // This uses the same structural path as the movie categories. In this live list, child 0
        // is the sort control and the categories follow it.
        android.view.ViewGroup list = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) categories.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("News", ((TextView) list.getChildAt(1)).getText().toString());
        // Z to A moves Sports to the top and leaves Kids, then 24/7 Shows, at the end, since a
        // digit sorts before letters. The pick is saved as live category sort type 4.
        sortBy(list.getChildAt(0), R.id.ll_za);
        assertEquals("Sports", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("Kids", ((TextView) list.getChildAt(list.getChildCount() - 2)).getText().toString());
        assertEquals("24/7 Shows", ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());
        assertEquals(4, MyApplication.getInstance().getPrefManager().getCategoryLiveSortType());
        // Reopening the dialog must mark the saved Z to A row as selected.
        list.getChildAt(0).performClick();
        View picked = ShadowDialog.getLatestDialog().findViewById(R.id.ll_za);
        // The row's background colour is read in its selected but unfocused state.
        int shown = ((android.graphics.drawable.ColorDrawable) picked.getBackground().getCurrent()).getColor();
        // Enabling focus in touch mode lets requestFocus succeed here, so the focused state can be
        // compared.
        picked.setFocusableInTouchMode(true);
        assertTrue(picked.isSelected() && picked.requestFocus());
        // Focusing the selected row must show a different colour from selection alone.
        assertNotEquals(shown, ((android.graphics.drawable.ColorDrawable) picked.getBackground().getCurrent()).getColor());
    }

    @Test
    public void lockedMovieDoesNotPlayWithoutThePin() {
        ConnectionInfoModel c = loadProfile();
        MyApplication.getInstance().getPrefManager().setParentalPassword("4321");
        MovieSeriesActivity a = openMovies(c);
        // Clicking a locked card opens a dialog and starts nothing.
        card(a, "Late Night Film").performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();
        // Play from the long-press menu must prompt for the PIN too.
        menu(a, "Late Night Film", "Play");
        Dialog pin = ShadowDialog.getLatestDialog();
        assertNotNull(pin);
        ((EditText) pin.findViewById(R.id.et_password)).setText("0000");
        pin.findViewById(R.id.btn_ok).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        ((EditText) pin.findViewById(R.id.et_password)).setText("4321");
        pin.findViewById(R.id.btn_ok).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(((PlayerModel) next.getParcelableExtra("player_model")).getMedia_url().endsWith("/movie/alice/secret/204.mp4"));
    }

    @Test
    public void anEpisodePlaysWithTheRestOfItsSeason() {
        ConnectionInfoModel c = loadProfile();
        com.ixsalin.iptv.android.models.SeriesModel series = null;
        // The profile's stored series are scanned for id 301; series stays null if that id is
        // absent.
        for (com.ixsalin.iptv.android.models.SeriesModel s : com.ixsalin.iptv.android.database.AppDatabase.getInstance(MyApplication.getContext()).getSeries(c.getUid(), null)) {
            if (s.getSeries_id().equals("301")) series = s;
        }
        NetflixMovieSeriesDetailActivity detail = MovieSeriesDetailTest.open(c, series);
        // ll_main becomes visible once the detail screen has loaded, and the series has two
        // seasons.
        waitFor(() -> detail.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        RecyclerView seasons = detail.findViewById(R.id.hgSeason);
        assertEquals(2, seasons.getAdapter().getItemCount());
        // The episodes button starts MovieSeriesActivity with media_type episodes, which is then
        // opened as a grid like the movies.
        detail.findViewById(R.id.tv_btn_episodes).performClick();
        Intent episodes = shadowOf(detail).getNextStartedActivity();
        assertEquals("episodes", episodes.getStringExtra("media_type"));
        MovieSeriesActivity a = openGrid(episodes);
        card(a, "Office Days - S01E01 - Monday").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        PlayerModel played = next.getParcelableExtra("player_model");
        // Playing the first episode uses the series path for episode id 3011. The queue holds two
        // entries, the second being the next episode.
        assertEquals(stub.baseUrl() + "/series/alice/secret/3011.mp4", played.getMedia_url());
        assertEquals(2, played.getQueue_urls().size());
        assertEquals("Office Days - S01E02 - Tuesday", played.getQueue_names().get(1));
    }
}
