/*
 * Drives the dashboard under Robolectric and follows a live channel into the live screen's pages.
 * open() stores the dashboard and its "rows" browse fragment, so every test calls it before the
 * other helpers. click() picks a card and returns the Intent the dashboard starts. category() goes
 * through the menu row's category list the same way. Each test builds LiveTVActivity from the
 * resulting Intent and checks its selected page. played() reads the player URL from the next
 * started Intent, and laidOut() forces a list to lay out so its rows can be inspected.
 */
package com.ixsalin.iptv.android.fragments.netflix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LiveEPGFragment;
import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.models.EPGModelDescription;
import com.ixsalin.iptv.android.models.MenuModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live screen's full-screen, guide and catch-up pages, reached from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LivePagesTest extends AppTestSupport {
    /**
     * Set by open(); click(), category() and the tests read it afterwards.
     */
    private DashBoardActivity dashboard;
    private NetflixBrowseRow rows;

    private void open() {
        dashboard = DashboardTestAccess.open(stub.baseUrl());
        rows = (NetflixBrowseRow) dashboard.getSupportFragmentManager().findFragmentByTag("rows");
        // Row 0's view holder must exist as well as a non-empty adapter, so a following click(0,
        // …) has a bound row to look into.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().size() > 0 && rows.getRowViewHolder(0) != null);
    }

    /** Clicks the card of the item in the row and returns the Intent the dashboard starts. */
    private Intent click(int row, int item) {
        // Selection alone may leave the row's view holder null for a while, which is why the
        // lookup below sits inside the retried condition.
        rows.setSelectedPosition(row, false);
        // A one-element array lets the lambda hand the card out, since a captured local must be
        // effectively final.
        View[] card = new View[1];
        waitFor(() -> {
            ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) rows.getRowViewHolder(row);
            if (holder == null) return false;
            // Off-screen items have no view holder, so findViewHolderForAdapterPosition returns
            // null until the scroll binds one and the condition is retried.
            holder.getGridView().scrollToPosition(item);
            RecyclerView.ViewHolder cardHolder = holder.getGridView().findViewHolderForAdapterPosition(item);
            // ItemBridgeAdapter wraps the presenter's holder, and the clickable card is the inner
            // presenter view rather than the outer RecyclerView item.
            return (card[0] = cardHolder == null ? null : ((ItemBridgeAdapter.ViewHolder) cardHolder).getViewHolder().view) != null;
        });
        card[0].performClick();
        // getNextStartedActivity takes the Intent off the shadow's queue, so a second call returns
        // a later one or null.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /** Opens the menu entry's categories and picks the category: the Intent the category list starts. */
    private Intent category(int menuConstant, String name) {
        // Row 3 is treated as the menu row. If no item carries the constant, the scan runs past
        // the adapter's end and the test fails with an exception.
        ListRow menu = (ListRow) rows.getAdapter().get(3);
        int index = 0;
        while (((MenuModel) menu.getAdapter().get(index)).getMenuConstant() != menuConstant) index++;
        // The card click's Intent starts the category list, then the category is clicked by its
        // label.
        CategoryListActivity list = Robolectric.buildActivity(CategoryListActivity.class, click(3, index)).setup().get();
        withText(list.getWindow().getDecorView(), name).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** The first view under root whose text starts with or ends with the text. */
    private static View withText(View root, String text) {
        // Checks this view before its children (depth-first), so the first match in that order
        // wins. A label matches when the text sits at either end of it.
        if (root instanceof TextView) {
            String shown = ((TextView) root).getText().toString();
            if (shown.startsWith(text) || shown.endsWith(text)) return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null when nothing matches, which lets callers assert that a programme is absent.
        return null;
    }

    /** The player's URL of the Intent the activity starts next. */
    private static String played(android.app.Activity activity) {
        Intent play = nextStarted(activity);
        // The component is checked before the "player_model" parcelable is read, so a wrong screen
        // fails here rather than on a cast or null.
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        return ((PlayerModel) play.getParcelableExtra("player_model")).getMedia_url();
    }

    /** Lays the list out and waits for its rows. */
    private static void laidOut(RecyclerView list, int count) {
        waitFor(() -> {
            // Raw ints are MeasureSpecs whose mode bits are zero (UNSPECIFIED), e.g. 1000 means
            // unspecified with size 1000. The layout then gives the list 1000 by 2000 bounds so
            // children are created.
            list.measure(1000, 2000);
            list.layout(0, 0, 1000, 2000);
            // Only an exact count ends the wait, so more or fewer rows than expected keep it
            // waiting.
            return list.getChildCount() == count;
        });
    }

    @Test
    public void aHomeRowChannelPlaysFullScreenUnderItsGroupsRows() {
        open();
        Intent intent = click(0, 0);
        LiveTVActivity live = Robolectric.buildActivity(LiveTVActivity.class, intent).setup().get();
        LiveFullScreenFragment page = (LiveFullScreenFragment) live.selectedPage;
        // The full-screen player gets the .m3u8 form of the channel's URL.
        assertEquals(stub.baseUrl() + "/live/alice/secret/101.m3u8", page.player.getCurrentMediaItem().playbackProperties.uri.toString());
        // Two rows are expected here, and row 1 is clicked below.
        laidOut(page.recyclerView, 2);
        TextView programme = page.recyclerView.getChildAt(0).findViewById(R.id.text_current_epg_programme);
        // The programme text is filled in after the row appears, so it is awaited rather than read
        // at once.
        waitFor(() -> "Morning Bulletin".equals(programme.getText().toString()));
        assertEquals(View.VISIBLE, programme.getVisibility());

        // a row click while full screen leaves full screen for the channel list
        page.recyclerView.getChildAt(1).performClick();
        assertFalse(live.selectedPage instanceof LiveFullScreenFragment);
        assertTrue(live.selectedPage instanceof com.ixsalin.iptv.android.fragments.LiveClassicFragment);
        // No activity starts because the click swaps the page inside LiveTVActivity.
        assertNull(shadowOf(live).getNextStartedActivity());
    }

    @Test
    public void aGuideCategoryListsItsProgrammesAndPlaysNowLiveAndEndedOnesThroughTimeShift() {
        open();
        // A user info record in UTC under the dashboard's connection id makes the timeshift start
        // below format with "UTC".
        XstreamUserInfoModel info = new XstreamUserInfoModel();
        info.setConnection_id(dashboard.connectionInfoModel.getUid());
        info.setTimezone("UTC");
        AppDatabase.getInstance(dashboard).insertXstreamUserInfo(info);
        LiveTVActivity live = Robolectric.buildActivity(LiveTVActivity.class, category(3, "News")).setup().get();
        LiveEPGFragment guide = (LiveEPGFragment) live.selectedPage;
        // "City Today" appearing marks the programme list as loaded before the other titles are
        // checked.
        waitFor(() -> withText(guide.programmes, "City Today") != null);
        assertTrue(withText(guide.programmes, "World News").isShown());

        // A programme on now plays the channel's live stream.
        withText(guide.programmes, "Morning Bulletin").performClick();
        assertEquals(stub.baseUrl() + "/live/alice/secret/101.m3u8", played(live));

        // an ended programme of City News, a channel with catch-up, plays from its start
        withText(guide.programmes, "Night Desk").performClick();
        // Entry 0 of the stored guide for that channel is taken as Night Desk, so the expected
        // start comes from the same stored value the page used.
        EPGModelDescription night = AppDatabase.getInstance(live).getEpgList("citynews.uk", -1, -1).get(0);
        assertEquals(stub.baseUrl() + "/streaming/timeshift.php?username=alice&password=secret&stream=102&start="
                + UtilMethods.formatEpgTime(night.getStart_time(), "UTC") + "&duration=60", played(live));

        // a programme still to come plays nothing
        assertFalse(withText(guide.programmes, "World Report").hasOnClickListeners());
    }

    @Test
    public void aCatchUpCategoryListsItsChannelsWithCatchUpAndPlaysAPastProgramme() {
        open();
        MyApplication.getRemoteConfig().is_catchup_on = true;
        LiveTVActivity live = Robolectric.buildActivity(LiveTVActivity.class, category(11, "News")).setup().get();
        LiveEPGFragment page = (LiveEPGFragment) live.selectedPage;
        // World News has no catch-up: only City News is listed, with what is on now
        laidOut(page.channelList, 1);
        View row = page.channelList.getChildAt(0);
        assertEquals("City News", ((TextView) row.findViewById(R.id.text_channel_name)).getText().toString());
        TextView show = row.findViewById(R.id.text_show_name);
        waitFor(() -> "City Today".equals(show.getText().toString()));

        row.performClick();
        assertNull(withText(page.programmes, "City Today"));
        assertTrue(withText(page.programmes, "Night Desk").hasOnClickListeners());
        withText(page.programmes, "Early Edition").performClick();
        // Entry 1 is Early Edition. Its start is formatted with a null timezone because this test
        // stores no user info, and the expected duration is 70.
        EPGModelDescription early = AppDatabase.getInstance(live).getEpgList("citynews.uk", -1, -1).get(1);
        assertEquals(stub.baseUrl() + "/streaming/timeshift.php?username=alice&password=secret&stream=102&start="
                + UtilMethods.formatEpgTime(early.getStart_time(), null) + "&duration=70", played(live));
    }
}
