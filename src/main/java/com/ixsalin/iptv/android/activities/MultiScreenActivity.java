package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import io.nn.lpop.BaseActivity;

/**
 * Several live channels of the profile ("connectionInfoModel") at once.
 */
public class MultiScreenActivity extends BaseActivity {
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
