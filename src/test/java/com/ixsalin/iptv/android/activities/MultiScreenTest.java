/*
 * Robolectric tests that open the multi-screen view from the dashboard's Menu row. The tests
 * choose a layout in the dialog that opens first, then pick a channel for a pane from the shared
 * channel list. They check the URLs loaded into each pane's ExoPlayer, the player count after a
 * layout change, and that the screen finishes on exit or on back in the picker.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.ixsalin.iptv.android.AppTestSupport;
import com.ixsalin.iptv.android.fragments.netflix.NetflixBrowseRow;
import com.ixsalin.iptv.android.models.MenuModel;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The multi-screen screen of the dashboard's Menu row. */
@RunWith(RobolectricTestRunner.class)
public class MultiScreenTest extends AppTestSupport {

    /** Clicks the dashboard's "Multi screen" menu card and opens the screen it starts. */
    private MultiScreenActivity openFromMenu() {
        // The dashboard helper reads the stub URL from this static field, so it is set before the
        // dashboard opens.
        DashboardTest.stubUrl = stub.baseUrl();
        DashBoardActivity dashboard = DashboardTest.openDashboard();
        NetflixBrowseRow rows = (NetflixBrowseRow) dashboard.getSupportFragmentManager().findFragmentByTag("rows");
        // The dashboard must have at least four rows, because the Menu row is read at index 3.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().size() > 3);
        ListRow menu = (ListRow) rows.getAdapter().get(3);
        int item = 0;
        while (((MenuModel) menu.getAdapter().get(item)).getMenuConstant() != 13) item++;
        // Scans for the card whose menu constant is 13, the one this test opens. It throws past
        // the end of the adapter if no card has that constant. The final copy lets the lambda
        // below use the index.
        final int index = item;
        rows.setSelectedPosition(3, false);
        // A one-element array lets the lambda hand back the card view it found.
        View[] card = new View[1];
        waitFor(() -> {
            ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) rows.getRowViewHolder(3);
            if (holder == null) return false;
            // The card may be off-screen and so not bound. Scrolling on each poll brings it into
            // view until its holder exists.
            holder.getGridView().scrollToPosition(index);
            RecyclerView.ViewHolder cardHolder = holder.getGridView().findViewHolderForAdapterPosition(index);
            return (card[0] = cardHolder == null ? null : ((ItemBridgeAdapter.ViewHolder) cardHolder).getViewHolder().view) != null;
        });
        card[0].performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MultiScreenActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MultiScreenActivity.class, next).setup().get();
    }

    private static View pane(MultiScreenActivity screen, int index) {
        // Panes sit two per horizontal row: pane index 3 is row 3 / 2 = 1, column 3 % 2 = 1.
        LinearLayout row = (LinearLayout) ((LinearLayout) screen.findViewById(R.id.ll_panes)).getChildAt(index / 2);
        return row.getChildAt(index % 2);
    }

    /** Clicks the pane, then the channel of that row in the list it opens. */
    private static void pick(MultiScreenActivity screen, int pane, int channel) {
        pane(screen, pane).performClick();
        // Clicking a pane shows the shared channel list, and picking a channel hides it again.
        assertEquals(View.VISIBLE, screen.channelList.getVisibility());
        waitFor(() -> {
            screen.channelList.measure(1000, 2000);
            screen.channelList.layout(0, 0, 1000, 2000);
            // The wait needs more than channel rows, so that the requested child index exists.
            return screen.channelList.getChildCount() > channel;
        });
        screen.channelList.getChildAt(channel).performClick();
        assertEquals(View.GONE, screen.channelList.getVisibility());
    }

    private static String playing(SimpleExoPlayer player) {
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void menuCardOpensTheLayoutAndEachPanePlaysItsChannelTillExit() {
        MultiScreenActivity screen = openFromMenu();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Choosing type_4 is expected to close the picker and create four players, laid out as two
        // rows of two.
        picker.findViewById(R.id.type_4).performClick();
        assertFalse(picker.isShowing());
        assertEquals(4, screen.players.size());
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.ll_panes)).getChildCount());

        pick(screen, 0, 0);
        pick(screen, 3, 1);
        assertEquals(stub.baseUrl() + "/live/alice/secret/101.m3u8", playing(screen.players.get(0)));
        assertEquals(stub.baseUrl() + "/live/alice/secret/102.m3u8", playing(screen.players.get(3)));
        assertTrue(screen.players.get(3).getPlayWhenReady());
        // Pane 1 was never given a channel, so its player has no media item.
        assertEquals(null, screen.players.get(1).getCurrentMediaItem());

        // Back opens a dialog. Change layout then brings back the picker, and type_2 is expected
        // to leave two players without finishing the screen.
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_change_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.type_2).performClick();
        assertEquals(2, screen.players.size());
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        // The exit button in the back dialog finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backOnTheLayoutPickerClosesTheScreen() {
        MultiScreenActivity screen = openFromMenu();
        // Pressing back on the layout picker itself finishes the screen without any layout being
        // chosen.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
