/*
 * Binds movies, series or episodes onto card_media cards, passed through the base class's card().
 * For each item type it picks which getters give the title and the poster. Any other item type
 * gets an empty title and the default poster. Posters load through Glide with the default drawable
 * as placeholder.
 */
package io.nn.lpop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.bumptech.glide.Glide;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.watch.it.purple.R;

/**
 * The cards of a movie, series or episode row: poster and name.
 */
public class MediaPresenter extends CardPresenterBase {
    /**
     * Same shape as MenuPresenter.Listener: the card's view holder and its bound item.
     */
    public interface Listener {
        void onItemAction(ViewHolder viewHolder, Object item);
    }

    private final Object extra;

    /**
     * extra is only stored; the other arguments go unchanged to CardPresenterBase.
     */
    public MediaPresenter(Listener listener, boolean animate, VerticalGridView gridView, String tab, boolean scale, Object extra) {
        super(listener, animate, gridView, tab, scale);
        this.extra = extra;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(card(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_media, parent, false)));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        View view = viewHolder.view;
        String name = "";
        String poster = null;
        // Movies use stream_icon, series use cover and episodes use movie_image as the poster.
        if (item instanceof VodModel) {
            name = ((VodModel) item).getName();
            poster = ((VodModel) item).getStream_icon();
        } else if (item instanceof SeriesModel) {
            name = ((SeriesModel) item).getName();
            poster = ((SeriesModel) item).getCover();
        } else if (item instanceof SeriesInfoModel.Episodes) {
            name = ((SeriesInfoModel.Episodes) item).getTitle();
            poster = ((SeriesInfoModel.Episodes) item).getMovie_image();
        }
        ((TextView) view.findViewById(R.id.card_title)).setText(name);
        ImageView image = view.findViewById(R.id.card_image);
        // A null or empty poster sets the default drawable directly without starting Glide. This
        // also replaces the image a recycled card showed before.
        if (poster == null || poster.isEmpty()) image.setImageResource(R.drawable.ic_default_movie_bg_new);
        else Glide.with(image).load(poster).placeholder(R.drawable.ic_default_movie_bg_new).into(image);
    }
}
