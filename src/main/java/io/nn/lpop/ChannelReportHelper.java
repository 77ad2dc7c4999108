/*
 * Asks the user to confirm a report about a broken item, then posts it to the config's
 * channel_report_url. showReport takes a live channel; report reads a movie or series from the
 * activity's intent. Both build the same form (user, stream_id, name, type) in send. The toast
 * shows the server's own status when the answer flags an error, the caller's confirmation text
 * otherwise, and the request's error message when the request itself fails.
 */
package io.nn.lpop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.watch.it.purple.R;

import org.json.JSONException;
import org.json.JSONObject;

import lib.net.callback.HttpCallback;
import lib.net.request.HttpRequest;
import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Opens the report dialog for a broken channel, movie or series of the profile. A report (the
 * profile's user, the stream id, its name and type) is posted to the app's server at the config's
 * channel_report_url; the toast shows the server's answer.
 */
public class ChannelReportHelper {
    /**
     * Sends nothing until the user picks yes in the report dialog.
     */
    public void showReport(LiveChannelModel channel, ConnectionInfoModel connectionInfoModel, Context context) {
        CustomDialogs.showChannelReportDialog(context, new DialogHelper.YesNoListener() {
            @Override
            public void onYes(Dialog dialog) {
                // A LiveChannelModel247 is reported with type "24_7" and any other channel with
                // "live"; the confirmation text contains the channel's name.
                send(context, connectionInfoModel, channel.getStream_id(), channel.getName(),
                        channel instanceof LiveChannelModel247 ? "24_7" : "live",
                        context.getString(R.string.str_channel_reported, channel.getName()));
            }

            @Override
            public void onNo(Dialog dialog) {
            }
        });
    }

    /** Reports the movie or series the activity shows (its "media_model" extra). */
    public void report(Activity activity, ConnectionInfoModel connection, String what) {
        // Read before the dialog opens, so the report is for the item the activity was started
        // with.
        BaseModel item = activity.getIntent().getParcelableExtra("media_model");
        CustomDialogs.showChannelReportDialog(activity, new DialogHelper.YesNoListener() {
            @Override
            public void onYes(Dialog dialog) {
                // Movies send their stream id and series send their series id in the stream_id
                // field; any other item sends nothing, even when the user picks yes.
                if (item instanceof VodModel) {
                    send(activity, connection, ((VodModel) item).getStream_id(), ((VodModel) item).getName(), "movie",
                            activity.getString(R.string.str_report_sent));
                } else if (item instanceof SeriesModel) {
                    send(activity, connection, ((SeriesModel) item).getSeries_id(), ((SeriesModel) item).getName(), "series",
                            activity.getString(R.string.str_report_sent));
                }
            }

            @Override
            public void onNo(Dialog dialog) {
            }
        });
    }

    /**
     * Shared by both dialogs; streamId and name are already taken from the item, and type tells
     * the server what kind of item it is.
     */
    private void send(Context context, ConnectionInfoModel connection, String streamId, String name, String type, String sent) {
        RemoteConfigModel config = MyApplication.getRemoteConfig();
        // When no remote config is loaded, the request is given a null URL.
        new HttpRequest(context, HttpRequest.POST, config == null ? null : config.getChannel_report_url(), null, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject answer = new JSONObject(response);
                    // optBoolean gives false when "error" is absent, so a reply of {} still shows
                    // the confirmation text; a reply that is not JSON shows the unknown-error text
                    // instead.
                    Toast.makeText(context, answer.optBoolean("error") ? answer.optString("status") : sent, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(context, R.string.str_error_unknown, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String message, int errorCode) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public RequestBody getRequestBody() {
                // String.valueOf turns a null username, id or name into the text "null" instead of
                // leaving the field out.
                return new FormBody.Builder()
                        .add("user", String.valueOf(connection.getUsername()))
                        .add("stream_id", String.valueOf(streamId))
                        .add("name", String.valueOf(name))
                        .add("type", type)
                        .build();
            }
        }).execute();
    }
}
