/*
 * Shows several live channels of one profile side by side, each in its own pane with its own
 * player. onCreate loads the profile's live channels into the channel list and opens the layout
 * dialog, whose chosen pane count goes to setLayout. setLayout builds one PlayerView and one
 * SimpleExoPlayer per pane. Clicking a pane stores its index in selectedPane and shows the list,
 * and picking a channel calls play, which uses that index to choose the player. The players list
 * matches the panes by position, and releasePlayers frees it on each new layout and on destroy.
 */
package com.ixsalin.iptv.android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LiveClassicFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.watch.it.purple.R;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.BaseActivity;
import io.nn.lpop.ClassicChannelAdapter2;
import io.nn.lpop.CustomDialogs;
import io.nn.lpop.DialogHelper;
import io.nn.lpop.PluginUtils;
import lib.net.request.BackgroundTask;

/**
 * Several live channels of the profile ("connectionInfoModel") at once: the layout picked in
 * CustomDialogs' layout dialog (FlowLayout.LAYOUT_1..6) shows that many panes, each an ExoPlayer;
 * a pane clicked takes the channel picked from the profile's live channels. Back asks to exit or
 * to change the layout.
 */
public class MultiScreenActivity extends BaseActivity {
    public ConnectionInfoModel connectionInfoModel;
    /**
     * One player per pane, added in pane order, so the index in selectedPane picks the pane's
     * player.
     */
    public final List<SimpleExoPlayer> players = new ArrayList<>();
    /**
     * The rows the channel adapter shows; filled once, when the background load finishes.
     */
    public final List<BaseModel> channels = new ArrayList<>();
    public RecyclerView channelList;
    LinearLayout panes;
    /**
     * Index of the pane last clicked; it starts at 0, so a channel picked before any click goes to
     * the first pane, if there is one.
     */
    int selectedPane;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_screen);
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        panes = findViewById(R.id.ll_panes);
        channelList = findViewById(R.id.recycler_channels);
        channelList.setLayoutManager(new LinearLayoutManager(this));
        // The channels load while the layout dialog is open; the dialog later calls setLayout with
        // the chosen count.
        loadChannels();
        CustomDialogs.showMultiScreenDialog(this, this::setLayout);
    }

    /** The profile's live channels (24/7 ones have their own list) into the channel list. */
    @SuppressLint("StaticFieldLeak")
    void loadChannels() {
        // Without a profile nothing loads and the list gets no adapter.
        if (connectionInfoModel == null) return;
        new BackgroundTask<Void, List<BaseModel>>() {
            @Override
            public List<BaseModel> doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(MultiScreenActivity.this);
                List<LiveChannelModel> list = db.getLiveChannels(connectionInfoModel.getUid(), null);
                db.markLiveChannels(connectionInfoModel.getUid(), list);
                List<BaseModel> rows = new ArrayList<>();
                for (LiveChannelModel channel : list) {
                    // Entries that are LiveChannelModel247 are skipped, so only ordinary live
                    // channels reach the list.
                    if (!(channel instanceof LiveChannelModel247)) rows.add(channel);
                }
                return rows;
            }

            @Override
            public void onPostExecute(List<BaseModel> rows) {
                // The load can finish after the activity is gone; its views are then left
                // untouched.
                if (isDestroyed()) return;
                channels.addAll(rows);
                channelList.setAdapter(new ClassicChannelAdapter2(MultiScreenActivity.this, channels, null, true, actions(), connectionInfoModel));
            }
        }.execute();
    }

    ClassicChannelAdapter2.ChannelActionListener actions() {
        return new ClassicChannelAdapter2.ChannelActionListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, LiveChannelModel channel, int position) {
                play(channel);
            }

            @Override
            public void onPopupOptionSelected(RecyclerView.ViewHolder holder, LiveChannelModel channel, int position, String text, boolean isPlayerPackageName) {
                // When the chosen option is an external player's package name, that player gets
                // the channel's live stream URL; any other option plays the channel in the
                // selected pane.
                if (isPlayerPackageName) PluginUtils.launchExternalPlayer(MultiScreenActivity.this, text, LiveClassicFragment.streamUrl(MultiScreenActivity.this, connectionInfoModel, "live", channel));
                else play(channel);
            }

            // Favourite and recent changes need no handling on this screen.
            @Override
            public void onFavouriteAdded(int position) {
            }

            @Override
            public void onFavouriteRemoved(int position) {
            }

            @Override
            public void onRecentRemoved(int position) {
            }
        };
    }

    /** Shows that many panes, two a row, each with its own player waiting for a channel. */
    void setLayout(int count) {
        // The old players are released and the list emptied before the new panes are built, so
        // pane indexes start again at 0.
        releasePlayers();
        panes.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // Each even index opens a new row, so panes fill two per row: a count of 5 gives rows
            // of 2, 2 and 1. A pane alone in its row takes the full width, because its width
            // weight is the only one in that row.
            if (i % 2 == 0) {
                row = new LinearLayout(this);
                panes.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            PlayerView pane = new PlayerView(this);
            SimpleExoPlayer player = new SimpleExoPlayer.Builder(this).build();
            pane.setPlayer(player);
            pane.setUseController(false);
            pane.setFocusable(true);
            pane.setBackgroundResource(R.drawable.multi_screen_pane);
            // A 2 dp frame in pixels: at density 2.0 this is 4 px of padding on each side, which
            // leaves the pane background visible as a border.
            int edge = Math.round(2 * getResources().getDisplayMetrics().density);
            pane.setPadding(edge, edge, edge, edge);
            // A final copy of the loop index, so each click listener keeps its own pane position.
            final int index = i;
            pane.setOnClickListener(v -> {
                selectedPane = index;
                // The list is shown and focused so a channel can be chosen for this pane with the
                // remote.
                channelList.setVisibility(View.VISIBLE);
                channelList.requestFocus();
            });
            row.addView(pane, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            players.add(player);
        }
    }

    /** Plays the channel in the pane that asked for it and hides the list again. */
    void play(LiveChannelModel channel) {
        // The list is hidden first, even when no pane can take the channel.
        channelList.setVisibility(View.GONE);
        // Nothing plays before any layout exists, or when selectedPane points past a smaller new
        // layout. For example, pane 4 is chosen and the layout is then changed to 2 panes.
        if (selectedPane >= players.size()) return;
        SimpleExoPlayer player = players.get(selectedPane);
        // The new item replaces whatever the pane was playing; prepare and play-when-ready start
        // it.
        player.setMediaItem(MediaItem.fromUri(LiveClassicFragment.streamUrl(this, connectionInfoModel, "live", channel)));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; the dialog offers exit or a new layout.
        CustomDialogs.showExitMultiscreenDialog(this, new DialogHelper.MultiscreenListener() {
            @Override
            public void onExit() {
                finish();
            }

            @Override
            public void onChangeLayout() {
                // setLayout releases the current players before it builds the new panes.
                CustomDialogs.showMultiScreenDialog(MultiScreenActivity.this, MultiScreenActivity.this::setLayout);
            }
        });
    }

    void releasePlayers() {
        // Clearing the list after releasing makes play's bounds check find no panes.
        for (SimpleExoPlayer player : players) player.release();
        players.clear();
    }

    @Override
    protected void onDestroy() {
        // Players are released before the activity's own teardown.
        releasePlayers();
        super.onDestroy();
    }
}
