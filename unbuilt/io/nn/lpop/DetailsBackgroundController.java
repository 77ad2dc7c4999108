package io.nn.lpop;

import android.animation.PropertyValuesHolder;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * DetailsFragmentBackgroundController manages the background of a {@link
 * DetailsFragment} for both simple cover and video playback mode (using parallax effect). Setup
 * background by calling {@link #initParallax()} or {@link #enableVideoPlayback(PlaybackGlue)}.
 */
@Deprecated
public class DetailsBackgroundController {

    public PlaybackGlue playbackGlue;
    public final DetailsFragment fragment;
    public Fragment lastFragment = null;
    public int parallaxOffset;
    public int backgroundColor;
    public ParallaxBackground parallaxBackground;
    public PlaybackTransport playbackTransport;
    public Bitmap coverBitmap;
    public boolean playbackStarted = false;
    public boolean videoMode = false;

    /**
     * Construct a DetailsFragmentBackgroundController.
     *
     * @param fragment DetailsFragment the background controller applies to.
     */
    public DetailsBackgroundController(DetailsFragment fragment) {
        // The fragment holds a single controller slot, and a second controller for the same
        // fragment is rejected.
        if (fragment.backgroundController != null) {
            throw new IllegalStateException(
                    "Each DetailsFragment is allowed to initialize"
                            + " DetailsFragmentBackgroundController once");
        }
        fragment.backgroundController = this;
        this.fragment = fragment;
    }

    /**
     * Forwards the pause to the playback glue, if one is set.
     */
    public void onPause() {
        if (playbackGlue != null) {
            playbackGlue.onPause();
        }
    }

    public final void onFragmentStart() {
        fragment.startFragment();
    }

    public final Fragment getHostFragment() {
        return fragment.getPlaybackFragment();
    }

    public final Drawable getCoverDrawable() {
        return parallaxBackground == null ? null : parallaxBackground.getCoverDrawable();
    }

    public final Drawable getBottomDrawable() {
        return parallaxBackground == null ? null : parallaxBackground.getBottomDrawable();
    }

    /**
     * Create default cover drawable (a cover image supporting parallax translation)
     * and bottom drawable (a ColorDrawable supporting change color), setup parallax effect between
     * cover drawable and the bottom drawable. Use {@link #getParallaxOffset()} to access parallax offset.
     *
     * <p>Use {@link #setupParallax(Drawable, Drawable, ParallaxTarget.CoverParallaxAnimator)} instead if non-default
     * bottom drawable or parallax effect is needed.
     */
    public void initParallax() {
        // An offset of 0 means unset, so the dimension resource is used. The animator moves the
        // cover from 0 to minus the offset. For example, 120 px animates the cover's offset from 0
        // to -120.
        final int parallaxOffset = (this.parallaxOffset == 0) ? FragmentHelper.getContext(fragment).getResources()
                .getDimensionPixelSize(ResourceIds.Dimens.parallaxDistance)
                : this.parallaxOffset;
        CoverDrawable coverDrawable = new CoverDrawable();
        setupParallax(
                coverDrawable,
                new ColorDrawable(),
                new ParallaxTarget.CoverParallaxAnimator(
                        coverDrawable,
                        PropertyValuesHolder.ofInt(
                                CoverDrawable.PARALLAX_OFFSET, 0, -parallaxOffset)));
    }

    /**
     * Hides the transport controls, if any.
     *
     * @return whether the controls are still visible afterwards, false if there is no transport.
     */
    public boolean handleBackPressed() {
        if (playbackTransport != null) {
            playbackTransport.hideControls();
            return playbackTransport.isControlsVisible();
        } else {
            return false;
        }
    }

    /**
     * Returns the PlaybackGlue object that provides transport controls and callbacks functionality.
     *
     * @return PlaybackGlue object or null if none was set.
     */
    public final PlaybackGlue getPlaybackGlue() {
        return playbackGlue;
    }

    /**
     * Sets parallax offset in pixels.
     *
     * @param offset offset in pixels from top edge to jump on parallax.
     */
    public final void setParallaxOffset(int offset) {
        // The offset is only read by initParallax, so changing it after setup would have no
        // effect. That is why it is rejected.
        if (parallaxBackground != null) {
            throw new IllegalStateException("enableParallax already called");
        }
        parallaxOffset = offset;
    }

    /**
     * Returns parallax offset in pixels.
     *
     * @return Offset in pixels from top edge to jump on parallax.
     */
    public final int getParallaxOffset() {
        return parallaxOffset;
    }

    /**
     * Enable simple parallax cover/bottom view with customize CoverDrawable and BottomDrawable
     *
     * @param coverDrawable               Cover Drawable
     * @param bottomDrawable              Bottom Drawable
     * @param coverDrawableParallaxTarget Target that moves the cover drawable on parallax.
     */
    public void setupParallax(@NonNull Drawable coverDrawable, @NonNull Drawable bottomDrawable,
            @Nullable ParallaxTarget.CoverParallaxAnimator coverDrawableParallaxTarget) {
        // Later calls are ignored, so parallax is set up at most once.
        if (parallaxBackground != null) {
            return;
        }
        // Applies a bitmap and color set before setup. A color value of 0 is treated as unset and
        // is not applied.
        if (coverBitmap != null && coverDrawable instanceof CoverDrawable) {
            ((CoverDrawable) coverDrawable).setCoverBitmap(coverBitmap);
        }
        if (backgroundColor != 0 && bottomDrawable instanceof ColorDrawable) {
            ((ColorDrawable) bottomDrawable).setColor(backgroundColor);
        }
        // Parallax must be set up before any glue is set. Otherwise this throws after the
        // drawables above have already been changed.
        if (playbackGlue != null) {
            throw new IllegalStateException("enableParallaxDrawable must be called before enableVideoPlayback");
        }
        parallaxBackground = new ParallaxBackground(FragmentHelper.getContext(fragment), fragment.getBackgroundView(), coverDrawable, bottomDrawable, coverDrawableParallaxTarget);
        fragment.setParallaxBackground(parallaxBackground);
        // The transport is created here, so enableVideoPlayback and enableVideoMode need
        // setupParallax to have run first.
        playbackTransport = new PlaybackTransport(null, fragment.getBackgroundView(), parallaxBackground.getCoverDrawable());
    }

    /**
     * Sets the playback glue that drives video playback in the background.
     *
     * @param playbackGlue the new playback glue.
     */
    public void enableVideoPlayback(@NonNull PlaybackGlue playbackGlue) {
        if (this.playbackGlue == playbackGlue) {
            return;
        }
        PlaybackControlsRow controlsRow = null;
        // Detaches the row from the old glue so that two glues never share it. The row may be
        // reused below.
        if (this.playbackGlue != null) {
            controlsRow = this.playbackGlue.getControlsRow();
            this.playbackGlue.setControlsRow(null);
        }
        this.playbackGlue = playbackGlue;
        playbackTransport.setPlaybackGlue(playbackGlue);
        // A row is attached only once playback has started. Before that, startPlayback attaches
        // it.
        if (playbackStarted && this.playbackGlue != null) {
            if (controlsRow != null && lastFragment == getHostFragment()) {
                // Same host fragment as before: reuse the previous glue's controls row.
                this.playbackGlue.setControlsRow(controlsRow);
            } else {
                this.playbackGlue.setControlsRow(createControlsRow());
                lastFragment = getHostFragment();
            }
        }
    }

    public boolean hasPlaybackGlue() {
        return playbackGlue != null;
    }

    /**
     * Creates PlaybackFragment, subclass can override.
     */
    public Fragment createPlaybackFragment() {
        return new PlaybackFragment();
    }

    /**
     * Creates PlaybackControlRowAdapter, subclass can override.
     */
    public PlaybackControlsRow createRowAdapter() {
        PlaybackRowAdapter rowAdapter = new PlaybackRowAdapter((PlaybackFragment) getHostFragment());
        return rowAdapter;
    }

    public void startPlayback() {
        // The first call creates the controls row and records the host fragment. Later calls only
        // resume play.
        if (!playbackStarted) {
            playbackStarted = true;
            if (playbackGlue != null) {
                PlaybackControlsRow controlRow = createControlsRow();
                playbackGlue.setControlsRow(controlRow);
                lastFragment = getHostFragment();
            }
        }
        // Play is skipped until the glue reports it is prepared.
        if (playbackGlue != null && playbackGlue.isPrepared()) {
            playbackGlue.play();
        }
    }

    public PlaybackControlsRow createControlsRow() {
        PlaybackControlsRow controlRow = createRowAdapter();
        // In video mode the video actions are hidden. Otherwise the default actions are hidden.
        if (videoMode) {
            controlRow.setVideoActionsVisible(false);
        } else {
            controlRow.setDefaultActionsVisible(false);
        }
        return controlRow;
    }

    /**
     * This runs before the flag is set, so rows created later use video mode but existing rows
     * keep their actions.
     */
    public void enableVideoMode() {
        playbackTransport.setControlsVisible(true, true);
        videoMode = true;
    }

    public final Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    /**
     * Stored so a later setupParallax also picks it up. It is applied now only if the cover is a
     * CoverDrawable.
     */
    public final void setCoverBitmap(Bitmap bitmap) {
        coverBitmap = bitmap;
        Drawable coverDrawable = getCoverDrawable();
        if (coverDrawable instanceof CoverDrawable) {
            ((CoverDrawable) coverDrawable).setCoverBitmap(coverBitmap);
        }
    }

    @ColorInt
    public final int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * A color of 0 is stored but skipped by setupParallax. Here it is applied directly.
     */
    public final void setBackgroundColor(@ColorInt int color) {
        backgroundColor = color;
        Drawable bottomDrawable = getBottomDrawable();
        if (bottomDrawable instanceof ColorDrawable) {
            ((ColorDrawable) bottomDrawable).setColor(color);
        }
    }

    public final void invalidateFragment() {
        fragment.invalidate();
    }
}
