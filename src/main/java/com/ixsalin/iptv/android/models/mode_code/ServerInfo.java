package com.ixsalin.iptv.android.models.mode_code;

/**
 * The servers an activation code gives access to.
 */
public class ServerInfo {
}
