/*
 * Both public methods append an id parameter to the caller's info URL and pass it to a single
 * private load. They differ only in the Loaded callback and in whether a SeriesInfoModel collects
 * the episodes. load checks the connection, then runs an HttpRequest. It forwards the start, the
 * stream and the raw response to the listener, then parses the JSON "info" object into a
 * MediaInfoModel. Failed requests, unparsable answers and answers without an info object all end
 * in onInfoError.
 */
package io.nn.lpop;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.MediaInfoModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;

import java.io.InputStream;
import java.util.Map;

import lib.net.callback.HttpCallback;
import lib.net.request.HttpRequest;

/**
 * Loads a movie's (get_vod_info) or series' (get_series_info) details from the profile's panel.
 * A profile without a panel login (an M3U playlist) has none: the listener gets an error.
 */
public class MediaInfoLoader {

    /**
     * The id is appended with "&", so infoUrl must already carry a query: "…?a=b" with streamId
     * "12" gives "…?a=b&vod_id=12". Passing null as seriesInfo to load means no episodes are
     * parsed.
     */
    public void loadMovieInfo(Context context, ConnectionInfoModel connection, MediaInfoListener listener, Object extra,
                              String streamId, SeriesInfoModel seriesInfo, VodModel vod, String infoUrl) {
        load(context, connection, listener, infoUrl + "&vod_id=" + streamId, info -> listener.onMovieInfoLoaded(info), null);
    }

    /**
     * seriesInfo both receives the parsed episodes and is handed back as the listener's second
     * argument. When it is null, the episodes are skipped and the listener gets null.
     */
    public void loadSeriesInfo(Context context, ConnectionInfoModel connection, MediaInfoListener listener, Object extra,
                               String seriesId, SeriesInfoModel seriesInfo, SeriesModel series, String infoUrl) {
        load(context, connection, listener, infoUrl + "&series_id=" + seriesId,
                info -> listener.onSeriesInfoLoaded(info, seriesInfo), seriesInfo);
    }

    private interface Loaded {
        void loaded(MediaInfoModel info);
    }

    /**
     * Returns null for a null object, a missing key, a JSON null, an array or an object. Numbers
     * and booleans come back as text, so 42 gives "42".
     */
    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    private void load(Context context, ConnectionInfoModel connection, MediaInfoListener listener, String url,
                      Loaded loaded, SeriesInfoModel seriesInfo) {
        // Checked in this order, so a null connection never reaches its getters. The type check
        // ignores case, so "Playlist" also counts.
        if (connection == null || connection.getUsername() == null || "playlist".equalsIgnoreCase(connection.getType())) {
            listener.onInfoError("no panel", 0, false);
            return;
        }
        new HttpRequest(context, 11011, url, null, new HttpCallback() {
            @Override
            public void onStart() {
                listener.onInfoRequestStarted();
            }

            @Override
            public void onStream(InputStream inputStream) {
                listener.onInfoStream(inputStream);
            }

            @Override
            public void onResponse(String response) {
                // The raw answer reaches the listener before parsing, so it gets it even when the
                // parse then fails.
                listener.onInfoResponse(response);
                JsonObject answer;
                // Gson reports malformed JSON with runtime exceptions. Catching them makes bad
                // text behave like an answer without info.
                try {
                    JsonElement element = JsonParser.parseString(response);
                    answer = element.isJsonObject() ? element.getAsJsonObject() : null;
                } catch (RuntimeException e) {
                    answer = null;
                }
                // A top-level array or primitive, or an "info" that is not an object, also counts
                // as no info.
                if (answer == null || !answer.has("info") || !answer.get("info").isJsonObject()) {
                    listener.onInfoError("no info", 0, false);
                    return;
                }
                JsonObject info = answer.getAsJsonObject("info");
                MediaInfoModel model = new MediaInfoModel();
                model.setName(text(info, "name"));
                model.setPlot(text(info, "plot"));
                model.setGenre(text(info, "genre"));
                // Prefers "releasedate" and falls back to "releaseDate" when the first is missing
                // or not a primitive.
                model.setRelease_date(text(info, "releasedate") != null ? text(info, "releasedate") : text(info, "releaseDate"));
                model.setTmdb_id(text(info, "tmdb_id"));
                JsonElement backdrop = info.get("backdrop_path");
                // Only the first backdrop entry is kept, and an empty array leaves the back image
                // unset.
                if (backdrop != null && backdrop.isJsonArray() && backdrop.getAsJsonArray().size() > 0) {
                    model.setBack_image(backdrop.getAsJsonArray().get(0).getAsString());
                }
                // Episodes are keyed by season. Each key becomes its episodes' season, and values
                // that are not arrays are skipped.
                if (seriesInfo != null && answer.has("episodes") && answer.get("episodes").isJsonObject()) {
                    for (Map.Entry<String, JsonElement> season : answer.getAsJsonObject("episodes").entrySet()) {
                        if (!season.getValue().isJsonArray()) continue;
                        for (JsonElement e : (JsonArray) season.getValue()) {
                            JsonObject episode = e.getAsJsonObject();
                            SeriesInfoModel.Episodes item = new SeriesInfoModel.Episodes(text(episode, "id"), text(episode, "title"),
                                    season.getKey(), text(episode, "container_extension"), null, null);
                            // String.valueOf turns a missing id into the text "null" here, while
                            // the constructor above received null.
                            item.setSeries_id(String.valueOf(text(episode, "id")));
                            // Episodes are appended, not replaced, so loading the same series
                            // twice into one SeriesInfoModel lists its episodes twice.
                            seriesInfo.getEpisodesList().add(item);
                        }
                    }
                }
                // Runs only after all the episodes are added, so the listener sees the filled
                // list.
                loaded.loaded(model);
            }

            @Override
            public void onError(String message, int errorCode) {
                // HTTP failures pass through the request's own message and code.
                listener.onInfoError(message, errorCode, false);
            }
        }).execute();
    }
}
