package lib.net.config;

import android.content.Context;

import lib.net.callback.HttpCallback;
import lib.net.request.HttpRequest;

/**
 * Downloads the remote config from the config server; the callback gets the raw text.
 */
public class RemoteConfigFetcher {
    public void fetch(Context context, String url, HttpCallback callback, Object extra) {
        // 11011 is not POST, so this is always a plain GET of the url, and any request body the
        // callback offers is ignored.
        new HttpRequest(context, 11011, url, extra, callback).execute();
    }
}
