package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import io.nn.lpop.BaseActivity;

/**
 * Loads the content of the profile passed as the "connectionInfoModel" extra.
 */
public class FetchDataActivity extends BaseActivity {
    public ConnectionInfoModel connectionInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        TextView title = new TextView(this);
        title.setText(connectionInfoModel == null ? "" : connectionInfoModel.getFriendly_name());
        setContentView(title);
    }
}
