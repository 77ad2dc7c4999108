/*
 * Wraps a media channel with a main-thread API that sends playback and queue commands, answers
 * state queries from the channel's cached media status, and drives progress listeners. Each
 * command method checks that a session holder is set, builds a request object bound to this
 * client, runs it through executeRequest, and returns that same object as the pending result.
 * Without a session it returns an already completed failed result instead. Predicates such as
 * isPlaying and hasMediaSession read player state and item ids from getMediaStatus, and
 * getPlaybackState, the skip checks and the progress code combine them. Progress listeners are
 * grouped into one tracker per interval, and updateTrackers starts, stops and polls these trackers
 * depending on whether a media session exists.
 */
package io.nn.lpop;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.cast.zzdy;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Most public methods call checkMainThread before touching state; setSession, hasSession,
 * getPlaybackState, the skip checks and the static helpers do not call it themselves. Incoming
 * channel messages arrive through onMessageReceived.
 */
public class RemoteMediaClient implements CastApi.MessageReceivedCallback {
    /**
     * Equal to the 0 that getPlaybackState returns when none of its cases match.
     */
    public static final int STATE_UNKNOWN = 0;
    /**
     * getPlayerState returns this same value, 1, when there is no media status.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PAUSED = 2;
    public static final int NO_SESSION = 0;
    /**
     * executeRequest builds its failure Status from the same number, 2100, written there as a
     * literal.
     */
    public static final int ERROR_INTERNAL = 2100;
    public static final int ERROR_NOT_LOADED = 2103;
    /**
     * Shared logger: resumeSession and requestSessionState write debug lines to it, and getLogger
     * exposes it.
     */
    public static final Logger LOGGER = new Logger("RemoteMediaClient");
    @NonNull
    public static final String NAMESPACE = MediaChannel.NAMESPACE;
    /**
     * Deprecated listener list. Being copy-on-write, it can be iterated while listeners are added
     * or removed without a ConcurrentModificationException.
     */
    public final List legacyListeners;
    @ExposedField
    public final List callbacks;
    /**
     * Maps each registered progress listener to the tracker that holds it.
     * registerProgressListener uses it to reject duplicates, and unregisterProgressListener uses
     * it to find the owning tracker.
     */
    public final Map listenerTrackers;
    /**
     * Maps a polling interval, boxed as Long, to the single tracker for that interval, so
     * listeners asking for the same interval share one tracker.
     */
    public final Map intervalTrackers;
    /**
     * Monitor held by the status getters while they read from the channel. getLock hands it out so
     * other code can synchronize on the same object.
     */
    public final Object lock;
    /**
     * Runs on the main looper. setSession removes every pending callback and message from it when
     * the previous session is dropped.
     */
    public final Handler handler;
    /**
     * Stays null until setStatusSource is called; getStatusSource returns it unchanged.
     */
    public StatusSource statusSource;
    @Nullable
    public SessionHolder session;
    @InternalField
    public final QueueCache progressTimer;
    /**
     * Installed on the channel in the constructor. setSession attaches it to the current session
     * holder, or to null while switching.
     */
    public final SessionCallback sessionCallback;
    /**
     * Replaced with a new ResultSource on every requestSessionState call, so each caller gets a
     * task from its own instance.
     */
    public ResultSource sessionState;
    /**
     * Source of all cached state: media info, media status, stream positions and the session id
     * are all read from it.
     */
    public final MediaChannel channel;

    // Runs the request; any failure other than a bad argument becomes an internal-error result.
    public static final RemoteRequest executeRequest(RemoteRequest remoteRequest) {
        try {
            remoteRequest.execute();
        } catch(IllegalArgumentException illegalargumentexception) {
            throw illegalargumentexception;
        } catch(Throwable throwable) {
            Status status = new Status(2100);
            remoteRequest.setResult(new FailedRequest(remoteRequest, status));
        }
        // Returned on both the success and the failure path, so the caller always reads the
        // outcome from the request object itself.
        return remoteRequest;
    }

    /**
     * Creates a pending result whose result is set before it is returned. Each command method
     * returns one with code 17 and a null message when no session is set.
     */
    @NonNull
    public static PendingRemoteResult createFailedResult(int i, @Nullable String s) {
        ImmediatePendingResult immediatependingresult = new ImmediatePendingResult();
        Status status = new Status(i, s);
        ImmediateResultHolder immediateresultholder = new ImmediateResultHolder(immediatependingresult, status);
        immediatependingresult.setResult(immediateresultholder);
        return immediatependingresult;
    }

    /**
     * Brings every interval tracker in line with the current media state. A stopped tracker is
     * started when a media session exists, and a running one is stopped when none exists. Any
     * tracker that is started after that step has its listeners notified if the player is
     * buffering, loading or paused, or a queue item is loading. For example, with trackers at 500
     * and 1000 and no media session, stop is called on both trackers that were running.
     */
    public static void updateTrackers(RemoteMediaClient remotemediaclient) {
        Iterator iterator = remotemediaclient.intervalTrackers.values().iterator();
        // The loop ends only through the return, once the iterator is exhausted.
        do {
            if(!iterator.hasNext())
                return;
            ProgressTracker progresstracker = (ProgressTracker)iterator.next();
            if(remotemediaclient.hasMediaSession() && !progresstracker.isStarted())
                progresstracker.start();
            else
            if(!remotemediaclient.hasMediaSession() && progresstracker.isStarted())
                progresstracker.stop();
            // getListeners supplies the tracker's listener set; notifyProgressListeners copies
            // that set before calling any listener.
            if(progresstracker.isStarted() && (remotemediaclient.isBufferingState() || remotemediaclient.isLoadingState() || remotemediaclient.isPaused() || remotemediaclient.hasActiveQueue()))
                remotemediaclient.notifyProgressListeners(ProgressTracker.getListeners(progresstracker));
        } while(true);
    }

    /**
     * Collections, lock and handler are created before the channel gets a listener and callback
     * that reference this client, so those fields exist before anything can call back. The queue
     * cache is built last, after the channel is wired.
     */
    public RemoteMediaClient(MediaChannel mediachannel) {
        legacyListeners = new CopyOnWriteArrayList();
        callbacks = new CopyOnWriteArrayList();
        listenerTrackers = new ConcurrentHashMap();
        intervalTrackers = new ConcurrentHashMap();
        lock = new Object();
        // Bound to the main looper, in line with the main-thread rule of the public methods.
        handler = new zzdy(Looper.getMainLooper());
        sessionCallback = new SessionCallback(this);
        channel = Preconditions.checkNotNull(mediachannel);
        channel.addListener(new ChannelMessageListener(this, null));
        channel.setCallback(sessionCallback);
        progressTimer = new QueueCache(this, 20, 20);
    }

    /**
     * The result may be null. Every predicate below treats a null status as false, and the lock is
     * held only for the channel read.
     */
    @Nullable
    public MediaStatus getMediaStatus() {
        synchronized (lock) {
            Preconditions.checkMainThread("Must be called from the main thread.");
            return channel.getMediaStatus();
        }
    }

    /**
     * Declared to throw IllegalArgumentException, which executeRequest lets through if the request
     * raises it while running.
     */
    @NonNull
    public PendingRemoteResult<RemoteResult> queueReorderItems(@NonNull int actualIds[], int i, @Nullable JSONObject json)
            throws IllegalArgumentException {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        QueueReorderItemsRequest request = new QueueReorderItemsRequest(this, actualIds, i, json);
        executeRequest(request);
        return request;
    }

    /**
     * Removes one item by id through the same session check and executeRequest path as the other
     * commands.
     */
    @NonNull
    public PendingRemoteResult<RemoteResult> queueRemoveItem(int newId, @Nullable JSONObject json) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        QueueRemoveItemRequest request = new QueueRemoveItemRequest(this, newId, json);
        executeRequest(request);
        return request;
    }

    /**
     * Does nothing when no session is set. Otherwise it binds the channel to the session under the
     * channel's session id, then requests a status so the cached state is refreshed.
     */
    public final void attachToSession() {
        if (session == null) return;
        session.attachChannel(getSessionId(), this);
        requestStatus();
    }

    /**
     * Replays a saved session by loading its LoadRequestData. A null state, or one with no load
     * data, is ignored. load itself returns a failed result if no session is set.
     */
    public final void resumeSession(@Nullable SessionState sessionState) {
        if (sessionState == null) {
            return;
        }
        LoadRequestData loadRequestData = sessionState.getLoadRequestData();
        if (loadRequestData != null) {
            LOGGER.d("resume SessionState");
            load(loadRequestData);
        }
    }

    /**
     * Calling this again with the current holder returns at once and tears nothing down. When
     * leaving a holder, five steps run before the new holder is stored: the channel is detached,
     * the queue cache is cleared, the channel is removed from the old session by id, the callback
     * is unbound, and the handler is emptied. Passing null leaves the client with no session.
     */
    public final void setSession(@Nullable SessionHolder sessionHolder1) {
        if (session == sessionHolder1) return;
        if (session != null) {
            channel.detach();
            progressTimer.clearQueue();
            session.detachChannel(getSessionId());
            sessionCallback.attach(null);
            // A null token makes the handler drop every pending callback and message, not just
            // those from one sender.
            handler.removeCallbacksAndMessages(null);
        }

        session = sessionHolder1;
        if (sessionHolder1 != null) {
            // The callback is bound only for a non-null holder; after a switch to null it stays
            // attached to null.
            sessionCallback.attach(session);
        }
    }

    /**
     * Builds a snapshot of current playback for later resumption. The task fails with
     * SessionStateException when no session is set, or when either media info or media status is
     * missing. Otherwise it succeeds with a SessionState whose load data holds the media info,
     * approximate position, queue data, playback rate, active tracks and custom data. The outcome
     * is set on the source before its task is returned.
     */
    @NonNull
    public final PendingTask requestSessionState(@Nullable JSONObject json) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return PendingTasks.forException(new SessionStateException());
        }
        sessionState = new ResultSource<>();
        LOGGER.d("create SessionState with cached mediaInfo and mediaStatus");
        MediaInfo mediaInfo = getMediaInfo();
        MediaStatus mediaStatus = getMediaStatus();
        SessionState state = null;
        // Both values are needed: the media info is the load target, and the status supplies
        // queue, rate, tracks and custom data.
        if (mediaInfo != null && mediaStatus != null) {
            LoadRequestData.Builder loadBuilder = new LoadRequestData.Builder();
            loadBuilder.setMediaInfo(mediaInfo);
            loadBuilder.setCurrentTime(getApproximateStreamPosition());
            loadBuilder.setQueueData(mediaStatus.getQueueData());
            loadBuilder.setPlaybackRate(mediaStatus.getPlaybackRate());
            loadBuilder.setActiveTrackIds(mediaStatus.getActiveTrackIds());
            loadBuilder.setCustomData(mediaStatus.getCustomData());
            LoadRequestData loadRequestData = loadBuilder.build();
            SessionState.Builder stateBuilder = new SessionState.Builder();
            stateBuilder.setLoadRequestData(loadRequestData);
            state = stateBuilder.build();
        }
        if (state != null) {
            sessionState.setResult(state);
        } else {
            sessionState.setException(new SessionStateException());
        }
        return sessionState.getTask();
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> queuePrevious(@Nullable JSONObject json)
    {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        QueuePreviousRequest request = new QueuePreviousRequest(this, json);
        executeRequest(request);
        return request;
    }

    /**
     * Passes true as the request's second argument, as queueUpdate, sendMessage, queueFetchItemIds
     * and queueFetchItems also do.
     */
    @NonNull
    public final PendingRemoteResult queueMoveItem(int i1, int i2, int j) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        QueueMoveItemRequest request = new QueueMoveItemRequest(this, true, i1, i2, j);
        executeRequest(request);
        return request;
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> queueMoveItemToNewIndex(int itemId, int newIndex, @Nullable JSONObject json) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        QueueMoveItemToIndexRequest request = new QueueMoveItemToIndexRequest(this, itemId, newIndex, json);
        executeRequest(request);
        return request;
    }

    @KeepForSdk
    @HiddenApi
    @NonNull
    public PendingRemoteResult<RemoteResult> queueUpdate(@Nullable JSONObject json) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        QueueUpdateRequest request = new QueueUpdateRequest(this, true, json);
        executeRequest(request);
        return request;
    }

    /**
     * Deprecated path: puts the autoplay flag, start position, active track ids and custom data
     * into LoadOptions, then forwards to load(MediaInfo, LoadOptions), which converts them to
     * LoadRequestData.
     */
    @Deprecated
    @NonNull
    public PendingRemoteResult<RemoteResult> loadWithQueueItems(@NonNull MediaInfo mediaInfo, boolean flag, long l, @NonNull long actualIds[], @Nullable JSONObject json)
    {
        LoadOptions.Builder opt = new LoadOptions.Builder();
        opt.setAutoplay(flag);
        opt.setPlayPosition(l);
        opt.setActiveTrackIds(actualIds);
        opt.setCustomData(json);
        return load(mediaInfo, opt.build());
    }

    /**
     * Null listeners are ignored. The list allows duplicates, so adding the same listener twice
     * stores it twice.
     */
    @Deprecated
    public void addLegacyListener(@NonNull LegacyListener listener) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (listener != null)
            legacyListeners.add(listener);
    }

    /**
     * remove drops only the first matching occurrence, so a listener added twice needs two
     * removals.
     */
    @Deprecated
    public void removeLegacyListener(@NonNull LegacyListener listener) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (listener != null)
            legacyListeners.remove(listener);
    }
    
    @NonNull
    public final PendingRemoteResult sendMessage(@Nullable String s, @Nullable List list) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        SendMessageRequest request = new SendMessageRequest(this, true, s, list);
        executeRequest(request);
        return request;
    }

    @NonNull
    public final PendingRemoteResult queueFetchItemIds() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        QueueFetchItemIdsRequest request = new QueueFetchItemIdsRequest(this, true);
        executeRequest(request);
        return request;
    }

    /**
     * Null callbacks are ignored; duplicates are stored, and removal drops one occurrence at a
     * time.
     */
    public void registerCallbacks(@NonNull Callbacks callbacks1) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (callbacks1 != null)
            callbacks.add(callbacks1);
    }

    public void unregisterCallbacks(@NonNull Callbacks callbacks1) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (callbacks1 != null)
            callbacks.remove(callbacks1);
    }

    /**
     * True when the status shows buffering, loading, playing or paused, or a queue item is
     * loading. Each of those predicates returns false without a status, so a true result means a
     * status was present when read.
     */
    public boolean hasMediaSession() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        return isBufferingState() || isLoadingState() || isPlaying() || isPaused() || hasActiveQueue();
    }

    /**
     * Checks run in this order: no media info or no media session gives 0, buffering gives 6,
     * playing 3, and paused 2. Otherwise, a loading queue item with media present gives 6. A
     * player state of 5 matches none of the first three checks unless isPaused holds by its
     * idle-reason rule, so it then depends on the queue check.
     */
    public final int getPlaybackState() {
        if(getMediaInfo() != null && hasMediaSession())
            if(isBufferingState())
                return 6;
            else
            if(isPlaying())
                return 3;
            else
            if(isPaused())
                return 2;
            else
            if(hasActiveQueue())
            {
                MediaQueueItem mediaqueueitem = getLoadingItem();
                if(mediaqueueitem != null && mediaqueueitem.getMedia() != null)
                    return 6;
            }
        return 0;
    }

    /**
     * The device and namespace arguments are ignored; only the message body goes to the channel.
     */
    @Override
    public void onMessageReceived(@NonNull CastDevice castdevice, @NonNull String s, @NonNull String s1) {
        channel.handleMessage(s1);
    }

    /**
     * True only when media info exists and its stream type is 2; isPaused and isMediaLoadPending
     * both depend on this value.
     */
    public boolean isMediaLoaded() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        MediaInfo mediainfo = getMediaInfo();
        return mediainfo != null && mediainfo.getStreamType() == 2;
    }

    /**
     * A loading item id of 0 counts as no active queue; getPlaybackState and
     * notifyProgressListeners branch on this.
     */
    public boolean hasActiveQueue() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        MediaStatus mediastatus = getMediaStatus();
        return mediastatus != null && mediastatus.getLoadingItemId() != 0;
    }

    public boolean isLiveStream() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        MediaInfo mediainfo = getMediaInfo();
        // Live means media info is present and its stream type is the live stream type.
        return mediainfo != null && mediainfo.getStreamType() == MediaInfo.STREAM_TYPE_LIVE;
    }

    /**
     * attachToSession and setSession use this id to attach the channel to a session and detach it
     * again.
     */
    @NonNull
    public String getSessionId() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        return channel.getSessionId();
    }

    /**
     * Like the other stream getters below, this holds the lock across both the main-thread check
     * and the channel read.
     */
    public long getStreamTimestamp() {
        synchronized (lock) {
            Preconditions.checkMainThread("Must be called from the main thread.");
            return channel.getStreamTimestamp();
        }
    }

    public long getStreamDuration() {
        synchronized (lock) {
            Preconditions.checkMainThread("Must be called from the main thread.");
            return channel.getStreamDuration();
        }
    }

    public long getStreamPosition() {
        synchronized (lock) {
            Preconditions.checkMainThread("Must be called from the main thread.");
            return channel.getStreamPosition();
        }
    }

    public long getApproximateStreamPosition() {
        synchronized (lock) {
            Preconditions.checkMainThread("Must be called from the main thread.");
            return channel.getApproximateStreamPosition();
        }
    }

    public long getLastSeekPosition() {
        synchronized (lock) {
            Preconditions.checkMainThread("Must be called from the main thread.");
            return channel.getLastSeekPosition();
        }
    }

    /**
     * Falls back to 1 without a status. Calling getMediaStatus while already holding the lock does
     * not deadlock, because Java monitors are reentrant.
     */
    public int getPlayerState() {
        synchronized (lock) {
            Preconditions.checkMainThread("Must be called from the main thread.");
            MediaStatus mediastatus = getMediaStatus();
            return mediastatus != null ? mediastatus.getPlayerState() : 1;
        }
    }

    /**
     * Falls back to 0 without a status; isPaused uses this through its idle-reason rule.
     */
    public int getIdleReason() {
        synchronized (lock) {
            Preconditions.checkMainThread("Must be called from the main thread.");
            MediaStatus mediastatus = getMediaStatus();
            return mediastatus != null ? mediastatus.getIdleReason() : 0;
        }
    }

    /**
     * Returns the queue cache built in the constructor; the lock makes the read wait for any
     * getter currently holding it.
     */
    @NonNull
    public QueueCache getQueueCache() {
        synchronized (lock) {
            Preconditions.checkMainThread("Must be called from the main thread.");
            return progressTimer;
        }
    }

    /**
     * Only player state 2 counts; togglePlayPause tests the same value.
     */
    public boolean isPlaying() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        MediaStatus mediastatus = getMediaStatus();
        if(mediastatus != null)
            return mediastatus.getPlayerState() == 2;
        else
            return false;
    }

    /**
     * Paused means player state 3, or isMediaLoaded holding together with idle reason 2. For
     * example, player state 1 with idle reason 2 and stream type 2 counts as paused. getIdleReason
     * reads the status again.
     */
    public boolean isPaused() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        MediaStatus mediastatus = getMediaStatus();
        if(mediastatus != null)
        {
            if(mediastatus.getPlayerState() == 3)
                return true;
            if(isMediaLoaded() && getIdleReason() == 2)
                return true;
        }
        return false;
    }

    /**
     * Player state 4 only; getPlaybackState checks this before playing, so 4 yields 6.
     */
    public boolean isBufferingState() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        MediaStatus mediastatus = getMediaStatus();
        if(mediastatus != null)
            return mediastatus.getPlayerState() == 4;
        else
            return false;
    }

    /**
     * Player state 5 only; it is one of the states that lets updateTrackers notify listeners.
     */
    public final boolean isLoadingState() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        MediaStatus mediastatus = getMediaStatus();
        if(mediastatus != null)
            return mediastatus.getPlayerState() == 5;
        else
            return false;
    }

    /**
     * Returns true at once when isMediaLoaded is false. Otherwise it needs a status that supports
     * command bit 2 and has a live seekable range. For example, stream type 2 with command 2
     * supported but no range gives false.
     */
    public final boolean isMediaLoadPending() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        
        if (!isMediaLoaded()) return true;
        MediaStatus mediastatus = getMediaStatus();
        if (mediastatus == null) return false;
        return mediastatus.isMediaCommandSupported(2L)
        && mediastatus.getLiveSeekableRange() != null;
    }

    /**
     * Needs a media session, so checkNotNull sees a status that was non-null when hasMediaSession
     * read it. Command bit 128 allows skipping outright. Otherwise, under repeat mode 0 the
     * current item needs a known index above 0, and any other repeat mode allows it. For example,
     * repeat mode 0 at index 0 gives false, and at index 3 gives true.
     */
    public final boolean canSkipBackward() {
        if(!hasMediaSession())
            return false;
        MediaStatus mediastatus = Preconditions.checkNotNull(getMediaStatus());
        if(mediastatus.isMediaCommandSupported(128L))
            return true;
        if(mediastatus.getRepeatMode() == 0)
        {
            Integer integer = mediastatus.getItemIndex(mediastatus.getCurrentItemId());
            if(integer == null || integer.intValue() <= 0)
                return false;
        }
        return true;
    }

    /**
     * This mirrors canSkipBackward with command 64, blocking at the last index. For example, with 5
     * items, index 4 cannot skip when repeat mode is 0.
     */
    public final boolean canSkipForward() {
        if(!hasMediaSession())
            return false;
        MediaStatus mediastatus = Preconditions.checkNotNull(getMediaStatus());
        if(mediastatus.isMediaCommandSupported(64L))
            return true;
        if(mediastatus.getRepeatMode() == 0)
        {
            Integer integer = mediastatus.getItemIndex(mediastatus.getCurrentItemId());
            // getItemCount() - 1 is the last index. A null index, where the current id maps to no
            // index, also blocks skipping.
            if(integer == null || integer.intValue() >= mediastatus.getItemCount() - 1)
                return false;
        }
        return true;
    }

    /**
     * Looks up the current item id in the status; returns null when there is no status.
     */
    @Nullable
    public MediaQueueItem getCurrentItem() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        MediaStatus mediastatus = getMediaStatus();
        if(mediastatus == null)
            return null;
        else
            return mediastatus.getItemById(mediastatus.getCurrentItemId());
    }

    /**
     * Looks up the preloaded item id in the status; returns null when there is no status.
     */
    @Nullable
    public MediaQueueItem getNextItem() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        MediaStatus mediastatus = getMediaStatus();
        if(mediastatus == null)
            return null;
        else
            return mediastatus.getItemById(mediastatus.getPreloadedItemId());
    }

    /**
     * Looks up the loading item id in the status; getPlaybackState and notifyProgressListeners use
     * the result.
     */
    @Nullable
    public MediaQueueItem getLoadingItem() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        MediaStatus mediastatus = getMediaStatus();
        if(mediastatus == null)
            return null;
        else
            return mediastatus.getItemById(mediastatus.getLoadingItemId());
    }

    /**
     * Returns false for a null listener or one already registered, and true otherwise. Listeners
     * at the same interval share a tracker: registering A at 1000 creates it, and then B at 1000
     * reuses it. The tracker starts at once only if a media session exists; otherwise
     * updateTrackers starts it later. A listener belongs to only one tracker, so moving it to
     * another interval needs an unregister first.
     */
    public boolean registerProgressListener(@NonNull ProgressListener progresslistener, long l) {
        boolean flag;
        flag = true;
        Preconditions.checkMainThread("Must be called from the main thread.");
        if(progresslistener == null)
            return false;
        if(listenerTrackers.containsKey(progresslistener))
            return false;
        {
            // The interval is boxed to Long to match the keys of intervalTrackers.
            ProgressTracker progresstracker = (ProgressTracker)intervalTrackers.get(Long.valueOf(l));
            if(progresstracker == null)
            {
                progresstracker = new ProgressTracker(this, l);
                intervalTrackers.put(Long.valueOf(l), progresstracker);
            }
            progresstracker.addListener(progresslistener);
            listenerTrackers.put(progresslistener, progresstracker);
            if(hasMediaSession()) {
                progresstracker.start();
            }
            return flag;
        }
    }

    /**
     * Listeners that are not registered are ignored. When the last listener leaves a tracker, the
     * tracker is removed from the interval map and stopped, so a later registration at that
     * interval builds a new one.
     */
    public void unregisterProgressListener(@NonNull ProgressListener progresslistener) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        ProgressTracker progresstracker = (ProgressTracker)listenerTrackers.remove(progresslistener);
        if(progresstracker != null)
        {
            progresstracker.removeListener(progresslistener);
            if(!progresstracker.hasListeners())
            {
                intervalTrackers.remove(Long.valueOf(progresstracker.getInterval()));
                progresstracker.stop();
            }
        }
    }

    /**
     * Replaces any earlier source; the getStatusSource accessor reads this field.
     */
    public void setStatusSource(@NonNull StatusSource statussource) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        statusSource = statussource;
    }

    /**
     * Only the holder reference is checked; the channel's own state plays no part.
     */
    public final boolean hasSession() {
        return session != null;
    }

    /**
     * The result may be null. isMediaLoaded, isLiveStream, getPlaybackState and
     * requestSessionState all handle that case.
     */
    @Nullable
    public MediaInfo getMediaInfo() {
        synchronized (lock) {
            Preconditions.checkMainThread("Must be called from the main thread.");
            return channel.getMediaInfo();
        }
    }

    /**
     * Copies every LoadOptions field, including credentials and their type, into LoadRequestData,
     * then sends it through load(LoadRequestData).
     */
    @NonNull
    public PendingRemoteResult<RemoteResult> load(@NonNull MediaInfo mediaInfo, @NonNull LoadOptions options) {
        LoadRequestData.Builder loadrequestdata = new LoadRequestData.Builder();
        loadrequestdata.setMediaInfo(mediaInfo);
        loadrequestdata.setAutoplay(options.isAutoplay());
        loadrequestdata.setCurrentTime(options.getPlayPosition());
        loadrequestdata.setPlaybackRate(options.getPlaybackRate());
        loadrequestdata.setActiveTrackIds(options.getActiveTrackIds());
        loadrequestdata.setCustomData(options.getCustomData());
        loadrequestdata.setCredentials(options.getCredentials());
        loadrequestdata.setCredentialsType(options.getCredentialsType());
        return load(loadrequestdata.build());
    }

    /**
     * The session check lives here, so every load overload, deprecated or not, fails the same way
     * without a session.
     */
    @NonNull
    public PendingRemoteResult<RemoteResult> load(@NonNull LoadRequestData loadrequestdata) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        LoadRequest request = new LoadRequest(this, loadrequestdata);
        executeRequest(request);
        return request;
    }

    /**
     * Passes -1L as the position to queueInsertItemsWithPosition.
     */
    @NonNull
    public PendingRemoteResult<RemoteResult> queueInsertItems(@NonNull MediaQueueItem actualIds[], int i, int j, @Nullable JSONObject json)
            throws IllegalArgumentException {
        return queueInsertItemsWithPosition(actualIds, i, j, -1L, json);
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> queueInsertItemsWithPosition(@NonNull MediaQueueItem[] mediaQueueItems, int i, int i2, long position, @Nullable JSONObject json)
            throws IllegalArgumentException {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        QueueInsertItemsWithPositionRequest request = new QueueInsertItemsWithPositionRequest(this, mediaQueueItems, i, i2, position, json);
        executeRequest(request);
        return request;
    }

    /**
     * Same as playWithOptions with no custom data.
     */
    @NonNull
    public PendingRemoteResult<RemoteResult> play() {
        return playWithOptions(null);
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> playWithOptions(@Nullable JSONObject json) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        PlayRequest playrequest = new PlayRequest(this, json);
        executeRequest(playrequest);
        return playrequest;
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> pause() {
        // Same as pauseWithOptions with no custom data.
        return pauseWithOptions(null);
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> pauseWithOptions(@Nullable JSONObject json) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        PauseRequest pauserequest = new PauseRequest(this, json);
        executeRequest(pauserequest);
        return pauserequest;
    }

    /**
     * Unlike play and pause, stop takes no custom data.
     */
    @NonNull
    public PendingRemoteResult<RemoteResult> stop() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        StopRequest request = new StopRequest(this);
        executeRequest(request);
        return request;
    }

    /**
     * Pauses when the state is 4 or 2, the values isBufferingState and isPlaying test. It plays in
     * every other case, including when there is no status, which reads as 1. The returned pending
     * results are discarded.
     */
    public void togglePlayPause() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        int i = getPlayerState();
        if(i != 4 && i != 2)
            play();
        else
            pause();
    }

    @Deprecated
    @NonNull
    public PendingRemoteResult<RemoteResult> loadWithAutoplay(@NonNull MediaInfo mediaInfo, boolean flag) {
        LoadOptions.Builder opt = new LoadOptions.Builder();
        opt.setAutoplay(flag);
        return load(mediaInfo, opt.build());
    }

    @Deprecated
    @NonNull
    public PendingRemoteResult<RemoteResult> loadWithAutoplayAndPosition(@NonNull MediaInfo mediaInfo, boolean flag, long l, @Nullable JSONObject json) {
        LoadOptions.Builder opt = new LoadOptions.Builder();
        opt.setAutoplay(flag);
        opt.setPlayPosition(l);
        opt.setCustomData(json);
        return load(mediaInfo, opt.build());
    }

    @Deprecated
    @NonNull
    public PendingRemoteResult<RemoteResult> loadWithPosition(@NonNull MediaInfo mediaInfo, boolean flag, long l) {
        LoadOptions.Builder opt = new LoadOptions.Builder();
        opt.setAutoplay(flag);
        opt.setPlayPosition(l);
        return load(mediaInfo, opt.build());
    }

    @Deprecated
    @NonNull
    public PendingRemoteResult<RemoteResult> loadDefault(@NonNull MediaInfo mediaInfo) {
        return load(mediaInfo, (new LoadOptions.Builder()).build());
    }

    @Deprecated
    @NonNull
    public PendingRemoteResult<RemoteResult> seekDeprecated(long l) {
        // Resume state 0 and no custom data are passed on to seekWithResume.
        return seekWithResume(l, 0, null);
    }

    @Deprecated
    @NonNull
    public PendingRemoteResult<RemoteResult> seekWithResume(long l, int i, @Nullable JSONObject json) {
        // Builds SeekRequestData from the position, resume state and custom data, then sends it
        // through seek.
        SeekRequestData.Builder builder = new SeekRequestData.Builder();
        builder.setPosition(l);
        builder.setResumeState(i);
        builder.setCustomData(json);
        return seek(builder.build());
    }

    @Deprecated
    @NonNull
    public PendingRemoteResult<RemoteResult> seekWithResumeDefault(long l, int i) {
        return seekWithResume(l, i, null);
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> seek(@NonNull SeekRequestData seekrequestdata) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }

        SeekRequest seekRequest = new SeekRequest(this, seekrequestdata);
        executeRequest(seekRequest);
        return seekRequest;
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> setStreamVolume(double d) {
        // Same as setStreamVolumeWithOptions with no custom data.
        return setStreamVolumeWithOptions(d, null);
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> setStreamVolumeWithOptions(double d, @Nullable JSONObject json) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        SetStreamVolumeRequest request = new SetStreamVolumeRequest(this, d, json);
        executeRequest(request);
        return request;
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> setPlaybackRate(double d)
            throws IllegalArgumentException {
        // Same as setPlaybackRateWithOptions with no custom data; an IllegalArgumentException
        // raised by the request passes through.
        return setPlaybackRateWithOptions(d, null);
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> setPlaybackRateWithOptions(double d, @Nullable JSONObject json) throws IllegalArgumentException {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }

        SetPlaybackRateRequest setPlaybackRateRequest = new SetPlaybackRateRequest(this, d, json);
        executeRequest(setPlaybackRateRequest);
        return setPlaybackRateRequest;
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> setMutedDefault(boolean flag) {
        // Same as setMuted with no custom data.
        return setMuted(flag, null);
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> setMuted(boolean flag, @Nullable JSONObject json) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        SetMutedRequest request = new SetMutedRequest(this, flag, json);
        executeRequest(request);
        return request;
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> setActiveTrackIds(@NonNull long actualIds[]) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        SetActiveTrackIdsRequest request = new SetActiveTrackIdsRequest(this, actualIds);
        executeRequest(request);
        return request;
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> setActiveTrack(int i, @Nullable JSONObject json) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        SetActiveTrackRequest request = new SetActiveTrackRequest(this, i, json);
        executeRequest(request);
        return request;
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> queueSetRepeatMode(@NonNull RepeatModeRequest repeatModeRequest) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        QueueSetRepeatModeRequest request = new QueueSetRepeatModeRequest(this, repeatModeRequest);
        executeRequest(request);
        return request;
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> queueJumpToItem(int i, @Nullable JSONObject json) {
        // Passes -1L as the position to the three-argument overload.
        return queueJumpToItem(i, -1L, json);
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> queueJumpToItem(int i, long l, @Nullable JSONObject json) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        QueueJumpToItemRequest request = new QueueJumpToItemRequest(this, i, l, json);
        executeRequest(request);
        return request;
    }

    /**
     * attachToSession calls this right after binding the channel, so a new session starts with a
     * status request.
     */
    @NonNull
    public PendingRemoteResult<RemoteResult> requestStatus() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        StatusRequest request = new StatusRequest(this);
        executeRequest(request);
        return request;
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> requestQueueItems() {
        // Same as queueRefresh with no custom data.
        return queueRefresh(null);
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> queueRefresh(@Nullable JSONObject json) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        QueueRefreshRequest request = new QueueRefreshRequest(this, json);
        executeRequest(request);
        return request;
    }

    @NonNull
    public final PendingRemoteResult queueFetchItems(@NonNull int actualIds[]) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        QueueFetchItemsRequest request = new QueueFetchItemsRequest(this, true, actualIds);
        executeRequest(request);
        return request;
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> queueRemoveItemIds(@NonNull int actualIds[], @Nullable JSONObject json) throws IllegalArgumentException {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        QueueRemoveItemIdsRequest request = new QueueRemoveItemIdsRequest(this, actualIds, json);
        executeRequest(request);
        return request;
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> queueShuffle(@Nullable JSONObject json) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        QueueShuffleRequest request = new QueueShuffleRequest(this, json);
        executeRequest(request);
        return request;
    }

    /**
     * Wraps the single item in a one-element array and forwards to queueAddItems with 0 as its
     * second argument, not to queueAppendItems.
     */
    @NonNull
    public PendingRemoteResult<RemoteResult> queueAppendItem(@NonNull MediaQueueItem mediaqueueitem, @Nullable JSONObject json) throws IllegalArgumentException {
        return queueAddItems(new MediaQueueItem[] {
                mediaqueueitem
        }, 0, json);
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> queueAppendItems(@NonNull MediaQueueItem[] mediaQueueItems, @Nullable JSONObject json) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        QueueAppendItemsRequest request = new QueueAppendItemsRequest(this, mediaQueueItems, json);
        executeRequest(request);
        return request;
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> queueSetItem(@NonNull MediaQueueItem mediaqueueitem, int newId, long l, @Nullable JSONObject json) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        QueueSetItemRequest request = new QueueSetItemRequest(this, mediaqueueitem, newId, l, json);
        executeRequest(request);
        return request;
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> queueSetItemAt(@NonNull MediaQueueItem mediaqueueitem, int newId, @Nullable JSONObject json) {
        // Passes -1L as the position to queueSetItem.
        return queueSetItem(mediaqueueitem, newId, -1L, json);
    }

    @NonNull
    public PendingRemoteResult<RemoteResult> queueAddItems(@NonNull MediaQueueItem mediaQueueItems[], int i, @Nullable JSONObject json) throws IllegalArgumentException {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (!hasSession()) {
            return createFailedResult(17, null);
        }
        QueueAddItemsRequest request = new QueueAddItemsRequest(this, mediaQueueItems, i, json);
        executeRequest(request);
        return request;
    }

    /**
     * Works on a copy of the set, so changes to the tracker's own set during the callbacks do not
     * disturb the iteration. There are three cases. During play, pause, buffering or loading, each
     * listener gets the approximate position and the stream duration. While a queue item with
     * media is loading, each gets 0 and that media's duration. With no active queue, each gets 0
     * and 0.
     */
    public final void notifyProgressListeners(Set set) {
        Set set1 = new HashSet(set);
        if(isPlaying() || isPaused() || isBufferingState() || isLoadingState()) {
            // Position and duration are read again for each listener inside the loop.
            for(Iterator iterator = set1.iterator(); iterator.hasNext(); ((ProgressListener)iterator.next()).onProgressUpdated(getApproximateStreamPosition(), getStreamDuration()));
            return;
        }
        if(hasActiveQueue()) {
            MediaQueueItem mediaqueueitem = getLoadingItem();
            if(mediaqueueitem != null) {
                MediaInfo mediainfo = mediaqueueitem.getMedia();
                if(mediainfo != null) {
                    Iterator iterator1 = set1.iterator();
                    while(iterator1.hasNext()) {
                        ((ProgressListener)iterator1.next()).onProgressUpdated(0L, mediainfo.getStreamDuration());
                    }
                    return;
                }
            }
        } else {
            // This branch also covers a missing status, since hasActiveQueue is then false.
            for(Iterator iterator2 = set1.iterator(); iterator2.hasNext(); ((ProgressListener)iterator2.next()).onProgressUpdated(0L, 0L));
            return;
        }
    }

    /**
     * Returns the main-looper handler that setSession clears.
     */
    public static Handler getHandler(RemoteMediaClient remotemediaclient) {
        return remotemediaclient.handler;
    }

    /**
     * Returns the live list itself, so changes made through it are seen by this client.
     */
    public static List getLegacyListeners(RemoteMediaClient remotemediaclient) {
        return remotemediaclient.legacyListeners;
    }

    public static MediaChannel getChannel(RemoteMediaClient remotemediaclient) {
        return remotemediaclient.channel;
    }

    /**
     * Static form of notifyProgressListeners, with the same copy-then-notify behavior.
     */
    public static void notifyProgressListeners(RemoteMediaClient remotemediaclient, Set set) {
        remotemediaclient.notifyProgressListeners(set);
    }

    public static StatusSource getStatusSource(RemoteMediaClient remotemediaclient) {
        return remotemediaclient.statusSource;
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    /**
     * Exposes the monitor the status getters hold, so other code can serialize with them.
     */
    public static Object getLock(RemoteMediaClient remotemediaclient) {
        return remotemediaclient.lock;
    }

    /**
     * Receives position and duration pairs from notifyProgressListeners: the approximate position
     * and stream duration during active playback, 0 and the loading item's duration while a queue
     * item loads, and otherwise 0 and 0.
     */
    public static interface ProgressListener {

        public abstract void onProgressUpdated(long l, long l1);
    }


    /**
     * Installed with setStatusSource; both methods take a non-null media status.
     */
    public static interface StatusSource {

        @NonNull
        public abstract List<AdBreakClip> getAdBreakClips(@NonNull MediaStatus mediastatus);

        public abstract boolean isAvailable(@NonNull MediaStatus mediastatus);
    }

    /**
     * Result type for command requests; both the custom data and the media error may be null.
     */
    public static interface RemoteResult extends ApiResult {

        @Nullable
        public abstract JSONObject getCustomData();

        @Nullable
        public abstract MediaError getMediaError();
    }


    /**
     * Every method has an empty body, so subclasses override only the events they need. Registered
     * instances live in the callbacks list.
     */
    public static abstract class Callbacks {

        public void onQueueChanged(@NonNull List queue, @NonNull List context, int seed) {
        }

        public void onAdBreakStatusUpdated() {
        }

        public void onMetadataUpdated() {
        }

        public void onPreloadStatusUpdated() {
        }

        public void onQueueStatusUpdated() {
        }

        public void onSendingRemoteMediaRequest() {
        }

        public void onStatusUpdated() {
        }

        public void onItemsReordered(@NonNull int itemIds[]) {
        }

        public void onSessionEnded() {
        }

        public void onMediaError(@NonNull MediaError mediaError) {
        }

        public void onItemsRemoved(@NonNull int itemIds[]) {
        }

        public void onInsertItems(@NonNull MediaQueueItem mediaQueueItem[]) {
        }

        public void onItemsUpdated(@NonNull int itemIds[]) {
        }

        public void onItemsInserted(@NonNull int itemIds[], int i) {
        }
    }

    /**
     * Every method is abstract, so an implementer must handle all six events. Instances live in
     * legacyListeners.
     */
    @Deprecated
    public static interface LegacyListener {
        public abstract void onAdBreakStatusUpdated();
        public abstract void onMetadataUpdated();
        public abstract void onPreloadStatusUpdated();
        public abstract void onQueueStatusUpdated();
        public abstract void onSendingRemoteMediaRequest();
        public abstract void onStatusUpdated();
    }

}
