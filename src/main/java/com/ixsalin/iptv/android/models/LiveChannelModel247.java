package com.ixsalin.iptv.android.models;

/**
 * A channel of the 24/7 list: a live channel that loops one show.
 */
public class LiveChannelModel247 extends LiveChannelModel {
    /**
     * Without its own CREATOR, the inherited one would read the parcel back as a plain
     * LiveChannelModel.
     */
    public static final Creator<LiveChannelModel247> CREATOR = creator(LiveChannelModel247.class);
}
