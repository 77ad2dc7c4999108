/*
 * Shows the live guide, or in catch-up mode a catch-up picker, inside the live screen. onCreate
 * reads and then clears the static catch-up flags of LiveTVActivity and LiveTVActivity247, so each
 * new fragment takes the mode once. onCreateView reads the connection and the group from the
 * host's intent and starts loadChannels, which queries channels and guide entries in the
 * background. In guide mode, showProgrammes appends every channel's programmes to one layout. In
 * catch-up mode, a channel tap clears that layout and shows only that channel's ended programmes.
 * Programme clicks go to LiveClassicFragment.play for one on now, or to playCatchup for an ended
 * one on an archive channel.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.activities.LiveTVActivity247;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModelDescription;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.watch.it.purple.R;

import io.nn.lpop.CatchupChannelAdapter;
import io.nn.lpop.PluginStrings;
import io.nn.lpop.PluginUtils;
import lib.net.request.BackgroundTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The live guide page of the live screen: the channels of the host's group
 * ("currentlySelectedGroupName" of "connectionInfoModel") with their programmes from the saved
 * guide. A programme on now plays live; an ended one of a channel with catch-up plays through the
 * panel's time-shift URL. Opened for catch-up (the host's cloud catch-up flag), it lists the group's
 * channels with catch-up (CatchupChannelAdapter); a tap shows that channel's ended programmes.
 */
public class LiveEPGFragment extends Fragment {
    /**
     * Comes from the host intent; if it is null, loadChannels does nothing and the page stays
     * empty.
     */
    public ConnectionInfoModel connectionInfo;
    /** Shows the catch-up list rather than the guide. */
    public boolean catchUp;
    public RecyclerView channelList;
    /** The programmes shown: the guide's channels with theirs, or the tapped catch-up channel's past ones. */
    public LinearLayout programmes;
    /**
     * Filled by loadChannels; the catch-up adapter and its tap handler both index into this same
     * list.
     */
    public final List<LiveChannelWithEpgModel> channels = new ArrayList<>();
    /**
     * Formats programme start and end times. It is set in onCreateView, before any programmes are
     * shown.
     */
    private SimpleDateFormat timeFormat;

    /** A scheduled recording's end, rounded up to the next whole minute. */
    public static long adjustTime(long time) {
        long minute = 60000L;
        // A time already on a minute boundary is kept; otherwise it rounds up. For example, 90000
        // ms gives (1 + 1) * 60000 = 120000.
        return time % minute == 0 ? time : (time / minute + 1) * minute;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either host's flag turns on catch-up mode.
        catchUp = LiveTVActivity.cloudCatchupPending || LiveTVActivity247.cloudCatchupRequested;
        // Both flags are cleared here, so only the first fragment created after a request sees it;
        // a later one opens the guide.
        LiveTVActivity.cloudCatchupPending = LiveTVActivity247.cloudCatchupRequested = false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_epg, container, false);
        programmes = view.findViewById(R.id.layout_programmes);
        channelList = view.findViewById(R.id.recycler_channels);
        timeFormat = PluginUtils.getDateFormat(requireContext());
        // Times are shown in the zone saved in the app preferences rather than the device's zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZoneId()));
        Intent intent = requireActivity().getIntent();
        connectionInfo = intent.getParcelableExtra("connectionInfoModel");
        loadChannels(intent.getStringExtra("currentlySelectedGroupName"));
        return view;
    }

    /** The group's channels from the database, each with its saved guide, then the page. */
    @SuppressLint("StaticFieldLeak")
    void loadChannels(String groupName) {
        if (connectionInfo == null) return;
        // The activity is captured on the main thread, before the task starts, for both the
        // database and the adapter.
        Activity activity = requireActivity();
        new BackgroundTask<Void, List<LiveChannelWithEpgModel>>() {
            @Override
            public List<LiveChannelWithEpgModel> doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(activity);
                List<LiveChannelWithEpgModel> rows = new ArrayList<>();
                for (LiveChannelModel channel : db.getLiveChannels(connectionInfo.getUid(), groupName)) {
                    // In catch-up mode, channels without tv_archive are skipped, so the picker
                    // lists only channels that have an archive.
                    if (catchUp && !channel.isTv_archive()) continue;
                    LiveChannelWithEpgModel row = new LiveChannelWithEpgModel();
                    row.setLiveTVModel(channel);
                    row.setEpgDes_list(db.getEpgList(channel.getEpg_channel_id(), -1, -1));
                    rows.add(row);
                }
                return rows;
            }

            @Override
            public void onPostExecute(List<LiveChannelWithEpgModel> rows) {
                // The task can finish after the fragment has been detached; adding views then
                // would fail, so the result is dropped.
                if (!isAdded()) return;
                channels.clear();
                channels.addAll(rows);
                if (!catchUp) {
                    // Guide mode appends each channel's block in list order without clearing the
                    // layout first.
                    for (LiveChannelWithEpgModel row : channels) showProgrammes(row, false);
                    return;
                }
                // The channel list is made visible only in catch-up mode.
                channelList.setVisibility(View.VISIBLE);
                channelList.setLayoutManager(new LinearLayoutManager(activity));
                channelList.setAdapter(new CatchupChannelAdapter(activity, channels, (holder, position) -> {
                    // Clearing first leaves only the tapped channel's programmes on show.
                    programmes.removeAllViews();
                    showProgrammes(channels.get(position), true);
                }));
            }
        }.execute();
    }

    /** Adds the channel's name and its programmes (only the ended ones when pastOnly), each playable one clickable. */
    void showProgrammes(LiveChannelWithEpgModel row, boolean pastOnly) {
        LiveChannelModel channel = row.getLiveTVModel();
        programmes.addView(text(channel.getName()));
        long now = System.currentTimeMillis();
        for (EPGModelDescription programme : row.getEpgDes_list()) {
            // A programme counts as ended when its end is at or before now. With now at 10:00, a
            // show ending at 10:00 is ended and no longer plays live.
            boolean ended = programme.getEnd_time() <= now;
            // In catch-up mode, programmes that have not ended are left out entirely.
            if (pastOnly && !ended) continue;
            TextView item = text(String.format("%s - %s  %s", timeFormat.format(programme.getStart_time()),
                    timeFormat.format(programme.getEnd_time()), programme.getProgramme_title()));
            // On now means start <= now < end. Such an item plays live, using stream type 247 for
            // LiveChannelModel247 channels, and history always records it as live.
            if (!ended && programme.getStart_time() <= now) {
                item.setOnClickListener(v -> LiveClassicFragment.play(requireActivity(), connectionInfo,
                        channel instanceof LiveChannelModel247 ? "247" : "live", "live", channel, PluginStrings.PLAYER_INTERNAL, false));
            } else if (ended && channel.isTv_archive()) {
                // Ended programmes are clickable only on archive channels. Future programmes, and
                // ended ones without an archive, stay as plain text.
                item.setOnClickListener(v -> playCatchup(requireActivity(), connectionInfo, channel, programme));
            }
            programmes.addView(item);
        }
    }

    private TextView text(String text) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        // Padding values are raw pixels, not density-scaled.
        view.setPadding(16, 8, 16, 8);
        return view;
    }

    /**
     * Plays the ended programme through the panel's time-shift URL, its start in the account's time
     * zone, in the app's player.
     */
    @SuppressLint("StaticFieldLeak")
    public static void playCatchup(Activity activity, ConnectionInfoModel connection, LiveChannelModel channel, EPGModelDescription programme) {
        new BackgroundTask<Void, XstreamUserInfoModel>() {
            @Override
            public XstreamUserInfoModel doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(activity);
                // Sub-user profiles read the parent profile's stored account info, so the time
                // zone comes from the parent account.
                return db.getXstreamUserInfo(UtilMethods.isSubUserProfile(MyApplication.getRemoteConfig())
                        ? connection.getParent_profile_id() : connection.getUid());
            }

            @Override
            public void onPostExecute(XstreamUserInfoModel info) {
                // With no stored account info, formatEpgTime is passed a null time zone.
                String start = UtilMethods.formatEpgTime(programme.getStart_time(), info == null ? null : info.getTimezone());
                // The duration is truncated to whole minutes; for example, 5430000 ms gives 90.
                long minutes = (programme.getEnd_time() - programme.getStart_time()) / (60 * 1000L);
                // The URL joins the panel domain, credentials, stream id, start and minute count
                // as query values, without encoding any of them.
                String url = connection.getDomain_url() + "/streaming/timeshift.php?username=" + connection.getUsername()
                        + "&password=" + connection.getPassword() + "&stream=" + channel.getStream_id()
                        + "&start=" + start + "&duration=" + minutes;
                PlayerModel playerModel = new PlayerModel();
                playerModel.setMedia_name(programme.getProgramme_title());
                playerModel.setMedia_url(url);
                playerModel.setWhat(PluginStrings.PLAYER_INTERNAL);
                playerModel.setUser_agent(channel.getUser_agent());
                // With whatfrom set to catchup, the player can tell this playback apart from live
                // playback.
                activity.startActivity(new Intent(activity, VideoPlayerActivity.class).putExtra("player_model", playerModel)
                        .putExtra("whatfrom", "catchup").putExtra("connectionInfoModel", connection));
            }
        }.execute();
    }
}
