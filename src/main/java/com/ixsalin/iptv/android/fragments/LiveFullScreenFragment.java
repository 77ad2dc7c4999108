package com.ixsalin.iptv.android.fragments;

import androidx.fragment.app.Fragment;

/**
 * The full-screen page of the live screen; while it is shown the channel rows show their
 * programme titles and a click on a row leaves full screen.
 */
public class LiveFullScreenFragment extends Fragment {
}
