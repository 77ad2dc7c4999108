/*
 * Pairs a LiveChannelModel with its guide entries. Both are parceled together as one JSON string
 * through BaseModel.
 */
package com.ixsalin.iptv.android.models;

import java.util.ArrayList;

/**
 * A live channel with its guide.
 */
public class LiveChannelWithEpgModel extends BaseModel {
    public static final Creator<LiveChannelWithEpgModel> CREATOR = creator(LiveChannelWithEpgModel.class);
    private LiveChannelModel liveTVModel;
    /**
     * Unlike LiveChannel247WithEpgModel, this list starts null, not empty. Iterating it before a
     * setter or the JSON fills it throws NullPointerException.
     */
    private ArrayList<EPGModelDescription> epgDes_list;

    public LiveChannelModel getLiveTVModel() { return liveTVModel; }
    public void setLiveTVModel(LiveChannelModel liveTVModel) { this.liveTVModel = liveTVModel; }
    public ArrayList<EPGModelDescription> getEpgDes_list() { return epgDes_list; }
    public void setEpgDes_list(ArrayList<EPGModelDescription> epgDes_list) { this.epgDes_list = epgDes_list; }
}
