/*
 * Builds the full-screen live page: it reuses the parent's loadChannels to fill the channel rows
 * and, when the activity has a channel playing, plays that channel's live stream in an ExoPlayer.
 * The playing channel may be an EPG row or a bare LiveChannelModel, so it is unwrapped before the
 * URL is built. onCreateView creates the player and onDestroyView releases it, so each view gets
 * its own player.
 */
package com.ixsalin.iptv.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.watch.it.purple.R;

/**
 * The full-screen page of the live screen: plays the activity's "currentPlayingChannel" with the
 * group's channel rows over it; while it is shown the rows show their programme titles and a
 * click on a row leaves full screen.
 */
public class LiveFullScreenFragment extends LiveClassicFragment {
    /**
     * Set only when a channel was playing as the view was created; otherwise it stays null, and
     * onDestroyView checks for that.
     */
    public SimpleExoPlayer player;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_fullscreen, container, false);
        LiveTVActivity activity = (LiveTVActivity) requireActivity();
        recyclerView = view.findViewById(R.id.recycler_channels);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The rows load before the null check, so the list appears even when nothing is playing.
        loadChannels(activity);
        if (activity.currentPlayingChannel == null) return view;
        // streamUrl needs the plain channel model, and getLiveTVModel takes it out of an EPG row.
        LiveChannelModel channel = LiveTVActivity.isLiveChannelWithEpg(activity.currentPlayingChannel)
                ? ((LiveChannelWithEpgModel) activity.currentPlayingChannel).getLiveTVModel()
                : (LiveChannelModel) activity.currentPlayingChannel;
        player = new SimpleExoPlayer.Builder(activity).build();
        ((PlayerView) view.findViewById(R.id.player_view)).setPlayer(player);
        // The URL comes from the profile's connection, the "live" stream type and the unwrapped
        // channel.
        player.setMediaItem(MediaItem.fromUri(streamUrl(activity, activity.connectionInfo, "live", channel)));
        player.prepare();
        // Playback starts by itself once prepare has buffered enough, with no user action.
        player.setPlayWhenReady(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releasing frees the player's decoder and network resources before the view goes; the
        // null check covers a page opened with nothing playing.
        if (player != null) player.release();
        super.onDestroyView();
    }
}
