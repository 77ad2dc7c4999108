package com.ixsalin.iptv.android.models;

/** An external player app movies can be opened in, by its package name. */
public class ExternalPlayerModel extends BaseModel {
    public static final Creator<ExternalPlayerModel> CREATOR = creator(ExternalPlayerModel.class);
    private String player_package_name;

    public String getPlayer_package_name() { return player_package_name; }
    public void setPlayer_package_name(String player_package_name) { this.player_package_name = player_package_name; }
}
