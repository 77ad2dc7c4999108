package com.ixsalin.iptv.android.fragments;

import static org.junit.Assert.assertEquals;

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
        ShadowLooper.idleMainLooper();
        assertEquals(3, host.currentStep);
        host.findViewById(R.id.text_btn_xstream).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(4, host.currentStep);
    }
}
