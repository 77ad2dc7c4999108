package com.ixsalin.iptv.android.models;

/** A row of a sectioned list that stands for a whole section, named by its view type. */
public class BaseFakeModel extends BaseModel {
    /**
     * Parcels as JSON through BaseModel, so viewType is the only value it carries.
     */
    public static final Creator<BaseFakeModel> CREATOR = creator(BaseFakeModel.class);
    private int viewType;

    public BaseFakeModel(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() { return viewType; }
}
