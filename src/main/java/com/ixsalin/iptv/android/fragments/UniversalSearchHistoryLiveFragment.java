/*
 * Shows one tab of the search, favourites or history screen, chosen by the key and mediaType that
 * newInstance stores in arguments. The "Clear" tab shows only a button that empties the profile's
 * favourites or history and reruns the activity's search. Every other tab copies the activity's
 * results for its key into items and attaches the adapter of that group's own screen. Movie and
 * series clicks come back to this fragment. Channel clicks go to listener objects that call
 * LiveClassicFragment.play. When a row leaves the favourites or the history, removeRow drops it
 * from items and from the activity's lists together.
 */
package com.ixsalin.iptv.android.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.watch.it.purple.R;

import io.nn.lpop.ClassicChannelAdapter;
import io.nn.lpop.ClassicChannelAdapter2;
import io.nn.lpop.CustomDialogs;
import io.nn.lpop.DialogHelper;
import io.nn.lpop.PluginStrings;
import io.nn.lpop.VodSeriesListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One tab of UniversalSearchHistoryLiveActivity: the items of one group (live, 24_7, movie,
 * series) the activity found, listed by that group's own adapter (its click, long-press menu and
 * "Remove from recent"), or, under the "Clear" tab, the button that empties the favourites or the
 * history.
 */
public class UniversalSearchHistoryLiveFragment extends Fragment implements VodSeriesListAdapter.OnItemActionListener {
    public static final String ARG_KEY = "key";
    public static final String ARG_MEDIA_TYPE = "media_type";

    /**
     * The group this tab lists: "live", "24_7", "movie", "series", or "Clear" for the button tab.
     */
    public String key;
    /**
     * Compared with "universal_favourite" and "universal_history"; it decides whether a favourite
     * removal drops a row and what clear empties.
     */
    public String mediaType;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * The list handed to the adapter; removeRow edits it and then notifies the adapter.
     */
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
        // The Clear tab returns before any adapter is set, so adapter stays null on that tab.
        if ("Clear".equals(key)) {
            recyclerView.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setOnClickListener(v -> clear(activity));
            return view;
        }
        clearButton.setVisibility(View.GONE);
        // items is a fresh list copied from the activity's results, not the activity's own list.
        items = itemsOf(activity, key);
        // Each group is listed with the adapter of its own screen, which knows this host.
        if ("movie".equals(key) || "series".equals(key)) {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, MovieSeriesListFragment.SPAN_COUNT));
            // false is passed for the episodes flag and null for the poster image.
            adapter = new VodSeriesListAdapter(activity, items, this, activity.connectionInfo, null, false, null);
        } else if ("24_7".equals(key)) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new ClassicChannelAdapter(activity, items, null, true, channel247Actions(activity), activity.connectionInfo);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new ClassicChannelAdapter2(activity, items, null, true, liveActions(activity), activity.connectionInfo);
        }
        recyclerView.setAdapter(adapter);
        return view;
    }

    /** The activity's result list for the tab's key. */
    static List<BaseModel> itemsOf(UniversalSearchHistoryLiveActivity activity, String key) {
        // Only one test can match because the keys differ. An unknown key or a null result list
        // gives an empty list.
        List<BaseModel> list = new ArrayList<>();
        if ("live".equals(key) && activity.liveChannels != null) list.addAll(activity.liveChannels);
        if ("24_7".equals(key) && activity.liveChannels247 != null) list.addAll(activity.liveChannels247);
        if ("movie".equals(key) && activity.vodList != null) list.addAll(activity.vodList);
        if ("series".equals(key) && activity.seriesList != null) list.addAll(activity.seriesList);
        return list;
    }

    /** A movie or series opens its detail, a locked one after its parental PIN (as the adapter's Play here). */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position) {
        UniversalSearchHistoryLiveActivity activity = (UniversalSearchHistoryLiveActivity) requireActivity();
        // The same lock test as the movie grid, but here a locked item always asks for the PIN,
        // with no passcode-required check.
        boolean locked = model instanceof VodModel ? ((VodModel) model).isParental_control()
                : model instanceof SeriesModel && ((SeriesModel) model).isParental_control();
        if (!locked) {
            // Borrows showList from a new, unattached MovieSeriesListFragment; showList uses only
            // its parameters, so that fragment needs no view. position indexes items, the list the
            // adapter was built from.
            new MovieSeriesListFragment().showList(activity, activity.connectionInfo, items, position, "");
            return;
        }
        CustomDialogs.showParentalControlDialog(activity, new DialogHelper.PasscodeListener() {
            @Override
            public void onSuccess(Dialog dialog) {
                new MovieSeriesListFragment().showList(activity, activity.connectionInfo, items, position, "");
            }

            @Override
            public void onCancel(Dialog dialog) {
            }
        });
    }

    @Override
    public void onFavouriteRemoved(int position) {
        // On the history tab a favourite removal keeps the row, since the item is still in the
        // history.
        if ("universal_favourite".equals(mediaType)) removeRow(position);
    }

    @Override
    public void onHistoryRemoved(int position) {
        // Removal from the recent list always drops the row, on either tab.
        removeRow(position);
    }

    /** Takes the row off the tab (it left the favourites or the history), and off the activity's results the tab is rebuilt from. */
    void removeRow(int position) {
        // remove(int) returns the removed model. Each of the activity's lists then drops that
        // model with List.remove(Object), its first equal entry, so a tab rebuilt later through
        // itemsOf no longer shows it. All four lists are tried because the tab does not track
        // which list holds the model, and null lists are skipped.
        BaseModel gone = items.remove(position);
        UniversalSearchHistoryLiveActivity activity = (UniversalSearchHistoryLiveActivity) requireActivity();
        for (List<?> results : Arrays.asList(activity.liveChannels, activity.liveChannels247, activity.vodList, activity.seriesList)) {
            if (results != null) results.remove(gone);
        }
        // The whole list is redrawn because every row after the removed one moves up by one.
        adapter.notifyDataSetChanged();
    }

    /** A live channel plays in the app's player (or the external player picked), as on the live screen. */
    ClassicChannelAdapter2.ChannelActionListener liveActions(UniversalSearchHistoryLiveActivity activity) {
        return new ClassicChannelAdapter2.ChannelActionListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, LiveChannelModel channel, int position) {
                // A plain click plays with the internal player.
                LiveClassicFragment.play(activity, activity.connectionInfo, "live", "live", channel, PluginStrings.PLAYER_INTERNAL, false);
            }

            @Override
            public void onPopupOptionSelected(RecyclerView.ViewHolder holder, LiveChannelModel channel, int position, String text, boolean isPlayerPackageName) {
                // The menu option's text and its isPlayerPackageName flag are passed on as they
                // are, so play can use the player that was chosen.
                LiveClassicFragment.play(activity, activity.connectionInfo, "live", "live", channel, text, isPlayerPackageName);
            }

            @Override
            public void onFavouriteAdded(int position) {
            }

            @Override
            public void onFavouriteRemoved(int position) {
                // Goes through the fragment's own rule, so the history tab keeps the row.
                UniversalSearchHistoryLiveFragment.this.onFavouriteRemoved(position);
            }

            @Override
            public void onRecentRemoved(int position) {
                removeRow(position);
            }
        };
    }

    /** A 24/7 channel plays its 247 stream, as on the 24/7 screen. */
    ClassicChannelAdapter.ChannelActionListener channel247Actions(UniversalSearchHistoryLiveActivity activity) {
        return new ClassicChannelAdapter.ChannelActionListener() {
            /** Told after a favourite or history change of the row: the row goes if it left this screen's list. */
            @Override
            public void onItemSelected(int position) {
                // The cast expects every row of the 24_7 tab to be a LiveChannel247WithEpgModel.
                LiveChannelModel channel = ((LiveChannel247WithEpgModel) items.get(position)).getLiveTVModel();
                AppDatabase db = AppDatabase.getInstance(activity);
                // && binds tighter than ||. On the favourites tab the row goes when the channel is
                // no longer a favourite. On the history tab it goes when the database no longer
                // lists the channel as recent under "24_7".
                if ("universal_favourite".equals(mediaType) && !channel.isFavourite()
                        || "universal_history".equals(mediaType) && !db.isRecent(channel.getConnection_id(), channel.getStream_id(), "24_7")) {
                    removeRow(position);
                }
            }

            @Override
            public void onItemClicked(RecyclerView.ViewHolder holder, LiveChannelModel247 channel, int position) {
                // 24/7 channels play with the "247" and "24_7" arguments instead of the live
                // screen's "live" and "live".
                LiveClassicFragment.play(activity, activity.connectionInfo, "247", "24_7", channel, PluginStrings.PLAYER_INTERNAL, false);
            }

            @Override
            public void onPopupOptionSelected(RecyclerView.ViewHolder holder, LiveChannelModel247 channel, int position, String text, boolean fromExternal) {
                LiveClassicFragment.play(activity, activity.connectionInfo, "247", "24_7", channel, text, fromExternal);
            }
        };
    }

    /** Empties the saved favourites or history of the profile, then reloads the (now empty) list. */
    void clear(UniversalSearchHistoryLiveActivity activity) {
        AppDatabase db = AppDatabase.getInstance(activity);
        // If mediaType is neither value, nothing is cleared, but the search still runs again.
        if ("universal_favourite".equals(mediaType)) db.clearFavourites(activity.connectionInfo.getUid());
        else if ("universal_history".equals(mediaType)) db.clearHistory(activity.connectionInfo.getUid());
        // Reruns the activity's search with an empty query, so its results are read again after
        // the clear.
        activity.startSearch("");
    }

    /** Keys the page handles itself (none beyond the list's own focus moves). */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Always false, so every key goes to the host.
        return false;
    }
}
