package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import io.nn.lpop.BaseActivity;

/**
 * The categories of the profile ("connectionInfoModel") for the "media_type" extra: live, movie,
 * series, or the live categories for the guide (epg) and catch-up (catch_up).
 */
public class CategoryListActivity extends BaseActivity {
    public ConnectionInfoModel connectionInfoModel;
    public String mediaType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        if (connectionInfoModel == null) return;
        String type = "movie".equals(mediaType) || "series".equals(mediaType) ? mediaType : "live";
        for (String category : AppDatabase.getInstance(this).getCategories(connectionInfoModel.getUid(), type)) {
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
    }

    /** A live category opens the live screen on its channels. */
    void openCategory(String category) {
        if (!"live".equals(mediaType)) return;
        startActivity(new android.content.Intent(this, LiveTVActivity.class)
                .putExtra("connectionInfoModel", connectionInfoModel)
                .putExtra("currentlySelectedGroupName", category));
    }
}
