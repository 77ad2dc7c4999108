/*
 * Runs a full-screen Cast playback controller screen. onCreate reads styled attributes into icon,
 * color and text fields, looks up the views, and hands most of them to a MediaUiController through
 * its bind calls. Session events arrive through a session listener and a media callback. Both are
 * registered in onResume and removed in onPause. While the receiver reports an ad,
 * updateMetadataDisplay shows an ad card over a blurred backdrop, and updateSkipCountdown shows
 * the seconds left before skipping and starts a 500 ms Timer. onDestroy cancels that timer and
 * releases the image loader and the controller.
 */
package io.nn.lpop;

import android.annotation.TargetApi;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.media.widget.CastSeekBar;
import com.google.android.gms.internal.cast.zzct;
import com.google.android.gms.internal.cast.zzcu;
import com.google.android.gms.internal.cast.zzcv;
import com.google.android.gms.internal.cast.zzcw;
import com.google.android.gms.internal.cast.zzln;
import com.google.android.gms.internal.cast.zzr;

import java.util.Timer;

public abstract class ExpandedControllerActivity extends AppCompatActivity implements ControllerHost {
    @Nullable2
    public CastApi.RemoteClientCallback pendingListener;
    public View placeholderView;
    public MediaUiController uiController;
    @ExposedField
    public boolean idleSession;
    public TextView deviceNameTextView;
    @Nullable2
    public String defaultImageUrl;
    /**
     * Guards countdownTimer so that at most one Timer is scheduled at a time. Every cancel of the
     * timer clears this flag again.
     */
    public boolean countdownScheduled;
    public Timer countdownTimer;
    public TextView subtitleTextView;
    public TextView titleTextView;
    public TextView skipButton;
    public TextView countdownTextView;
    public View cardView;
    public ImageView albumArtView;
    @ExposedField
    public ImageFetcher imageLoader;
    public SeekBar seekBar;
    public CastSeekBar castSeekBar;
    public SessionManager castContext;
    /**
     * One slot per configurable button. The length of 4 must match getButtonCount and the length
     * check on the styled icon array.
     */
    public final ImageView[] buttonViews = new ImageView[4];
    /**
     * Parallel to buttonViews: entry i is the button type id for slot i, or typeNone for an empty
     * slot. It stays null until onCreate runs.
     */
    public int[] buttonIcons;
    public ImageView posterImageView;
    public ImageView backgroundImageView;
    @AnyRes
    public int buttonBackgroundRes;
    @ExposedField
    public final SessionManagerListener sessionListener = new ExpandedSessionListener(this, null);
    @ExposedField
    public final RemoteMediaClient.LegacyListener mediaListener = new MediaListenerImpl(this, null);
    public int themeRes;
    @ColorRes
    public int tintColor;
    @ColorRes
    public int backgroundColor;
    @ColorRes
    public int primaryTextColor;
    @ColorRes
    public int subtitleTextColor;
    public int subtitleTextAppearance, titleTextAppearance;
    public int subtitleRes;
    @AnyRes
    public int playPauseIconRes, pauseIconRes, forwardIconRes, playIconRes;
    @AnyRes
    public int rewind30IconRes, forward30IconRes;
    @AnyRes
    public int skipPreviousIconRes;
    @AnyRes
    public int closedCaptionIconRes;
    @AnyRes
    public int volumeIconRes;

    @Override
    public void onCreate(@Nullable2 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no current Cast session the activity finishes, but the rest of onCreate still runs.
        // finish() only queues the close and does not return from this method.
        castContext = CastContext.getSharedInstance(this).getSessionManager();
        if (castContext.getCurrentCastSession() == null) {
            finish();
        }
        uiController = new MediaUiController(this);
        uiController.setListener(mediaListener);
        setContentView(ResourceIds.MenuIds.expandedControllerLayout);
        // Each TypedArray is recycled before the variable is reused. getResourceId returns 0 when
        // an attribute is absent, and the code treats 0 as "not set".
        TypedArray a = obtainStyledAttributes(new int[]{AttrResources.AttrIds.buttonBackgroundAttr});
        buttonBackgroundRes = a.getResourceId(0, 0);
        a.recycle();
        a = obtainStyledAttributes(null, ResourceIds.IdIds.styleable, ResourceIds.AnimIds.animScale, ResourceIds.StyleIds.defaultStyle);
        themeRes = a.getResourceId(ResourceIds.IdIds.themeIndex, 0);
        pauseIconRes = a.getResourceId(ResourceIds.IdIds.pauseIconIndex, 0);
        playPauseIconRes = a.getResourceId(ResourceIds.IdIds.playPauseIconIndex, 0);
        forwardIconRes = a.getResourceId(ResourceIds.IdIds.forwardIconIndex, 0);
        skipPreviousIconRes = a.getResourceId(ResourceIds.IdIds.skipPreviousIconIndex, 0);
        playIconRes = a.getResourceId(ResourceIds.IdIds.playIconIndex, 0);
        rewind30IconRes = a.getResourceId(ResourceIds.IdIds.rewind30IconIndex, 0);
        forward30IconRes = a.getResourceId(ResourceIds.IdIds.forward30IconIndex, 0);
        closedCaptionIconRes = a.getResourceId(ResourceIds.IdIds.closedCaptionIconIndex, 0);
        volumeIconRes = a.getResourceId(ResourceIds.IdIds.volumeIconIndex, 0);
        int buttonDrawableArrayId = a.getResourceId(ResourceIds.IdIds.buttonIconsIndex, 0);
        // A styled icon array must have exactly four entries, one per slot. Without that array,
        // every slot falls back to typeNone and setupControlButton hides it.
        if (buttonDrawableArrayId != 0) {
            TypedArray ta = getResources().obtainTypedArray(buttonDrawableArrayId);
            Preconditions.checkArgument(ta.length() == 4);
            buttonIcons = new int[ta.length()];
            for (int i = 0; i < ta.length(); i++) {
                buttonIcons[i] = ta.getResourceId(i, 0);
            }
            ta.recycle();
        } else {
            buttonIcons = new int[]{
                    ResourceIds.DrawableIds.typeNone, ResourceIds.DrawableIds.typeNone, ResourceIds.DrawableIds.typeNone,
                    ResourceIds.DrawableIds.typeNone
            };
        }
        // A tint of 0 means no tint is set, so the progress spinner keeps its own colors.
        tintColor = a.getColor(ResourceIds.IdIds.tintColorIndex, 0);
        int bgColorId = a.getResourceId(ResourceIds.IdIds.backgroundColorIndex, 0);
        backgroundColor = getResources().getColor(bgColorId);
        int subtitleTextColorId = a.getResourceId(ResourceIds.IdIds.subtitleTextColorIndex, 0);
        subtitleTextColor = getResources().getColor(subtitleTextColorId);
        int primaryTextColorId = a.getResourceId(ResourceIds.IdIds.primaryTextColorIndex, 0);
        primaryTextColor = getResources().getColor(primaryTextColorId);
        titleTextAppearance = a.getResourceId(ResourceIds.IdIds.titleTextAppearanceIndex, 0);
        subtitleTextAppearance = a.getResourceId(ResourceIds.IdIds.subtitleTextAppearanceIndex, 0);
        subtitleRes = a.getResourceId(ResourceIds.IdIds.subtitleResIndex, 0);
        int defaultImageUrlId = a.getResourceId(ResourceIds.IdIds.defaultImageUrlIndex, 0);
        if (defaultImageUrlId != 0) {
            defaultImageUrl = getApplicationContext().getResources().getString(defaultImageUrlId);
        }
        a.recycle();
        View containerView = findViewById(ResourceIds.DrawableIds.containerView);
        MediaUiController controller = uiController;
        posterImageView = containerView.findViewById(ResourceIds.DrawableIds.posterImageView);
        backgroundImageView = containerView.findViewById(ResourceIds.DrawableIds.backgroundImageView);
        View posterPlaceHolder = containerView.findViewById(ResourceIds.DrawableIds.posterPlaceholderView);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The hints are built from the full display size in pixels, so the poster is requested at
        // screen size.
        ImageHints imageHints = new ImageHints(4, metrics.widthPixels, metrics.heightPixels);
        controller.bindImageView(posterImageView, imageHints, posterPlaceHolder, new ImageCallback(this, null));
        deviceNameTextView = containerView.findViewById(ResourceIds.DrawableIds.deviceNameText);

        ProgressBar mProgressView = containerView.findViewById(ResourceIds.DrawableIds.progressBar);
        Drawable progressDrawable = mProgressView.getIndeterminateDrawable();
        if (tintColor != 0) {
            progressDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
        controller.bindDefaultView(mProgressView);

        TextView currentTextView = containerView.findViewById(ResourceIds.DrawableIds.currentTimeText);
        TextView totalDurationTextView = containerView.findViewById(ResourceIds.DrawableIds.durationText);
        seekBar = containerView.findViewById(ResourceIds.DrawableIds.seekBar);
        castSeekBar = containerView.findViewById(ResourceIds.DrawableIds.castSeekBar);
        // The duration, current-time, divider and controls helpers all share the controller's one
        // seek helper. The controls helper is also added as a progress listener, so it gets
        // progress updates as well as being bound to controlsLayout.
        controller.bindCastSeekBar(castSeekBar, 1000);
        controller.bindUiController(currentTextView, new zzcv(currentTextView, controller.getSeekHelper()));
        controller.bindUiController(totalDurationTextView, new zzct(totalDurationTextView, controller.getSeekHelper()));
        View divider = containerView.findViewById(ResourceIds.DrawableIds.dividerView);
        controller.bindUiController(divider, new zzcu(divider, controller.getSeekHelper()));

        RelativeLayout controlsLayout = containerView.findViewById(ResourceIds.DrawableIds.controlsLayout);
        zzcw seekControlsListener = new zzcw(controlsLayout,
                castSeekBar, controller.getSeekHelper());
        controller.bindUiController(controlsLayout, seekControlsListener);
        controller.addProgressListener(seekControlsListener);

        buttonViews[0] = containerView.findViewById(ResourceIds.DrawableIds.buttonView0);
        buttonViews[1] = containerView.findViewById(ResourceIds.DrawableIds.buttonView1);
        buttonViews[2] = containerView.findViewById(ResourceIds.DrawableIds.buttonView2);
        buttonViews[3] = containerView.findViewById(ResourceIds.DrawableIds.buttonView3);

        // Five buttons are set up in layout order. The play/pause button always sits in the
        // middle, between slots 1 and 2, and is not configurable, so only slots 0 to 3 come from
        // buttonIcons.
        setupControlButton(containerView, ResourceIds.DrawableIds.buttonView0, buttonIcons[0], controller);
        setupControlButton(containerView, ResourceIds.DrawableIds.buttonView1, buttonIcons[1], controller);
        setupControlButton(containerView, ResourceIds.DrawableIds.playPauseButton, ResourceIds.DrawableIds.typePlayPause, controller);
        setupControlButton(containerView, ResourceIds.DrawableIds.buttonView2, buttonIcons[2], controller);
        setupControlButton(containerView, ResourceIds.DrawableIds.buttonView3, buttonIcons[3], controller);

        cardView = findViewById(ResourceIds.DrawableIds.cardViewId);
        albumArtView = cardView.findViewById(ResourceIds.DrawableIds.albumArtViewId);
        placeholderView = cardView.findViewById(ResourceIds.DrawableIds.placeholderViewId);
        titleTextView = cardView.findViewById(ResourceIds.DrawableIds.titleTextViewId);
        titleTextView.setTextColor(primaryTextColor);
        titleTextView.setBackgroundColor(backgroundColor);
        subtitleTextView = cardView.findViewById(ResourceIds.DrawableIds.subtitleTextViewId);
        // The countdown text and skip button are found on the activity, not inside cardView. This
        // keeps their visibility independent of the card.
        countdownTextView = findViewById(ResourceIds.DrawableIds.countdownTextViewId);
        skipButton = findViewById(ResourceIds.DrawableIds.skipButtonId);
        skipButton.setOnClickListener(new SkipClickListener(this));
        Toolbar toolbar = findViewById(ResourceIds.DrawableIds.toolbarId);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.ᠢᠤᠲ(true);
            actionBar.ᠼ᠕ᠱ(ResourceIds.DimenIds.navigationDescription);
        }
        // Device name and action bar title are filled once from the current session. onResume and
        // the listeners refresh them later.
        updateDeviceName();
        updateActionBarTitle();
        // The subtitle is styled only when the view exists and a subtitle string resource was set.
        // The int-only setTextAppearance exists from API 23 on, and older platforms need the
        // Context overload.
        if (subtitleTextView != null && subtitleRes != 0) {
            if (PlatformUtils.isAtLeastMarshmallow()) {
                subtitleTextView.setTextAppearance(subtitleTextAppearance);
            } else {
                subtitleTextView.setTextAppearance(getApplicationContext(),
                        subtitleTextAppearance);
            }
            subtitleTextView.setTextColor(subtitleTextColor);
            subtitleTextView.setText(subtitleRes);
        }
        // albumArtView has not been laid out at this point in onCreate, so the width and height
        // passed here may still be 0.
        imageLoader = new ImageFetcher(getApplicationContext(),
                new ImageHints(-1, albumArtView.getWidth(), albumArtView.getHeight()));
        imageLoader.setResultCallback(new ImageLoadCallback(this));

        zzr.zzd(zzln.CAF_EXPANDED_CONTROLLER);
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before anything else is released, so no scheduled run outlives
        // the activity.
        if (countdownScheduled) {
            countdownTimer.cancel();
            countdownScheduled = false;
        }
        imageLoader.release();
        // The listener is detached before release, so the controller no longer points back at this
        // activity's listener once it is torn down.
        if (uiController != null) {
            uiController.setListener(null);
            uiController.release();
        }
        super.onDestroy();
    }

    /**
     * The placeholder is hidden as soon as the request starts. The loaded image itself comes back
     * through the ImageLoadCallback set in onCreate.
     */
    public final void loadImage(String url) {
        Uri uri = Uri.parse(url);
        imageLoader.setImageUri(uri);
        placeholderView.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull2 MenuItem item) {
        // Every menu item is reported as handled by returning true. Only the Up/home item closes
        // the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Deprecated
    @NonNull2
    public SeekBar getSeekBar() {
        return seekBar;
    }

    @NonNull2
    @Override
    public final ImageView getButtonView(int buttonIndex) throws IndexOutOfBoundsException {
        return buttonViews[buttonIndex];
    }

    @Override
    public final int getButtonCount() {
        return 4;
    }

    @Override
    public final int getButtonIconRes(int buttonIndex) throws IndexOutOfBoundsException {
        return buttonIcons[buttonIndex];
    }

    @Nullable2
    public final RemoteMediaClient getCurrentSession() {
        CastSession castSession = castContext.getCurrentCastSession();
        if (castSession != null && castSession.isConnected()) {
            return castSession.getRemoteMediaClient();
        }
        return null;
    }

    @Override
    public void onPause() {
        // castContext is assigned in onCreate, so this guard only matters if pause or resume run
        // without it.
        if (castContext == null) {
            return;
        }
        CastSession castSession = castContext.getCurrentCastSession();
        // The callback is removed only while a session still exists to remove it from. It is then
        // nulled so the next onResume registers a fresh one.
        if (pendingListener != null && castSession != null) {
            castSession.removeMediaCallback(pendingListener);
            pendingListener = null;
        }
        castContext.removeSessionManagerListener(sessionListener, CastSession.class);
        super.onPause();
    }

    @Override
    public void onResume() {
        if (castContext == null) {
            return;
        }
        castContext.addSessionManagerListener(sessionListener, CastSession.class);
        CastSession session = castContext.getCurrentCastSession();
        // The screen closes unless the session is connected or still connecting. A connecting
        // session keeps the screen open and gets the callback, but getCurrentSession below returns
        // null for it, so idleSession becomes true.
        if (session == null || (!session.isConnected() && !session.isConnecting())) {
            finish();
        } else {
            pendingListener = new MediaClientCallback(ExpandedControllerActivity.this);
            session.addMediaCallback(pendingListener);
        }
        RemoteMediaClient remoteMediaClient = getCurrentSession();
        idleSession = remoteMediaClient == null || !remoteMediaClient.hasMediaSession();
        updateDeviceName();
        // Metadata is refreshed on every resume, so an ad that started or ended while paused is
        // reflected at once.
        updateMetadataDisplay();
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
            // XOR flips each flag relative to the decor view's current visibility bits. The
            // fullscreen flag and the extra flag value are flipped only when the matching
            // PlatformUtils check passes.
            uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (PlatformUtils.needsFullscreenFlag()) {
                uiOptions = uiOptions ^ View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (PlatformUtils.supportsImmersiveSticky()) {
                uiOptions = uiOptions ^ 0x00001000;
            }
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            setImmersive(true);
        }
    }

    @TargetApi(23)
    public final void updateMetadataDisplay() {
        // Nothing is changed when there is no connected client or no media status yet. The views
        // keep whatever state they last had.
        RemoteMediaClient remoteMediaClient = getCurrentSession();
        if (remoteMediaClient == null) {
            return;
        }
        MediaStatus status = remoteMediaClient.getMediaStatus();
        if (status == null) {
            return;
        }
        if (status.isPlayingAd()) {
            // The blurred backdrop is built only while the background view is GONE. That way
            // repeated calls during one ad reuse it instead of blurring again. The non-ad branch
            // hides it again and clears its bitmap, so the next ad builds a new one.
            if (backgroundImageView.getVisibility() == View.GONE) {
                Drawable pictureDrawable = posterImageView.getDrawable();
                if (pictureDrawable != null && pictureDrawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) pictureDrawable).getBitmap();
                    if (bitmap != null) {
                        // The bitmap, the 0.25 scale factor and the 7.5 radius are all passed
                        // unchanged to ImageUtils.blurBitmap. A null result leaves the backdrop
                        // hidden.
                        float radius = 7.5f;
                        float scaleFactor = 0.25f;
                        Bitmap blurred = ImageUtils.blurBitmap(this, bitmap, scaleFactor, radius);
                        if (blurred != null) {
                            backgroundImageView.setImageBitmap(blurred);
                            backgroundImageView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
                // With no ad break info, both title and imageUrl stay null, so the default image
                // or placeholder and the default title string are used.
                AdBreakInfo adBreakInfo = status.getAdBreakInfo();
                String imageUrl = null;
                String title = null;
                if (adBreakInfo != null) {
                    title = adBreakInfo.getTitle();
                    imageUrl = adBreakInfo.getClickThroughUrl();
                }
                // The image source is chosen in order: the ad break's click-through URL, then
                // defaultImageUrl, then no image. With no image, the placeholder and subtitle are
                // shown and the album art view is removed from layout.
                if (!TextUtils.isEmpty(imageUrl)) {
                    loadImage(imageUrl);
                } else if (!TextUtils.isEmpty(defaultImageUrl)) {
                    loadImage(defaultImageUrl);
                } else {
                    subtitleTextView.setVisibility(View.VISIBLE);
                    placeholderView.setVisibility(View.VISIBLE);
                    albumArtView.setVisibility(View.GONE);
                }
                titleTextView.setText(TextUtils.isEmpty(title) ? getResources().getString(ResourceIds.StringIds.defaultTitle) : title);
                if (PlatformUtils.isAtLeastMarshmallow()) {
                    titleTextView.setTextAppearance(titleTextAppearance);
                } else {
                    titleTextView.setTextAppearance(this, titleTextAppearance);
                }
                cardView.setVisibility(View.VISIBLE);
                // The skip countdown is only updated while an ad is playing. This branch returns
                // so that the hiding steps below run only for non-ad status.
                updateSkipCountdown(remoteMediaClient);
                return;
        }
            countdownTextView.setVisibility(View.GONE);
            skipButton.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
            backgroundImageView.setVisibility(View.GONE);
            backgroundImageView.setImageBitmap(null);
    }

    public final void updateActionBarTitle() {
        RemoteMediaClient remoteMediaClient = getCurrentSession();
        // The title is set only when a media session with metadata exists. The subtitle is applied
        // only when MetadataUtils yields a non-null string, so otherwise the earlier subtitle
        // stays.
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            MediaInfo info = remoteMediaClient.getMediaInfo();
            if (info != null) {
                MediaMetadata metadata = info.ᠻᠮᠲ();
                if (metadata != null) {
                    ActionBar actionBar = getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.ᠵᠧᠩ(metadata.getString("com.google.android.gms.cast.metadata.TITLE"));
                        String subtitle = MetadataUtils.getTitleText(metadata);
                        if (subtitle != null) {
                            actionBar.ᠷᠾ᠙(subtitle);
                        }
                    }
                }
            }
        }
    }

    public final void updateSkipCountdown(RemoteMediaClient remoteMediaClient) {
        // An idle session skips all countdown work, leaving the skip button and countdown text as
        // they were.
        if (idleSession) {
            return;
        }
        MediaStatus status = remoteMediaClient.getMediaStatus();
        // While buffering, nothing is changed, so the countdown text and the skip button's
        // clickable state hold their last values.
        if (status != null && !remoteMediaClient.isBufferingState()) {

            // Both views are hidden first. Only the branch chosen below makes one of them visible
            // again. If there is no ad break, or its duration is -1, both stay hidden.
            skipButton.setVisibility(View.GONE);
            countdownTextView.setVisibility(View.GONE);
            AdBreakInfo adBreakInfo = status.getAdBreakInfo();
            if (adBreakInfo != null && adBreakInfo.getDurationMs() != -1) {
                // The Timer starts at most once: it runs CountdownTask with no delay every 500 ms
                // until it is cancelled here or in onDestroy.
                if (!countdownScheduled) {
                    CountdownTask countdownTask = new CountdownTask(this, remoteMediaClient);
                    countdownTimer = new Timer();
                    countdownTimer.scheduleAtFixedRate(countdownTask, 0, 500);
                    countdownScheduled = true;
                }
                // Time left is the ad break duration minus the stream timestamp, both in ms. For
                // example, 15000 − 12300 = 2700 ms, which gives ceil(2700 / 1000f) = 3 seconds in
                // the countdown text.
                float timeLeftMillis = adBreakInfo.getDurationMs() - remoteMediaClient.getStreamTimestamp();
                // Once the time left reaches 0 or less, the timer is cancelled and the skip button
                // becomes visible and clickable.
                if (timeLeftMillis <= 0) {
                    if (countdownScheduled) {
                        countdownTimer.cancel();
                        countdownScheduled = false;
                    }
                    skipButton.setVisibility(View.VISIBLE);
                    skipButton.setClickable(true);
                } else {
                    countdownTextView.setVisibility(View.VISIBLE);
                    int adTimeLeftSeconds = (int) Math.ceil(timeLeftMillis / 1000);
                    countdownTextView.setText(getResources().getString(ResourceIds.StringIds.skipCountdownFormat, adTimeLeftSeconds));
                    // While time remains, the skip button is kept unclickable even though it is
                    // already hidden above.
                    skipButton.setClickable(false);
                }
            }
        }
    }

    public final void setupControlButton(View containerView, int buttonViewResId, int controlButtonTypeId, MediaUiController controller) {
        ImageView button = containerView.findViewById(buttonViewResId);
        // An empty slot is made INVISIBLE rather than GONE, so it still takes its space and the
        // other buttons keep their positions. A type id that matches no branch leaves the button
        // untouched.
        if (controlButtonTypeId == ResourceIds.DrawableIds.typeNone) {
            button.setVisibility(View.INVISIBLE);
        } else if (controlButtonTypeId == ResourceIds.DrawableIds.typePlayPause) {
            button.setBackgroundResource(buttonBackgroundRes);
            // The three drawables are built from playPauseIconRes, pauseIconRes and
            // forwardIconRes, all tinted with themeRes. The one named play is shown first, before
            // the controller updates it.
            Drawable pause = ImageUtils.getTintedDrawable(this,
                    themeRes, playPauseIconRes);
            Drawable play = ImageUtils.getTintedDrawable(this,
                    themeRes, pauseIconRes);
            Drawable stop = ImageUtils.getTintedDrawable(this,
                    themeRes, forwardIconRes);
            button.setImageDrawable(play);
            controller.bindPauseButton(button, play, pause, stop, null, false);
        } else if (controlButtonTypeId == ResourceIds.DrawableIds.typeSkipPrevious) {
            button.setBackgroundResource(buttonBackgroundRes);
            button.setImageDrawable(
                    ImageUtils.getTintedDrawable(this, themeRes, skipPreviousIconRes));
            button.setContentDescription(getResources().getString(ResourceIds.StringIds.skipPreviousDescription));
            // The skip-previous button gets the skipPreviousIconRes icon and is bound with
            // bindStateView and an argument of 0.
            controller.bindStateView(button, 0);
        } else if (controlButtonTypeId == ResourceIds.DrawableIds.typeSkipNext) {
            button.setBackgroundResource(buttonBackgroundRes);
            button.setImageDrawable(
                    ImageUtils.getTintedDrawable(this, themeRes, playIconRes));
            button.setContentDescription(getResources().getString(ResourceIds.StringIds.skipNextDescription));
            // The skip-next type uses playIconRes as its icon and is bound through
            // bindVisibilityView with 0.
            controller.bindVisibilityView(button, 0);
        } else if (controlButtonTypeId == ResourceIds.DrawableIds.typeRewind) {
            button.setBackgroundResource(buttonBackgroundRes);
            button.setImageDrawable(
                    ImageUtils.getTintedDrawable(this, themeRes, rewind30IconRes));
            button.setContentDescription(getResources().getString(ResourceIds.StringIds.rewindDescription));
            // The rewind type shows rewind30IconRes and is bound through bindForwardButton with
            // 30000.
            controller.bindForwardButton(button, 30000);
        } else if (controlButtonTypeId == ResourceIds.DrawableIds.typeForward) {
            button.setBackgroundResource(buttonBackgroundRes);
            button.setImageDrawable(
                    ImageUtils.getTintedDrawable(this, themeRes, forward30IconRes));
            button.setContentDescription(getResources().getString(ResourceIds.StringIds.forwardDescription));
            // The forward type shows forward30IconRes and is bound through bindRewindView with
            // 30000.
            controller.bindRewindView(button, 30000);
        } else if (controlButtonTypeId == ResourceIds.DrawableIds.typeClosedCaption) {
            button.setBackgroundResource(buttonBackgroundRes);
            button.setImageDrawable(
                    ImageUtils.getTintedDrawable(this, themeRes, closedCaptionIconRes));
            // The closed-caption type sets only its background and icon before bindClickableImage.
            // It gets no content description here.
            controller.bindClickableImage(button);
        } else if (controlButtonTypeId == ResourceIds.DrawableIds.typeVolume) {
            button.setBackgroundResource(buttonBackgroundRes);
            button.setImageDrawable(
                    ImageUtils.getTintedDrawable(this, themeRes, volumeIconRes));
            // The volume type is bound through bindSkipButton. Like closed captions, it sets no
            // content description.
            controller.bindSkipButton(button);
        }
    }

    public final void updateDeviceName() {
        // Whenever the session, the device, or a non-empty device name is missing, the label is
        // set to an empty string, so a name from an earlier session never lingers.
        CastSession castSession = castContext.getCurrentCastSession();
        if (castSession != null) {
            CastDevice castDevice = castSession.getCastDevice();
            if (castDevice != null) {
                String deviceName = castDevice.ᠢᠣᠣ();
                if (!TextUtils.isEmpty(deviceName)) {
                    deviceNameTextView.setText(getResources().getString(ResourceIds.StringIds.castingToFormat, deviceName));
                    return;
                }
            }
        }
        deviceNameTextView.setText("");
    }

    // Accessors used by the listener and callback classes.
    public static void invokeUpdateDeviceName(ExpandedControllerActivity activity) {
        activity.updateDeviceName();
    }

    public static void invokeUpdateActionBarTitle(ExpandedControllerActivity activity) {
        activity.updateActionBarTitle();
    }

    public static ImageView accessAlbumArtView(ExpandedControllerActivity activity) {
        return activity.albumArtView;
    }

    /**
     * This forwards getCurrentSession, so it returns null unless a session is connected.
     */
    public static RemoteMediaClient accessCurrentSession(ExpandedControllerActivity activity) {
        return activity.getCurrentSession();
    }

    public static TextView accessSkipButton(ExpandedControllerActivity activity) {
        return activity.skipButton;
    }

    public static TextView accessDeviceNameTextView(ExpandedControllerActivity activity) {
        return activity.deviceNameTextView;
    }

    public static TextView accessSubtitleTextView(ExpandedControllerActivity activity) {
        return activity.subtitleTextView;
    }

    public static void invokeUpdateMetadataDisplay(ExpandedControllerActivity activity) {
        activity.updateMetadataDisplay();
    }

    /**
     * Callers must pass a non-null client, because updateSkipCountdown calls it directly unless
     * idleSession is set.
     */
    public static void invokeUpdateSkipCountdown(ExpandedControllerActivity activity, RemoteMediaClient remoteMediaClient) {
        activity.updateSkipCountdown(remoteMediaClient);
    }

    @Override
    @NonNull2
    public MediaUiController getUiController() {
        // This is null only before onCreate has run.
        return uiController;
    }

    @NonNull2
    public TextView getDeviceNameTextView() {
        return deviceNameTextView;
    }

}
