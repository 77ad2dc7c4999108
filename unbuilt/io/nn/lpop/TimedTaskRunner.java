/*
 * Coordinates a one-shot completion callback with in-flight background tasks, all through static
 * state. scheduleDelayed stores the callback and arms a Timer whose expiry calls start; post
 * registers a random token in pendingKeys before submitting, and runTracked removes it when the
 * task ends. Each removal and the first start call reportStatus, which fires the callback once
 * started is set and no token remains.
 */
package io.nn.lpop;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs tasks on the background executor. Once a delay has been scheduled,
 * posted tasks are tracked; after `start()` the scheduled callback runs the
 * first time no tracked task is left.
 */
public abstract class TimedTaskRunner {

    public static volatile AppLogger.TagLogger reporter = FileUtils.createLogger(StringCodec.decode("", 805));

    public static void post(Runnable runnable) {
        try {
            if (timer == null) {
                runNow(runnable);
            } else {
                String token = java.util.UUID.randomUUID().toString();
                // The token is added before submission so a task that finishes quickly cannot
                // remove it before it is counted.
                synchronized (lock) {
                    pendingKeys.add(token);
                }
                PendingTask.submit(() -> runTracked(token, runnable));
            }
        } catch (TaskException ignored) {
        }
    }

    public static void scheduleDelayed(long delayMs, Runnable runnable) {
        // While a timer exists, later calls only warn and keep the first callback; cancel clears
        // the timer and allows a new schedule.
        synchronized (TimedTaskRunner.class) {
            if (timer != null) {
                reporter.warn(StringDecoder.decode(5, ""));
                return;
            }
            reporter.infoFormat(StringDecoder.decode(-61, ""), FileUtils.formatDuration(delayMs));
            pendingTask = runnable;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onTimer();
                }
            }, delayMs);
        }
    }

    public static void runTracked(String token, Runnable runnable) {
        try {
            runnable.run();
        } finally {
            // Removal sits in finally so a throwing task still drops its token and cannot keep the
            // count above zero.
            synchronized (lock) {
                pendingKeys.remove(token);
            }

            reportStatus();
        }
    }

    public static void cancel() {
        synchronized (TimedTaskRunner.class) {
            if (timer != null) {
                try {
                    timer.cancel();
                    timer = null;
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void reportStatus() {
        // Tasks that finish before start are not checked here; start runs the check itself.
        if (!started.get()) {
            return;
        }
        int pending;
        synchronized (lock) {
            pending = pendingKeys.size();
        }

        if (pending > 0) {
            reporter.infoFormat(StringCodec.decode("", 85), pending);
        } else if (idleReported.getAndSet(true)) {
            reporter.info(StringCodec.decode("", 3));
        } else {
            // First time nothing is pending: run the scheduled callback once.
            reporter.info(StringCodec.decode("", 5));
            pendingTask.run();
        }
    }

    public static void start() {
        if (!started.getAndSet(true)) {
            reporter.info(StringCodec.decode("", 45));
            reportStatus();
        }
    }

    public static volatile Runnable pendingTask;

    public static volatile Timer timer;

    /**
     * Guards pendingKeys, because HashSet is not thread-safe.
     */
    public static final Object lock = new Object();
    public static volatile java.util.HashSet<String> pendingKeys = new java.util.HashSet<>();
    public static volatile java.util.concurrent.atomic.AtomicBoolean started = new java.util.concurrent.atomic.AtomicBoolean(false);
    public static volatile java.util.concurrent.atomic.AtomicBoolean idleReported = new java.util.concurrent.atomic.AtomicBoolean(false);

    public static void runNow(Runnable runnable) {
        try {
            PendingTask.submit(runnable);
        } catch (TaskException ignored) {
        }
    }

    public static boolean isStarted() {
        try {
            return started.get();
        } catch (TaskException ignored) {
            return false;
        }
    }

    public static void onTimer() {
        start();
    }
}
