/*
 * Shows a grid of movies, series or episodes that the host activity picks through newInstance's
 * arguments. onCreateView loads the matching models from AppDatabase, or the episodes of the
 * series held by MyApplication. It hands a copy of that list to VodSeriesListAdapter, which the
 * EditText filters and the sort dialog reorders. Clicks come back through OnItemActionListener. An
 * episode builds a same-season queue for PluginUtils.playQueue. A movie or series passes the
 * parental check and then showList. items keeps the loaded list, and adapter.models is what the
 * grid shows after filtering.
 */
package com.ixsalin.iptv.android.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.NetflixMovieSeriesDetailActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.watch.it.purple.R;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.CustomDialogs;
import io.nn.lpop.DialogHelper;
import io.nn.lpop.PluginUtils;
import io.nn.lpop.VodSeriesListAdapter;

/**
 * The poster grid of MovieSeriesActivity: the profile's movies or series (of a category when one
 * is given), or the episodes of the series the detail screen opened, with a text filter. A movie
 * or series opens its detail; an episode plays with the rest of its season.
 */
public class MovieSeriesListFragment extends Fragment implements VodSeriesListAdapter.OnItemActionListener {
    /**
     * Also used by UniversalSearchHistoryLiveFragment for its movie and series tabs, so both grids
     * have the same number of columns.
     */
    public static final int SPAN_COUNT = 5;
    public VodSeriesListAdapter adapter;
    /**
     * Cleared at each onCreateView, so a view that is created again does not hold the same models
     * twice.
     */
    public final List<BaseModel> items = new ArrayList<>();

    /**
     * The media type and category travel in the fragment's arguments, so they are still there when
     * the system creates the fragment again. onCreateView knows "movie", "series" and "episodes".
     */
    public static MovieSeriesListFragment newInstance(String mediaType, String categoryName) {
        MovieSeriesListFragment fragment = new MovieSeriesListFragment();
        Bundle args = new Bundle();
        args.putString("media_type", mediaType);
        args.putString("category_name", categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_series_list, container, false);
        MovieSeriesActivity activity = (MovieSeriesActivity) requireActivity();
        String mediaType = requireArguments().getString("media_type");
        String category = requireArguments().getString("category_name");
        AppDatabase db = AppDatabase.getInstance(activity);
        // The episodes flag is also passed to the adapter and hides the sort header.
        boolean episodes = "episodes".equals(mediaType);
        items.clear();
        if ("movie".equals(mediaType)) {
            items.addAll(db.getVods(activity.connectionInfo.getUid(), category));
        } else if ("series".equals(mediaType)) {
            items.addAll(db.getSeries(activity.connectionInfo.getUid(), category));
        } else if (episodes && MyApplication.getInstance().getSeriesInfoModel() != null) {
            items.addAll(MyApplication.getInstance().getSeriesInfoModel().getEpisodesList());
        }
        RecyclerView grid = view.findViewById(R.id.recycler_grid);
        grid.setLayoutManager(new GridLayoutManager(activity, SPAN_COUNT));
        // The adapter gets its own copy of items, so removing rows from what it shows does not
        // change items. The activity intent's poster_image extra is passed through and is null
        // when absent.
        adapter = new VodSeriesListAdapter(activity, new ArrayList<>(items), this, activity.connectionInfo, null, episodes,
                activity.getIntent().getStringExtra("poster_image"));
        // Runs the filter once with empty text before the grid is attached, the same call each
        // text change makes later.
        adapter.filterModels("");
        grid.setAdapter(adapter);
        EditText filter = view.findViewById(R.id.et_filter);
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters again with the whole current text, not just the typed
                // characters, so deleting text widens the results again.
                adapter.filterModels(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        View sort = view.findViewById(R.id.header_sort);
        sort.setVisibility(episodes ? View.GONE : View.VISIBLE);
        sort.setOnClickListener(v -> CustomDialogs.showSortByDialog(activity, (dialog, sortType) -> {
            // The grid sorts by the code saved for its type; the filter typed stays.
            if ("movie".equals(mediaType)) MyApplication.getInstance().getPrefManager().setMovieSortType(sortType);
            else MyApplication.getInstance().getPrefManager().setSeriesSortType(sortType);
            // Sorts the adapter's full list with the sort code just saved, then applies the
            // current filter text again, so the grid stays both sorted and filtered.
            adapter.sortList(adapter.allModels);
            adapter.filterModels(filter.getText().toString());
        }, mediaType));
        return view;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position) {
        MovieSeriesActivity activity = (MovieSeriesActivity) requireActivity();
        if (model instanceof SeriesInfoModel.Episodes) {
            SeriesInfoModel.Episodes episode = (SeriesInfoModel.Episodes) model;
            // The queue is taken from the shown list, so an active filter also limits it. Seasons
            // are compared as strings, so the test works whatever type getSeason returns. Example:
            // with S1E1, S2E1, S2E2 and S2E3 shown, a click on S2E2 gives the queue [S2E1, S2E2,
            // S2E3] and start index 1.
            List<BaseModel> season = new ArrayList<>();
            for (BaseModel m : adapter.models) {
                if (m instanceof SeriesInfoModel.Episodes && String.valueOf(((SeriesInfoModel.Episodes) m).getSeason()).equals(String.valueOf(episode.getSeason()))) {
                    season.add(m);
                }
            }
            // The queue plays in the player chosen in the series player preference, starting at
            // the clicked episode's index in the queue.
            PluginUtils.playQueue(activity, activity.connectionInfo, season, season.indexOf(model),
                    MyApplication.getInstance().getPrefManager().getSeriesPlayer(), null);
        } else {
            // Only VodModel and SeriesModel carry a lock; any other model counts as unlocked.
            boolean locked = model instanceof VodModel ? ((VodModel) model).isParental_control()
                    : model instanceof SeriesModel && ((SeriesModel) model).isParental_control();
            // Captured at click time, so after the PIN is entered the position still refers to the
            // list that was clicked, even if the filter changed meanwhile.
            List<BaseModel> shown = adapter.models;
            // The PIN is asked only when the item is locked and the activity's passcode state
            // requires one; otherwise the detail opens at once.
            if (locked && UtilMethods.isPasscodeRequired(activity.passcode)) {
                // A locked item opens only after its parental PIN, as the dashboard rows do.
                CustomDialogs.showParentalControlDialog(activity, new DialogHelper.PasscodeListener() {
                    @Override
                    public void onSuccess(Dialog dialog) {
                        showList(activity, activity.connectionInfo, shown, position, "");
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                    }
                });
            } else {
                showList(activity, activity.connectionInfo, shown, position, "");
            }
        }
    }

    /** Opens the detail of models[position] (the grid's "info"). */
    public void showList(Context context, ConnectionInfoModel connection, List<BaseModel> models, int position, String player) {
        // position must be a valid index of models, or models.get throws. The detail screen gets
        // the connection, the model and its index as extras.
        Intent intent = new Intent(context, NetflixMovieSeriesDetailActivity.class);
        intent.putExtra("connectionInfoModel", connection);
        intent.putExtra("media_model", models.get(position));
        intent.putExtra("adapterpos", position);
        context.startActivity(intent);
    }

    @Override
    public void onFavouriteRemoved(int position) {
    }

    @Override
    public void onHistoryRemoved(int position) {
        // Removes the row only from the adapter's shown list; items is not touched.
        // notifyDataSetChanged redraws the whole grid because the following rows move up.
        adapter.models.remove(position);
        adapter.notifyDataSetChanged();
    }
}
