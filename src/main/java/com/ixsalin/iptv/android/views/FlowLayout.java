package com.ixsalin.iptv.android.views;

/**
 * The multi-screen layouts the layout dialog offers.
 */
public class FlowLayout {
    /**
     * Layout ids 1 to 6, one per multi-screen arrangement.
     */
    public static final int LAYOUT_1 = 1;
    public static final int LAYOUT_2 = 2;
    public static final int LAYOUT_3 = 3;
    public static final int LAYOUT_4 = 4;
    public static final int LAYOUT_5 = 5;
    public static final int LAYOUT_6 = 6;
}
