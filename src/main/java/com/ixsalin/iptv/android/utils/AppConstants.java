package com.ixsalin.iptv.android.utils;

/**
 * Names shared between screens.
 */
public class AppConstants {
    /** req_name of the settings screen's VPN page. */
    public static final String SETTINGS_VPN = "vpn";
    /** Screens the dashboard opens that join the build with the detail issue, named until then. */
    public static final String DETAIL_SCREEN = "com.ixsalin.iptv.android.activities.NetflixMovieSeriesDetailActivity";
}
