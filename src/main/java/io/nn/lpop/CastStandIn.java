/*
 * Keeps a Cast session in memory instead of on a device. CastContextManager holds one
 * SessionManager for the whole process. startSession creates a CastDeviceSession and tells every
 * registered listener; endSession clears it and tells them again. Each session owns one
 * CastMediaClient, which adds each MediaInfo passed to load or queueInsertItems to its played list
 * and then calls onStatusUpdated on every registered Callbacks. The builders keep only the
 * MediaInfo and drop the autoplay, preload and position settings.
 */
package io.nn.lpop;

import android.content.Context;

import com.google.android.gms.cast.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the Google Cast framework (CastContext, SessionManager, CastSession,
 * RemoteMediaClient, MediaQueueItem, MediaLoadRequestData, SessionManagerListener). No Cast
 * device can be reached here: the session manager never has a current session unless a test
 * starts one with startSession, and a session's media client only records what it is sent.
 */
public final class CastStandIn {
    /**
     * The constructor is private, so CastStandIn only groups its nested types and is never
     * created.
     */
    private CastStandIn() {
    }

    /** Stands in for CastContext. */
    public static class CastContextManager {
        /**
         * Created on the first getInstance call and kept for the process, so every caller shares
         * one SessionManager and its current session.
         */
        private static CastContextManager instance;
        private final SessionManager sessionManager = new SessionManager();

        /**
         * Synchronized so two first calls cannot create two instances; the Context is not read.
         */
        public static synchronized CastContextManager getInstance(Context context) {
            if (instance == null) instance = new CastContextManager();
            return instance;
        }

        public SessionManager getSessionManager() {
            return sessionManager;
        }
    }

    /** Stands in for SessionManager. */
    public static class SessionManager {
        /**
         * Null until startSession runs, and null again after endSession.
         */
        private CastDeviceSession current;
        private final List<CastSessionListener<CastDeviceSession>> listeners = new ArrayList<>();

        public CastDeviceSession getCurrentSession() {
            return current;
        }

        /**
         * A listener already in the list is not added again, so it is told once per event; the
         * type argument is not read.
         */
        public void addSessionManagerListener(CastSessionListener<CastDeviceSession> listener, Class<CastDeviceSession> type) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }

        public void removeSessionManagerListener(CastSessionListener<CastDeviceSession> listener, Class<CastDeviceSession> type) {
            listeners.remove(listener);
        }

        /** Connects a session (what picking a device would do) and tells the listeners. */
        public CastDeviceSession startSession() {
            current = new CastDeviceSession();
            // Listeners are called on a copy of the list, so one can remove itself from inside
            // onSessionStarted without breaking the loop; each gets the fixed session id
            // "standin".
            for (CastSessionListener<CastDeviceSession> l : new ArrayList<>(listeners)) l.onSessionStarted(current, "standin");
            return current;
        }

        /** Ends the session and tells the listeners. */
        public void endSession() {
            // The current session is cleared before the listeners run, so getCurrentSession
            // returns null inside onSessionEnded; with no session, nothing is reported.
            CastDeviceSession ended = current;
            current = null;
            if (ended == null) return;
            ended.connected = false;
            for (CastSessionListener<CastDeviceSession> l : new ArrayList<>(listeners)) l.onSessionEnded(ended, 0);
        }
    }

    /** Stands in for CastSession. */
    public static class CastDeviceSession {
        /**
         * True from creation; endSession sets it false and restart sets it true again, but restart
         * does not make the session current again.
         */
        boolean connected = true;
        private final CastMediaClient client = new CastMediaClient();

        public boolean isConnected() {
            return connected;
        }

        /** Reconnects the session. */
        public void restart() {
            connected = true;
        }

        public CastMediaClient getRemoteMediaClient() {
            return client;
        }
    }

    /** Stands in for RemoteMediaClient: records the media it is asked to play. */
    public static class CastMediaClient {
        /**
         * Public and in call order: one load adds one entry, and a queue of three items adds
         * three.
         */
        public final List<MediaInfo> played = new ArrayList<>();
        private final List<Callbacks> callbacks = new ArrayList<>();

        public abstract static class Callbacks {
            public void onStatusUpdated() {
            }
        }

        public void registerCallbacks(Callbacks c) {
            callbacks.add(c);
        }

        public void unregisterCallbacks(Callbacks c) {
            callbacks.remove(c);
        }

        /**
         * Every item goes at the end of played, whatever insertBeforeItemId and playPosition say;
         * callbacks fire once per call, not once per item.
         */
        public void queueInsertItems(CastQueueItem[] items, int insertBeforeItemId, int playPosition, Object customData) {
            for (CastQueueItem item : items) played.add(item.media);
            statusUpdated();
        }

        public void load(MediaLoadRequest request) {
            played.add(request.media);
            statusUpdated();
        }

        /**
         * Works on a copy of the list so a callback may unregister itself while being notified.
         */
        private void statusUpdated() {
            for (Callbacks c : new ArrayList<>(callbacks)) c.onStatusUpdated();
        }
    }

    /** Stands in for MediaQueueItem. */
    public static class CastQueueItem {
        final MediaInfo media;

        CastQueueItem(MediaInfo media) {
            this.media = media;
        }

        public static class Builder {
            private final MediaInfo media;

            public Builder(MediaInfo media) {
                this.media = media;
            }

            /**
             * Accepted only so builder chains compile; the value is dropped, as in setPreloadTime
             * below.
             */
            public Builder setAutoplay(boolean autoplay) {
                return this;
            }

            public Builder setPreloadTime(double seconds) {
                return this;
            }

            public CastQueueItem build() {
                return new CastQueueItem(media);
            }
        }
    }

    /** Stands in for MediaLoadRequestData. */
    public static class MediaLoadRequest {
        final MediaInfo media;

        MediaLoadRequest(MediaInfo media) {
            this.media = media;
        }

        public static class MediaLoadRequestBuilder {
            /**
             * Stays null unless setMediaInfo is called, and build then passes that null on into
             * played.
             */
            private MediaInfo media;

            public MediaLoadRequestBuilder setMediaInfo(MediaInfo media) {
                this.media = media;
                return this;
            }

            public MediaLoadRequestBuilder setAutoplay(boolean autoplay) {
                return this;
            }

            public MediaLoadRequestBuilder setPlayPosition(long position) {
                return this;
            }

            public MediaLoadRequest build() {
                return new MediaLoadRequest(media);
            }
        }
    }

    /** Stands in for SessionManagerListener. */
    public interface CastSessionListener<T> {
        /**
         * In this code SessionManager calls only onSessionStarted and onSessionEnded, the second
         * with error 0; every implementer still has to provide all nine methods.
         */
        void onSessionEnded(T session, int error);

        void onSessionResumeFailed(T session, int error);

        void onSessionStartFailed(T session, int error);

        void onSessionStarted(T session, String sessionId);

        void onSessionEnding(T session);

        void onSessionResumed(T session, boolean wasSuspended);

        void onSessionResuming(T session, String sessionId);

        void onSessionStarting(T session);

        void onSessionSuspended(T session, int reason);
    }
}
