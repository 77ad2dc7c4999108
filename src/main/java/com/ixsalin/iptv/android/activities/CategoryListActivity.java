package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.utils.PrefManager;
import com.watch.it.purple.R;

import java.util.Collections;
import java.util.List;

import io.nn.lpop.BaseActivity;
import io.nn.lpop.CustomDialogs;

/**
 * The categories of the profile ("connectionInfoModel") for the "media_type" extra: live (then the
 * 24/7 ones), movie, series, or the live categories for the guide (epg) and catch-up (catch_up).
 */
public class CategoryListActivity extends BaseActivity {
    public ConnectionInfoModel connectionInfoModel;
    public String mediaType;
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        // Without a profile the screen stays empty: no header and no categories.
        if (connectionInfoModel == null) return;
        // The header's sort control opens the sort dialog; the list re-sorts by the code picked.
        TextView sort = new TextView(this);
        sort.setText(R.string.str_sort);
        sort.setFocusable(true);
        // The picked code is saved for this media type before the list is rebuilt, since
        // showCategories reads it back.
        sort.setOnClickListener(v -> CustomDialogs.showSortByDialog(this, (dialog, sortType) -> {
            saveSortType(sortType);
            showCategories();
        }, mediaType));
        list.addView(sort);
        showCategories();
    }

    /** The categories below the header, in the saved order: 3 A-Z, 4 Z-A, else as the panel lists them. */
    void showCategories() {
        // Keeps child 0, the sort header, and removes the old rows, so a re-sort replaces them
        // instead of appending.
        list.removeViews(1, list.getChildCount() - 1);
        // The guide (epg) and catch_up screens list the live categories; only movie and series
        // have their own.
        String type = "movie".equals(mediaType) || "series".equals(mediaType) ? mediaType : "live";
        List<String> categories = AppDatabase.getInstance(this).getCategories(connectionInfoModel.getUid(), type);
        int sortType = sortType();
        // Sorts the returned list in place; 4 first sorts A-Z without case, then reverses it.
        if (sortType == 3 || sortType == 4) categories.sort(String.CASE_INSENSITIVE_ORDER);
        if (sortType == 4) Collections.reverse(categories);
        for (String category : categories) {
            TextView item = new TextView(this);
            item.setText(category);
            item.setFocusable(true);
            if ("movie".equals(mediaType) || "series".equals(mediaType)) {
                // A movie or series category opens its poster grid.
                item.setOnClickListener(v -> startActivity(new android.content.Intent(this, MovieSeriesActivity.class)
                        .putExtra("connectionInfoModel", connectionInfoModel).putExtra("media_type", mediaType)
                        .putExtra("category_name", category)));
            } else {
                item.setOnClickListener(v -> openCategory(category));
            }
            list.addView(item);
        }
        // Only the plain live screen adds the 24/7 categories; epg and catch_up stop here.
        if (!"live".equals(mediaType)) return;
        // The 24/7 categories follow the live ones and open the 24/7 list of their channels.
        for (String category : AppDatabase.getInstance(this).getCategories(connectionInfoModel.getUid(), "24_7")) {
            TextView item = new TextView(this);
            item.setText(category);
            item.setFocusable(true);
            item.setOnClickListener(v -> startActivity(new android.content.Intent(this, LiveTVActivity247.class)
                    .putExtra("connectionInfoModel", connectionInfoModel).putExtra("currentlySelectedGroupName", category)));
            list.addView(item);
        }
    }

    /** The saved category sort of this media type, where the sort dialog reads it. */
    private int sortType() {
        PrefManager prefs = MyApplication.getInstance().getPrefManager();
        if ("movie".equals(mediaType)) return prefs.getCategoryMovieSortType();
        if ("series".equals(mediaType)) return prefs.getCategorySeriesSortType();
        return prefs.getCategoryLiveSortType();
    }

    private void saveSortType(int sortType) {
        PrefManager prefs = MyApplication.getInstance().getPrefManager();
        if ("movie".equals(mediaType)) prefs.setCategoryMovieSortType(sortType);
        else if ("series".equals(mediaType)) prefs.setCategorySeriesSortType(sortType);
        else prefs.setCategoryLiveSortType(sortType);
    }

    /** A live category opens the live screen on its channels, a guide or catch-up category on its guide or catch-up list. */
    void openCategory(String category) {
        // Any other media_type, null included, lists the live categories but opens nothing.
        if (!"live".equals(mediaType) && !"epg".equals(mediaType) && !"catch_up".equals(mediaType)) return;
        startActivity(new android.content.Intent(this, LiveTVActivity.class)
                .putExtra("connectionInfoModel", connectionInfoModel).putExtra("media_type", mediaType)
                .putExtra("currentlySelectedGroupName", category));
    }
}
