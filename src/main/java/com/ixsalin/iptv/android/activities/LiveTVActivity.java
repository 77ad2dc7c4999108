package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;

import io.nn.lpop.BaseActivity;

/**
 * The live TV screen of the profile ("connectionInfoModel"), opened on the channel of the
 * "currentPlayingChannel" extra within its group ("currentlySelectedGroupName").
 */
public class LiveTVActivity extends BaseActivity {
    public ConnectionInfoModel connectionInfo;

    public static boolean isLiveChannelWithEpg(BaseModel model) {
        return model instanceof LiveChannelWithEpgModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        BaseModel channel = getIntent().getParcelableExtra("currentPlayingChannel");
        TextView title = new TextView(this);
        if (channel instanceof LiveChannelWithEpgModel) channel = ((LiveChannelWithEpgModel) channel).getLiveTVModel();
        if (channel instanceof LiveChannelModel) title.setText(((LiveChannelModel) channel).getName());
        setContentView(title);
    }
}
