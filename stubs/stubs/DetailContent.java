package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the parts of the Xtream panel and the app's servers the detail screens use:
 * the panel's get_vod_info / get_series_info (a movie's info, a series' info with its seasons
 * and episodes), answered from the panel's content (content.json) and detail.json; the app's
 * cloud-favourites endpoint, which keeps what it is sent; and the TMDB movie look-up
 * (/tmdb/3/movie/{id}) from the same data, with the logo a movie names (tmdb_logo) served as
 * the plain placeholder tmdb_logo.png under /tmdb/t/p/original.
 */
public class DetailContent {
    private final PanelContent content;
    private final JsonObject detail;
    /** The cloud-favourites requests received, each the form fields sent, in order. */
    public final List<Map<String, String>> cloudFavourites = new ArrayList<>();

    DetailContent(PanelContent content) {
        this.content = content;
        try (InputStream in = DetailContent.class.getResourceAsStream("detail.json")) {
            detail = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject find(JsonArray items, String idKey, String id) {
        if (id == null) return null;
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Answers get_vod_info / get_series_info; false for another action. */
    boolean answer(HttpExchange exchange, Map<String, String> fields) throws IOException {
        String action = fields.get("action");
        boolean vod = "get_vod_info".equals(action);
        if (!vod && !"get_series_info".equals(action)) return false;
        if (content.failing) {
            StubServer.send(exchange, 500, "{\"error\":\"panel error\"}");
            return true;
        }
        String id = fields.get(vod ? "vod_id" : "series_id");
        JsonObject item = find(content.data.getAsJsonArray(vod ? "vod_streams" : "series"), vod ? "stream_id" : "series_id", id);
        if (item == null) {
            StubServer.send(exchange, 200, "[]");
            return true;
        }
        JsonObject extra = detail.has(id) ? detail.getAsJsonObject(id) : new JsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("name", item.get("name").getAsString());
        info.addProperty("plot", extra.has("plot") ? extra.get("plot").getAsString()
                : item.has("plot") ? item.get("plot").getAsString() : "");
        for (String key : new String[]{"director", "cast", "releasedate", "youtube_trailer", "tmdb_id", "duration_secs", "backdrop_path"}) {
            if (extra.has(key)) info.add(key, extra.get(key));
        }
        info.addProperty("genre", extra.has("genre") ? extra.get("genre").getAsString()
                : item.has("genre") ? item.get("genre").getAsString() : "");
        info.addProperty("rating", item.has("rating") ? item.get("rating").getAsString() : extra.has("rating") ? extra.get("rating").getAsString() : "");
        info.addProperty(vod ? "movie_image" : "cover", item.has(vod ? "stream_icon" : "cover") ? item.get(vod ? "stream_icon" : "cover").getAsString() : "");
        JsonObject answer = new JsonObject();
        answer.add("info", info);
        if (vod) {
            JsonObject movie = new JsonObject();
            movie.add("stream_id", item.get("stream_id"));
            movie.add("name", item.get("name"));
            movie.add("container_extension", item.get("container_extension"));
            answer.add("movie_data", movie);
        } else {
            answer.add("seasons", extra.has("seasons") ? extra.get("seasons") : new JsonArray());
            answer.add("episodes", extra.has("episodes") ? extra.get("episodes") : new JsonObject());
        }
        StubServer.send(exchange, 200, answer.toString());
        return true;
    }

    /** The cloud-favourites endpoint: keeps the form it is sent and answers ok. */
    void cloudFavourite(HttpExchange exchange, Map<String, String> fields) throws IOException {
        synchronized (cloudFavourites) {
            cloudFavourites.add(fields);
        }
        StubServer.send(exchange, 200, "{\"status\":true}");
    }

    /** The TMDB movie look-up: title, overview and images of the movie with that tmdb_id. */
    void tmdbMovie(HttpExchange exchange, String tmdbId) throws IOException {
        for (Map.Entry<String, JsonElement> e : detail.entrySet()) {
            JsonObject extra = e.getValue().getAsJsonObject();
            if (extra.has("tmdb_id") && extra.get("tmdb_id").getAsString().equals(tmdbId)) {
                JsonObject item = find(content.data.getAsJsonArray("vod_streams"), "stream_id", e.getKey());
                JsonObject answer = new JsonObject();
                answer.addProperty("id", Long.parseLong(tmdbId));
                answer.addProperty("title", item == null ? "" : item.get("name").getAsString());
                answer.addProperty("overview", extra.has("plot") ? extra.get("plot").getAsString() : "");
                JsonObject images = new JsonObject();
                JsonArray logos = new JsonArray();
                if (extra.has("tmdb_logo")) {
                    JsonObject logo = new JsonObject();
                    logo.addProperty("iso_639_1", "en");
                    logo.addProperty("file_path", extra.get("tmdb_logo").getAsString());
                    logos.add(logo);
                }
                images.add("logos", logos);
                answer.add("images", images);
                StubServer.send(exchange, 200, answer.toString());
                return;
            }
        }
        StubServer.send(exchange, 404, "{\"status_code\":34,\"status_message\":\"The resource you requested could not be found.\"}");
    }

    /** TMDB's logo images: a logo a movie names is the placeholder tmdb_logo.png; any other path is not found. */
    void tmdbImage(HttpExchange exchange, String filePath) throws IOException {
        for (Map.Entry<String, JsonElement> e : detail.entrySet()) {
            JsonObject extra = e.getValue().getAsJsonObject();
            if (extra.has("tmdb_logo") && extra.get("tmdb_logo").getAsString().equals(filePath)) {
                try (InputStream in = DetailContent.class.getResourceAsStream("tmdb_logo.png")) {
                    byte[] png = in.readAllBytes();
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    exchange.sendResponseHeaders(200, png.length);
                    exchange.getResponseBody().write(png);
                    exchange.close();
                }
                return;
            }
        }
        StubServer.send(exchange, 404, "{\"status_code\":34}");
    }
}
