/*
 * Binds a list of strings to rows inflated from item_popup, one TextView each. The list is kept by
 * reference rather than copied, so the caller must notify the adapter after changing it. Each
 * click reports the holder's adapter position as read at click time, not the position captured at
 * bind.
 */
package io.nn.lpop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.watch.it.purple.R;

import java.util.ArrayList;

/**
 * The entries of a long-press menu; a click hands the entry's position to the listener.
 */
public class PopupListAdapter extends RecyclerView.Adapter<PopupListAdapter.ViewHolder> {
    private final Context context;
    /**
     * Shared with the caller. getItemCount and onBindViewHolder read it directly, so its size must
     * match what the adapter was last told.
     */
    private final ArrayList<String> items;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    public PopupListAdapter(Context context, ArrayList<String> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_popup, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtItem.setText(items.get(position));
        // The position is read when the click happens, so after items move the listener gets the
        // current index. It can be RecyclerView.NO_POSITION (-1) while the holder is being
        // removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtItem;

        ViewHolder(View itemView) {
            super(itemView);
            txtItem = itemView.findViewById(R.id.txt_popup_item);
        }
    }
}
