package com.ixsalin.iptv.android.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

/**
 * The D-pad grid of the list screens.
 */
public class LiveVerticalGridView extends VerticalGridView {
    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is only stored here. Callers decide how focus moves at the ends.
     */
    private boolean loop;

    /** Whether D-pad focus wraps from the last row to the first. */
    public boolean getLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
