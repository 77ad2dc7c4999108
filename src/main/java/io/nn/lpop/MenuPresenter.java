/*
 * Renders menu entries as card_menu cards through the base class's card(), binding only the name.
 * Its Listener has the same shape as MediaPresenter's, the card's holder and its item.
 */
package io.nn.lpop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.ixsalin.iptv.android.models.MenuModel;
import com.watch.it.purple.R;

/**
 * The cards of the dashboard's menu row: an entry's name.
 */
public class MenuPresenter extends CardPresenterBase {
    public interface Listener {
        void onItemAction(ViewHolder viewHolder, Object item);
    }

    public MenuPresenter(Listener listener, boolean animate, VerticalGridView gridView, String tab, boolean scale) {
        super(listener, animate, gridView, tab, scale);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(card(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_menu, parent, false)));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Every item in this row must be a MenuModel; any other type throws ClassCastException
        // here.
        View view = viewHolder.view;
        ((TextView) view.findViewById(R.id.card_title)).setText(((MenuModel) item).getMenuName());
    }
}
