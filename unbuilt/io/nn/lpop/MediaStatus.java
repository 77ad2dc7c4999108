/*
 * Holds a snapshot of a media player session (player state, idle reason, position, volume, active
 * tracks, ad break, video and queue data) and keeps it in step with JSON status messages.
 * updateFromJson merges an incoming message into the fields and returns a bit mask of what
 * changed. toJson writes the reverse form. writeToParcel and the annotated constructor carry the
 * same fields across a Parcel. The queue lives in items, with itemIndexesById as an id-to-position
 * index that setItems rebuilds whenever the list is replaced. MediaStatusUpdater edits fields in
 * place without change tracking, and MediaStatusBuilder assembles a new instance through the full
 * constructor.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.android.gms.cast.MediaInfo;

import io.nn.lpop.ParcelAnnotations.ConstructorAnnotation;
import io.nn.lpop.ParcelAnnotations.CreatorAnnotation;
import io.nn.lpop.ParcelAnnotations.FieldAnnotation;
import io.nn.lpop.ParcelAnnotations.ParamAnnotation;
import io.nn.lpop.ParcelAnnotations.VersionAnnotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于发送有关媒体状态和播放队列的信息的数据对象。当前播放的项将在媒体信息中引用，
 * <code>mediaInfo</code>.在可用的地方, {@link #getQueueData()}
 * 将返回对 {@link QueueData} 实例的引用。
 *
 */
@CreatorAnnotation(creator = "MediaStatusCreator")
@VersionAnnotation(1)
public class MediaStatus extends BaseParcelable {
    
    /**
     * Within this class only toJson logs to it, and only when building the JSON fails.
     */
    public static final Logger LOG = new Logger("MediaStatus");

    
    /**
     * Command flags are distinct bits of supportedMediaCommands, tested with
     * isMediaCommandSupported; a status that allows pause and seek carries 1 | 2 = 3.
     */
    public static final long COMMAND_PAUSE = 1;
    
    public static final long COMMAND_SEEK = 2;
    
    public static final long COMMAND_STREAM_VOLUME = 4;
    
    public static final long COMMAND_STREAM_MUTE = 8;
    
    @Deprecated
    public static final long COMMAND_SKIP_FORWARD = 1 << 4;

    
    @Deprecated
    public static final long COMMAND_SKIP_BACKWARD = 1 << 5;

    
    public static final long COMMAND_QUEUE_NEXT = 1 << 6;

    
    public static final long COMMAND_QUEUE_PREV = 1 << 7;

    
    public static final long COMMAND_QUEUE_SHUFFLE = 1 << 8;

    
    public static final long COMMAND_QUEUE_REPEAT = 1 << 9;

    
    public static final long COMMAND_QUEUE_REMOVE = 1 << 10;

    
    public static final long COMMAND_QUEUE_REORDER = 1 << 11;

    
    public static final long COMMAND_QUEUE_INSERT = 1 << 12;

    
    /**
     * Combines two bits, 1024 | 2048 = 3072. Because isMediaCommandSupported tests for any shared
     * bit, passing this value returns true when only one of remove or reorder is supported.
     */
    public static final long COMMAND_QUEUE_EDIT = COMMAND_QUEUE_REMOVE | COMMAND_QUEUE_REORDER;

    
    public static final long COMMAND_LIVE_SEEK = 1 << 14;

    
    public static final long COMMAND_SET_PLAYBACK_RATE = 1 << 15;

    

    
    /**
     * Bits 13, 16 and 17 are declared out of numeric order, so check every shift value in this
     * block before adding a flag, to keep each flag on its own bit.
     */
    public static final long COMMAND_EDIT_TRACKS = 1 << 13;

    
    public static final long COMMAND_SET_REPEAT = 1 << 17;

    
    public static final long COMMAND_CHANGE_ITEM = 1 << 16;

    
    @KeepForSdk
    @Experimental
    public static final long COMMAND_PLAY_AD = 1 << 18;

    
    /**
     * Repeat modes are stored as ints in repeatMode. RepeatModeUtils converts them to and from
     * their JSON strings in toJson and updateFromJson.
     */
    public static final int REPEAT_MODE_OFF = 0;

    
    public static final int REPEAT_MODE_SINGLE = 1;

    
    public static final int REPEAT_MODE_ALL = 2;

    
    public static final int REPEAT_MODE_ALL_AND_SHUFFLE = 3;

    
    /**
     * These are the numbers toJson and updateFromJson map to the names IDLE, PLAYING, PAUSED,
     * BUFFERING and LOADING. 0 has no name of its own: toJson writes it as IDLE, and
     * updateFromJson gives 0 to any unrecognised name.
     */
    public static final int PLAYER_STATE_UNKNOWN = 0;

    
    public static final int PLAYER_STATE_IDLE = 1;

    
    public static final int PLAYER_STATE_PLAYING = 2;

    
    public static final int PLAYER_STATE_PAUSED = 3;

    
    public static final int PLAYER_STATE_BUFFERING = 4;

    
    public static final int PLAYER_STATE_LOADING = 5;

    
    /**
     * Idle reasons matter only while playerState is 1. toJson writes them and updateFromJson reads
     * them only in that state, and isTerminalState branches on them.
     */
    public static final int IDLE_REASON_NONE = 0;

    
    public static final int IDLE_REASON_FINISHED = 1;

    
    public static final int IDLE_REASON_CANCELLED = 2;

    
    public static final int IDLE_REASON_INTERRUPTED = 3;

    
    public static final int IDLE_REASON_ERROR = 4;

    
    /**
     * Creator for reading instances back from a Parcel, as the Parcelable contract requires; the
     * class annotation names the same creator class.
     */
    @KeepForSdk
    @NonNull2
    public static final Parcelable.Creator<MediaStatus> CREATOR = new MediaStatusCreator();
    /**
     * A single setter handle bound to this instance; see MediaStatusUpdater.
     */
    public final MediaStatusUpdater updater = new MediaStatusUpdater();
    /**
     * Each FieldAnnotation id equals the ParamAnnotation id of the matching constructor parameter
     * and the field number writeToParcel uses, so all three must change together.
     */
    @ExposedField
    @FieldAnnotation(id = 2, getter = "getMediaInfo")
    @Nullable2
    public MediaInfo mediaInfo;
    @ExposedField
    @FieldAnnotation(id = 3, getter = "getMediaSessionId")
    public long mediaSessionId;
    @ExposedField
    @FieldAnnotation(id = 4, getter = "getCurrentItemId")
    public int currentItemId;
    @ExposedField
    @FieldAnnotation(id = 5, getter = "getPlaybackRate")
    public double playbackRate;
    @ExposedField
    @FieldAnnotation(id = 6, getter = "getPlayerState")
    public int playerState;
    @ExposedField
    @FieldAnnotation(id = 7, getter = "getIdleReason")
    public int idleReason;
    @ExposedField
    @FieldAnnotation(id = 8, getter = "getStreamPosition")
    public long streamPosition;
    /**
     * Bit set of the COMMAND_ flags. Its annotation names no getter, and writeToParcel reads the
     * field directly.
     */
    @FieldAnnotation(id = 9)
    public long supportedMediaCommands;
    @ExposedField
    @FieldAnnotation(id = 10, getter = "getStreamVolume")
    public double streamVolume;
    @ExposedField
    @FieldAnnotation(id = 11, getter = "isMute")
    public boolean muted;
    @ExposedField
    @FieldAnnotation(id = 12, getter = "getActiveTrackIds")
    @Nullable2
    public long[] activeTrackIds;
    @ExposedField
    @FieldAnnotation(id = 13, getter = "getLoadingItemId")
    public int loadingItemId;
    @ExposedField
    @FieldAnnotation(id = 14, getter = "getPreloadedItemId")
    public int preloadedItemId;
    /**
     * Text form of customData used for parceling. The constructor parses it into customData, and
     * writeToParcel regenerates it from customData before writing; those are the only points where
     * the two are brought into step.
     */
    @FieldAnnotation(id = 15)
    @Nullable2
    public String jsonString;
    /**
     * Not parceled itself; it crosses a Parcel only as jsonString.
     */
    @ExposedField
    @Nullable2
    public JSONObject customData;
    @FieldAnnotation(id = 16)
    public int repeatMode;

    
    /**
     * Queue items in play order. The field is never reassigned: inside this class it is only
     * cleared and refilled, by setItems or by the terminal-state branch of updateFromJson.
     */
    @FieldAnnotation(id = 17)
    public final List items = new ArrayList();
    /**
     * Maps each item id to its position in items. findItemById and getItemIndex depend on this map
     * and the list agreeing, so anything that reorders or replaces items must rebuild it too.
     */
    public final SparseArray itemIndexesById = new SparseArray();
    @FieldAnnotation(id = 18, getter = "isPlayingAd")
    @ExposedField
    public boolean playingAd;
    @FieldAnnotation(id = 19, getter = "getAdBreakStatus")
    @ExposedField
    @Nullable2
    public AdBreakStatus adBreakStatus;
    @FieldAnnotation(id = 20, getter = "getVideoInfo")
    @ExposedField
    @Nullable2
    public VideoInfo videoInfo;
    @FieldAnnotation(id = 21, getter = "getLiveSeekableRange")
    @ExposedField
    @Nullable2
    public LiveSeekableRange liveSeekableRange;
    @FieldAnnotation(id = 22, getter = "getQueueData")
    @ExposedField
    @Nullable2
    public QueueData queueData;
    /**
     * Not annotated or parceled. The constructor derives it from queueData, updateFromJson
     * refreshes it when a new queueData arrives, and the updater may set it directly.
     */
    public boolean shuffle;

    
    /**
     * Full field constructor used by the builder and the JSON constructor, with ParamAnnotation
     * ids matching the parcel field numbers. The items and index fields are initialised before
     * this body runs, so setItems can fill them here.
     */
    @SuppressLint("NonSdkVisibleApi")
    @ConstructorAnnotation
    public MediaStatus(@ParamAnnotation(id = 2) @Nullable2 MediaInfo mediaInfo,
                       @ParamAnnotation(id = 3) long mediaSessionId,
                       @ParamAnnotation(id = 4) int currentItemId,
                       @ParamAnnotation(id = 5) double playbackRate,
                       @ParamAnnotation(id = 6) int playerState,
                       @ParamAnnotation(id = 7) int idleReason,
                       @ParamAnnotation(id = 8) long streamPosition,
                       @ParamAnnotation(id = 9) long supportedMediaCommands,
                       @ParamAnnotation(id = 10) double streamVolume,
                       @ParamAnnotation(id = 11) boolean muted,
                       @ParamAnnotation(id = 12) @Nullable2 long[] activeTrackIds,
                       @ParamAnnotation(id = 13) int loadingItemId,
                       @ParamAnnotation(id = 14) int preloadedItemId,
                       @ParamAnnotation(id = 15) @Nullable2 String jsonString,
                       @ParamAnnotation(id = 16) int repeatMode,
                       @ParamAnnotation(id = 17) @Nullable2 List items,
                       @ParamAnnotation(id = 18) boolean playingAd,
                       @ParamAnnotation(id = 19) @Nullable2 AdBreakStatus adBreakStatus,
                       @ParamAnnotation(id = 20) @Nullable2 VideoInfo videoInfo,
                       @ParamAnnotation(id = 21) @Nullable2 LiveSeekableRange liveSeekableRange,
                       @ParamAnnotation(id = 22) @Nullable2 QueueData queueData) {
        this.mediaInfo = mediaInfo;
        this.mediaSessionId = mediaSessionId;
        this.currentItemId = currentItemId;
        this.playbackRate = playbackRate;
        this.playerState = playerState;
        this.idleReason = idleReason;
        this.streamPosition = streamPosition;
        this.supportedMediaCommands = supportedMediaCommands;
        this.streamVolume = streamVolume;
        this.muted = muted;
        this.activeTrackIds = activeTrackIds;
        this.loadingItemId = loadingItemId;
        this.preloadedItemId = preloadedItemId;
        this.jsonString = jsonString;
        // Custom data arrives as text. If it does not parse, both customData and jsonString become
        // null, so unparseable text is dropped rather than kept.
        if (this.jsonString != null) {
            try {
                this.customData = new JSONObject(this.jsonString);
            } catch (JSONException e) {
                this.customData = null;
                this.jsonString = null;
            }
        } else {
            this.customData = null;
        }
        this.repeatMode = repeatMode;
        // A null or empty list leaves items and the index empty, as they start.
        if (items != null && !items.isEmpty()) {
            setItems(items);
        }
        this.playingAd = playingAd;
        this.adBreakStatus = adBreakStatus;
        this.videoInfo = videoInfo;
        this.liveSeekableRange = liveSeekableRange;
        this.queueData = queueData;
        // Shuffle is taken from queueData alone; with no queue data it is false.
        this.shuffle = queueData != null && queueData.isShuffle();
    }

    /**
     * The updater calls this instead of setItems because, inside the inner class, an unqualified
     * setItems would resolve to the updater's own method and call itself.
     */
    public static void applyItems(MediaStatus mediaStatus, List list) {
        mediaStatus.setItems(list);
    }

    // An idle player whose queue has nothing left to play is in a terminal state.
    public static final boolean isTerminalState(int playerState, int idleReason, int loadingItemId, int streamType) {
        boolean terminal = false;
        // Only state 1 can be terminal; every other player state returns false before the reason
        // is looked at.
        if (playerState != 1) {
            return false;
        }
        switch (idleReason) {
            // Cancelled (2) is terminal unless the stream type is 2. isPlaybackTerminal passes -1
            // when there is no media info, so a cancel without media is terminal.
            case 2:
                return streamType != 2;
            case 4:
                return true;
            // Finished (1) or interrupted (3) is terminal only when no item is loading. For
            // example, idle and finished with loadingItemId 7 gives false, while loadingItemId 0
            // gives true.
            case 1:
            case 3:
                if (loadingItemId == 0) {
                    terminal = true;
                }
                return terminal;
            // Reason 0 and any unlisted value count as terminal.
            default:
                return true;
        }
    }

    public final long getMediaSessionId() {
        return this.mediaSessionId;
    }

    
    /**
     * Passes -1 as the stream type when mediaInfo is null. That value never equals the 2 that
     * keeps a cancel non-terminal.
     */
    public final boolean isPlaybackTerminal() {
        MediaInfo mediaInfo = this.mediaInfo;
        return isTerminalState(this.playerState, this.idleReason, this.loadingItemId, mediaInfo == null ? -1 : mediaInfo.getStreamType());
    }

    /**
     * Searches the media info's ad break clips for the one whose id equals the status's break clip
     * id, and returns the first match. Returns null when there is no break status, the id is
     * empty, media info is missing, the clip list is empty, or nothing matches.
     */
    @Nullable2
    public AdBreakClip getAdBreakClip() {
        String breakId;
        AdBreakStatus adBreakStatus = this.adBreakStatus;
        List<AdBreakClip> clips;
        if (adBreakStatus == null || TextUtils.isEmpty(breakId = adBreakStatus.getBreakClipId()) || this.mediaInfo == null || (clips = this.mediaInfo.getAdBreakClips()) == null || clips.isEmpty()) {
            return null;
        }
        for (AdBreakClip adBreakClip : clips) {
            if (breakId.equals(adBreakClip.getId())) {
                return adBreakClip;
            }
        }
        return null;
    }

    @Nullable2
    public MediaQueueItem findItemById(int itemId) {
        // SparseArray.get gives null for a missing key, so an unknown id returns null without
        // touching the list.
        Integer num = (Integer) this.itemIndexesById.get(itemId);
        return num == null ? null : (MediaQueueItem) this.items.get(num);
    }

    @Nullable2
    public MediaQueueItem getItemAt(int itemIndex) {
        // A negative index, or one at or past the item count, gives null instead of throwing.
        return itemIndex < 0 || itemIndex >= this.items.size() ? null : (MediaQueueItem) this.items.get(itemIndex);
    }

    
    /**
     * Builds the wire form that updateFromJson reads: state names as strings, position in seconds,
     * and optional parts only when set. Any JSONException is logged and an empty object is
     * returned, so callers never get an exception or a half-filled object.
     */
    @NonNull2
    @KeepForSdk
    public JSONObject toJson() {
        String playerStateName;
        JSONObject json = new JSONObject();
        try {
            json.put("mediaSessionId", this.mediaSessionId);
            switch (this.playerState) {
                case 1:
                    playerStateName = "IDLE";
                    break;
                case 2:
                    playerStateName = "PLAYING";
                    break;
                case 3:
                    playerStateName = "PAUSED";
                    break;
                case 4:
                    playerStateName = "BUFFERING";
                    break;
                case 5:
                    playerStateName = "LOADING";
                    break;
                // Unknown states, including 0, are written as IDLE.
                default:
                    playerStateName = "IDLE";
                    break;
            }
            json.put("playerState", playerStateName);
            // The reason is written only when the state is exactly 1, not for unknown states that
            // were also written as IDLE.
            if (this.playerState == 1) {
                String idleReasonName;
                switch (this.idleReason) {
                    case 1:
                        idleReasonName = "FINISHED";
                        break;
                    case 2:
                        idleReasonName = "CANCELLED";
                        break;
                    case 3:
                        idleReasonName = "INTERRUPTED";
                        break;
                    case 4:
                        idleReasonName = "ERROR";
                        break;
                    default:
                        idleReasonName = null;
                        break;
                }
                // putOpt skips a null value, so reason 0 or an unknown reason leaves idleReason
                // out entirely.
                json.putOpt("idleReason", idleReasonName);
            }
            json.put("playbackRate", this.playbackRate);
            // streamPosition is held in milliseconds and sent as seconds; updateFromJson converts
            // it back with secondsToMillis.
            json.put("currentTime", JsonUtils.millisToSeconds(this.streamPosition));
            json.put("supportedMediaCommands", this.supportedMediaCommands);
            JSONObject volume = new JSONObject();
            volume.put("level", this.streamVolume);
            volume.put("muted", this.muted);
            json.put("volume", volume);
            JSONArray trackIdArray = null;
            if (this.activeTrackIds != null) {
                JSONArray ids = new JSONArray();
                long[] activeTrackIds = this.activeTrackIds;
                int length = activeTrackIds.length;
                for (int i = 0; i < length; ++i) {
                    ids.put(activeTrackIds[i]);
                }
                trackIdArray = ids;
            }
            // With no track ids the array stays null and putOpt leaves the key out; an empty array
            // is still written as [].
            json.putOpt("activeTrackIds", trackIdArray);
            json.putOpt("customData", this.customData);
            // The boolean is boxed and never null, so shuffle is always present.
            json.putOpt("shuffle", shuffle);
            if (this.mediaInfo != null) {
                json.putOpt("media", this.mediaInfo.toJson());
            }
            // Item id 0 means none, so the current, preloaded and loading ids are written only
            // when non-zero. updateFromJson reads an absent preloaded or loading id back as 0.
            int currentId = this.currentItemId;
            if (currentId != 0) {
                json.put("currentItemId", currentId);
            }
            int preloadedId = this.preloadedItemId;
            if (preloadedId != 0) {
                json.put("preloadedItemId", preloadedId);
            }
            int loadingId = this.loadingItemId;
            if (loadingId != 0) {
                json.put("loadingItemId", loadingId);
            }
            if (this.adBreakStatus != null) {
                json.putOpt("breakStatus", this.adBreakStatus.toJson());
            }
            if (this.videoInfo != null) {
                json.putOpt("videoInfo", this.videoInfo.toJson());
            }
            if (this.queueData != null) {
                json.putOpt("queueData", this.queueData.toJson());
            }
            if (this.liveSeekableRange != null) {
                json.putOpt("liveSeekableRange", this.liveSeekableRange.toJson());
            }
            // The key is left out when RepeatModeUtils returns null for the stored mode.
            json.putOpt("repeatMode", RepeatModeUtils.repeatModeToString(this.repeatMode));
            // Queue items are written in list order, and only when there is at least one.
            if (this.items != null && !this.items.isEmpty()) {
                JSONArray itemArray = new JSONArray();
                Iterator it = this.items.iterator();
                while (it.hasNext()) {
                    itemArray.put(((MediaQueueItem) it.next()).toJson());
                }
                json.put("items", itemArray);
            }
            return json;
        } catch (JSONException e) {
            
            LOG.error(e, "Error transforming MediaStatus into JSONObject");
            return new JSONObject();
        }
    }

    /**
     * Replaces the queue with the given items and rebuilds the id index to match; null empties
     * both. Positions follow list order, so for items with ids 5 and 9 the index holds 5→0 and
     * 9→1.
     */
    public final void setItems(@Nullable2 List<MediaQueueItem> items) {
        this.items.clear();
        this.itemIndexesById.clear();
        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                MediaQueueItem mediaQueueItem = items.get(i);
                this.items.add(mediaQueueItem);
                // With duplicate ids the later position overwrites the earlier one, so
                // findItemById returns the last item with that id.
                this.itemIndexesById.put(mediaQueueItem.getItemId(), i);
            }
        }
    }

    
    /**
     * Same search as getAdBreakClip, but matches the status's break id against the media info's ad
     * breaks.
     */
    @Nullable2
    public AdBreakInfo getAdBreakInfo() {
        String breakId;
        AdBreakStatus adBreakStatus = this.adBreakStatus;
        List<AdBreakInfo> breaks;
        if (adBreakStatus == null || TextUtils.isEmpty(breakId = adBreakStatus.getBreakId()) || this.mediaInfo == null || (breaks = this.mediaInfo.getAdBreaks()) == null || breaks.isEmpty()) {
            return null;
        }
        for (AdBreakInfo adBreakInfo : breaks) {
            if (breakId.equals(adBreakInfo.getId())) {
                return adBreakInfo;
            }
        }
        return null;
    }

    
    @Nullable2
    public MediaInfo getMediaInfo() {
        return this.mediaInfo;
    }

    
    public int getCurrentItemId() {
        return this.currentItemId;
    }

    
    public long getStreamPosition() {
        return this.streamPosition;
    }

    
    public int getPlayerState() {
        return this.playerState;
    }

    
    public int getIdleReason() {
        return this.idleReason;
    }

    
    public double getPlaybackRate() {
        return this.playbackRate;
    }

    
    public double getStreamVolume() {
        return this.streamVolume;
    }

    
    public boolean isMute() {
        return this.muted;
    }

    
    @Nullable2
    public long[] getActiveTrackIds() {
        return this.activeTrackIds;
    }

    
    public int getLoadingItemId() {
        return this.loadingItemId;
    }

    
    public int getPreloadedItemId() {
        return this.preloadedItemId;
    }

    
    @Nullable2
    public JSONObject getCustomData() {
        return this.customData;
    }

    
    public int getRepeatMode() {
        return this.repeatMode;
    }

    
    @Nullable2
    public MediaQueueItem getItem(int itemIndex) {
        // Same null result for out-of-range indexes as getItemAt.
        return getItemAt(itemIndex);
    }

    
    @Nullable2
    public MediaQueueItem getItemById(int itemId) {
        // Same lookup as findItemById, so an unknown id gives null.
        return findItemById(itemId);
    }

    
    public int getItemCount() {
        return this.items.size();
    }

    
    /**
     * Returns the internal list itself, not a copy. Changes made through it are not mirrored in
     * itemIndexesById, so replace the queue with setItems or the updater instead.
     */
    @NonNull2
    public List<MediaQueueItem> getItems() {
        return this.items;
    }

    
    @Nullable2
    public LiveSeekableRange getLiveSeekableRange() {
        return this.liveSeekableRange;
    }

    @Nullable2
    public AdBreakStatus getAdBreakStatus() {
        return this.adBreakStatus;
    }

    @KeepForSdk
    @NonNull2
    public MediaStatusUpdater getUpdater() {
        // Always the same updater instance, bound to this status.
        return this.updater;
    }
    
    @KeepForSdk
    public long getSupportedMediaCommands() {
        return this.supportedMediaCommands;
    }
    
    
    /**
     * True when any bit of command is set in supportedMediaCommands. With commands 3 (pause,
     * seek), asking for 4 (volume) gives 3 & 4 = 0, so false.
     */
    public boolean isMediaCommandSupported(long command) {
        return (this.supportedMediaCommands & command) != 0;
    }

    // Returns a bit mask of the parts of the status that changed.
    public final int updateFromJson(@NonNull2 JSONObject json, int updateType) throws JSONException {
        // Merges one JSON status message into the fields and ORs in one bit per kind of change: 1
        // session id, 2 general state, 4 media metadata present, 8 queue or shuffle, 16 preloaded
        // id, 32 ad break status, 64 video info, 128 currentTime present. The queue step calls
        // isTerminalState with the state, reason, loading id and media info read just before it,
        // so that order matters. A malformed required value throws partway through, leaving
        // earlier fields already updated.
        JSONObject status;
        int changes = 0;
        int newState = 0;
        // An extendedStatus object, when present, is flattened into a copy of the message so that
        // its keys override the top-level ones.
        JSONObject extendedStatus = json.optJSONObject("extendedStatus");
        boolean tracksChanged;
        int newReason;
        if (extendedStatus == null) {
            status = json;
        } else {
            try {
                ArrayList keyNames = new ArrayList();
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    keyNames.add(keys.next());
                }
                // The copy takes every top-level key, so the caller's object is not modified by
                // the merge.
                JSONObject merged = new JSONObject(json, (String[]) keyNames.toArray(new String[0]));
                Iterator<String> extendedKeys = extendedStatus.keys();
                while (true) {
                    if (!extendedKeys.hasNext()) {
                        break;
                    }
                    String next = extendedKeys.next();
                    // Later puts replace copied values, so extendedStatus wins on any shared key.
                    // For {playerState: PAUSED, extendedStatus: {playerState: LOADING}} the merged
                    // state is LOADING.
                    merged.put(next, extendedStatus.get(next));
                }
                merged.remove("extendedStatus");
                status = merged;
            } catch (JSONException unused) {
                status = json;
            }
        }
        // mediaSessionId is required: getLong throws when it is absent, before any field has been
        // changed.
        long sessionId = status.getLong("mediaSessionId");
        if (sessionId == this.mediaSessionId) {
            changes = 0;
        } else {
            this.mediaSessionId = sessionId;
            changes = 1;
        }
        // An unrecognised state name gives 0, which is stored and reported like any other state
        // change.
        if (status.has("playerState")) {
            String stateName = status.getString("playerState");
            if (stateName.equals("IDLE")) {
                newState = 1;
            } else if (stateName.equals("PLAYING")) {
                newState = 2;
            } else if (stateName.equals("PAUSED")) {
                newState = 3;
            } else if (stateName.equals("BUFFERING")) {
                newState = 4;
            } else if (stateName.equals("LOADING")) {
                newState = 5;
            }
            if (newState != this.playerState) {
                this.playerState = newState;
                changes |= 2;
            }
            // The idle reason is read only when the new state is idle; in other states the old
            // reason is kept. Unknown reason names give 0.
            if (newState == 1 && status.has("idleReason")) {
                String reasonName = status.getString("idleReason");
                if (reasonName.equals("CANCELLED")) {
                    newReason = 2;
                } else if (reasonName.equals("INTERRUPTED")) {
                    newReason = 3;
                } else if (reasonName.equals("FINISHED")) {
                    newReason = 1;
                } else
                    newReason = reasonName.equals("ERROR")
                            ? 4 : 0;
                if (newReason != this.idleReason) {
                    this.idleReason = newReason;
                    changes |= 2;
                }
            }
        }
        if (status.has("playbackRate")) {
            double rate = status.getDouble("playbackRate");
            if (this.playbackRate != rate) {
                this.playbackRate = rate;
                changes |= 2;
            }
        }
        // Bit 128 is set whenever currentTime is present, even when it converts to the same
        // milliseconds. Bit 2 is set only when the position actually differs.
        if (status.has("currentTime")) {
            long position = JsonUtils.secondsToMillis(status.getDouble("currentTime"));
            if (position != this.streamPosition) {
                this.streamPosition = position;
                changes |= 2;
            }
            changes |= 128;
        }
        if (status.has("supportedMediaCommands") && status.getLong("supportedMediaCommands") != this.supportedMediaCommands) {
            this.supportedMediaCommands = status.getLong("supportedMediaCommands");
            changes |= 2;
        }
        // Volume is applied only for updateType 0; other types leave level and mute alone. Inside
        // the volume object both level and muted are required, and a missing one throws.
        if (status.has("volume") && updateType == 0) {
            JSONObject volume = status.getJSONObject("volume");
            double level = volume.getDouble("level");
            if (level != this.streamVolume) {
                this.streamVolume = level;
                changes |= 2;
            }
            boolean mute = volume.getBoolean("muted");
            if (mute != this.muted) {
                this.muted = mute;
                changes |= 2;
            }
        }
        JSONArray trackIdArray = null;
        if (status.has("activeTrackIds")) {
            trackIdArray = status.getJSONArray("activeTrackIds");
        }
        long[] newTrackIds = JsonUtils.toLongArray(trackIdArray);
        // The track ids are compared by content: equal length and equal elements means no change,
        // while [1, 2] against [1, 3] differs at index 1. Different lengths, or exactly one of the
        // two arrays null, count as a change; both null do not.
        if (this.activeTrackIds != null && newTrackIds != null && this.activeTrackIds.length == newTrackIds.length) {
            tracksChanged = false;
            for (int index = 0; index < newTrackIds.length; ++index) {
                if (this.activeTrackIds[index] != newTrackIds[index]) {
                    tracksChanged = true;
                    break;
                }
            }
        } else
            tracksChanged = !(this.activeTrackIds == null && newTrackIds == null);
        if (tracksChanged) {
            this.activeTrackIds = newTrackIds;
            changes |= 2;
        }
        // Any customData present counts as a change without being compared, and jsonString is
        // cleared so that writeToParcel regenerates it.
        if (status.has("customData")) {
            this.customData = status.getJSONObject("customData");
            this.jsonString = null;
            changes |= 2;
        }
        // The new media info replaces the old one only when they are not equal. Bit 4 is set
        // whenever the media object carries metadata, whether it changed or not.
        if (status.has("media")) {
            JSONObject media = status.getJSONObject("media");
            MediaInfo newMediaInfo = new MediaInfo(media);
            if (!(this.mediaInfo != null && this.mediaInfo.equals(newMediaInfo))) {
                this.mediaInfo = newMediaInfo;
                changes |= 2;
            }
            if (media.has("metadata")) {
                changes |= 4;
            }
        }
        if (status.has("currentItemId") && this.currentItemId != status.getInt("currentItemId")) {
            this.currentItemId = status.getInt("currentItemId");
            changes = 2 | changes;
        }
        // optInt turns a missing preloadedItemId into 0, so a message without it clears a set id
        // and reports bit 16. loadingItemId below behaves the same way, with bit 2.
        int preloadedId = status.optInt("preloadedItemId", 0);
        if (this.preloadedItemId != preloadedId) {
            this.preloadedItemId = preloadedId;
            changes |= 16;
        }
        int loadingId = status.optInt("loadingItemId", 0);
        if (this.loadingItemId != loadingId) {
            this.loadingItemId = loadingId;
            changes |= 2;
        }
        // Tested with the media info as just updated. A terminal state drops the queue instead of
        // merging items.
        MediaInfo currentMediaInfo = this.mediaInfo;
        if (!isTerminalState(this.playerState, this.idleReason, this.loadingItemId, currentMediaInfo == null ? -1 : currentMediaInfo.getStreamType())) {
            boolean queueChanged = false;
            // An unrecognised repeat mode string keeps the current mode; an actual change counts
            // as a queue change.
            if (status.has("repeatMode")) {
                Integer parsedMode = RepeatModeUtils.repeatModeFromString(status.getString("repeatMode"));
                Integer mode = parsedMode == null ? Integer.valueOf(this.repeatMode) : parsedMode;
                if (this.repeatMode != mode) {
                    this.repeatMode = mode;
                    queueChanged = true;
                }
            }
            // Rebuilds the queue in the message's order, reusing existing item objects by id so
            // that their state is updated in place.
            if (status.has("items")) {
                JSONArray itemArray = status.getJSONArray("items");
                int length = itemArray.length();
                SparseArray itemIds = new SparseArray();
                // All item ids are read first, so an item without itemId throws before the queue
                // is touched.
                for (int index = 0; index < length; ++index) {
                    itemIds.put(index, itemArray.getJSONObject(index).getInt("itemId"));
                }
                ArrayList newItems = new ArrayList();
                for (int index = 0; index < length; ++index) {
                    Integer itemId = (Integer) itemIds.get(index);
                    JSONObject itemJson = itemArray.getJSONObject(index);
                    // The lookup uses the old index, because setItems runs only after the loop.
                    MediaQueueItem item = findItemById(itemId);
                    if (item != null) {
                        queueChanged |= item.updateFromJson(itemJson);
                        newItems.add(item);
                        // A reused item at a new position is a queue change. Old order [10, 20]
                        // and new order [20, 10] moves id 20 from position 1 to 0.
                        if (index != getItemIndex(itemId).intValue()) {
                            queueChanged = true;
                        }
                    } else if (itemId == this.currentItemId && currentMediaInfo != null) {
                        // An unknown id equal to currentItemId is built from the current media
                        // info and then updated from its own JSON.
                        MediaQueueItem newItem = new MediaQueueItem.MediaQueueItemBuilder(currentMediaInfo).build();
                        newItem.updateFromJson(itemJson);
                        newItems.add(newItem);
                        queueChanged = true;
                    } else {
                        // Any other new id is built from its JSON alone.
                        newItems.add(new MediaQueueItem(itemJson));
                        queueChanged = true;
                    }
                }
                // A change in item count also marks the queue changed, which covers items dropped
                // from the end.
                queueChanged |= !(this.items.size() == length);
                setItems(newItems);
            }
            if (queueChanged) {
                changes |= 8;
            }
        } else {
            // In a terminal state the three item ids are zeroed without setting a change bit. The
            // queue and repeat mode are reset, with bit 8, only when items existed.
            this.currentItemId = 0;
            this.loadingItemId = 0;
            this.preloadedItemId = 0;
            if (!this.items.isEmpty()) {
                this.repeatMode = 0;
                this.items.clear();
                this.itemIndexesById.clear();
                changes |= 8;
            }
        }
        // Bit 32 is set when the break status goes from null to set or differs by equals. Going
        // from set to null also counts, since equals(null) is false for the old status.
        AdBreakStatus newBreakStatus = AdBreakStatus.fromJson(status.optJSONObject("breakStatus"));
        if (this.adBreakStatus == null && newBreakStatus != null || this.adBreakStatus != null && !this.adBreakStatus.equals(newBreakStatus)) {
            // playingAd is recomputed only on such a change: true when the new status has a break
            // id or a break clip id.
            this.playingAd = (newBreakStatus == null || (newBreakStatus.getBreakClipId() == null && newBreakStatus.getBreakId() == null)) ? false : true;
            this.adBreakStatus = newBreakStatus;
            changes |= 32;
        }
        // Video info uses the same null-aware comparison, with bit 64.
        VideoInfo newVideoInfo = VideoInfo.fromJson(status.optJSONObject("videoInfo"));
        if (this.videoInfo == null && newVideoInfo != null || this.videoInfo != null && !this.videoInfo.equals(newVideoInfo)) {
            this.videoInfo = newVideoInfo;
            changes |= 64;
        }
        // breakInfo goes to mediaInfo.ᠨᠬ᠐ only when media info exists, and bit 2 is set without
        // any comparison.
        if (status.has("breakInfo") && this.mediaInfo != null) {
            this.mediaInfo.ᠨᠬ᠐(status.getJSONObject("breakInfo"));
            changes |= 2;
        }
        // A present queueData always replaces the stored one, but only a shuffle difference sets
        // bit 8.
        if (status.has("queueData")) {
            QueueData.QueueDataBuilder queueDataBuilder = new QueueData.QueueDataBuilder();
            queueDataBuilder.readJson(status.getJSONObject("queueData"));
            this.queueData = queueDataBuilder.build();
            boolean newShuffle = this.queueData.isShuffle();
            if (this.shuffle != newShuffle) {
                this.shuffle = newShuffle;
                changes |= 8;
            }
        }
        // A present range replaces the old one and sets bit 2 every time. An absent key clears an
        // existing range, also with bit 2.
        if (status.has("liveSeekableRange")) {
            this.liveSeekableRange = LiveSeekableRange.fromJson(status.optJSONObject("liveSeekableRange"));
            changes |= 2;
        } else if (this.liveSeekableRange != null) {
            changes |= 2;
            this.liveSeekableRange = null;
        }
        return changes;
    }

    /**
     * Setters write straight into the outer instance's fields and set no change bits. They derive
     * nothing else, except setItems, which rebuilds the id index, and setCustomData, which clears
     * jsonString.
     */
    @KeepForSdk
    public class MediaStatusUpdater {

        @KeepForSdk
        public void setPlayerState(int playerState) {
            MediaStatus.this.playerState = playerState;
        }

        @KeepForSdk
        public void setLoadingItemId(int loadingItemId) {
            MediaStatus.this.loadingItemId = loadingItemId;
        }

        @KeepForSdk
        public void setIdleReason(int idleReason) {
            MediaStatus.this.idleReason = idleReason;
        }

        @KeepForSdk
        public void setStreamVolume(double volume) {
            MediaStatus.this.streamVolume = volume;
        }

        @KeepForSdk
        public void setPlaybackRate(double rate) {
            MediaStatus.this.playbackRate = rate;
        }

        @KeepForSdk
        public void setPreloadedItemId(int preloadedItemId) {
            MediaStatus.this.preloadedItemId = preloadedItemId;
        }

        @KeepForSdk
        public void setMute(boolean mute) {
            MediaStatus.this.muted = mute;
        }

        @KeepForSdk
        public void setActiveTrackIds(@Nullable2 long[] ids) {
            MediaStatus.this.activeTrackIds = ids;
        }

        @KeepForSdk
        public void setCustomData(@Nullable2 JSONObject customData) {
            MediaStatus.this.customData = customData;
            MediaStatus.this.jsonString = null;
        }

        @KeepForSdk
        public void setSupportedMediaCommands(long supportedMediaCommands) {
            MediaStatus.this.supportedMediaCommands = supportedMediaCommands;
        }

        @KeepForSdk
        public void setStreamPosition(long streamPosition) {
            MediaStatus.this.streamPosition = streamPosition;
        }

        @KeepForSdk
        public void setCurrentItemId(int currentItemId) {
            MediaStatus.this.currentItemId = currentItemId;
        }

        @KeepForSdk
        public void setShuffle(boolean shuffle) {
            // Independent of queueData: setQueueData does not change shuffle, and this setter does
            // not change queueData.
            MediaStatus.this.shuffle = shuffle;
        }

        @KeepForSdk
        public void setRepeatMode(int repeatMode) {
            MediaStatus.this.repeatMode = repeatMode;
        }

        @KeepForSdk
        public void setLiveSeekableRange(@Nullable2 LiveSeekableRange liveSeekableRange) {
            MediaStatus.this.liveSeekableRange = liveSeekableRange;
        }

        @KeepForSdk
        public void setMediaInfo(@Nullable2 MediaInfo mediaInfo) {
            MediaStatus.this.mediaInfo = mediaInfo;
        }

        @KeepForSdk
        public void setAdBreakStatus(@Nullable2 AdBreakStatus adBreakStatus) {
            MediaStatus.this.adBreakStatus = adBreakStatus;
        }

        @KeepForSdk
        public void setQueueData(@Nullable2 QueueData queueData) {
            MediaStatus.this.queueData = queueData;
        }

        @KeepForSdk
        public void setPlayingAd(boolean playingAd) {
            MediaStatus.this.playingAd = playingAd;
        }

        @KeepForSdk
        public void setVideoInfo(@Nullable2 VideoInfo videoInfo) {
            MediaStatus.this.videoInfo = videoInfo;
        }

        @KeepForSdk
        public void setItems(@Nullable2 List<MediaQueueItem> items) {
            MediaStatus.applyItems(MediaStatus.this, items);
        }
    }

    @Nullable2
    public VideoInfo getVideoInfo() {
        return this.videoInfo;
    }

    
    public boolean isPlayingAd() {
        return this.playingAd;
    }

    
    @NonNull2
    public Integer getItemIndex(int itemId) {
        // Position of an item id in items, or null for an unknown id. updateFromJson unboxes the
        // result only for ids it has already found through findItemById.
        return (Integer) this.itemIndexesById.get(itemId);
    }

    
    @Nullable2
    public QueueData getQueueData() {
        return this.queueData;
    }

    
    @Override
    public void writeToParcel(@NonNull2 Parcel parcel, int flags) {
        // Refreshes jsonString from customData first, so the parcel carries the current custom
        // data even after it was replaced through JSON or the updater.
        this.jsonString = this.customData == null ? null : this.customData.toString();
        // The start position must be handed to finishObjectHeader after all fields are written.
        // Numbers 2 to 22 match the FieldAnnotation ids. customData and shuffle are not written;
        // the constructor derives them from jsonString and queueData.
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeParcelable(parcel, 2, getMediaInfo(), flags, false);
        ParcelWriter.writeLong(parcel, 3, this.mediaSessionId);
        ParcelWriter.writeInt(parcel, 4, getCurrentItemId());
        ParcelWriter.writeDouble(parcel, 5, getPlaybackRate());
        ParcelWriter.writeInt(parcel, 6, getPlayerState());
        ParcelWriter.writeInt(parcel, 7, getIdleReason());
        ParcelWriter.writeLong(parcel, 8, getStreamPosition());
        ParcelWriter.writeLong(parcel, 9, this.supportedMediaCommands);
        ParcelWriter.writeDouble(parcel, 10, getStreamVolume());
        ParcelWriter.writeBoolean(parcel, 11, isMute());
        ParcelWriter.writeLongArray(parcel, 12, getActiveTrackIds(), false);
        ParcelWriter.writeInt(parcel, 13, getLoadingItemId());
        ParcelWriter.writeInt(parcel, 14, getPreloadedItemId());
        ParcelWriter.writeString(parcel, 15, this.jsonString, false);
        ParcelWriter.writeInt(parcel, 16, this.repeatMode);
        ParcelWriter.writeTypedList(parcel, 17, this.items, false);
        ParcelWriter.writeBoolean(parcel, 18, isPlayingAd());
        ParcelWriter.writeParcelable(parcel, 19, getAdBreakStatus(), flags, false);
        ParcelWriter.writeParcelable(parcel, 20, getVideoInfo(), flags, false);
        ParcelWriter.writeParcelable(parcel, 21, getLiveSeekableRange(), flags, false);
        ParcelWriter.writeParcelable(parcel, 22, getQueueData(), flags, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public boolean equals(@Nullable2 Object obj) {
        JSONObject ownData;
        JSONObject otherData;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaStatus)) {
            return false;
        }
        MediaStatus mediaStatus = (MediaStatus) obj;
        // Custom data must be absent on both sides or present on both. When present on both,
        // JsonComparator compares the objects rather than their references.
        if ((this.customData == null) != (mediaStatus.customData == null)) {
            return false;
        }
        // Compares every stored field, including items by list equality and track ids by content
        // through Arrays.equals.
        return this.mediaSessionId == mediaStatus.mediaSessionId && this.currentItemId == mediaStatus.currentItemId && this.playbackRate == mediaStatus.playbackRate && this.playerState == mediaStatus.playerState && this.idleReason == mediaStatus.idleReason && this.streamPosition == mediaStatus.streamPosition && this.streamVolume == mediaStatus.streamVolume && this.muted == mediaStatus.muted && this.loadingItemId == mediaStatus.loadingItemId && this.preloadedItemId == mediaStatus.preloadedItemId && this.repeatMode == mediaStatus.repeatMode && Arrays.equals(this.activeTrackIds, mediaStatus.activeTrackIds) && JsonUtils.areEqual(this.supportedMediaCommands, mediaStatus.supportedMediaCommands) && JsonUtils.areEqual(this.items, mediaStatus.items) && JsonUtils.areEqual(this.mediaInfo, mediaStatus.mediaInfo) && ((ownData = this.customData) == null || (otherData = mediaStatus.customData) == null || JsonComparator.areEquivalent(ownData, otherData)) && this.playingAd == mediaStatus.isPlayingAd() && JsonUtils.areEqual(this.adBreakStatus, mediaStatus.adBreakStatus) && JsonUtils.areEqual(this.videoInfo, mediaStatus.videoInfo) && JsonUtils.areEqual(this.liveSeekableRange, mediaStatus.liveSeekableRange) && ObjectUtils.equal(this.queueData, mediaStatus.queueData) && this.shuffle == mediaStatus.shuffle;
    }

    @Override
    public int hashCode() {
        // Hashes the track-id array by content, matching Arrays.equals in equals, and custom data
        // by its string form; shuffle is not included.
        return ObjectUtils.hashCode(this.mediaInfo, Long.valueOf(this.mediaSessionId), Integer.valueOf(this.currentItemId), Double.valueOf(this.playbackRate), Integer.valueOf(this.playerState), Integer.valueOf(this.idleReason), Long.valueOf(this.streamPosition), Long.valueOf(this.supportedMediaCommands), Double.valueOf(this.streamVolume), Boolean.valueOf(this.muted), Integer.valueOf(Arrays.hashCode(this.activeTrackIds)), Integer.valueOf(this.loadingItemId), Integer.valueOf(this.preloadedItemId), String.valueOf(this.customData), Integer.valueOf(this.repeatMode), this.items, Boolean.valueOf(this.playingAd), this.adBreakStatus, this.videoInfo, this.liveSeekableRange, this.queueData);
    }

    @KeepForSdk
    public MediaStatus(@NonNull2 JSONObject jsonObject) throws JSONException {
        // Starts from an all-zero, empty status.
        this((MediaInfo) null, 0, 0, 0.0d, 0, 0, 0, 0, 0.0d, false, (long[]) null, 0, 0, (String) null, 0, (List) null, false, (AdBreakStatus) null, (VideoInfo) null, (LiveSeekableRange) null, (QueueData) null);
        // updateType 0 makes the volume be read too. The returned change bits are discarded, and a
        // message without mediaSessionId throws JSONException.
        updateFromJson(jsonObject, 0);
    }

    @KeepForSdk
    public static class MediaStatusBuilder {
        public long[] activeTrackIds;
        public AdBreakStatus adBreakStatus;
        public JSONObject customData;
        @Nullable2
        public MediaInfo mediaInfo;
        public long mediaSessionId;
        public LiveSeekableRange liveSeekableRange;
        public boolean muted;
        public VideoInfo videoInfo;
        public boolean playingAd;
        public QueueData queueData;
        public long streamPosition;
        public long supportedMediaCommands;
        public double playbackRate;
        public int playerState = 0;
        public int currentItemId = 0;
        public int idleReason = 0;
        public double streamVolume;
        public int loadingItemId = 0;
        public int preloadedItemId = 0;
        public int repeatMode = 0;
        public final List items = new ArrayList();

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setItems(@NonNull2 List<MediaQueueItem> items) {
            // Copies the list contents, so later changes to the caller's list do not reach the
            // builder.
            this.items.clear();
            this.items.addAll(items);
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setMediaSessionId(long mediaSessionId) {
            this.mediaSessionId = mediaSessionId;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatus build() {
            // Passes null as the custom data text and assigns customData directly afterwards, so
            // no parse takes place. The constructor copies items into the new status's own list,
            // and shuffle comes from queueData.
            MediaStatus status = new MediaStatus(this.mediaInfo, this.mediaSessionId, this.currentItemId, this.playbackRate, this.playerState, this.idleReason, this.streamPosition, this.supportedMediaCommands, this.streamVolume, this.muted, this.activeTrackIds, this.loadingItemId, this.preloadedItemId, (String) null, this.repeatMode, this.items, this.playingAd, this.adBreakStatus, this.videoInfo, this.liveSeekableRange, this.queueData);
            status.customData = this.customData;
            return status;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setQueueData(@NonNull2 QueueData queueData) {
            this.queueData = queueData;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setIdleReason(int idleReason) {
            this.idleReason = idleReason;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setCurrentItemId(int currentItemId) {
            this.currentItemId = currentItemId;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setPlayerState(int playerState) {
            this.playerState = playerState;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setAdBreakStatus(@NonNull2 AdBreakStatus adBreakStatus) {
            this.adBreakStatus = adBreakStatus;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setPlaybackRate(double playbackRate) {
            this.playbackRate = playbackRate;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setStreamVolume(double streamVolume) {
            this.streamVolume = streamVolume;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setCustomData(@NonNull2 JSONObject customData) {
            this.customData = customData;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setPreloadedItemId(int preloadedItemId) {
            this.preloadedItemId = preloadedItemId;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setRepeatMode(int repeatMode) {
            this.repeatMode = repeatMode;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setVideoInfo(@NonNull2 VideoInfo videoInfo) {
            this.videoInfo = videoInfo;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setPlayingAd(boolean playingAd) {
            this.playingAd = playingAd;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setLoadingItemId(int loadingItemId) {
            this.loadingItemId = loadingItemId;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setActiveTrackIds(@NonNull2 long[] activeTrackIds) {
            this.activeTrackIds = activeTrackIds;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setMediaInfo(@Nullable2 MediaInfo mediaInfo) {
            this.mediaInfo = mediaInfo;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setSupportedMediaCommands(long supportedMediaCommands) {
            this.supportedMediaCommands = supportedMediaCommands;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setStreamPosition(long streamPosition) {
            this.streamPosition = streamPosition;
            return this;
        }

        @NonNull2
        @KeepForSdk
        public MediaStatusBuilder setLiveSeekableRange(@NonNull2 LiveSeekableRange liveSeekableRange) {
            this.liveSeekableRange = liveSeekableRange;
            return this;
        }
    }
}
