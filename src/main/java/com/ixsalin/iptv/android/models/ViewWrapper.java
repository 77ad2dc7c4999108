package com.ixsalin.iptv.android.models;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A ViewHolder around a view that fills itself (a section page). */
public class ViewWrapper extends RecyclerView.ViewHolder {
    /**
     * Adds no fields or binding; everything displayed comes from the wrapped view itself.
     */
    public ViewWrapper(View itemView) {
        super(itemView);
    }
}
