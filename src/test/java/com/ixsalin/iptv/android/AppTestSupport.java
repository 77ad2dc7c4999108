package com.ixsalin.iptv.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * Starts the stub server for each test and points the app's config and TMDB settings at it.
 */
public abstract class AppTestSupport {
    protected StubServer stub;

    @Before
    public void startStub() throws Exception {
        stub = new StubServer(0);
        // Both URLs are set before each test, so everything the app downloads at start reaches
        // this test's stub.
        MyApplication.getInstance().getPrefManager().setConfigUrl(stub.baseUrl() + "/config");
        MyApplication.getInstance().getPrefManager().setTmdbUrl(stub.baseUrl() + "/tmdb");
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Runs the main looper until the condition holds (background HTTP calls post back to it). */
    public static void waitFor(BooleanSupplier condition) {
        // Waits at most 10 seconds. Each pass advances the main looper by 50 ms of simulated time
        // and sleeps 10 ms of real time, so worker threads get to post back.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the app with consent given and returns the login host the splash opens. */
    public static PlaylistLoginActivity openLoginHost() {
        // With onboarding marked done, the splash skips consent and starts the login host
        // directly.
        MyApplication.getInstance().getPrefManager().setOnBoardingDone(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(PlaylistLoginActivity.class, nextStarted(splash)).setup().get();
    }

    /** The next Intent the activity starts, once its background work has run. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so it is kept in the
        // array the first time it is non-null.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
