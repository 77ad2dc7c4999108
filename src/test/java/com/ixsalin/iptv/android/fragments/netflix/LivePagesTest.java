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
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.DashboardTestAccess;
import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 13: the live screen's full-screen, guide and catch-up pages, reached from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LivePagesTest extends AppTestSupport {
    private DashBoardActivity dashboard;
    private NetflixBrowseRow rows;

    private void open() {
        dashboard = DashboardTestAccess.open(stub.baseUrl());
        rows = (NetflixBrowseRow) dashboard.getSupportFragmentManager().findFragmentByTag("rows");
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().size() > 0 && rows.getRowViewHolder(0) != null);
    }

    /** Clicks the card of the item in the row and returns the Intent the dashboard starts. */
    private Intent click(int row, int item) {
        rows.setSelectedPosition(row, false);
        View[] card = new View[1];
        waitFor(() -> {
            ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) rows.getRowViewHolder(row);
            if (holder == null) return false;
            holder.getGridView().scrollToPosition(item);
            RecyclerView.ViewHolder cardHolder = holder.getGridView().findViewHolderForAdapterPosition(item);
            return (card[0] = cardHolder == null ? null : ((ItemBridgeAdapter.ViewHolder) cardHolder).getViewHolder().view) != null;
        });
        card[0].performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /** Lays the list out and waits for its rows. */
    private static void laidOut(RecyclerView list, int count) {
        waitFor(() -> {
            list.measure(1000, 2000);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() == count;
        });
    }

    @Test
    public void aHomeRowChannelPlaysFullScreenUnderItsGroupsRows() {
        open();
        Intent intent = click(0, 0);
        LiveTVActivity live = Robolectric.buildActivity(LiveTVActivity.class, intent).setup().get();
        LiveFullScreenFragment page = (LiveFullScreenFragment) live.selectedPage;
        assertEquals(stub.baseUrl() + "/live/alice/secret/101.m3u8", page.player.getCurrentMediaItem().playbackProperties.uri.toString());
        laidOut(page.recyclerView, 2);
        TextView programme = page.recyclerView.getChildAt(0).findViewById(R.id.text_current_epg_programme);
        waitFor(() -> "Morning Bulletin".equals(programme.getText().toString()));
        assertEquals(View.VISIBLE, programme.getVisibility());

        // a row click while full screen leaves full screen for the channel list
        page.recyclerView.getChildAt(1).performClick();
        assertFalse(live.selectedPage instanceof LiveFullScreenFragment);
        assertTrue(live.selectedPage instanceof com.ixsalin.iptv.android.fragments.LiveClassicFragment);
        assertNull(shadowOf(live).getNextStartedActivity());
    }
}
