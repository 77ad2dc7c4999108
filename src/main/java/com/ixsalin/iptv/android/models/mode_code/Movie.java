package com.ixsalin.iptv.android.models.mode_code;

/** The movie source of an activation-code login (same fields as the live one). */
public class Movie extends ServerInfo.Livetv {
}
