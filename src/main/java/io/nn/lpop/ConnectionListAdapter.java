/*
 * Shows the saved profiles, one row each with its friendly name, type and an online or offline
 * label. A click reports the row to ConnectionClickListener.onItemClick. A long click reports it
 * to onItemLongClick, but only when the list was not opened from settings. The list is used as
 * passed in; the adapter keeps no copy.
 */
package io.nn.lpop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.watch.it.purple.R;

import java.util.List;

/**
 * The grid of saved profiles: name, kind and whether the profile's content is fresh.
 */
public class ConnectionListAdapter extends RecyclerView.Adapter<ConnectionListAdapter.ViewHolder> {
    private final Context context;
    private final List<ConnectionInfoModel> connections;
    private final ConnectionClickListener listener;
    /**
     * Set once at construction; when true, no long-click listener is ever attached.
     */
    private final boolean openedFromSettings;

    public interface ConnectionClickListener {
        void onItemLongClick(ViewHolder itemViewHolder, int position);

        void onItemClick(ViewHolder itemViewHolder, int position);
    }

    public ConnectionListAdapter(Context context, List<ConnectionInfoModel> connections, ConnectionClickListener listener, boolean openedFromSettings) {
        this.context = context;
        this.connections = connections;
        this.listener = listener;
        this.openedFromSettings = openedFromSettings;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_connection, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ConnectionInfoModel model = connections.get(position);
        holder.txtName.setText(model.getFriendly_name());
        holder.txtType.setText(model.getType());
        // The label comes from the model's isOnline flag and is not checked again while the row is
        // shown.
        holder.txtStatus.setText(model.isOnline() ? R.string.str_online : R.string.str_offline);
        // The position is read at click time, so it follows rows that moved after binding.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAdapterPosition()));
        // from settings a profile can only be switched to, not edited
        if (!openedFromSettings) {
            // Returning true consumes the long press, so the same press does not also fire
            // onItemClick.
            holder.itemView.setOnLongClickListener(v -> {
                listener.onItemLongClick(holder, holder.getAdapterPosition());
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return connections.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName;
        final TextView txtType;
        final TextView txtStatus;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_connection_name);
            txtType = itemView.findViewById(R.id.txt_connection_type);
            txtStatus = itemView.findViewById(R.id.txt_connection_status);
        }
    }
}
