package com.ixsalin.iptv.android.models;

/**
 * The app's remote config as the config server sends it (JSON keys are the field names).
 */
public class RemoteConfigModel {
    public String web_privacy_policy;
    public String legal_msg;
    public String main_config_url;
    public long enc_level;

    public String getMain_config_url() {
        return main_config_url;
    }

    public long getEnc_level() {
        return enc_level;
    }
}
