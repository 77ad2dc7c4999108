package com.ixsalin.iptv.android.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal row of buttons (the seasons of a series) that remembers the selected position
 * and tells a listener when it changes.
 */
public class LiveHorizontalGridView extends RecyclerView {
    private boolean loop;
    /**
     * -1 means nothing is selected yet.
     */
    private int selectedPosition = -1;
    private OnChildViewHolderSelectedListener selectedListener;

    public LiveHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /** Whether D-pad focus wraps from the last item to the first. */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean getLoop() {
        return loop;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Scrolls before notifying the listener. The holder passed on can be null when the item at
        // that position is not laid out yet.
        scrollToPosition(position);
        if (selectedListener != null) {
            // The listener runs even when the position is set in code, not only when the user
            // moves.
            selectedListener.onChildViewHolderSelected(this, findViewHolderForAdapterPosition(position), position, 0);
        }
    }

    public void setOnChildViewHolderSelectedListener(OnChildViewHolderSelectedListener listener) {
        selectedListener = listener;
    }
}
