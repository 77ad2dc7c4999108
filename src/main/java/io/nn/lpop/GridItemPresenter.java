package io.nn.lpop;

import androidx.leanback.widget.Presenter;

/**
 * What a grid's items report to the fragment that shows them.
 */
public class GridItemPresenter {
    /**
     * item is the bound object, and viewHolder is the holder of its card.
     */
    public interface Listener {
        void onItemAction(Presenter.ViewHolder viewHolder, Object item);
    }
}
