/*
 * Binds reminder entries to cardview_reminder rows, each showing the channel name, the programme
 * title and a start–end time range. The date pattern is built once in the constructor and reused
 * for every row. It is the app's date format with a day and short month put in front. Click and
 * long-press both pass the holder's current adapter position to the ItemBinder, and the long-press
 * handler returns true on every call.
 */
package io.nn.lpop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.watch.it.purple.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The reminders of one section: channel, programme and its time; click and long-press go to the binder. */
public class ReminderChannelAdapter extends RecyclerView.Adapter<ReminderChannelAdapter.ChannelViewHolder> {
    private final Context context;
    private final List<LiveChannelModelforsc> items;
    private final ItemBinder binder;
    /**
     * SimpleDateFormat is not thread-safe. Here it is used only from onBindViewHolder.
     */
    private final SimpleDateFormat format;

    public interface ItemBinder {
        void onItemClick(RecyclerView.ViewHolder vh, int position);

        void onItemLongClick(RecyclerView.ViewHolder vh, int position);
    }

    public ReminderChannelAdapter(Context context, List<LiveChannelModelforsc> items, ItemBinder binder) {
        this.context = context;
        this.items = items;
        this.binder = binder;
        // Example: if PluginUtils.getDateFormat gives the pattern HH:mm, the result is "dd MMM
        // HH:mm", giving text such as "05 Mar 20:30". The month name follows the default locale.
        format = new SimpleDateFormat("dd MMM " + PluginUtils.getDateFormat(context).toPattern(), java.util.Locale.getDefault());
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(context).inflate(R.layout.cardview_reminder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        LiveChannelModelforsc item = items.get(position);
        holder.channelName.setText(item.getName());
        holder.programmeName.setText(item.getProgramme_title());
        // Start and end are read as epoch milliseconds and formatted in the device's default time
        // zone. With the HH:mm example above, the row reads "05 Mar 20:30 - 05 Mar 21:00".
        holder.time.setText(format.format(new Date(item.getStart_time())) + " - " + format.format(new Date(item.getEnd_time())));
        holder.itemView.setOnClickListener(v -> binder.onItemClick(holder, holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            binder.onItemLongClick(holder, holder.getAdapterPosition());
            // Returning true marks the long-press as handled, so no click is delivered after it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        final TextView channelName, programmeName, time;

        ChannelViewHolder(View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.text_channel_name);
            programmeName = itemView.findViewById(R.id.text_show_name);
            time = itemView.findViewById(R.id.text_show_time);
        }
    }
}
