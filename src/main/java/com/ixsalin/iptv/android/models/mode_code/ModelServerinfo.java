package com.ixsalin.iptv.android.models.mode_code;

/**
 * What the activation-code server answers for a code (saved as a profile's codelogindata).
 */
public class ModelServerinfo {
    private ServerInfo serverInfo;

    public ServerInfo getServerInfo() {
        return serverInfo;
    }
}
