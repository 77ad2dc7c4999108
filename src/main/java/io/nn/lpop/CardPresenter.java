package io.nn.lpop;

import androidx.leanback.widget.Presenter;

/**
 * What a row's cards report to the fragment that shows them.
 */
public class CardPresenter {
    /**
     * Implemented by the fragment that holds the row; item is the object bound to the card.
     */
    public interface Listener {
        /** An action on a card (the item it shows). */
        void onItemAction(Presenter.ViewHolder viewHolder, Object item);
    }
}
