package com.ixsalin.iptv.android.models.mode_code;

/** The series source of an activation-code login (same fields as the live one). */
public class Show extends ServerInfo.Livetv {
}
