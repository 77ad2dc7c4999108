package io.nn.lpop;

import android.view.View;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

/**
 * What the menu, channel and media card presenters share: the fragment told of card actions, the
 * grid of rows, the section they are drawn for and the zoom of a focused card.
 */
abstract class CardPresenterBase extends Presenter {
    /**
     * Typed Object so each presenter can pass its own Listener interface.
     */
    protected final Object listener;
    protected final boolean animate;
    protected final VerticalGridView gridView;
    protected final String tab;
    protected final boolean scale;

    CardPresenterBase(Object listener, boolean animate, VerticalGridView gridView, String tab, boolean scale) {
        this.listener = listener;
        this.animate = animate;
        this.gridView = gridView;
        this.tab = tab;
        this.scale = scale;
    }

    /** Focusable card that zooms a little while it has the focus (when scale is on). */
    protected View card(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnFocusChangeListener((v, hasFocus) -> {
            // With scale off, focus changes leave the card's size as it is.
            if (!scale) return;
            // A focused card grows by 10%, and 1f on losing focus always restores the original
            // size.
            float factor = hasFocus ? 1.1f : 1f;
            // A 150 ms animation when animate is on; otherwise the size changes at once.
            if (animate) v.animate().scaleX(factor).scaleY(factor).setDuration(150).start();
            else {
                v.setScaleX(factor);
                v.setScaleY(factor);
            }
        });
        return view;
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
