package com.ixsalin.iptv.android.models;

import java.util.ArrayList;

/**
 * A 24/7 channel (one looping show) with its guide; shown in its own tab beside the live channels.
 */
public class LiveChannel247WithEpgModel extends BaseModel {
    public static final Creator<LiveChannel247WithEpgModel> CREATOR = creator(LiveChannel247WithEpgModel.class);

    private LiveChannelModel247 liveTVModel;
    /**
     * Starts as an empty list, so the getter returns non-null unless null is set.
     * LiveChannelWithEpgModel's list starts null instead.
     */
    private ArrayList<EPGModelDescription> epgDes_list = new ArrayList<>();

    public LiveChannelModel247 getLiveTVModel() { return liveTVModel; }
    public void setLiveTVModel(LiveChannelModel247 liveTVModel) { this.liveTVModel = liveTVModel; }
    public ArrayList<EPGModelDescription> getEpgDes_list() { return epgDes_list; }
    public void setEpgDes_list(ArrayList<EPGModelDescription> epgDes_list) { this.epgDes_list = epgDes_list; }
}
