package com.ixsalin.iptv.android.fragments;

import androidx.fragment.app.Fragment;

/**
 * The live guide page of the live screen.
 */
public class LiveEPGFragment extends Fragment {
    /** A scheduled recording's end, rounded up to the next whole minute. */
    public static long adjustTime(long time) {
        long minute = 60000L;
        return time % minute == 0 ? time : (time / minute + 1) * minute;
    }
}
