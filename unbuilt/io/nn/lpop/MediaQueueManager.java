/*
 * Keeps a local, lazily filled copy of a remote media queue for a RemoteMediaClient: item ids sit
 * in itemIds with a reverse index, and full items land in an LRU cache on demand. A cache miss in
 * getItem queues the id in prefetchQueue and reposts prefetchTask 500 ms later on a main-looper
 * handler. requestPrefetchedItems then asks the session for all queued ids in one call. The result
 * callbacks clear the pending call and reschedule if more ids were queued meanwhile. Listeners
 * hear of changes through the notify methods, which hold the listener set's lock, and the public
 * methods check they run on the main thread.
 */
package io.nn.lpop;

import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.util.SparseIntArray;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.cast.zzdy;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

@Marker
public class MediaQueueManager {
    public final Logger logger;
    public final RemoteMediaClient session;
    /**
     * Synchronized set; the notify methods still lock it while iterating, because a synchronized
     * set does not guard its own iterator.
     */
    public final Set listeners;
    /**
     * Item id to loaded MediaQueueItem; trimCache and createItemCache replace the whole instance
     * rather than resizing it.
     */
    @Hidden public LruCache itemCache;
    /**
     * Queue order as item ids; position i here is the index callers see and the value indexById
     * stores.
     */
    @Hidden public List itemIds;
    @Hidden public final List loadedItems;
    /**
     * Reverse of itemIds, refilled by rebuildIndex; a lookup for an absent id yields -1.
     */
    @Hidden public final SparseIntArray indexById;
    public final int maxPrefetchCount;
    /**
     * Ids waiting to be fetched, oldest first, kept free of duplicates and at most
     * maxPrefetchCount long by getItem.
     */
    @Hidden public final Deque prefetchQueue;
    public final Handler handler;
    public final TimerTask prefetchTask;
    /**
     * Each of these is non-null while its request is in flight; the fetch methods skip sending
     * while it is set, and the result callbacks set it back to null.
     */
    @Nullable public PendingResult pendingItemsCall;
    @Nullable public PendingResult pendingIdsCall;
    /**
     * Holds the media session id from getStreamDuration, or 0 with no usable status; 0 blocks
     * fetchQueueIds, moveItem and requestPrefetchedItems.
     */
    @Hidden public long streamDuration;

    /**
     * Every callback has an empty default body, so subclasses override only the events they need;
     * each runs while the listener set is locked.
     */
    public abstract static class MediaQueueListener {

        public void onQueueWillChange() {
        }

        public void onQueueChanged() {
        }

        public void onItemsInserted(@NonNull List<Integer> itemIds, int insertIndex) {
        }

        public void onItemsUpdated(@NonNull int[] itemIds) {
        }

        public void onItemsRemoved(@NonNull int[] itemIds) {
        }

        public void onItemRangeChanged(int startIndex, int endIndex) {
        }

        public void onQueueLoaded() {
        }
    }

    /**
     * Order matters: the cache must exist and streamDuration must be read before fetchQueueIds,
     * which sends nothing while the session id is 0. Cache size and prefetch cap both come out as
     * 20 here.
     */
    @Hidden
    public MediaQueueManager(RemoteMediaClient remoteMediaClient, int maxItemCount, int maxPrefetchCount) {
        this.logger = new Logger("MediaQueue");
        this.listeners = Collections.synchronizedSet(new HashSet());
        this.session = remoteMediaClient;
        this.itemIds = new ArrayList();
        this.indexById = new SparseIntArray();
        this.loadedItems = new ArrayList();
        this.maxPrefetchCount = Math.max(20, 1);
        this.prefetchQueue = new ArrayDeque(20);
        // A main-looper handler makes prefetchTask run on the main thread, which the main-thread
        // checks in this class expect.
        Handler handler = new zzdy(Looper.getMainLooper());
        this.handler = handler;
        this.prefetchTask = new PrefetchTask(this);
        remoteMediaClient.registerCallbacks(new QueueCallback(this));
        this.createItemCache(20);
        this.streamDuration = this.getStreamDuration();
        this.fetchQueueIds();
    }

    @Nullable
    public MediaQueueItem getItemAt(int position) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        return this.getItem(position, true);
    }

    /**
     * Returns only what is already cached; a miss returns null at once and, when prefetch is true,
     * queues the id for a later batch fetch.
     */
    @Nullable
    public MediaQueueItem getItem(int position, boolean prefetch) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (position < 0 || position >= this.itemIds.size()) return null;
        int mediaItemId = (int) this.itemIds.get(position);
        MediaQueueItem cachedItem = (MediaQueueItem) this.itemCache.get(mediaItemId);
        if (cachedItem == null && prefetch) {
            // With the cap at 20, a 21st distinct miss drops the oldest queued id before adding
            // the new one, so the deque stays at 20; an id already queued is neither added again
            // nor given a new timer.
            if (!this.prefetchQueue.contains(mediaItemId)) {
                while (this.prefetchQueue.size() >= this.maxPrefetchCount) {
                    this.prefetchQueue.removeFirst();
                }
                this.prefetchQueue.add(mediaItemId);
                this.scheduleFetch();
            }

        }
        return cachedItem;
    }

    @NonNull
    public int[] getItemIds() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        return JsonUtils.toIntArray(this.itemIds);
    }

    public int indexOfItemId(int itemId) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        return this.indexById.get(itemId, -1);
    }

    /**
     * Rebuilds the cache at maxCapacity, keeping the most recently used entries: LruCache.snapshot
     * lists entries from least to most recently used, and counter counts down from the old size.
     * Example: 5 entries trimmed to 3 drop the first 2 (counter 5 and 4) and copy the last 3.
     * Positions of the dropped ids that are still indexed are sorted and passed to
     * notifyItemsRemoved between the will-change and changed notices.
     */
    public void trimCache(int maxCapacity) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        LruCache oldCache = this.itemCache;
        List itemsToRemove = new ArrayList();
        this.createItemCache(maxCapacity);
        int counter = oldCache.size();
        Map cacheState = oldCache.snapshot();
        Iterator entryIterator = cacheState.entrySet().iterator();

        while (true) {
            while (entryIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) entryIterator.next();
                if (counter > maxCapacity) {
                    int index = this.indexById.get((int) ((Integer) entry.getKey()), -1);
                    if (index != -1) {
                        itemsToRemove.add(index);
                    }
                } else {
                    this.itemCache.put((Integer) entry.getKey(), (MediaQueueItem) entry.getValue());
                }

                --counter;
            }

            if (!itemsToRemove.isEmpty()) {
                Collections.sort(itemsToRemove);
                this.notifyQueueWillChange();
                this.notifyItemsRemoved(JsonUtils.toIntArray(itemsToRemove));
                this.notifyQueueChanged();
            }

            return;
        }
    }

    @NonNull
    public PendingResult<RemoteMediaClient.RemoteResult> moveItem(int jumpToItemId, int position, int insertAfterItemId) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (this.streamDuration == 0L)
            return RemoteMediaClient.createFailedResult(2100, "No active media session");
        // jumpToItemId is read as a position; itemIdAt returns 0 for one out of range, so 0 acts
        // as the not-found id and yields error 2001.
        int itemId = this.itemIdAt(jumpToItemId);
        return itemId == 0 ? RemoteMediaClient.createFailedResult(2001, "index out of bound") : this.session.queueMoveItem(itemId, position, insertAfterItemId);
    }

    public int itemIdAt(int position) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        return position >= 0 && position < this.itemIds.size() ? (Integer) this.itemIds.get(position) : 0;
    }

    public int getItemCount() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        return this.itemIds.size();
    }

    public void addListener(@NonNull MediaQueueListener listener) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        this.listeners.add(listener);
    }

    public void removeListener(@NonNull MediaQueueListener listener) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        this.listeners.remove(listener);
    }

    @Hidden
    public final void fetchQueueIds() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        if (this.streamDuration != 0L) {
            // A request already in flight wins, and this call returns without starting another.
            if (this.pendingIdsCall != null) return;

            this.cancelPendingIdsCall();
            // Any pending item fetch is dropped before new ids are requested.
            this.cancelPendingItemsCall();
            this.pendingIdsCall = this.session.queueFetchItemIds();
            this.pendingIdsCall.setResultCallback(result -> this.onFetchQueueIdsResult((RemoteMediaClient.RemoteResult) result));
        }

    }

    /**
     * Removing the posted task before posting again means only the last call in a burst fires, 500
     * ms after that call.
     */
    public final void scheduleFetch() {
        this.cancelScheduledFetch();
        this.handler.postDelayed(this.prefetchTask, 500L);
    }

    /**
     * Returns the media session id from the current status, or 0 when there is no status or
     * playback is terminal.
     */
    public final long getStreamDuration() {
        MediaStatus status = this.session.getMediaStatus();
        return status != null && !status.isPlaybackTerminal() ? status.getMediaSessionId() : 0L;
    }

    public final void notifyQueueWillChange() {
        // Holding the set's lock keeps other threads from adding or removing listeners mid-walk; a
        // listener must not add or remove listeners from inside its callback, as that changes the
        // set during the iteration.
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                MediaQueueListener listener = (MediaQueueListener) iterator.next();
                listener.onQueueWillChange();
            }

        }
    }

    public final void notifyQueueChanged() {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                MediaQueueListener listener = (MediaQueueListener) iterator.next();
                listener.onQueueChanged();
            }

        }
    }

    /**
     * Static form that takes the manager explicitly; it locks and walks the listener set exactly
     * like the instance notifiers.
     */
    public static void notifyItemsInserted(MediaQueueManager queue, List insertedIds, int insertIndex) {
        synchronized (queue.listeners) {
            Iterator iterator = queue.listeners.iterator();

            while (iterator.hasNext()) {
                MediaQueueListener listener = (MediaQueueListener) iterator.next();
                listener.onItemsInserted(insertedIds, insertIndex);
            }

        }
    }

    public final void notifyItemsRemoved(int[] removedIds) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                MediaQueueListener listener = (MediaQueueListener) iterator.next();
                listener.onItemsRemoved(removedIds);
            }

        }
    }

    public static void notifyItemsUpdated(MediaQueueManager queue, int[] updatedIds) {
        synchronized (queue.listeners) {
            Iterator iterator = queue.listeners.iterator();

            while (iterator.hasNext()) {
                MediaQueueListener listener = (MediaQueueListener) iterator.next();
                listener.onItemsUpdated(updatedIds);
            }

        }
    }

    public static void notifyItemRangeChanged(MediaQueueManager queue, int startIndex, int endIndex) {
        synchronized (queue.listeners) {
            Iterator iterator = queue.listeners.iterator();

            while (iterator.hasNext()) {
                MediaQueueListener listener = (MediaQueueListener) iterator.next();
                listener.onItemRangeChanged(startIndex, endIndex);
            }

        }
    }

    public final void notifyQueueLoaded() {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                MediaQueueListener listener = (MediaQueueListener) iterator.next();
                listener.onQueueLoaded();
            }

        }
    }

    /**
     * Listeners hear will-change before any state is cleared. Every local copy is then emptied,
     * and the timer, the queued ids and both requests are dropped, so nothing queued before the
     * clear is fetched after it. Loaded and changed are sent last.
     */
    public final void clearQueue() {
        this.notifyQueueWillChange();
        this.itemIds.clear();
        this.indexById.clear();
        this.itemCache.evictAll();
        this.loadedItems.clear();
        this.cancelScheduledFetch();
        this.prefetchQueue.clear();
        this.cancelPendingIdsCall();
        this.cancelPendingItemsCall();
        this.notifyQueueLoaded();
        this.notifyQueueChanged();
    }

    /**
     * Replaces rather than resizes: entries in the previous cache are lost unless copied over, as
     * trimCache does.
     */
    public final void createItemCache(int maxSize) {
        this.itemCache = new ItemCache(this, maxSize);
    }

    public final void cancelPendingIdsCall() {
        if (this.pendingIdsCall != null) {
            this.pendingIdsCall.cancel();
            this.pendingIdsCall = null;
        }

    }

    public final void cancelPendingItemsCall() {
        if (this.pendingItemsCall != null) {
            this.pendingItemsCall.cancel();
            this.pendingItemsCall = null;
        }

    }

    public final void cancelScheduledFetch() {
        this.handler.removeCallbacks(this.prefetchTask);
    }

    /**
     * A nonzero status is only logged. Either way the pending marker is cleared so fetchQueueIds
     * can send again, and any queued prefetch ids get a fresh timer.
     */
    @Hidden
    public final void onFetchQueueIdsResult(RemoteMediaClient.RemoteResult remoteResult) {
        Status status = remoteResult.getStatus();
        int statusCode = status.getStatusCode();
        if (statusCode != 0)
            this.logger.logError(String.format("Error fetching queue item ids, statusCode=%s, statusMessage=%s", statusCode, status.getStatusMessage()));

        this.pendingIdsCall = null;
        if (!this.prefetchQueue.isEmpty()) this.scheduleFetch();

    }

    /**
     * Item fetches are handled the same way: clearing pendingItemsCall lets requestPrefetchedItems
     * send again, and ids queued while this call was in flight are scheduled again.
     */
    @Hidden
    public final void onFetchQueueItemsResult(RemoteMediaClient.RemoteResult remoteResult) {
        Status status = remoteResult.getStatus();
        int statusCode = status.getStatusCode();
        if (statusCode != 0)
            this.logger.logError(String.format("Error fetching queue items, statusCode=%s, statusMessage=%s", statusCode, status.getStatusMessage()));

        this.pendingItemsCall = null;
        if (!this.prefetchQueue.isEmpty()) this.scheduleFetch();

    }

    /**
     * Static forms of instance members, each taking the manager as its first argument and
     * delegating unchanged.
     */
    public static Logger getLogger(MediaQueueManager queue) {
        return queue.logger;
    }

    public static void dispatchQueueLoaded(MediaQueueManager queue) {
        queue.notifyQueueLoaded();
    }

    public static void dispatchQueueChanged(MediaQueueManager queue) {
        queue.notifyQueueChanged();
    }

    public static long queryStreamDuration(MediaQueueManager queue) {
        return queue.getStreamDuration();
    }

    public static void dispatchItemsRemoved(MediaQueueManager queue, int[] removedIds) {
        queue.notifyItemsRemoved(removedIds);
    }

    public static void dispatchQueueWillChange(MediaQueueManager queue) {
        queue.notifyQueueWillChange();
    }

    // Maps each item id to its position in the queue.
    public static void rebuildIndex(MediaQueueManager queue) {
        // Clearing first drops ids no longer in itemIds; if an id appears twice, the later
        // position overwrites the earlier one.
        queue.indexById.clear();
        for (int i = 0; i < queue.itemIds.size(); i++) {
            int itemId = (Integer) queue.itemIds.get(i);
            queue.indexById.put(itemId, i);
        }
    }

    // Requests all queued item ids in one call when no request is pending.
    public static void requestPrefetchedItems(MediaQueueManager queue) {
        // Nothing is sent while the deque is empty, a request is pending or the session id is 0;
        // in those cases the ids stay queued for a later run.
        if (!queue.prefetchQueue.isEmpty() && queue.pendingItemsCall == null && queue.streamDuration != 0L) {
            // Every queued id goes out in one request and the deque is then emptied, so misses
            // during this call form the next batch, which onFetchQueueItemsResult schedules.
            queue.pendingItemsCall = queue.session.queueFetchItems(JsonUtils.toIntArray(queue.prefetchQueue));
            queue.pendingItemsCall.setResultCallback(result -> queue.onFetchQueueItemsResult((RemoteMediaClient.RemoteResult) result));
            queue.prefetchQueue.clear();
        }

    }
}
