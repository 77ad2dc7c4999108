package com.ixsalin.iptv.android.fragments;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The classic live TV screen.
 */
public class LiveClassicFragment extends Fragment {

    /** Follows the URL's redirects (up to five) and returns where they end. */
    public static URL resolveUrl(URL url) throws IOException {
        for (int i = 0; i < 5; i++) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(10000);
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            if (code < 300 || code >= 400 || location == null) return url;
            url = new URL(url, location);
        }
        return url;
    }

    /** Whether the config lets users report a broken item. */
    public static boolean isReportEnabled(com.ixsalin.iptv.android.models.RemoteConfigModel config) {
        return config != null && "true".equalsIgnoreCase(config.getChannel_report());
    }
}
