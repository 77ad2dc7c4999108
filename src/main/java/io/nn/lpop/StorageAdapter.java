/*
 * Binds StorageScanner entries to item_popup rows, labelling each with the last segment of its
 * path. The list is kept by reference. Clicks report the holder's current adapter position to the
 * listener, which receives the holder and can read the entry from its own list.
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

import java.io.File;
import java.util.ArrayList;

/**
 * The storage picker's rows (folder names); a click hands the row to the listener.
 */
public class StorageAdapter extends RecyclerView.Adapter<StorageAdapter.ViewHolder> {
    private final Context context;
    /**
     * Entries as StorageScanner builds them, shared with the caller rather than copied.
     */
    private final ArrayList<StorageScanner.StorageItem> items;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    public StorageAdapter(Context context, ArrayList<StorageScanner.StorageItem> items, OnItemClickListener listener) {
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
        String path = items.get(position).getFilePath();
        // listChildren puts the "root" entry first to lead back to the volumes, and it is shown as
        // "..". Other paths show their last segment, e.g. "/storage/emulated/0/Movies" gives
        // "Movies". A trailing separator doesn't matter, since File drops it.
        holder.text.setText("root".equals(path) ? ".." : new File(path).getName());
        // The position is read when clicked, so it follows items that moved after binding.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.txt_popup_item);
        }
    }
}
