/*
 * Binds announcement models to inflated item rows for a RecyclerView. The constructor stores the
 * list, onCreateViewHolder inflates item_announcement, and onBindViewHolder copies the title and
 * description into the holder's two text views. Every row shares the one click listener given at
 * construction.
 */
package io.nn.lpop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.models.AppAnnouncementModel;
import com.watch.it.purple.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The announcements of the remote config, a title and a text each.
 */
public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.ViewHolder> {
    private final Context context;
    private final List<AppAnnouncementModel> list;
    private final View.OnClickListener listener;

    public AnnouncementAdapter(Context context, ArrayList<AppAnnouncementModel> list, View.OnClickListener listener,
                               RecyclerView grid) {
        this.context = context;
        // A null list becomes an empty one, so the adapter shows no rows instead of failing in
        // getItemCount. A non-null list is kept by reference, so the caller's later changes show
        // once it notifies the adapter.
        this.list = list == null ? new ArrayList<>() : list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_announcement, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppAnnouncementModel item = list.get(position);
        holder.title.setText(item == null ? "" : item.getTitle());
        holder.description.setText(item == null ? "" : item.getDescription());
        // The listener receives the clicked row view, not its position or model, so it must work
        // out which announcement was clicked.
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.text_announcement_title);
            description = view.findViewById(R.id.text_announcement_description);
        }
    }
}
