package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import io.nn.lpop.BaseActivity;

/**
 * The dashboard of the profile passed as the "connectionInfoModel" extra.
 */
public class DashBoardActivity extends BaseActivity {
    public ConnectionInfoModel connectionInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        TextView title = new TextView(this);
        title.setText(connectionInfoModel == null ? "" : connectionInfoModel.getFriendly_name());
        setContentView(title);
    }

    /** Whether the recording folder is on a USB (OTG) drive; set when such a folder is picked. */
    public static boolean otgPathSelected;

    public static boolean isOtgPathSelected() {
        return otgPathSelected;
    }
}
