/*
 * Shows a series' seasons as item_season rows. Each row is labelled with the season's name or,
 * when that is null, "Season " plus its number. The adapter keeps its own copy of the list;
 * updateItems refills it and then redraws every row. NameComparator sorts by the season number
 * parsed as a double. The listener hears of each click and of each bind.
 */
package io.nn.lpop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.watch.it.purple.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The seasons of a series on the detail screen, one button each. */
public class SeasonsAdapter extends RecyclerView.Adapter<SeasonsAdapter.SeasonViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(SeasonViewHolder viewHolder, int position, View view);

        void onBind(SeasonViewHolder viewHolder, int position);
    }

    /** Orders seasons by their number (numbers before names). */
    public static class NameComparator implements Comparator<BaseModel> {
        @Override
        public int compare(BaseModel a, BaseModel b) {
            // Example: "2" and "10" compare as 2.0 and 10.0, so season 2 comes before 10, unlike a
            // string sort. Two unparsable entries both become MAX_VALUE and compare equal.
            return Double.compare(number(a), number(b));
        }

        private static double number(BaseModel m) {
            try {
                return Double.parseDouble(((SeriesInfoModel.Seasons) m).getSeason_number());
            } catch (RuntimeException e) {
                // RuntimeException covers three cases: NumberFormatException for non-numeric text,
                // NullPointerException for a null number, and ClassCastException for a model that
                // is not a Seasons. Each of them sorts to the end.
                return Double.MAX_VALUE;
            }
        }
    }

    public static class SeasonViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        SeasonViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_season_name);
        }
    }

    private final Context context;
    /**
     * A private copy. The constructor and updateItems copy entries in, so changes to the caller's
     * list don't alter what the adapter shows.
     */
    private final List<BaseModel> items = new ArrayList<>();
    private final OnItemClickListener listener;

    public SeasonsAdapter(Context context, List<BaseModel> items, boolean unused, OnItemClickListener listener, SeriesInfoModel seriesInfo) {
        this.context = context;
        this.items.addAll(items);
        this.listener = listener;
    }

    public void updateItems(List<BaseModel> newItems) {
        items.clear();
        items.addAll(newItems);
        // Without a notify, the RecyclerView keeps the old row count and can bind past the end of
        // the new list. notifyDataSetChanged rebinds every row, since no finer change is known.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SeasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SeasonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_season, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SeasonViewHolder holder, int position) {
        SeriesInfoModel.Seasons season = (SeriesInfoModel.Seasons) items.get(position);
        // Example: a season with a null name and number "3" shows "Season 3".
        holder.name.setText(season.getName() != null ? season.getName() : "Season " + season.getSeason_number());
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAdapterPosition(), v));
        // Runs after the click listener is set, on every bind, including rebinding a recycled
        // holder, and receives the bind-time position.
        listener.onBind(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
