package io.nn.lpop;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;

/** Asks the user to confirm a report of a broken item, then thanks them. */
public class ChannelReportHelper {
    public void report(Activity activity, ConnectionInfoModel connection, String what) {
        CustomDialogs.showChannelReportDialog(activity, new DialogHelper.YesNoListener() {
            @Override
            public void onYes(Dialog dialog) {
                Toast.makeText(activity, com.watch.it.purple.R.string.str_report_sent, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNo(Dialog dialog) {
            }
        });
    }
}
