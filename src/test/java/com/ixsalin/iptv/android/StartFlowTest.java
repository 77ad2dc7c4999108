/*
 * Tests the first-launch path through splash, onboarding and consent against the stub config
 * server, plus config failure and config decoding. Robolectric only records started intents, so
 * each test builds the next screen from the intent the previous one started. Results are then
 * passed back down by hand with receiveResult, using the request intent each screen was started
 * with. Consent state lives in the preference manager, which the tests read to check that agreeing
 * persists it and exiting does not.
 */
package com.ixsalin.iptv.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixsalin.iptv.android.activities.OnBoardingActivity;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.activities.PrivacyActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest extends AppTestSupport {

    /** Splash -> onboarding -> consent; returns the three activities with the consent intent. */
    private Object[] launchToConsent() {
        // Splash fetches the config in the background, so its next intent is awaited. Onboarding
        // starts consent during setup, so a plain read is enough there.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent onBoardingIntent = nextStarted(splash);
        assertEquals(OnBoardingActivity.class.getName(), onBoardingIntent.getComponent().getClassName());
        ActivityController<OnBoardingActivity> onBoarding = Robolectric.buildActivity(OnBoardingActivity.class, onBoardingIntent).setup();
        Intent privacyIntent = shadowOf(onBoarding.get()).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacyIntent.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, privacyIntent).setup().get();
        // The order is splash, onboarding intent, onboarding, privacy intent, privacy. Callers
        // index into this array, so the positions must not move.
        return new Object[]{splash, onBoardingIntent, onBoarding.get(), privacyIntent, privacy};
    }

    @Test
    public void firstLaunchAsksConsentThenOpensLoginAndLaterLaunchesSkipIt() {
        Object[] screens = launchToConsent();
        SplashActivity splash = (SplashActivity) screens[0];
        OnBoardingActivity onBoarding = (OnBoardingActivity) screens[2];
        PrivacyActivity privacy = (PrivacyActivity) screens[4];
        // Exactly one config request reached the stub during the launch.
        assertEquals(1, stub.requests("/config").size());
        assertTrue(((TextView) privacy.findViewById(R.id.txtLegalMsg)).getText().toString().contains("Legal notice"));
        TextView agreeMsg = privacy.findViewById(R.id.txtIAgreeMsg);
        assertTrue(agreeMsg.getText().toString().contains("Privacy Policy"));

        TextView agree = privacy.findViewById(R.id.btnIAgree);
        // Agree stays disabled until the consent box is ticked, then becomes enabled.
        assertFalse(agree.isEnabled());
        privacy.findViewById(R.id.flCheckBoxIAgree).performClick();
        assertTrue(agree.isEnabled());
        agree.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
        assertTrue(MyApplication.getInstance().getPrefManager().isOnBoardingDone());

        // Results go down by hand: consent hands OK to onboarding, which finishes, then onboarding
        // hands OK to splash, which now starts the login screen.
        shadowOf(onBoarding).receiveResult((Intent) screens[3], Activity.RESULT_OK, null);
        assertTrue(onBoarding.isFinishing());
        shadowOf(splash).receiveResult((Intent) screens[1], Activity.RESULT_OK, null);
        assertEquals(PlaylistLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A second launch reads the saved flag and goes straight to login. Onboarding, if built
        // directly, finishes during setup.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(PlaylistLoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        // onboarding, if started anyway, closes at once
        assertTrue(Robolectric.buildActivity(OnBoardingActivity.class).setup().get().isFinishing());
    }

    @Test
    public void exitOnConsentEndsTheApp() {
        Object[] screens = launchToConsent();
        SplashActivity splash = (SplashActivity) screens[0];
        OnBoardingActivity onBoarding = (OnBoardingActivity) screens[2];
        PrivacyActivity privacy = (PrivacyActivity) screens[4];
        // Exit cancels consent. The cancel travels down through onboarding and closes splash too,
        // leaving the flag unset.
        privacy.findViewById(R.id.btnExit).performClick();
        assertTrue(privacy.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(privacy).getResultCode());
        shadowOf(onBoarding).receiveResult((Intent) screens[3], Activity.RESULT_CANCELED, null);
        shadowOf(splash).receiveResult((Intent) screens[1], Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
        assertFalse(MyApplication.getInstance().getPrefManager().isOnBoardingDone());
    }

    @Test
    public void configServerDownShowsTheError() {
        // Stopping the stub first makes the config download fail with a connection error.
        stub.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView status = splash.findViewById(R.id.txt_splash_status);
        // The status text is set only after the failed call posts back to the main looper; no next
        // screen is started.
        waitFor(() -> status.getText().length() > 0);
        assertTrue(status.getText().toString().startsWith("Could not load the app configuration"));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void encodedConfigIsDecodedAndNonConfigRefused() {
        String json = "{\"legal_msg\":\"x\",\"web_privacy_policy\":\"https://p\"}";
        // Config that is Base64-encoded twice is accepted. A non-JSON body is refused and leaves
        // the previously saved config in place.
        String twice = Base64.getEncoder().encodeToString(Base64.getEncoder().encode(json.getBytes()));
        assertTrue(SplashActivity.saveConfigResponse(twice, MyApplication.getContext()));
        assertEquals("https://p", MyApplication.getRemoteConfig().web_privacy_policy);
        assertFalse(SplashActivity.saveConfigResponse("<html>not found</html>", MyApplication.getContext()));
        assertEquals("https://p", MyApplication.getRemoteConfig().web_privacy_policy);
    }
}
