package com.ixsalin.iptv.android.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixsalin.iptv.android.models.PlayerModel;
import com.watch.it.purple.R;

import io.nn.lpop.BaseActivity;

/**
 * The app's own player screen: plays the "player_model" extra's stream and, when it ends, the
 * next one of its queue (the rest of an episode's season).
 */
public class VideoPlayerActivity extends BaseActivity {
    public PlayerModel playerModel;
    public int queueIndex;
    private VideoView videoView;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = findViewById(R.id.video_view);
        titleText = findViewById(R.id.tv_player_title);
        playerModel = getIntent().getParcelableExtra("player_model");
        if (playerModel == null) {
            finish();
            return;
        }
        videoView.setOnCompletionListener(mp -> playNext());
        if (playerModel.getQueue_urls().isEmpty()) {
            playerModel.getQueue_urls().add(playerModel.getMedia_url());
            playerModel.getQueue_names().add(playerModel.getMedia_name());
        }
        playAt(0);
    }

    /** Plays the queue's next stream; the screen closes after the last. */
    public void playNext() {
        if (queueIndex + 1 < playerModel.getQueue_urls().size()) {
            playAt(queueIndex + 1);
        } else {
            finish();
        }
    }

    private void playAt(int index) {
        queueIndex = index;
        titleText.setText(playerModel.getQueue_names().get(index));
        videoView.setVideoURI(Uri.parse(playerModel.getQueue_urls().get(index)));
        videoView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.stopPlayback();
    }
}
