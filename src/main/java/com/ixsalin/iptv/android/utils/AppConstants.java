package com.ixsalin.iptv.android.utils;

/**
 * Names shared between screens.
 */
public class AppConstants {
    /** req_name of the settings screen's VPN page. */
    public static final String SETTINGS_VPN = "vpn";
}
