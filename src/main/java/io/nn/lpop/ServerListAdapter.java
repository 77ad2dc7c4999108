/*
 * Lists server titles as item_popup rows, reusing the popup's single-TextView layout. The titles
 * list is kept by reference, so the caller must notify the adapter after changing it. Each click
 * reports the holder's current adapter position to the listener.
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
 * The servers of the DNS picker; a click picks one.
 */
public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.ViewHolder> {
    private final Context context;
    /**
     * Shared with the caller, not copied. getItemCount reads its size on every layout pass.
     */
    private final ArrayList<String> titles;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);

        void onItemChecked(ViewHolder holder, int position, boolean isChecked);
    }

    public ServerListAdapter(Context context, ArrayList<String> titles, OnItemClickListener listener) {
        this.context = context;
        this.titles = titles;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_popup, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtTitle.setText(titles.get(position));
        // The listener is set again on each bind, so a recycled row reports for its new item. The
        // position is read when clicked, not fixed at bind time.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_popup_item);
        }
    }
}
