/*
 * Plays one media URL with ExoPlayer. onCreate reads the "player_model" extra, binds a new player
 * to the layout's player view and starts playback once the media is ready. onDestroy releases that
 * player.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.watch.it.purple.R;

import io.nn.lpop.BaseActivity;

/**
 * The app's player: plays the URL of the "player_model" extra (a live channel, a catch-up
 * "timeshift" URL, a movie) through ExoPlayer.
 */
public class VideoPlayerActivity extends BaseActivity {
    public PlayerModel playerModel;
    public SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        playerModel = getIntent().getParcelableExtra("player_model");
        // With no model or no URL there is nothing to play, so the screen shows an error toast and
        // closes, and player stays null.
        if (playerModel == null || playerModel.getMedia_url() == null) {
            Toast.makeText(this, R.string.str_error_unknown, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        PlayerView playerView = findViewById(R.id.player_view);
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(playerModel.getMedia_url()));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the early finish above, where onDestroy still runs but no player
        // was ever built.
        if (player != null) player.release();
        super.onDestroy();
    }
}
