package io.nn.lpop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.watch.it.purple.R;

/** Opens the report dialog for a broken channel, movie or series of the profile. */
public class ChannelReportHelper {
    public void showReport(LiveChannelModel channel, ConnectionInfoModel connectionInfoModel, Context context) {
        CustomDialogs.showChannelReportDialog(context, new DialogHelper.YesNoListener() {
            @Override
            public void onYes(Dialog dialog) {
                Toast.makeText(context, context.getString(R.string.str_channel_reported, channel.getName()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNo(Dialog dialog) {
            }
        });
    }

    public void report(Activity activity, ConnectionInfoModel connection, String what) {
        CustomDialogs.showChannelReportDialog(activity, new DialogHelper.YesNoListener() {
            @Override
            public void onYes(Dialog dialog) {
                Toast.makeText(activity, R.string.str_report_sent, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNo(Dialog dialog) {
            }
        });
    }
}
