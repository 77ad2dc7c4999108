/*
 * Lists the 24/7 channels of the activity's group. onCreateView sets up the list and calls
 * loadChannels. loadChannels reads the group's channels on a BackgroundTask, keeps only
 * LiveChannelModel247 ones, and wraps each with its guide. Back on the main thread, it replaces
 * channels and builds a ClassicChannelAdapter marked with the activity's currentPlayingChannel. A
 * row click records the channel as currentPlayingChannel and plays it; a menu choice plays it
 * without recording it.
 */
package com.ixsalin.iptv.android.fragments.cat247;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.LiveTVActivity247;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LiveClassicFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.watch.it.purple.R;

import io.nn.lpop.ClassicChannelAdapter;
import io.nn.lpop.PluginStrings;
import lib.net.request.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The 24/7 channel list of LiveTVActivity247 (page 0): the group's 24/7 channels, each with its
 * guide; a click plays the channel, the long-press menu is the adapter's.
 */
public class LiveClassicFragment247 extends Fragment {
    public RecyclerView recyclerView;
    public ClassicChannelAdapter adapter;
    /**
     * Refilled at each load, and each new adapter is built on this list.
     */
    public final List<BaseModel> channels = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_classic, container, false);
        recyclerView = view.findViewById(R.id.recycler_channels);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        loadChannels((LiveTVActivity247) requireActivity());
        return view;
    }

    @SuppressLint("StaticFieldLeak")
    void loadChannels(LiveTVActivity247 activity) {
        // With no profile nothing loads, and the list is left with no adapter.
        if (activity.connectionInfo == null) return;
        new BackgroundTask<Void, List<BaseModel>>() {
            @Override
            public List<BaseModel> doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(activity);
                long uid = activity.connectionInfo.getUid();
                List<LiveChannelModel> list = db.getLiveChannels(uid, activity.groupName);
                // Runs on the whole group's list before the rows are built from it.
                db.markLiveChannels(uid, list);
                List<BaseModel> rows = new ArrayList<>();
                for (LiveChannelModel channel : list) {
                    // Channels that are not 24/7 models are skipped, so a mixed group gives only
                    // its 24/7 rows, and a group with none gives an empty list.
                    if (!(channel instanceof LiveChannelModel247)) continue;
                    LiveChannel247WithEpgModel row = new LiveChannel247WithEpgModel();
                    row.setLiveTVModel((LiveChannelModel247) channel);
                    // Each row carries the guide list for its channel's EPG id.
                    row.setEpgDes_list(db.getEpgList(channel.getEpg_channel_id(), -1, -1));
                    rows.add(row);
                }
                return rows;
            }

            @Override
            public void onPostExecute(List<BaseModel> rows) {
                // The task can finish after the fragment has been removed; the check stops it from
                // touching the list or the activity then.
                if (!isAdded()) return;
                // Clearing before adding keeps a reload from listing channels twice; each load
                // also builds a new adapter.
                channels.clear();
                channels.addAll(rows);
                adapter = new ClassicChannelAdapter(activity, channels, activity.currentPlayingChannel, true, actions(activity), activity.connectionInfo);
                recyclerView.setAdapter(adapter);
            }
        }.execute();
    }

    ClassicChannelAdapter.ChannelActionListener actions(LiveTVActivity247 activity) {
        return new ClassicChannelAdapter.ChannelActionListener() {
            @Override
            public void onItemSelected(int pos) {
            }

            @Override
            public void onItemClicked(RecyclerView.ViewHolder holder, LiveChannelModel247 channel, int position) {
                // Recorded before playing, so the next load passes this channel to the adapter as
                // the one playing.
                activity.currentPlayingChannel = channel;
                LiveClassicFragment.play(activity, activity.connectionInfo, "247", "24_7", channel, PluginStrings.PLAYER_INTERNAL, false);
            }

            @Override
            public void onPopupOptionSelected(RecyclerView.ViewHolder holder, LiveChannelModel247 channel, int position, String text, boolean fromExternal) {
                // A menu choice plays with the player it names and does not change
                // currentPlayingChannel.
                LiveClassicFragment.play(activity, activity.connectionInfo, "247", "24_7", channel, text, fromExternal);
            }
        };
    }
}
