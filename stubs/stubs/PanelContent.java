/*
 * Serves an IPTV panel's content from content.json: the player_api.php content actions, an M3U
 * playlist and an XMLTV guide built from the same data, with programme times taken as minutes from
 * the moment of each request.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for an IPTV panel's content, beside StubServer's account check: the player_api.php
 * content actions (categories, live streams with EPG ids, movies, series, short EPG), the same
 * content as an M3U playlist (/get.php, and the M3U user login's /live/maxx-user-pass.m3u) and its
 * XMLTV guide (/xmltv.php, /live/xml/maxx-user-pass.xml). Answers from
 * content.json; programme times are minutes from now. Set failing to answer every content
 * request with HTTP 500, or failingAction to answer only that player_api.php action so.
 */
public class PanelContent {
    private final StubServer stub;
    /** Categories, streams, series and guide, as loaded from content.json; tests may change them. */
    public final JsonObject data;
    public boolean failing;
    public String failingAction;

    PanelContent(StubServer stub) {
        this.stub = stub;
        try (InputStream in = PanelContent.class.getResourceAsStream("content.json")) {
            data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void serve(HttpServer server) {
        // The type and output fields that an Xtream panel's get.php takes are not read here, so
        // every playlist comes out in the same form whatever the app asks for.
        server.createContext("/get.php", exchange -> file(exchange, true));
        server.createContext("/xmltv.php", exchange -> file(exchange, false));
        // The M3U user login's paths: /live/maxx-<user>-<pass>.m3u and /live/xml/maxx-<user>-<pass>.xml.
        server.createContext("/live/", exchange -> {
            stub.record(exchange);
            Matcher path = Pattern.compile("/live/(xml/)?maxx-([^-/]+)-([^/]+)\\.(m3u|xml)").matcher(exchange.getRequestURI().getPath());
            // Only the maxx- playlist and guide paths are answered under /live/. A live stream
            // address such as /live/user/pass/id.ts, which an Xtream panel would stream and which
            // the playlist below writes, gets a 404 here.
            if (!path.matches()) {
                StubServer.send(exchange, 404, "not found");
                return;
            }
            file(exchange, path.group(1) == null, path.group(2), path.group(3));
        });
    }

    /** Answers a player_api.php content action of an authenticated user; false for another action. */
    boolean answer(HttpExchange exchange, Map<String, String> fields) throws IOException {
        String action = fields.get("action");
        String key;
        switch (action) {
            case "get_live_categories": key = "live_categories"; break;
            case "get_vod_categories": key = "vod_categories"; break;
            case "get_series_categories": key = "series_categories"; break;
            case "get_live_streams": key = "live_streams"; break;
            case "get_vod_streams": key = "vod_streams"; break;
            case "get_series": key = "series"; break;
            // An Xtream panel's get_short_epg also takes a limit field that caps how many listings
            // come back. This stub ignores it and returns every programme of the channel.
            case "get_short_epg": key = null; break;
            default: return stub.detail.answer(exchange, fields);
        }
        if (failing || action.equals(failingAction)) {
            StubServer.send(exchange, 500, "{\"error\":\"panel error\"}");
            return true;
        }
        if (key != null) {
            JsonArray items = data.getAsJsonArray(key).deepCopy();
            String category = fields.get("category_id");
            if (category != null) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (!category.equals(items.get(i).getAsJsonObject().get("category_id").getAsString())) items.remove(i);
                }
            }
            StubServer.send(exchange, 200, items.toString());
            return true;
        }
        JsonArray listings = new JsonArray();
        JsonObject channel = stream(fields.get("stream_id"));
        if (channel != null) {
            String epgId = channel.get("epg_channel_id").getAsString();
            for (JsonElement element : programmes(epgId)) {
                JsonObject p = element.getAsJsonObject();
                long start = time(p, "start_minutes") / 1000;
                long stop = time(p, "stop_minutes") / 1000;
                JsonObject listing = new JsonObject();
                listing.addProperty("epg_id", epgId);
                listing.addProperty("channel_id", epgId);
                listing.addProperty("title", base64(p.get("title").getAsString()));
                listing.addProperty("description", base64(p.get("description").getAsString()));
                listing.addProperty("start_timestamp", String.valueOf(start));
                listing.addProperty("stop_timestamp", String.valueOf(stop));
                listings.add(listing);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("epg_listings", listings);
        StubServer.send(exchange, 200, answer.toString());
        return true;
    }

    private JsonObject stream(String streamId) {
        for (JsonElement element : data.getAsJsonArray("live_streams")) {
            if (element.getAsJsonObject().get("stream_id").getAsString().equals(streamId)) return element.getAsJsonObject();
        }
        return null;
    }

    private JsonArray programmes(String epgId) {
        JsonObject epg = data.getAsJsonObject("epg");
        return epg.has(epgId) ? epg.getAsJsonArray(epgId) : new JsonArray();
    }

    private static long time(JsonObject programme, String key) {
        return System.currentTimeMillis() + programme.get(key).getAsLong() * 60_000;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The M3U playlist (m3u) or its XMLTV guide of a panel user; 401 for wrong credentials. */
    private void file(HttpExchange exchange, boolean m3u) throws IOException {
        Map<String, String> fields = stub.record(exchange);
        file(exchange, m3u, fields.get("username"), fields.get("password"));
    }

    private void file(HttpExchange exchange, boolean m3u, String username, String password) throws IOException {
        JsonObject user = stub.panelUsers.getAsJsonObject(String.valueOf(username));
        int status = 200;
        String body;
        if (failing) {
            status = 500;
            body = "panel error";
        } else if (user == null || !user.get("password").getAsString().equals(password)) {
            status = 401;
            body = "unauthorised";
        } else {
            body = m3u ? playlist(username, password) : guide();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", m3u ? "audio/x-mpegurl" : "application/xml");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String categoryName(String key, String id) {
        for (JsonElement element : data.getAsJsonArray(key)) {
            JsonObject category = element.getAsJsonObject();
            if (category.get("category_id").getAsString().equals(id)) return category.get("category_name").getAsString();
        }
        return "";
    }

    private String playlist(String username, String password) {
        StringBuilder out = new StringBuilder("#EXTM3U\n");
        String base = stub.baseUrl();
        for (JsonElement element : data.getAsJsonArray("live_streams")) {
            JsonObject s = element.getAsJsonObject();
            entry(out, s.get("name").getAsString(), s.get("epg_channel_id").getAsString(), s.get("stream_icon").getAsString(),
                    categoryName("live_categories", s.get("category_id").getAsString()),
                    base + "/live/" + username + "/" + password + "/" + s.get("stream_id").getAsString() + ".ts");
        }
        for (JsonElement element : data.getAsJsonArray("vod_streams")) {
            JsonObject s = element.getAsJsonObject();
            entry(out, s.get("name").getAsString(), "", s.get("stream_icon").getAsString(),
                    categoryName("vod_categories", s.get("category_id").getAsString()),
                    base + "/movie/" + username + "/" + password + "/" + s.get("stream_id").getAsString() + "."
                            + s.get("container_extension").getAsString());
        }
        for (JsonElement element : data.getAsJsonArray("series")) {
            JsonObject s = element.getAsJsonObject();
            entry(out, s.get("name").getAsString(), "", s.get("cover").getAsString(),
                    categoryName("series_categories", s.get("category_id").getAsString()),
                    base + "/series/" + username + "/" + password + "/" + s.get("series_id").getAsString() + ".mp4");
        }
        return out.toString();
    }

    private static void entry(StringBuilder out, String name, String epgId, String logo, String group, String url) {
        out.append("#EXTINF:-1 tvg-id=\"").append(epgId).append("\" tvg-name=\"").append(name).append("\" tvg-logo=\"")
                .append(logo).append("\" group-title=\"").append(group).append("\",").append(name).append('\n')
                .append(url).append('\n');
    }

    private String guide() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n");
        for (Map.Entry<String, JsonElement> channel : data.getAsJsonObject("epg").entrySet()) {
            out.append(" <channel id=\"").append(channel.getKey()).append("\"/>\n");
            for (JsonElement element : channel.getValue().getAsJsonArray()) {
                JsonObject p = element.getAsJsonObject();
                out.append(" <programme start=\"").append(format.format(new Date(time(p, "start_minutes"))))
                        .append("\" stop=\"").append(format.format(new Date(time(p, "stop_minutes"))))
                        .append("\" channel=\"").append(channel.getKey()).append("\"><title>")
                        .append(p.get("title").getAsString()).append("</title><desc>")
                        .append(p.get("description").getAsString()).append("</desc></programme>\n");
            }
        }
        return out.append("</tv>\n").toString();
    }
}
