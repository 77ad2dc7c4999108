package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsalin.iptv.android.AppTestSupport;
import com.ixsalin.iptv.android.MyApplication;

import lib.net.callback.HttpCallback;
import lib.net.request.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The panel's info actions the detail screen asks for (get_vod_info / get_series_info), fetched
 * with the app's HTTP class: a movie's info, a series' seasons and episodes, and the failing panel.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailInfoStubTest extends AppTestSupport {

    private Object[] get(String query) {
        Object[] result = new Object[2];
        new HttpRequest(MyApplication.getContext(), 0, stub.baseUrl() + "/player_api.php?username=alice&password=secret&" + query, null,
                new HttpCallback() {
                    @Override public void onResponse(String response) { result[0] = response; }
                    @Override public void onError(String message, int code) { result[1] = code; }
                }).execute();
        waitFor(() -> result[0] != null || result[1] != null);
        return result;
    }

    @Test
    public void movieAndSeriesInfoComeFromThePanelData() {
        JsonObject movie = JsonParser.parseString((String) get("action=get_vod_info&vod_id=201")[0]).getAsJsonObject();
        assertEquals("The Long Chase", movie.getAsJsonObject("info").get("name").getAsString());
        assertEquals("Mara Quill", movie.getAsJsonObject("info").get("director").getAsString());
        JsonObject series = JsonParser.parseString((String) get("action=get_series_info&series_id=301")[0]).getAsJsonObject();
        assertEquals(2, series.getAsJsonArray("seasons").size());
        assertEquals(2, series.getAsJsonObject("episodes").getAsJsonArray("1").size());
    }

    @Test
    public void infoRequestFailing() {
        stub.content.failing = true;
        Object[] result = get("action=get_vod_info&vod_id=201");
        assertTrue(result[0] == null && result[1] != null);
    }
}
