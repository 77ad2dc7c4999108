package io.nn.lpop;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.cast.framework.media.TracksChooserDialogFragment;
import com.google.android.gms.cast.framework.media.widget.CastSeekBar;
import com.google.android.gms.internal.cast.zzbs;
import com.google.android.gms.internal.cast.zzbt;
import com.google.android.gms.internal.cast.zzbu;
import com.google.android.gms.internal.cast.zzbw;
import com.google.android.gms.internal.cast.zzby;
import com.google.android.gms.internal.cast.zzbz;
import com.google.android.gms.internal.cast.zzca;
import com.google.android.gms.internal.cast.zzcb;
import com.google.android.gms.internal.cast.zzcc;
import com.google.android.gms.internal.cast.zzcd;
import com.google.android.gms.internal.cast.zzcf;
import com.google.android.gms.internal.cast.zzcg;
import com.google.android.gms.internal.cast.zzch;
import com.google.android.gms.internal.cast.zzci;
import com.google.android.gms.internal.cast.zzck;
import com.google.android.gms.internal.cast.zzcl;
import com.google.android.gms.internal.cast.zzcm;
import com.google.android.gms.internal.cast.zzcn;
import com.google.android.gms.internal.cast.zzco;
import com.google.android.gms.internal.cast.zzcp;
import com.google.android.gms.internal.cast.zzcq;
import com.google.android.gms.internal.cast.zzcr;
import com.google.android.gms.internal.cast.zzcs;
import com.google.android.gms.internal.cast.zzln;
import com.google.android.gms.internal.cast.zzr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A class to manage UI listeners for a cast session. The class handles registration and
 * unregistration of listeners that correspond to views and properly sets up the UI based on
 * session state when there is a connected session.
 */
public class UIMediaController
        implements RemoteMediaClient.LegacyListener, SessionManagerListener<CastSession> {

    public static final Logger logger = new Logger("UIMediaController");
    public final Activity activity;
    /**
     * Keys are views and values are lists of UIController in binding order; every controller in
     * the map gets every session and status callback.
     */
    public final Map viewListeners = new HashMap(); // map from View to List<UIController>
    /**
     * Holds zzcq listeners and ignores duplicates; they get user progress and seek start and stop
     * signals.
     */
    public final Set progressListeners = new HashSet();
    @Nullable
    public final SessionManager sessionManager;
    @VisibleForTesting
    public final PlaybackPosition seekHelper =
            PlaybackPosition.create();
    @Nullable
    public RemoteMediaClient.LegacyListener listener;
    @Nullable
    public RemoteMediaClient remoteMediaClient;

    public UIMediaController(@NotNull Activity activity) {
        this.activity = activity;
        CastContext sharedInstance = CastContext.ᠵᠳ᠕(activity);
        zzr.zzd(zzln.UI_MEDIA_CONTROLLER);
        // Without a shared context there is no session manager, and every later bind call records
        // nothing.
        if (sharedInstance != null) {
            sessionManager = sharedInstance.ᠶᠣᠥ();
        } else {
            sessionManager = null;
        }
        // Registers for session events and attaches any session already running, so controllers
        // bound afterwards see it at once.
        if (sessionManager != null) {
            sessionManager.ᠳ᠑ᠦ(this, CastSession.class);
            attachSession(sessionManager.ᠨᠨ᠓());
        }
    }

    /**
     * Binds the given {@link ImageView} to a play-pause button.
     */
    public void bindPauseButton(@NotNull ImageView imageView, @NotNull Drawable pauseDrawable,
                                @NotNull Drawable playDrawable, @NotNull Drawable upcomingDrawable, @Nullable View contentDescription, boolean showUpcomingDrawable) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        zzr.zzd(zzln.PAUSE_CONTROLLER);
        imageView.setOnClickListener(new PlayPauseClickListener(this));
        addUiListener(imageView, new zzcg(imageView, activity, pauseDrawable,
                playDrawable, upcomingDrawable, contentDescription, showUpcomingDrawable));
    }

    /**
     * Binds the given {@link CastSeekBar} to the current cast session.
     */
    public void bindCastSeekBar(@NotNull CastSeekBar castSeekBar, long castSeekBarInterval) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        zzr.zzd(zzln.SEEK_CONTROLLER);
        // Seek bar callbacks are routed through this controller so drags update progress listeners
        // and a release seeks.
        castSeekBar.ᠣᠷᠩ = new CastSeekBarListener(this);
        addUiListener(castSeekBar, new zzbs(castSeekBar, castSeekBarInterval,
                seekHelper));
    }

    /**
     * Binds the given {@link CastSeekBar} to the current cast session.
     */
    public void bindCastSeekBarDefault(@NotNull CastSeekBar castSeekBar) {
        // Default refresh interval is 1000 ms.
        bindCastSeekBar(castSeekBar, 1000);
    }

    /**
     * Binds the given {@link SeekBar} to the current cast session.
     */
    public void bindSeekBar(@NotNull SeekBar seekBar, long seekBarInterval) {
        zzr.zzd(zzln.SEEK_CONTROLLER);
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this, seekBar));
        addUiListener(seekBar, new zzck(seekBar, seekBarInterval,
                seekHelper));
    }

    /**
     * Binds the given {@link SeekBar} to the current cast session.
     */
    public void bindSeekBarDefault(@NotNull SeekBar seekBar) {
        bindSeekBar(seekBar, 1000);
    }

    /**
     * Binds the given {@link TextView} to the current cast session duration.
     */
    public void bindDurationText(@NotNull TextView textView,
                                 boolean useSeekbarDuration, long durationTextViewInterval) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        zzcp durationViewListener = new zzcp(textView, durationTextViewInterval,
                activity.getString(R.StringIds.durationText));
        // Only a duration view bound with this flag follows seek bar drags; every duration view is
        // still bound as an ordinary controller.
        if (useSeekbarDuration) {
            addProgressListener(durationViewListener);
        }
        addUiListener(textView, durationViewListener);
    }

    /**
     * Binds the given {@link TextView} to the current cast session duration.
     */
    public void bindDurationTextView(@NotNull TextView textView,
                                     boolean useDurationFromSeekBar) {
        bindDurationText(textView, useDurationFromSeekBar, 1000);
    }

    /**
     * Binds the given {@link ProgressBar} to the current cast session.
     */
    public void bindProgressBar(@NotNull ProgressBar progressBar, long progressUpdateIntervalMs) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        addUiListener(progressBar, new zzch(progressBar, progressUpdateIntervalMs));
    }

    /**
     * Binds the given {@link ProgressBar} to the current cast session with a 1000 ms interval.
     */
    public void bindProgressBarDefault(@NotNull ProgressBar progressBar) {
        bindProgressBar(progressBar, 1000L);
    }

    /**
     * Binds the given {@link TextView} to the current cast session.
     */
    public void bindTextView(@NotNull TextView textView,
                             @NotNull List<String> updatedViewStates) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        addUiListener(textView, new zzcc(textView, updatedViewStates));
    }

    /**
     * Binds the given {@link TextView} to the current cast session.
     */
    public void bindTextViewString(@NotNull TextView textView,
                                   @NotNull String updatedViewString) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        bindTextView(textView, Collections.singletonList(updatedViewString));
    }

    /**
     * Binds the given {@link TextView} to the current cast session.
     */
    public void bindTextViewLabel(@NotNull TextView textView) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        addUiListener(textView, new zzco(textView, activity.getString(R.StringIds.labelText),
                null));
    }

    /**
     * Binds the given {@link TextView} to the current cast session.
     */
    public void bindTextViewLabel(@NotNull TextView textView, @NotNull View contentDescriptionView) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        addUiListener(textView, new zzco(textView, activity.getString(R.StringIds.labelText),
                contentDescriptionView));
    }

    /**
     * Binds the given {@link TextView} to its UI controller.
     */
    public void bindStreamTypeText(@NotNull TextView textView) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        addUiListener(textView, new zzcn(textView));
    }

    /**
     * Binds the given {@link View} to a skip button.
     */
    public void bindSkipButton(@NotNull View skipButton) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        skipButton.setOnClickListener(new SkipClickListener(this));
        addUiListener(skipButton, new zzbt(skipButton, activity));
    }

    /**
     * Stops the current media playback.
     */
    public void stopPlayback(@NotNull ImageView stopPlaybackButton) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        // Media commands such as this one are sent only while a client is attached and reports
        // true here; otherwise the click does nothing.
        if (remoteMediaClient != null && remoteMediaClient.ᠺᠧᠵ()) {
            remoteMediaClient.ᠣᠿᠳ();
        }
    }

    /**
     * Binds the given {@link View} to its UI controller.
     */
    public void bindDefaultView(@NotNull View defaultView) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        addUiListener(defaultView, new zzcb(defaultView));
    }

    /**
     * Binds the given {@link View} to a UI controller for the given state index.
     */
    public void bindViewWithDelay(@NotNull View changingView, int stateIndex) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        addUiListener(changingView, new zzcr(changingView, stateIndex));
    }

    /**
     * Binds the given {@link View} to a UI controller for the given state index.
     */
    public void bindViewWithIndex(@NotNull View loadingView, int stateIndex) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        addUiListener(loadingView, new zzcs(loadingView,
                stateIndex));
    }

    /**
     * Binds the given {@link View} to a click listener and its UI controller.
     */
    public void bindPlayingState(@NotNull View bufferingView) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        bufferingView.setOnClickListener(new PlayingStateClickListener(this));
        addUiListener(bufferingView, new zzca(bufferingView));
    }

    /**
     * Binds the given {@link View} to a click listener and a UI controller for the given
     * visibility type.
     */
    public void bindVisibilityView(@NotNull View candidateView, int visibilityType) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        candidateView.setOnClickListener(new VisibilityClickListener(this));
        addUiListener(candidateView, new zzcl(candidateView, visibilityType));
    }

    /**
     * Binds the given view to a click listener and a UI controller for the given state index.
     */
    public void bindStateView(
            @NotNull View changingImageView, int stateIndex) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        changingImageView.setOnClickListener(new StateViewClickListener(this));
        addUiListener(changingImageView,
                new zzcm(changingImageView, stateIndex));
    }

    /**
     * Binds the given descendant of ImageView to an ImageHints object with a resource id representing
     * an image that will be used as a placeholder.
     */
    public void bindImageView(@NotNull ImageView imageView,
                              @NotNull ImageHints imageHints,
                              @DrawableRes int placeholderImageResId) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        addUiListener(imageView, new zzbz(imageView, activity, imageHints,
                placeholderImageResId, null, null));
    }

    /**
     * Binds the given descendant of ImageView to an ImageHints object.
     */
    public void bindImageViewDefault(@NotNull ImageView defaultImageView,
                                     @NotNull ImageHints imageHints,
                                     @NotNull View contentDescriptionView) {
        bindImageView(defaultImageView, imageHints,
                contentDescriptionView, null);
    }

    /**
     * Binds the given descendant of ImageView to an ImageHints object.
     */
    public final void bindImageView(ImageView imageView,
                                    ImageHints imageHints,
                                    View contentDescriptionView, @Nullable zzby imageAnalysisInterpreter) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        addUiListener(imageView,
                new zzbz(imageView, activity, imageHints,
                        0, contentDescriptionView, imageAnalysisInterpreter));
    }

    /**
     * Binds the given descendant of ImageView to an ImageHints object with a resource id representing
     * an image that will be used as a placeholder when there is no image available to fill in the
     * image view.
     */
    public void bindImageViewWithResource(@NotNull ImageView imageView,
                                          @NotNull ImageHints imageHints,
                                          @DrawableRes int placeholderImageResId) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        addUiListener(imageView, new zzbw(imageView, activity, imageHints,
                placeholderImageResId));
    }

    /**
     * Binds the given descendant of ImageView to an ImageHints object with a resource id representing
     * an image that will be used as a placeholder when there is no image available to fill in the
     * image view.
     */
    @Deprecated
    public void bindImageViewWithResource(@NotNull ImageView imageView,
                                          int maxWidthPx,
                                          @DrawableRes int placeholderImageResId) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        addUiListener(
                imageView, new zzbw(imageView, activity, new ImageHints(maxWidthPx, 0, 0), placeholderImageResId)
        );
    }

    /**
     * Binds the given ImageView to a click listener and its UI controller.
     */
    public void bindImageViewClickButton(@NotNull ImageView descendantInteractiveImageView) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        descendantInteractiveImageView.setOnClickListener(new ImageButtonClickListener(this));
        addUiListener(descendantInteractiveImageView,
                new zzcf(descendantInteractiveImageView, activity));
    }

    /**
     * Toggles the mute state of the current cast session.
     */
    public void toggleMute(@NotNull ImageView muteToggleButton) {
        CastSession castSession =
                CastContext.ᠠ᠕ᠯ(activity.getApplicationContext())
                        .ᠶᠣᠥ()
                        .ᠨᠨ᠓();
        // Nothing happens without a connected session; this reads the session from the shared
        // context rather than from the attached client.
        if (castSession == null || !castSession.ᠰᠷ᠘()) {
            return;
        }
        try {
            // Flips the current mute state; failures are logged and swallowed, so the button gives
            // no other sign that muting failed.
            castSession.ᠻ᠖ᠼ(!castSession.ᠡᠹᠶ());
        } catch (IOException | IllegalArgumentException e) {
            logger.ᠪ᠔ᠶ("Unable to call CastSession.setMute(boolean).", e);
        }
    }

    /**
     * Binds the given {@link View} to a listener and seeks forward by the given time.
     */
    public void bindForwardButton(@NotNull View forwardButton, long forwardTimeInMs) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        forwardButton.setOnClickListener(new ForwardClickListener(this, forwardTimeInMs));
        addUiListener(forwardButton, new zzci(forwardButton, seekHelper));
    }

    /**
     * Seeks forward by the given time, clamped to the seekable range where one applies.
     */
    public void seekForward(@NotNull View forwardButton, long forwardTimeInMs) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.ᠺᠧᠵ()) {
            return;
        }
        // Only in this branch is the target clamped; otherwise the sum is sent unchanged and may
        // pass the end of the media. For example position 50000, step 30000 and an upper bound of
        // 60000 seek to 60000.
        if (remoteMediaClient.ᠦᠺ᠒()) {
            long targetPosition = remoteMediaClient.ᠧᠢᠬ() + forwardTimeInMs;
            remoteMediaClient.ᠠᠶᠭ(Math.min(targetPosition,
                    seekHelper.maxProgress() + seekHelper.progressOffset()));
        } else {
            remoteMediaClient.ᠠᠶᠭ(remoteMediaClient.ᠧᠢᠬ() + forwardTimeInMs);
        }
    }

    /**
     * Binds the given {@link View} to a listener and rewinds by the given time.
     */
    public void bindRewindView(@NotNull View rewindButton, long rewindTimeInMs) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        rewindButton.setOnClickListener(new RewindClickListener(this, rewindTimeInMs));
        addUiListener(rewindButton, new zzbu(rewindButton, seekHelper));
    }

    /**
     * Seeks backward by the given time, clamped to the seekable range where one applies.
     */
    public void seekBackward(@NotNull View rewindButton, long rewindTimeInMs) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.ᠺᠧᠵ()) {
            return;
        }
        // Mirrors seekForward: the lower bound is the helper minimum plus its offset. For example
        // position 10000, step 30000 and bound 0 seek to 0; outside this branch a negative target
        // is sent as is.
        if (remoteMediaClient.ᠦᠺ᠒()) {
            long targetPosition = remoteMediaClient.ᠧᠢᠬ() - rewindTimeInMs;
            remoteMediaClient.ᠠᠶᠭ(Math.max(targetPosition,
                    seekHelper.minProgress() + seekHelper.progressOffset()));
        } else {
            remoteMediaClient.ᠠᠶᠭ(remoteMediaClient.ᠧᠢᠬ() - rewindTimeInMs);
        }
    }

    /**
     * Opens the expanded controller activity named in the cast media options, if one is set.
     */
    public void openExpandedController(@NotNull View clickableView) {
        CastMediaOptions options =
                CastContext.ᠠ᠕ᠯ(activity)
                        .ᠨᠨ᠓()
                        .ᠨᠵᠷ();
        String expandedControllerActivityClassName;
        // A missing option set or an empty class name leaves the current screen as it is.
        if (options == null
                || TextUtils.isEmpty(
                expandedControllerActivityClassName = options.ᠨᠵᠷ())) {
            return;
        }
        ComponentName componentName =
                new ComponentName(
                        activity.getApplicationContext(), expandedControllerActivityClassName);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        activity.startActivity(intent);
    }

    /**
     * Binds the given {@link TextView} to the given list of strings.
     */
    public void bindTextListView(@NotNull TextView textView, @NotNull List<String> textViewStates) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        addUiListener(textView, new zzcd(textView, textViewStates));
    }

    /**
     * Binds the given {@link TextView} to a single string.
     */
    public void bindTextListViewString(@NotNull TextView textView, @NotNull String textViewState) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        bindTextListView(textView, Collections.singletonList(textViewState));
    }

    /**
     * Binds the given {@link ImageView} to an image of the given width with a placeholder resource.
     */
    @Deprecated
    public void bindImageViewWithId(@NotNull ImageView skipForwardImageView, int drawableId,
                                    @DrawableRes int placeholderImageResId) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        addUiListener(skipForwardImageView, new zzbz(skipForwardImageView, activity,
                new ImageHints(drawableId, 0, 0), placeholderImageResId, null, null));
    }

    /**
     * Binds the given {@link ImageView} to an image of the given width.
     */
    @Deprecated
    public void bindImageView(@NotNull ImageView imageNext, int imageId,
                              @NotNull View contentDescriptionView) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        addUiListener(imageNext, new zzbz(imageNext, activity,
                new ImageHints(imageId, 0, 0), 0, contentDescriptionView, null));
    }

    /**
     * Attaches a new {@link RemoteMediaClient} and updates the UI controls in the case of a
     * reconnection to an existing session.
     *
     * @param session a session managed by the {@link SessionManager}.
     */
    public final void attachSession(@Nullable Session session) {
        // Returns early when a client is already attached, so a resumed or restarted session never
        // registers this controller twice or replaces a client still in use; a null or unconnected
        // session attaches nothing.
        if (hasRemoteMediaClient() || session == null || !session.ᠰᠷ᠘()) {
            return;
        }
        CastSession castSession = (CastSession) session;
        // The client can be null even for a connected session; in that case no listener is
        // registered, no controller hears of the session, and a later attach may try again.
        this.remoteMediaClient = castSession.ᠶ᠗ᠳ();
        if (this.remoteMediaClient != null) {
            this.remoteMediaClient.ᠠᠴᠯ(this);
            // The seek helper takes the same client so that offsets and seekable bounds used by
            // seeking and by the seek bar controllers follow the attached session.
            Preconditions.ᠠ᠕ᠯ(seekHelper);
            seekHelper.remoteClient = castSession.ᠶ᠗ᠳ();
            Iterator itLst = viewListeners.values().iterator();
            while (itLst.hasNext()) {
                List uiListenerList = (List) itLst.next();
                Iterator it = uiListenerList.iterator();
                while (it.hasNext()) {
                    UIController uiListener = (UIController) it.next();
                    uiListener.onSessionConnected(castSession);
                }
            }
            // Pushes the current status right away so the views show the live state after a
            // reconnection instead of waiting for the next status callback.
            notifyMediaStatusUpdated();
        }
    }

    /**
     * Binds the given {@link View} to a custom UI controller.
     */
    public void bindUiController(
            @NotNull View view, @NotNull UIController uiController) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        addUiListener(view, uiController);
    }

    /**
     * Detaches the remote media client and notifies the UI controllers that the session ended.
     */
    public final void endSession() {
        if (!hasRemoteMediaClient()) {
            return;
        }
        // The helper is cleared before the controllers hear onSessionEnded, so any position they
        // read while ending no longer comes from the old client.
        seekHelper.remoteClient = null;
        Iterator itLst = viewListeners.values().iterator();
        while (itLst.hasNext()) {
            List uiListenerList = (List) itLst.next();
            Iterator it = uiListenerList.iterator();
            while (it.hasNext()) {
                UIController uiListener = (UIController) it.next();
                uiListener.onSessionEnded();
            }
        }
        // Only reached with a non-null client because of the early return above; the client is
        // unregistered before being dropped so it stops calling back into this controller.
        Preconditions.ᠠ᠕ᠯ(remoteMediaClient);
        remoteMediaClient.ᠿᠹ᠖(this);
        remoteMediaClient = null;
    }

    /**
     * Unregisters the various listeners currently registered and performs necessary cleanup.
     */
    public void release() {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        // The session is ended first so the controllers still receive onSessionEnded before the
        // view map is cleared and the manager listener is removed.
        endSession();
        viewListeners.clear();
        if (sessionManager != null) {
            sessionManager.ᠨᠧᠬ(this, CastSession.class);
        }
        // Dropping the forwarded listener means status callbacks that arrive later reach only the
        // now empty controller map.
        this.listener = null;
    }

    /**
     * Returns whether a remote media client exists.
     */
    @EnsuresNonNullIf(
            expression = {"remoteMediaClient"},
            result = true)
    public boolean hasRemoteMediaClient() {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        return remoteMediaClient != null;
    }

    /**
     * Returns the remote media client.
     */
    @Nullable
    public RemoteMediaClient getRemoteMediaClient() {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        return remoteMediaClient;
    }

    @Override
    public void onStatusUpdated() {
        notifyMediaStatusUpdated();
        // The field is read once so a listener changed or cleared between the null check and the
        // call cannot cause a null dereference; controllers are always updated before the
        // listener.
        RemoteMediaClient.LegacyListener l = listener;
        if (l != null) {
            l.onStatusUpdated();
        }
    }

    @Override
    public void onMetadataUpdated() {
        notifyMediaStatusUpdated();
        RemoteMediaClient.LegacyListener l = listener;
        if (l != null) {
            l.onMetadataUpdated();
        }
    }

    @Override
    public void ᠪ᠔ᠶ() {
        notifyMediaStatusUpdated();
        RemoteMediaClient.LegacyListener l = listener;
        if (l != null) {
            l.ᠪ᠔ᠶ();
        }
    }

    @Override
    public void ᠠᠴᠯ() {
        notifyMediaStatusUpdated();
        RemoteMediaClient.LegacyListener l = listener;
        if (l != null) {
            l.ᠠᠴᠯ();
        }
    }

    /**
     * Tells the UI controllers that a remote media request is being sent.
     */
    @Override
    public void ᠨᠨ᠓() {
        // Request notifications go only to the controllers and the forwarded listener and do not
        // trigger a general status refresh.
        Iterator itLst = viewListeners.values().iterator();
        while (itLst.hasNext()) {
            List uiListenerList = (List) itLst.next();
            Iterator it = uiListenerList.iterator();
            while (it.hasNext()) {
                UIController uiListener = (UIController) it.next();
                uiListener.onSendingRemoteMediaRequest();
            }
        }
        RemoteMediaClient.LegacyListener l = listener;
        if (l != null) {
            l.ᠨᠨ᠓();
        }
    }

    @Override
    public void ᠳ᠑ᠦ() {
        notifyMediaStatusUpdated();
        RemoteMediaClient.LegacyListener l = listener;
        if (l != null) {
            l.ᠳ᠑ᠦ();
        }
    }

    @Override
    public void onSessionEnding(@NotNull CastSession castSession) {}

    @Override
    public void onSessionResuming(@NotNull CastSession castSession, @NotNull String id) {}

    @Override
    public void onSessionStarting(@NotNull CastSession castSession) {}

    @Override
    public void onSessionStarted(@NotNull CastSession castSession,
                                 @NotNull String applicationMetadata) {
        // Both a new start and a resume attach; attachSession ignores these while a client is
        // already attached.
        attachSession(castSession);
    }

    @Override
    public void onSessionSuspended(
            @NotNull CastSession castSession,
            int reason) {}

    /**
     * Ending, failing to start and failing to resume all detach the client; suspension keeps it
     * attached.
     */
    @Override
    public void onSessionEnded(@NotNull CastSession castSession,
                               int error) {
        endSession();
    }

    @Override
    public void onSessionResumed(@NotNull CastSession session,
                                 boolean wasSuspended) {
        attachSession(session);
    }

    @Override
    public void onSessionStartFailed(@NotNull CastSession castSession,
                                     int error) {
        endSession();
    }

    @Override
    public void onSessionResumeFailed(@NotNull CastSession castSession,
                                      int error) {
        endSession();
    }

    /**
     * Notifies all UI controllers that the media status changed.
     */
    public final void notifyMediaStatusUpdated() {
        Iterator itLst = viewListeners.values().iterator();
        while (itLst.hasNext()) {
            List uiListenerList = (List) itLst.next();
            Iterator it = uiListenerList.iterator();
            while (it.hasNext()) {
                UIController uiListener = (UIController) it.next();
                uiListener.onMediaStatusUpdated();
            }
        }
    }

    /**
     * Forwards user-driven progress changes to the progress listeners.
     */
    public final void notifyProgressUpdated(int progress, boolean fromUser) {
        if (fromUser) {
            Iterator it = progressListeners.iterator();
            while (it.hasNext()) {
                zzcq progressListener = (zzcq) it.next();
                // Progress is shifted by the same offset used when seeking, so listeners see media
                // positions rather than seek bar positions; changes not made by the user are
                // ignored.
                progressListener.zzb(progress + seekHelper.progressOffset());
            }
        }
    }

    /**
     * Tells the progress listeners that seeking stopped.
     */
    public final void notifyProgressStopped() {
        Iterator it = progressListeners.iterator();
        while (it.hasNext()) {
            zzcq progressListener = (zzcq) it.next();
            progressListener.zza(false);
        }
    }

    public final void addProgressListener(zzcq progressListener) {
        progressListeners.add(progressListener);
    }

    public final void addUiListener(View view, UIController listener) {
        // Without a session manager nothing is recorded at all, so every bind call quietly becomes
        // a no-op and no controller ever receives session or status callbacks.
        if (sessionManager == null) {
            return;
        }
        // Several controllers may share one view; the list keeps them in binding order and the
        // same controller object can be added more than once, which gives duplicate callbacks.
        List uiListenerList = (List) viewListeners.get(view);
        if (uiListenerList == null) {
            uiListenerList = new ArrayList();
            viewListeners.put(view, uiListenerList);
        }
        uiListenerList.add(listener);
        // A controller bound while a session is already attached is told about it immediately,
        // then every controller is refreshed, not just the new one.
        if (hasRemoteMediaClient()) {
            listener.onSessionConnected(Preconditions.ᠠ᠕ᠯ(sessionManager.ᠨᠨ᠓()));
            notifyMediaStatusUpdated();
        }
    }

    /**
     * Returns the seek helper.
     */
    public final PlaybackPosition getSeekHelper() {
        return seekHelper;
    }

    /**
     * Shows the tracks chooser dialog, replacing one that is already shown.
     */
    public void showTracksChooser(@NotNull View view) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.ᠺᠧᠵ()) {
            // The chooser needs the support fragment manager, so in a plain activity this call
            // does nothing.
            if (!(activity instanceof FragmentActivity)) {
                return;
            }
            DialogFragment tracksChooserDialogFragment =
                    TracksChooserDialogFragment.ᠣᠾᠼ();
            FragmentActivity activity = (FragmentActivity) this.activity;
            androidx.fragment.app.FragmentTransaction ft =
                    activity.getSupportFragmentManager().ᠵᠳ᠕();
            Fragment prev =
                    activity
                            .getSupportFragmentManager()
                            .ᠳᠱᠳ("TRACKS_CHOOSER_DIALOG_TAG");
            // Any dialog already shown under the same tag is removed in the same transaction, so
            // at most one tracks chooser stays on screen.
            if (prev != null) {
                ft.ᠷᠩᠤ(prev);
            }
            tracksChooserDialogFragment.show(ft, "TRACKS_CHOOSER_DIALOG_TAG");
        }
    }

    /**
     * Skips to the previous media item.
     */
    public void skipToPrevious(@NotNull View skipToPrevView) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.ᠺᠧᠵ()) {
            remoteMediaClient.ᠯᠴᠠ(null);
        }
    }

    /**
     * Skips to the next media item.
     */
    public void skipToNext(@NotNull View skipToNextView) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.ᠺᠧᠵ()) {
            remoteMediaClient.ᠮᠽᠰ(null);
        }
    }

    public final void onCastSeekBarTrackingStop(@NotNull CastSeekBar castSeekBar) {
        seekTo(castSeekBar.getProgress());
    }

    public final void onCastSeekBarStopped(@NotNull CastSeekBar castSeekBar) {
        notifyProgressStopped();
    }

    public final void onCastSeekBarProgress(@NotNull CastSeekBar castSeekBar, int progressInMs, boolean fromUser) {
        notifyProgressUpdated(progressInMs, fromUser);
    }

    /**
     * Stop tracking the seek bar.
     */
    public void stopSeekBarTracking(@NotNull SeekBar seekBar) {
        // Only zzck controllers on this seek bar are told about the end of tracking; the seek
        // still happens when the bar was never bound.
        if (viewListeners.containsKey(seekBar)) {
            Iterator it = ((List) viewListeners.get(seekBar)).iterator();
            while (it.hasNext()) {
                UIController uiListener = (UIController) it.next();
                if (uiListener instanceof zzck) {
                    ((zzck) uiListener).zza(true);
                }
            }
        }
        seekTo(seekBar.getProgress());
    }

    /**
     * Cancel tracking the seek bar.
     */
    public void cancelSeekBarTracking(@NotNull SeekBar seekBar) {
        // Cancelling tells the zzck controllers false and does not seek, unlike
        // stopSeekBarTracking.
        if (viewListeners.containsKey(seekBar)) {
            Iterator it = ((List) viewListeners.get(seekBar)).iterator();
            while (it.hasNext()) {
                UIController uiListener = (UIController) it.next();
                if (uiListener instanceof zzck) {
                    ((zzck) uiListener).zza(false);
                }
            }
        }
        notifyProgressStopped();
    }

    public void onSeekBarProgress(@NotNull SeekBar seekBar, int progressInMs, boolean fromUser) {
        notifyProgressUpdated(progressInMs, fromUser);
    }

    public final void seekTo(int progressInMs) {
        // Progress listeners are told seeking finished even when no client is attached, so
        // duration text stops following the drag either way.
        Iterator it = progressListeners.iterator();
        while (it.hasNext()) {
            zzcq progressListener = (zzcq) it.next();
            progressListener.zza(true);
        }
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.ᠺᠧᠵ()) {
            return;
        }
        // Seek bar progress is relative to the start of the seekable range; adding the offset
        // turns it into a media position, for example progress 30000 with offset 120000 seeks to
        // 150000 ms.
        long positionInMillis = progressInMs + seekHelper.progressOffset();
        MediaSeekOptions.Builder seekOptionsBuilder = new MediaSeekOptions.Builder();
        seekOptionsBuilder.ᠨᠨ᠓(positionInMillis);
        // The live-edge flag is only set for live streams, so seeking near the end of ordinary
        // content never requests the live edge.
        seekOptionsBuilder.ᠪ᠔ᠶ(
                remoteMediaClient.ᠽᠧ᠔()
                        && seekHelper.isAtLiveEdge(positionInMillis));
        remoteMediaClient.ᠰᠧᠲ(seekOptionsBuilder.ᠠᠴᠯ());
    }

    /**
     * Sets the {@link RemoteMediaClient.LegacyListener} that will be notified of
     * changes to the {@link RemoteMediaClient} after it has updated any
     * internal state based on the changes.
     */
    public void setListener(@Nullable RemoteMediaClient.LegacyListener listener) {
        Preconditions.ᠨᠧᠬ("Must be called from the main thread.");
        this.listener = listener;
    }
}
