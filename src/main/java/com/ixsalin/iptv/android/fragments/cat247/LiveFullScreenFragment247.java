package com.ixsalin.iptv.android.fragments.cat247;

import androidx.fragment.app.Fragment;

/**
 * The full-screen page of the 24/7 screen; while it is shown the channel rows show their
 * programme titles.
 */
public class LiveFullScreenFragment247 extends Fragment {
}
