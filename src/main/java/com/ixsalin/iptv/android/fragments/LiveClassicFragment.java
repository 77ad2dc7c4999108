/*
 * Shows the classic live channel list for a LiveTVActivity host and starts playback of the chosen
 * channels. onCreateView sets up the RecyclerView and calls loadChannels. loadChannels reads the
 * host's connectionInfo, groupName and currentPlayingChannel, fetches the channels and their guide
 * entries in the background, refills the shared channels list and installs a
 * ClassicChannelAdapter2 wired to the listener from actions. Taps and popup choices go to the
 * static play, which records history and then either hands the URL from streamUrl to an external
 * player or launches VideoPlayerActivity. resolveUrl and isReportEnabled are standalone static
 * helpers.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.watch.it.purple.R;

import io.nn.lpop.ClassicChannelAdapter2;
import io.nn.lpop.PluginStrings;
import io.nn.lpop.PluginUtils;
import lib.net.request.BackgroundTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The classic live TV screen: the channel list of LiveTVActivity (tab 0).
 */
public class LiveClassicFragment extends Fragment {

    /** Follows the URL's redirects (up to five) and returns where they end. */
    public static URL resolveUrl(URL url) throws IOException {
        // Each pass follows at most one hop, so at most five hops are followed. If the fifth
        // response still redirects, the URL built from its Location is returned without being
        // checked.
        for (int i = 0; i < 5; i++) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Redirects are handled by hand so that each Location header can be read and resolved
            // here.
            connection.setInstanceFollowRedirects(false);
            // HEAD asks only for the status and headers, not the body.
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(10000);
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            // Any status outside 300–399, or a redirect without a Location header, ends the chain
            // at the current URL. For example, a 302 to /live/a.m3u8 goes round again, while a 200
            // returns at once.
            if (code < 300 || code >= 400 || location == null) return url;
            // Resolving against the current URL lets a relative Location such as /b keep the
            // current scheme and host.
            url = new URL(url, location);
        }
        return url;
    }

    // ---- The channel list of LiveTVActivity ----

    public RecyclerView recyclerView;
    /**
     * A new adapter is built on each load. onRecentRemoved in actions uses this field, so it stays
     * null until the first load has finished.
     */
    public ClassicChannelAdapter2 adapter;
    /**
     * The adapter is handed this very list. It is cleared and refilled in place, so removals made
     * through actions change what the adapter shows.
     */
    public final List<BaseModel> channels = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_classic, container, false);
        recyclerView = view.findViewById(R.id.recycler_channels);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The cast requires the host to be a LiveTVActivity; any other host throws
        // ClassCastException.
        loadChannels((LiveTVActivity) requireActivity());
        return view;
    }

    /** The channels of the chosen group from the database, each with its guide, then the list. */
    @SuppressLint("StaticFieldLeak")
    void loadChannels(LiveTVActivity activity) {
        // Without a connection there is no uid to query, so the list stays empty.
        if (activity.connectionInfo == null) return;
        new BackgroundTask<Void, List<BaseModel>>() {
            @Override
            public List<BaseModel> doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(activity);
                long uid = activity.connectionInfo.getUid();
                List<LiveChannelModel> list = db.getLiveChannels(uid, activity.groupName);
                db.markLiveChannels(uid, list);
                List<BaseModel> rows = new ArrayList<>();
                for (LiveChannelModel channel : list) {
                    LiveChannelWithEpgModel row = new LiveChannelWithEpgModel();
                    row.setLiveTVModel(channel);
                    // Guide entries are read once per channel, so a group of N channels makes N
                    // guide queries on the background thread.
                    row.setEpgDes_list(db.getEpgList(channel.getEpg_channel_id(), -1, -1));
                    rows.add(row);
                }
                return rows;
            }

            @Override
            public void onPostExecute(List<BaseModel> rows) {
                // The task can finish after the fragment has been detached. Touching its views
                // then would fail, so the result is dropped.
                if (!isAdded()) return;
                channels.clear();
                channels.addAll(rows);
                // Each load replaces the previous adapter. The host's current channel is read when
                // this runs, not when the load started.
                adapter = new ClassicChannelAdapter2(activity, channels, activity.currentPlayingChannel, true, actions(activity), activity.connectionInfo);
                recyclerView.setAdapter(adapter);
            }
        }.execute();
    }

    ClassicChannelAdapter2.ChannelActionListener actions(LiveTVActivity activity) {
        return new ClassicChannelAdapter2.ChannelActionListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, LiveChannelModel channel, int position) {
                // Storing the channel on the host lets later loads pass it to the adapter as the
                // current one.
                activity.currentPlayingChannel = channel;
                // A tap always plays in the internal player, with stream type live.
                play(activity, activity.connectionInfo, "live", "live", channel, PluginStrings.PLAYER_INTERNAL, false);
            }

            @Override
            public void onPopupOptionSelected(RecyclerView.ViewHolder holder, LiveChannelModel channel, int position, String text, boolean isPlayerPackageName) {
                // The popup text is passed as the player. When isPlayerPackageName is true, that
                // text is the package of the external app.
                play(activity, activity.connectionInfo, "live", "live", channel, text, isPlayerPackageName);
            }

            @Override
            public void onFavouriteAdded(int position) {
            }

            @Override
            public void onFavouriteRemoved(int position) {
            }

            @Override
            public void onRecentRemoved(int position) {
                // The row is removed from the shared list before the adapter is told about the
                // same position, so the list and the adapter stay in step.
                channels.remove(position);
                adapter.notifyItemRemoved(position);
            }
        };
    }

    /**
     * Plays the channel (stream type "live" or "247") in the app's player, or in the external
     * player app named by its package; the history keeps it under mediaType.
     */
    public static void play(Activity activity, ConnectionInfoModel connection, String streamType, String mediaType,
                            LiveChannelModel channel, String player, boolean external) {
        // The URL is built before the history write, so both the external branch and the internal
        // branch record the channel first.
        String url = streamUrl(activity, connection, streamType, channel);
        AppDatabase.getInstance(activity).addHistory(channel.getConnection_id(), channel.getStream_id(), channel.getName(), mediaType);
        if (external) {
            // External playback returns here without starting VideoPlayerActivity.
            PluginUtils.launchExternalPlayer(activity, player, url);
            return;
        }
        PlayerModel playerModel = new PlayerModel();
        playerModel.setMedia_name(channel.getName());
        playerModel.setMedia_url(url);
        playerModel.setWhat(player);
        playerModel.setUser_agent(channel.getUser_agent());
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        // VideoPlayerActivity receives the player_model, whatfrom and connectionInfoModel extras.
        // playCatchup in LiveEPGFragment uses the same keys.
        intent.putExtra("player_model", playerModel);
        intent.putExtra("whatfrom", mediaType);
        intent.putExtra("connectionInfoModel", connection);
        activity.startActivity(intent);
    }

    /** The channel's stream URL: its own URL (M3U) or the panel's URL of the stream type. */
    public static String streamUrl(Context context, ConnectionInfoModel connection, String streamType, LiveChannelModel channel) {
        return channel.getStream_id() != null && channel.getStream_id().contains("http") ? channel.getStream_id()
                : PluginUtils.buildStreamUrl(context, connection, streamType, channel.getStream_id(), "m3u8",
                channel.getLinkTS(), channel.getLinkM3u8());
    }

    /** Whether the config lets users report a broken item. */
    public static boolean isReportEnabled(com.ixsalin.iptv.android.models.RemoteConfigModel config) {
        // Only the string "true", in any letter case, enables reporting. A null config, a null
        // value or any other value disables it.
        return config != null && "true".equalsIgnoreCase(config.getChannel_report());
    }
}
