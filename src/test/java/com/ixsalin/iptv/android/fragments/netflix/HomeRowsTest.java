/*
 * Robolectric tests of the dashboard's home rows fragment, found by the tag "rows": row titles for
 * the profile's default categories and the menu, clicks that start the live, detail or category
 * screens, the VPN check, the parental lock, an empty section, the "+" card's category picker
 * across a recreate, and the menu editor hiding an entry. open() or show() binds dashboard and
 * rows and waits for the first row. card() scrolls a row until the card view exists, item() reads
 * the row's model, and indexOfMenu() finds menu entries in the fourth row by their constant.
 */
package com.ixsalin.iptv.android.fragments.netflix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.AppTestSupport;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.CategoryListActivity;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.DashboardTestAccess;
import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.l19.CategoryAddFragment;
import com.ixsalin.iptv.android.fragments.l19.MenuAddRemoveFragment;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.MenuModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.AppConstants;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home rows, the default category picker and the menu entries. */
@RunWith(RobolectricTestRunner.class)
public class HomeRowsTest extends AppTestSupport {

    /**
     * Set only by show(); every helper reads these two fields, so show() must run again whenever a
     * new dashboard replaces the old one.
     */
    private DashBoardActivity dashboard;
    private NetflixBrowseRow rows;

    private void open() {
        show(DashboardTestAccess.open(stub.baseUrl()));
    }

    private void show(DashBoardActivity screen) {
        dashboard = screen;
        // The rows fragment is looked up by its tag on the dashboard that was just bound.
        rows = (NetflixBrowseRow) dashboard.getSupportFragmentManager().findFragmentByTag("rows");
        // The wait ends once the adapter has at least one row and the first row has a view holder.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().size() > 0 && rows.getRowViewHolder(0) != null);
    }

    private String rowTitle(int row) {
        return ((ListRow) rows.getAdapter().get(row)).getHeaderItem().getName();
    }

    /** The card of the item in the row, once it is laid out. */
    private View card(int row, int item) {
        // Selects the row without animation so its grid is created. Inside the wait, the grid
        // scrolls to the item on each try until the recycler lays out the card.
        rows.setSelectedPosition(row, false);
        // A one-element array carries the found card out of the lambda, because a captured local
        // must stay effectively final.
        View[] card = new View[1];
        waitFor(() -> {
            ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) rows.getRowViewHolder(row);
            if (holder == null) return false;
            holder.getGridView().scrollToPosition(item);
            RecyclerView.ViewHolder cardHolder = holder.getGridView().findViewHolderForAdapterPosition(item);
            // The card is the presenter's view inside the ItemBridgeAdapter holder; it stays null
            // until the item is laid out, which keeps the wait going.
            return (card[0] = cardHolder == null ? null : ((ItemBridgeAdapter.ViewHolder) cardHolder).getViewHolder().view) != null;
        });
        return card[0];
    }

    private Object item(int row, int item) {
        return ((ListRow) rows.getAdapter().get(row)).getAdapter().get(item);
    }

    private int indexOfMenu(int constant) {
        // The menu is the fourth row, whose title is checked as "Menu". The method returns -1 when
        // no entry has the constant, and the menu test relies on that.
        ListRow menu = (ListRow) rows.getAdapter().get(3);
        for (int i = 0; i < menu.getAdapter().size(); i++) {
            if (((MenuModel) menu.getAdapter().get(i)).getMenuConstant() == constant) return i;
        }
        return -1;
    }

    @Test
    public void homeRowsShowTheProfileAndOpenWhatIsClicked() {
        open();
        assertEquals("Live TV · News", rowTitle(0));
        assertEquals("Movies · Action", rowTitle(1));
        assertEquals("Series · Comedy", rowTitle(2));
        assertEquals("Menu", rowTitle(3));
        // The progress bar is gone once the rows have loaded.
        assertEquals(View.GONE, dashboard.binding.progressBar.getVisibility());
        assertEquals("World News", ((TextView) card(0, 0).findViewById(R.id.card_title)).getText().toString());

        card(0, 0).performClick();
        Intent live = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LiveTVActivity.class.getName(), live.getComponent().getClassName());
        // A live card starts LiveTVActivity full screen and passes on the row's group and the
        // clicked channel.
        assertEquals("live_fullscreen", live.getStringExtra("media_type"));
        assertEquals("News", live.getStringExtra("currentlySelectedGroupName"));
        assertEquals("World News", ((LiveChannelWithEpgModel) live.getParcelableExtra("currentPlayingChannel")).getLiveTVModel().getName());

        card(1, 0).performClick();
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(com.ixsalin.iptv.android.activities.NetflixMovieSeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("The Long Chase", ((VodModel) detail.getParcelableExtra("media_model")).getName());
        // The first movie card opens the detail screen with its model and adapter position 0.
        assertEquals(0, detail.getIntExtra("adapterpos", -1));

        // The menu entry with constant 2 opens the category list for live media.
        card(3, indexOfMenu(2)).performClick();
        Intent category = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("live", category.getStringExtra("media_type"));
    }

    @Test
    public void vpnAndCatchUpKeepTheirChecks() {
        open();
        // While is_vpn_on is unset, constant 7 only shows the no-permission toast and constant 11
        // starts nothing.
        card(3, indexOfMenu(7)).performClick();
        assertEquals(dashboard.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        card(3, indexOfMenu(11)).performClick();
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // Turning is_vpn_on on lets the same entry start settings with the VPN request name and
        // tag 19.
        MyApplication.getRemoteConfig().is_vpn_on = true;
        card(3, indexOfMenu(7)).performClick();
        Intent vpn = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AppConstants.SETTINGS_VPN, vpn.getStringExtra("req_name"));
        assertEquals(19, vpn.getIntExtra("req_tag", 0));
    }

    @Test
    public void aLockedItemIsRefusedWithoutThePin() {
        open();
        // Clicking rlmovie switches the rows to the movie section, which has three rows; the third
        // is "Adult", and its first item is under parental control.
        dashboard.findViewById(R.id.rlmovie).performClick();
        waitFor(() -> rows.getAdapter().size() == 3 && rowTitle(2).equals("Adult"));
        assertTrue(((VodModel) item(2, 0)).isParental_control());
        card(2, 0).performClick();
        // the parental PIN dialog asks first; nothing opens without the PIN
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void anEmptySectionShowsNoData() {
        // Index 1 is removed before index 0, so the second removal still finds an element; this
        // clears the first two series entries.
        stub.content.data.getAsJsonArray("series").remove(1);
        stub.content.data.getAsJsonArray("series").remove(0);
        open();
        dashboard.findViewById(R.id.rlshows).performClick();
        waitFor(() -> rows.getAdapter().size() == 1 && rowTitle(0).equals("No data found"));
    }

    @Test
    public void plusCardPicksTheDefaultCategoryAndTheRowFollows() {
        open();
        // a dashboard that can be re-created, as a rotation does, while the picker shows
        ActivityController<DashBoardActivity> screen = Robolectric.buildActivity(DashBoardActivity.class, dashboard.getIntent()).setup();
        show(screen.get());
        // The "+" card is the last item of the first row.
        int plus = ((ListRow) rows.getAdapter().get(0)).getAdapter().size() - 1;
        assertEquals("+", ((LiveChannelWithEpgModel) item(0, plus)).getLiveTVModel().getName());
        card(0, plus).performClick();
        // The picker must be showing before the recreate; after show() rebinds, picker() finds the
        // restored picker.
        picker();
        show(screen.recreate().get());
        CategoryAddFragment picker = picker();
        assertEquals(dashboard.getString(R.string.select_category),
                ((TextView) picker.getView().findViewById(R.id.menu_title)).getText().toString());
        // The second child of the picker grid is Sports; clicking it retitles the first row,
        // stores the category in the prefs and on the saved profile, and removes the picker.
        View sports = picker.getGridView().getChildAt(1);
        assertEquals("Sports", ((TextView) sports.findViewById(R.id.item_name)).getText().toString());
        sports.performClick();
        waitFor(() -> rowTitle(0).equals("Live TV · Sports"));
        assertEquals("Sports", MyApplication.getInstance().getPrefManager().getDefaultLiveCategory());
        assertEquals("Sports", AppDatabase.getInstance(dashboard).getAllConnections().get(0).getDefaultLiveCategoryL19());
        assertFalse(picker.isAdded());
    }

    /** The category picker, once it lists the profile's three live categories. */
    private CategoryAddFragment picker() {
        // The wait ends once the fragment with this tag exists and its grid lists exactly three
        // children.
        CategoryAddFragment[] picker = new CategoryAddFragment[1];
        waitFor(() -> (picker[0] = (CategoryAddFragment) dashboard.getSupportFragmentManager()
                .findFragmentByTag("CategoryAddFragment")) != null && picker[0].getGridView() != null
                && picker[0].getGridView().getChildCount() == 3);
        return picker[0];
    }

    @Test
    public void menuEntriesAreShownOrHidden() {
        open();
        // The entry with constant 1 starts out first in the menu.
        assertEquals(0, indexOfMenu(1));
        card(3, indexOfMenu(AppDatabase.MENU_EDIT)).performClick();
        MenuAddRemoveFragment[] dialog = new MenuAddRemoveFragment[1];
        waitFor(() -> (dialog[0] = (MenuAddRemoveFragment) dashboard.getSupportFragmentManager()
                .findFragmentByTag("MenuAddRemoveFragment")) != null && dialog[0].getRecyclerView() != null
                && dialog[0].getRecyclerView().getChildCount() > 0);
        // The first entry of the editor is Search; clicking it hides that menu entry in the
        // database.
        View search = dialog[0].getRecyclerView().getChildAt(0);
        assertEquals("Search", ((TextView) search.findViewById(R.id.item_name)).getText().toString());
        search.performClick();
        waitFor(() -> !AppDatabase.getInstance(dashboard).getMenuList().get(0).isMenuShown());
        // The rows stay at four, but the menu no longer has constant 1, and the editor's row now
        // shows the hidden state text.
        waitFor(() -> rows.getAdapter().size() == 4 && indexOfMenu(1) == -1);
        assertEquals(dashboard.getString(R.string.str_menu_hidden),
                ((TextView) dialog[0].getRecyclerView().getChildAt(0).findViewById(R.id.item_state)).getText().toString());
    }
}
