/*
 * Derives timeline values for a progress bar from a RemoteMediaClient: progress, duration, end and
 * stream positions, plus formatted time labels. Each getter reads the remoteClient field afresh,
 * and most return null, 0, false or a duration of 1 when it is null or has no media session, so
 * the field must be assigned before the values mean anything. getStartOffset picks the origin from
 * section metadata, a break start or the stream position. getProgress, getDuration, getEndProgress
 * and getStreamProgress subtract that origin and clamp to 0..getDuration, and formatTimeAt and
 * isNearEnd turn offsets back into text and end checks.
 */
package io.nn.lpop;

import android.text.format.DateUtils;

import com.google.android.gms.cast.MediaInfo;

import java.text.DateFormat;
import java.util.Date;

@Experimental
public final class PlaybackPosition {

  @VisibleForTesting public @Nullable RemoteMediaClient remoteClient;

  /**
   * Converts milliseconds to elapsed-time text in whole seconds; negative values get a leading
   * minus, e.g. -65000 gives "-" plus the text for 65 seconds.
   */
  public static final String formatDuration(long duration) {
    if (duration >= 0) {
      return DateUtils.formatElapsedTime(duration / 1000);
    }
    return "-" + DateUtils.formatElapsedTime(-duration / 1000);
  }

  public final @Nullable String formatTimeAt(long timeOffset) {
    if (remoteClient == null || !remoteClient.hasMediaSession()) {
      return null;
    }

    // When the media carries a playback end value, the label becomes a clock time: that value plus
    // the offset, read as epoch milliseconds and formatted for the default locale.
    if (remoteClient.hasMediaSession()
        && remoteClient.isMediaLoaded()
        && getPlaybackEnd() != null) {
      // The offset is shown as a time of day relative to the stream's absolute time.
      long absoluteTimeOffset = Preconditions.checkNotNull(getPlaybackEnd()) + timeOffset;
      return DateFormat.getTimeInstance().format(new Date(absoluteTimeOffset));
    }

    // With media loaded but no section start, the offset is formatted as given; otherwise it is
    // shifted by getStartOffset, which is 0 when no media is loaded.
    if (remoteClient.isMediaLoaded() && getSectionStartTime() == null) {
      return formatDuration(timeOffset);
    }

    long relativeTimeOffset = timeOffset - getStartOffset();
    return formatDuration(relativeTimeOffset);
  }

  public final int getProgress() {
    if (remoteClient == null || !remoteClient.hasMediaSession()) {
      return 0;
    }
    if (!remoteClient.isMediaLoaded() && remoteClient.hasActiveQueue()) {
      return 0;
    }

    long currentStreamTimeAbsolute = remoteClient.getApproximateStreamPosition();
    long currentStreamTimeRelative = currentStreamTimeAbsolute - getStartOffset();

    int progress = (int) currentStreamTimeRelative;
    if (remoteClient.isMediaLoadPending()) {
      int streamProgress = getStreamProgress();
      int endProgress = getEndProgress();

      // While a load is pending, progress is held between the stream progress and the end
      // progress; e.g. progress 5000 with stream 8000 and end 20000 gives 8000.
      progress = Math.min(Math.max(progress, streamProgress), endProgress);
    }

    return Math.min(Math.max(progress, 0), getDuration());
  }

  @VisibleForTesting
  public final @Nullable Long getSeekStart() {
    if (remoteClient == null
        || !remoteClient.hasMediaSession()
        || !remoteClient.isMediaLoaded()
        || !remoteClient.isMediaLoadPending()) {
      return null;
    }

    MediaStatus mediaStatus = remoteClient.getMediaStatus();
    // A seek start exists only when the status reports a live seekable range; the last seek
    // position is returned in absolute stream time, and getEndProgress subtracts the start offset
    // from it.
    if (mediaStatus != null && mediaStatus.getLiveSeekableRange() != null) {
      return remoteClient.getLastSeekPosition();
    }
    return null;
  }

  public final int getStreamProgress() {
    if (remoteClient == null
        || !remoteClient.hasMediaSession()
        || !remoteClient.isMediaLoaded()
        || !remoteClient.isMediaLoadPending()) {
      return 0;
    }

    // Makes the break start relative to the start offset, then clamps it the same way progress is
    // clamped.
    long streamProgress = Preconditions.checkNotNull(getBreakStart()) - getStartOffset();
    return Math.min(Math.max((int) streamProgress, 0), getDuration());
  }

  public final boolean isNearEnd(long timeOffset) {
    if (remoteClient == null || !remoteClient.hasMediaSession()) {
      return false;
    }
    if (!remoteClient.isMediaLoadPending()) {
      return false;
    }
    int endProgress = getEndProgress();

    // Near the end means less than ten seconds before it.
    long endTime = getStartOffset() + endProgress;
    // Example: a start offset of 60000 and end progress of 30000 give an end time of 90000, so
    // 85000 is near the end and 75000 is not; an offset past the end also counts because the
    // difference is negative.
    return endTime - timeOffset < 10000;
  }

  public final int getEndProgress() {
    if (remoteClient == null
        || !remoteClient.hasMediaSession()
        || !remoteClient.isMediaLoaded()) {
      return getDuration();
    }

    // With media loaded but no pending load there is no end marker, so 0 is returned rather than
    // the duration.
    if (!remoteClient.isMediaLoadPending()) {
      return 0;
    }

    long endProgress = Preconditions.checkNotNull(getSeekStart()) - getStartOffset();
    return Math.min(Math.max((int) endProgress, 0), getDuration());
  }

  public final boolean isAtEnd() {
    // Adds the start offset back because isNearEnd expects an absolute stream time, while
    // getProgress is relative to that offset.
    return isNearEnd(getProgress() + getStartOffset());
  }

  @VisibleForTesting
  public final long getStartOffset() {
    if (remoteClient == null
        || !remoteClient.hasMediaSession()
        || !remoteClient.isMediaLoaded()) {
      return 0;
    }

    // Prefer the section start, then the break start, then the current stream position.
    Long sectionStartTime = getSectionStartTime();
    if (sectionStartTime != null) {
      return sectionStartTime;
    }

    Long breakStart = getBreakStart();
    if (breakStart != null) {
      return breakStart;
    }

    return remoteClient.getApproximateStreamPosition();
  }

  public final @Nullable MediaMetadata getMetadata() {
    if (remoteClient == null || !remoteClient.hasMediaSession()) {
      return null;
    }
    MediaInfo mediaInfo = remoteClient.getMediaInfo();
    if (mediaInfo == null) {
      return null;
    }
    return mediaInfo.getMetadata();
  }

  public final int getDuration() {
    // Starts at 1, and each branch keeps at least 1 before the start offset is subtracted.
    long duration = 1;
    if (remoteClient != null && remoteClient.hasMediaSession()) {
      // While a queue item is still loading, that item's own media duration is used because the
      // client reports no loaded media.
      if (!remoteClient.isMediaLoaded() && remoteClient.hasActiveQueue()) {
        MediaQueueItem currentMediaItem = remoteClient.getLoadingItem();
        if (currentMediaItem != null) {
          MediaInfo media = currentMediaItem.getMedia();
          if (media != null) {
            duration = Math.max(media.getStreamDuration(), 1);
          }
        }
      } else if (!remoteClient.isMediaLoaded()) {
        duration = Math.max(remoteClient.getStreamDuration(), 1);
      } else {
        Long sectionEndTime = getSectionEndTime();
        if (sectionEndTime != null) {
          duration = sectionEndTime;
        } else {
          // With media loaded and no section end, the seek start marks the end if present;
          // otherwise the current approximate position does.
          Long seekStart = getSeekStart();
          duration =
              seekStart != null
                  ? seekStart.longValue()
                  : Math.max(remoteClient.getApproximateStreamPosition(), 1);
        }
      }
    }

    // Makes the end relative to the start offset and floors it at 1; e.g. a section ending at
    // 90000 with a start offset of 60000 gives 30000.
    return Math.max((int) (duration - getStartOffset()), 1);
  }

  @VisibleForTesting
  public final @Nullable Long getPlaybackEnd() {
    if (remoteClient == null
        || !remoteClient.hasMediaSession()
        || !remoteClient.isMediaLoaded()) {
      return null;
    }

    MediaInfo info = remoteClient.getMediaInfo();
    // -1 marks the value as absent, so null is returned and formatTimeAt falls back to relative
    // text.
    if (info != null && info.ᠣᠪᠻ() != -1) {
      return info.ᠣᠪᠻ();
    }
    return null;
  }

  public final @Nullable Long getSectionStartTime() {
    if (remoteClient == null
        || !remoteClient.hasMediaSession()
        || !remoteClient.isMediaLoaded()) {
      return null;
    }

    MediaInfo mediaInfo = remoteClient.getMediaInfo();
    MediaMetadata metadata = getMetadata();
    if (mediaInfo == null || metadata == null) {
      return null;
    }
    // A section start counts only when it is paired with a section duration or while a load is
    // pending.
    if (metadata.containsKey("com.google.android.gms.cast.metadata.SECTION_START_TIME_IN_MEDIA")
        && (metadata.containsKey("com.google.android.gms.cast.metadata.SECTION_DURATION")
            || remoteClient.isMediaLoadPending())) {
      return metadata.getLong("com.google.android.gms.cast.metadata.SECTION_START_TIME_IN_MEDIA");
    }
    return null;
  }

  @VisibleForTesting
  public final @Nullable Long getBreakStart() {
    if (remoteClient == null
        || !remoteClient.hasMediaSession()
        || !remoteClient.isMediaLoaded()
        || !remoteClient.isMediaLoadPending()) {
      return null;
    }

    MediaStatus mediaStatus = remoteClient.getMediaStatus();
    if (mediaStatus != null && mediaStatus.getLiveSeekableRange() != null) {
      // The current stream position serves as the break start, and getStartOffset uses it when no
      // section start exists.
      return remoteClient.getStreamPosition();
    }
    return null;
  }

  public final @Nullable Long getSectionEndTime() {
    if (remoteClient == null
        || !remoteClient.hasMediaSession()
        || !remoteClient.isMediaLoaded()) {
      return null;
    }

    MediaMetadata metadata = getMetadata();
    if (metadata == null
        || !metadata.containsKey("com.google.android.gms.cast.metadata.SECTION_DURATION")) {
      return null;
    }

    Long sectionStartTime = getSectionStartTime();
    if (sectionStartTime == null) {
      return null;
    }

    // Example: a section start of 60000 with a duration of 30000 gives an end of 90000 in media
    // time.
    return sectionStartTime
        + metadata.getLong("com.google.android.gms.cast.metadata.SECTION_DURATION");
  }

  @VisibleForTesting(otherwise = 3)
  public static PlaybackPosition create() {
    return new PlaybackPosition();
  }
}
