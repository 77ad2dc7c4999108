/*
 * Draws a live channel row's cards. Each card is a ChannelCardView made focusable and zoomable by
 * CardPresenterBase.card. Binding takes either a plain channel or a channel wrapped with its EPG
 * and shows the channel's name and stream icon.
 */
package io.nn.lpop;

import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;

import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;

/**
 * The cards of a live channel row: a ChannelCardView with the channel's logo and name.
 */
public class ChannelPresenter extends CardPresenterBase {
    public interface Listener {
        void onItemAction(ViewHolder viewHolder, Object item);
    }

    public ChannelPresenter(Listener listener, boolean animate, VerticalGridView gridView, String tab, boolean scale) {
        super(listener, animate, gridView, tab, scale);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // card() makes the view focusable and sets its zoom on focus, using the scale and animate
        // flags given to the constructor.
        return new ViewHolder(card(new ChannelCardView(parent.getContext())));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // An EPG-wrapped item is unwrapped to its channel, and any other item is cast to
        // LiveChannelModel, so a row may hold only these two types.
        LiveChannelModel channel = item instanceof LiveChannelWithEpgModel
                ? ((LiveChannelWithEpgModel) item).getLiveTVModel() : (LiveChannelModel) item;
        ((ChannelCardView) viewHolder.view).bind(channel.getName(), channel.getStream_icon());
    }
}
