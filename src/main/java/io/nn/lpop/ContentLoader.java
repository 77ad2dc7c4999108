/*
 * Fetches a movie's or series' details from the panel and hands them to a ContentCallback. infoUrl
 * builds the request URL. request calls showLoading, runs the HTTP call, and passes on only a JSON
 * object whose "info" is an object. mediaInfo maps that info into a MediaInfoModel. For series,
 * loadSeries also builds a SeriesInfoModel from the seasons array and the episodes object. Bad
 * replies end in onError with no retry; failed requests end in onError with retry set.
 */
package io.nn.lpop;

import android.app.Activity;
import android.widget.ProgressBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.MediaInfoModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.util.HashMap;
import java.util.Map;

import lib.net.callback.HttpCallback;
import lib.net.request.HttpRequest;

/**
 * Loads a movie's (get_vod_info) or a series' (get_series_info) info from the panel and reports
 * it to a ContentCallback. apiUrl is the panel's player_api.php, with or without its
 * credentials and action.
 */
public class ContentLoader {

    public void load(Activity activity, ConnectionInfoModel connection, ContentCallback callback, ProgressBar progressBar,
                     String streamId, SeriesInfoModel seriesInfo, BaseModel model, String apiUrl) {
        // Movies read their poster from "movie_image"; onContentLoaded is called only after
        // request has checked that "info" is an object.
        request(activity, connection, callback, infoUrl(connection, apiUrl, "get_vod_info", "vod_id", streamId), json -> {
            MediaInfoModel info = mediaInfo(json.getAsJsonObject("info"), "movie_image");
            callback.onContentLoaded(info);
        });
    }

    public void loadSeries(Activity activity, ConnectionInfoModel connection, ContentCallback callback, ProgressBar progressBar,
                           String seriesId, SeriesInfoModel seriesInfo, BaseModel model, String apiUrl) {
        request(activity, connection, callback, infoUrl(connection, apiUrl, "get_series_info", "series_id", seriesId), json -> {
            // Series read their poster from "cover" instead of "movie_image".
            MediaInfoModel info = mediaInfo(json.getAsJsonObject("info"), "cover");
            SeriesInfoModel series = new SeriesInfoModel();
            series.setSeries_id(seriesId);
            series.setConnection_id(connection.getUid());
            // Seasons are optional; when present, each entry must be an object, and its season
            // number and name are copied as text.
            if (json.has("seasons") && json.get("seasons").isJsonArray()) {
                for (JsonElement e : json.getAsJsonArray("seasons")) {
                    JsonObject season = e.getAsJsonObject();
                    series.getSeasonList().add(new SeriesInfoModel.Seasons(text(season, "season_number"), text(season, "name")));
                }
            }
            if (json.has("episodes") && json.get("episodes").isJsonObject()) {
                // Episodes are grouped by season key, and each value must be an array of episode
                // objects.
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("episodes").entrySet()) {
                    for (JsonElement e : entry.getValue().getAsJsonArray()) {
                        JsonObject episode = e.getAsJsonObject();
                        // An episode with no info object gets an empty one, so its plot and image
                        // become null instead of failing.
                        JsonObject episodeInfo = episode.has("info") && episode.get("info").isJsonObject()
                                ? episode.getAsJsonObject("info") : new JsonObject();
                        // The episode's own "season" wins over the group key:
                        // {"1":[{"id":"7","season":2}]} gives season "2", and without that field,
                        // "1".
                        String season = episode.has("season") ? text(episode, "season") : entry.getKey();
                        SeriesInfoModel.Episodes model1 = new SeriesInfoModel.Episodes(text(episode, "id"), text(episode, "title"), season,
                                text(episode, "container_extension"), text(episodeInfo, "plot"), text(episodeInfo, "movie_image"));
                        model1.setConnection_id(connection.getUid());
                        model1.setSeries_id(seriesId);
                        series.getEpisodesList().add(model1);
                    }
                }
            }
            callback.onSeriesLoaded(info, series);
        });
    }

    private interface Answer {
        void onJson(JsonObject json);
    }

    private static String infoUrl(ConnectionInfoModel connection, String apiUrl, String action, String idKey, String id) {
        HashMap<String, String> params = new HashMap<>();
        // A URL that already carries an action only gets the id added; otherwise the username,
        // password and action are added too, e.g. action=get_vod_info with vod_id=42.
        if (!apiUrl.contains("action=")) {
            params.put("username", connection.getUsername());
            params.put("password", connection.getPassword());
            params.put("action", action);
        }
        params.put(idKey, id);
        return UtilMethods.buildUrlWithParams(apiUrl, params);
    }

    private static void request(Activity activity, ConnectionInfoModel connection, ContentCallback callback, String url, Answer answer) {
        callback.showLoading();
        // The callback is the only path back to the caller; the ContentLoader itself keeps no
        // state.
        new HttpRequest(activity, 11011, url, null, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                JsonObject json;
                try {
                    // Malformed text throws a RuntimeException from Gson, and a top-level array or
                    // primitive is not an object; both cases become null and fall into the "No
                    // info" error below.
                    JsonElement element = JsonParser.parseString(response);
                    json = element.isJsonObject() ? element.getAsJsonObject() : null;
                } catch (RuntimeException e) {
                    json = null;
                }
                if (json == null || !json.has("info") || !json.get("info").isJsonObject()) {
                    // retry is false because repeating the call would get the same reply; network
                    // failures below pass true.
                    callback.onError("No info", 0, false);
                    return;
                }
                answer.onJson(json);
            }

            @Override
            public void onError(String message, int errorCode) {
                callback.onError(message, errorCode, true);
            }
        }).execute();
    }

    private static MediaInfoModel mediaInfo(JsonObject info, String posterKey) {
        MediaInfoModel model = new MediaInfoModel();
        model.setName(text(info, "name"));
        model.setPlot(text(info, "plot"));
        model.setDirector(text(info, "director"));
        model.setCasts(text(info, "cast"));
        model.setGenre(text(info, "genre"));
        model.setRelease_date(text(info, "releasedate"));
        model.setRating(text(info, "rating"));
        model.setPoster_image(text(info, posterKey));
        model.setYoutube_id(text(info, "youtube_trailer"));
        model.setTmdb_id(text(info, "tmdb_id"));
        // duration_secs is preferred when present, even if it is JSON null, in which case the
        // duration becomes null rather than falling back to "duration".
        model.setDuration(info.has("duration_secs") ? text(info, "duration_secs") : text(info, "duration"));
        JsonElement backdrop = info.get("backdrop_path");
        // backdrop_path may be an array, where only the first image is kept and an empty array
        // gives null, or a single string.
        if (backdrop != null && backdrop.isJsonArray()) {
            JsonArray images = backdrop.getAsJsonArray();
            model.setBack_image(images.size() > 0 ? images.get(0).getAsString() : null);
        } else {
            model.setBack_image(text(info, "backdrop_path"));
        }
        return model;
    }

    private static String text(JsonObject object, String key) {
        JsonElement e = object.get(key);
        // Null for a missing key, JSON null, an object or an array; primitives come back as text,
        // so 8.5 gives "8.5" and true gives "true".
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }
}
