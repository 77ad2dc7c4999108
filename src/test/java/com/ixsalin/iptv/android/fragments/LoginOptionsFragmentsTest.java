/*
 * Checks that the m3u and Xtream buttons on the login options step each switch
 * PlaylistLoginActivity to their own form step.
 */
package com.ixsalin.iptv.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginOptionsFragmentsTest {
    @Test
    public void eachButtonAsksTheHostForItsStep() {
        PlaylistLoginActivity host = Robolectric.buildActivity(PlaylistLoginActivity.class).setup().get();
        host.findViewById(R.id.text_btn_m3u).performClick();
        // Idling the main looper lets the step change run before currentStep and the form fields
        // are read.
        ShadowLooper.idleMainLooper();
        assertEquals(3, host.currentStep);
        assertNotNull(host.findViewById(R.id.et_playlist_url));
        // Returning to step 1 brings the option buttons back for the second click.
        host.switchToStep(1);
        ShadowLooper.idleMainLooper();
        host.findViewById(R.id.text_btn_xstream).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(4, host.currentStep);
        assertNotNull(host.findViewById(R.id.et_xstream_username));
    }
}
