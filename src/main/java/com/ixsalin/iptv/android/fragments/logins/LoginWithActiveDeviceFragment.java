package com.ixsalin.iptv.android.fragments.logins;

import android.os.Build;

import androidx.fragment.app.Fragment;

import java.util.UUID;

/**
 * Device activation: the device's id and the form fields that report it to the account server.
 */
public class LoginWithActiveDeviceFragment extends Fragment {
    public static final String MAC_ADDRESS = "mac_address";
    public static final String IP_ADDRESS = "ip_address";
    public static final String DEVICE_TYPE = "device_type";
    public static final String MAC_TYPE = "mac_type";
    public static final String PLATFORM = "platform";
    public static final String APPNAME = "app_name";
    public static final String MAC_ID = "mac_id";
    public static final String MAC_KEY = "mac_key";

    /** A stable id for this device, from its build properties, written like a MAC address. */
    public static final String uniquePseudoID = macFormat(UUID.nameUUIDFromBytes(
            (Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT)
                    .getBytes()).toString().replace("-", ""));

    /**
     * hex needs at least 12 characters; only the first 12 are used, e.g. "a1b2c3d4e5f6…" becomes
     * "A1:B2:C3:D4:E5:F6".
     */
    private static String macFormat(String hex) {
        StringBuilder mac = new StringBuilder();
        // uniquePseudoID is a name-based UUID of the build properties, 32 hex digits once the
        // dashes are removed; devices with identical properties share it.
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) mac.append(':');
            mac.append(hex, i, i + 2);
        }
        return mac.toString().toUpperCase();
    }
}
