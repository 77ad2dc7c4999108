/*
 * Holds a fixed application id string in heistH, set from getAppId at class load.
 */
package com.dorvobex.pnet;

import androidx.annotation.Keep;

public class tito {
    @Keep
    public static String heistH = getAppId();

    public static String getAppId() {
        return "com.dorvobex.iptv.smart.player";
    }
}
