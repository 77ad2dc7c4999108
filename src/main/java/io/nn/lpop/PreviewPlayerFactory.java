/*
 * Each call builds a new ExoPlayer with default settings. The view is left untouched, so attaching
 * and releasing the player fall to the caller.
 */
package io.nn.lpop;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * Makes the ExoPlayer of the dashboard's preview.
 */
public class PreviewPlayerFactory {
    public SimpleExoPlayer createPlayer(Context context, StyledPlayerView playerView) {
        return new SimpleExoPlayer.Builder(context).build();
    }
}
