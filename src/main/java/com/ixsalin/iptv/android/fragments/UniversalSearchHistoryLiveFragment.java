package com.ixsalin.iptv.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.LiveTVActivity247;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.watch.it.purple.R;

import io.nn.lpop.PopupListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of UniversalSearchHistoryLiveActivity: the items of one group (live, 24_7, movie,
 * series) the activity found, or, under the "Clear" tab, the button that empties the
 * favourites or the history.
 */
public class UniversalSearchHistoryLiveFragment extends Fragment {
    public static final String ARG_KEY = "key";
    public static final String ARG_MEDIA_TYPE = "media_type";

    public String key;
    public String mediaType;
    public RecyclerView recyclerView;
    public List<BaseModel> items = new ArrayList<>();

    public static UniversalSearchHistoryLiveFragment newInstance(String key, String mediaType) {
        UniversalSearchHistoryLiveFragment fragment = new UniversalSearchHistoryLiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putString(ARG_MEDIA_TYPE, mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_universal_search_history_live, container, false);
        key = requireArguments().getString(ARG_KEY);
        mediaType = requireArguments().getString(ARG_MEDIA_TYPE);
        UniversalSearchHistoryLiveActivity activity = (UniversalSearchHistoryLiveActivity) requireActivity();
        recyclerView = view.findViewById(R.id.recycler_items);
        Button clearButton = view.findViewById(R.id.btn_clear);
        if ("Clear".equals(key)) {
            recyclerView.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setOnClickListener(v -> clear(activity));
            return view;
        }
        clearButton.setVisibility(View.GONE);
        items = itemsOf(activity, key);
        ArrayList<String> names = new ArrayList<>();
        for (BaseModel model : items) names.add(nameOf(model));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new PopupListAdapter(activity, names, (holder, position) -> onItemClick(activity, position)));
        return view;
    }

    /** The activity's result list for the tab's key. */
    static List<BaseModel> itemsOf(UniversalSearchHistoryLiveActivity activity, String key) {
        List<BaseModel> list = new ArrayList<>();
        if ("live".equals(key) && activity.liveChannels != null) list.addAll(activity.liveChannels);
        if ("24_7".equals(key) && activity.liveChannels247 != null) list.addAll(activity.liveChannels247);
        if ("movie".equals(key) && activity.vodList != null) list.addAll(activity.vodList);
        if ("series".equals(key) && activity.seriesList != null) list.addAll(activity.seriesList);
        return list;
    }

    static String nameOf(BaseModel model) {
        if (model instanceof VodModel) return ((VodModel) model).getName();
        if (model instanceof SeriesModel) return ((SeriesModel) model).getName();
        if (model instanceof LiveChannelModel) return ((LiveChannelModel) model).getName();
        if (model instanceof LiveChannelWithEpgModel) return ((LiveChannelWithEpgModel) model).getLiveTVModel().getName();
        if (model instanceof LiveChannel247WithEpgModel) return ((LiveChannel247WithEpgModel) model).getLiveTVModel().getName();
        return String.valueOf(model);
    }

    /** A 24/7 channel opens the 24/7 screen on its group, marked as the one playing. */
    void onItemClick(UniversalSearchHistoryLiveActivity activity, int position) {
        if (!(items.get(position) instanceof LiveChannel247WithEpgModel)) return;
        LiveChannel247WithEpgModel row = (LiveChannel247WithEpgModel) items.get(position);
        startActivity(new Intent(activity, LiveTVActivity247.class)
                .putExtra("connectionInfoModel", activity.connectionInfo)
                .putExtra("currentlySelectedGroupName", row.getLiveTVModel().getCategory_name())
                .putExtra("currentPlayingChannel", row));
    }

    /** Empties the saved favourites or history of the profile, then reloads the (now empty) list. */
    void clear(UniversalSearchHistoryLiveActivity activity) {
        AppDatabase db = AppDatabase.getInstance(activity);
        if ("universal_favourite".equals(mediaType)) db.clearFavourites(activity.connectionInfo.getUid());
        else if ("universal_history".equals(mediaType)) db.clearHistory(activity.connectionInfo.getUid());
        activity.startSearch("");
    }

    /** Keys the page handles itself (none beyond the list's own focus moves). */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
