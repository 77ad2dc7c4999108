/*
 * Runs one local HTTP server that plays the app's config server, an Xtream panel, a OneStream
 * login and the app's account server, answering from data.json and from what earlier requests
 * changed, and recording each request.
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the servers the app talks to, none of which can be had here, in one process:
 * the app's config server (/config), an Xtream panel (/player_api.php), a OneStream panel
 * (/play/b2c/v1/auth) and the app's account server (/online/...: accounts with passcodes and
 * premium / private flags and their M3U and Xtream lists, activation codes and what each unlocks,
 * registered devices with their keys and playlists, the caller's public IP, and the reports of
 * broken streams it keeps).
 * It answers from the data it holds (loaded from data.json beside this file, changed by the
 * requests it receives) and records each request with its form fields.
 * Start it alone with: java stubs.StubServer [port] (default 8089).
 */
public class StubServer {
    private final HttpServer server;
    public final JsonObject config;
    /** Xtream panel users by username: password, status, exp_date ... */
    public final JsonObject panelUsers;
    /** OneStream accounts by username: password, exp. */
    public final JsonObject oneStreamUsers;
    /** Account-server users by user id: pwd, premium, private_access, their m3u and xstream lists. */
    public final JsonObject accounts;
    /** Activation codes: status, exp_date, username, password and the live TV source they unlock. */
    public final JsonObject codes;
    /** Devices registered on the account server by MAC id: key and playlists. */
    public final JsonObject devices;
    /** The reports of broken streams received (user, stream_id, name, type), in order. */
    public final List<Map<String, String>> reports = new ArrayList<>();
    /** When true the panel refuses POST, as some panels do; GET with query parameters works. */
    public boolean panelRefusesPost;
    public final List<Request> requests = new ArrayList<>();
    /** The panel's content: categories, streams, series, guide, M3U playlist and XMLTV. */
    public final PanelContent content = new PanelContent(this);
    public final DetailContent detail = new DetailContent(content);

    /** A request the stub received: path and form or query fields. */
    public static class Request {
        public final String path;
        public final Map<String, String> fields;

        Request(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }
    }

    public StubServer(int port) throws IOException {
        JsonObject data;
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        config = data.getAsJsonObject("config");
        panelUsers = data.getAsJsonObject("panel_users");
        oneStreamUsers = data.getAsJsonObject("onestream_users");
        accounts = data.getAsJsonObject("accounts");
        codes = data.getAsJsonObject("codes");
        devices = data.getAsJsonObject("devices");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        handle("/config", exchange -> {
            record(exchange);
            send(exchange, 200, configFor(baseUrl()).toString());
        });
        handle("/player_api.php", this::playerApi);
        handle("/play/b2c/v1/auth", this::oneStreamAuth);
        handle("/online/", this::account);
        handle("/cloud/favourites", exchange -> detail.cloudFavourite(exchange, record(exchange)));
        // Any api_key or other query fields are ignored, so the same answer comes back with or
        // without a key. TMDB itself refuses a request that lacks a valid key.
        handle("/tmdb/3/movie/", exchange -> { record(exchange); detail.tmdbMovie(exchange, exchange.getRequestURI().getPath().substring("/tmdb/3/movie/".length())); });
        handle("/tmdb/t/p/original/", exchange -> { record(exchange); detail.tmdbImage(exchange, exchange.getRequestURI().getPath().substring("/tmdb/t/p/original".length())); });
        content.serve(server);
        server.start();
    }

    /** Serves the path; a HEAD request (the app's redirect check) gets a plain 200. */
    private void handle(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, exchange -> {
            if (exchange.getRequestMethod().equals("HEAD")) {
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            } else {
                handler.handle(exchange);
            }
        });
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests received on this path. */
    public synchronized List<Request> requests(String path) {
        List<Request> list = new ArrayList<>();
        for (Request request : requests) if (request.path.equals(path)) list.add(request);
        return list;
    }

    /** The config with this server's own addresses for the config refresh and the account calls. */
    private JsonObject configFor(String base) {
        JsonObject answer = config.deepCopy();
        answer.addProperty("main_config_url", base + "/config");
        answer.addProperty("onlineAddM3uList", base + "/online/add_m3u");
        answer.addProperty("onlineAddXstreamList", base + "/online/add_xstream");
        answer.addProperty("onlineGetList", base + "/online/get_list");
        answer.addProperty("onlineDeleteListItem", base + "/online/delete");
        answer.addProperty("onlineLogin", base + "/online/login");
        answer.addProperty("onlineRegister", base + "/online/register");
        answer.addProperty("verify_device", base + "/online/verify_device");
        answer.addProperty("mackey", base + "/online/mackey");
        answer.addProperty("check_ip", base + "/online/check_ip");
        answer.addProperty("cloud_recent_fav_url", base + "/cloud/favourites");
        answer.addProperty("channel_report_url", base + "/online/report");
        return answer;
    }

    private void playerApi(HttpExchange exchange) throws IOException {
        Map<String, String> fields = record(exchange);
        if (panelRefusesPost && exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, "{\"error\":\"method not allowed\"}");
            return;
        }
        JsonObject user = panelUsers.getAsJsonObject(String.valueOf(fields.get("username")));
        JsonObject answer = new JsonObject();
        JsonObject userInfo = new JsonObject();
        answer.add("user_info", userInfo);
        if (user == null || !user.get("password").getAsString().equals(fields.get("password"))) {
            userInfo.addProperty("auth", 0);
            send(exchange, 200, answer.toString());
            return;
        }
        if (fields.get("action") != null && content.answer(exchange, fields)) return;
        long now = System.currentTimeMillis() / 1000;
        long expiry = user.get("exp_date").getAsLong();
        String status = user.get("status").getAsString();
        if (status.equals("Active") && expiry < now) status = "Expired";
        userInfo.addProperty("auth", 1);
        userInfo.addProperty("username", fields.get("username"));
        userInfo.addProperty("status", status);
        userInfo.addProperty("exp_date", String.valueOf(expiry));
        userInfo.addProperty("is_trial", user.get("is_trial").getAsString());
        // The connection count is always "0" here, whereas an Xtream panel reports how many
        // streams the user currently has open. The output formats and the server address below are
        // also fixed values and do not come from the user's data.
        userInfo.addProperty("active_cons", "0");
        userInfo.addProperty("created_at", user.get("created_at").getAsString());
        userInfo.addProperty("max_connections", user.get("max_connections").getAsString());
        JsonArray formats = new JsonArray();
        formats.add("m3u8");
        formats.add("ts");
        userInfo.add("allowed_output_formats", formats);
        JsonObject serverInfo = new JsonObject();
        serverInfo.addProperty("url", "127.0.0.1");
        serverInfo.addProperty("port", String.valueOf(server.getAddress().getPort()));
        serverInfo.addProperty("https_port", "");
        serverInfo.addProperty("server_protocol", "http");
        serverInfo.addProperty("rtmp_port", "");
        serverInfo.addProperty("timezone", "UTC");
        serverInfo.addProperty("timestamp_now", now);
        serverInfo.addProperty("time_now", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        answer.add("server_info", serverInfo);
        send(exchange, 200, answer.toString());
    }

    private void oneStreamAuth(HttpExchange exchange) throws IOException {
        Map<String, String> fields = record(exchange);
        JsonObject user = oneStreamUsers.getAsJsonObject(String.valueOf(fields.get("username")));
        if (user == null || !user.get("password").getAsString().equals(fields.get("password"))) {
            send(exchange, 401, "{\"message\":\"invalid credentials\"}");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000000Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject answer = new JsonObject();
        answer.addProperty("auth_token", UUID.randomUUID().toString());
        answer.addProperty("exp", format.format(new Date(user.get("exp").getAsLong() * 1000)));
        send(exchange, 200, answer.toString());
    }

    private void account(HttpExchange exchange) throws IOException {
        Map<String, String> fields = record(exchange);
        String action = exchange.getRequestURI().getPath().substring("/online/".length());
        JsonObject answer = new JsonObject();
        synchronized (this) {
            switch (action) {
                case "login":
                    send(exchange, 200, fields.containsKey("code") ? activation(fields.get("code")).toString() : login(fields).toString());
                    return;
                case "register":
                    send(exchange, 200, register(fields).toString());
                    return;
                case "verify_device": {
                    JsonObject device = devices.getAsJsonObject(String.valueOf(fields.get("mac_id")));
                    boolean known = device != null && device.get("key").getAsString().equals(fields.get("mac_key"));
                    answer.addProperty("success", String.valueOf(known));
                    send(exchange, 200, answer.toString());
                    return;
                }
                case "mackey":
                    send(exchange, 200, devicePlaylists(fields).toString());
                    return;
                case "check_ip":
                    answer.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                    send(exchange, 200, answer.toString());
                    return;
                case "report": {
                    // Keeps each report; a stream the same user has reported already is refused.
                    boolean refused = false;
                    for (Map<String, String> report : reports) {
                        refused |= report.get("stream_id").equals(fields.get("stream_id")) && report.get("user").equals(fields.get("user"));
                    }
                    if (!refused) reports.add(fields);
                    answer.addProperty("error", refused);
                    answer.addProperty("status", refused ? "You have reported this stream already" : "Report received");
                    send(exchange, 200, answer.toString());
                    return;
                }
                default:
            }
        }
        JsonObject account = accounts.getAsJsonObject(String.valueOf(fields.get("userid")));
        if (account == null) {
            answer.addProperty("error", true);
            answer.addProperty("status", "unknown user");
            send(exchange, 200, answer.toString());
            return;
        }
        synchronized (this) {
            switch (action) {
                case "add_m3u": {
                    JsonObject item = item(fields, "name", "url");
                    item.addProperty("epg", "");
                    account.getAsJsonArray("m3u").add(item);
                    break;
                }
                case "add_xstream": {
                    JsonObject item = item(fields, "name", "url", "username", "pwd");
                    account.getAsJsonArray("xstream").add(item);
                    break;
                }
                case "get_list":
                    answer.add("m3u", account.getAsJsonArray("m3u"));
                    answer.add("xstream", account.getAsJsonArray("xstream"));
                    break;
                case "delete": {
                    JsonArray list = account.getAsJsonArray("m3u".equals(fields.get("type")) ? "m3u" : "xstream");
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getAsJsonObject().get("url").getAsString().equals(fields.get("url"))) list.remove(i);
                    }
                    break;
                }
                default:
                    send(exchange, 404, "{\"error\":true,\"status\":\"unknown action\"}");
                    return;
            }
        }
        answer.addProperty("error", false);
        answer.addProperty("status", "ok");
        send(exchange, 200, answer.toString());
    }

    private JsonObject login(Map<String, String> fields) {
        JsonObject account = accounts.getAsJsonObject(String.valueOf(fields.get("userid")));
        JsonObject answer = new JsonObject();
        if (account == null || !account.get("pwd").getAsString().equals(fields.get("pwd"))) {
            answer.addProperty("error", true);
            answer.addProperty("status", "Wrong user id or passcode");
            answer.addProperty("http_code", "401");
            return answer;
        }
        answer.addProperty("error", false);
        answer.addProperty("status", "Login successful");
        answer.addProperty("private_access", account.get("private_access").getAsInt());
        answer.addProperty("premuim", account.get("premium").getAsInt());
        answer.addProperty("http_code", "200");
        return answer;
    }

    private JsonObject register(Map<String, String> fields) {
        JsonObject answer = new JsonObject();
        String userId = fields.get("userid");
        if (userId == null || accounts.has(userId)) {
            answer.addProperty("error", true);
            answer.addProperty("status", "This user id is taken");
            return answer;
        }
        JsonObject account = new JsonObject();
        account.addProperty("pwd", fields.get("pwd"));
        account.addProperty("premium", 0);
        account.addProperty("private_access", 0);
        account.add("m3u", new JsonArray());
        account.add("xstream", new JsonArray());
        accounts.add(userId, account);
        answer.addProperty("error", false);
        answer.addProperty("status", "Account created");
        return answer;
    }

    /** What an activation code unlocks; {base} in its addresses stands for this server. */
    private JsonObject activation(String code) {
        JsonObject entry = codes.getAsJsonObject(String.valueOf(code));
        JsonObject answer = new JsonObject();
        if (entry == null) {
            answer.addProperty("status", "failed");
            return answer;
        }
        answer.addProperty("status", "success");
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("status", entry.get("status").getAsString());
        userInfo.addProperty("exp_date", entry.get("exp_date").getAsString());
        userInfo.addProperty("token", code);
        userInfo.addProperty("username", entry.get("username").getAsString());
        userInfo.addProperty("password", entry.get("password").getAsString());
        answer.add("user_info", userInfo);
        JsonObject livetv = JsonParser.parseString(entry.get("livetv").toString().replace("{base}", baseUrl())).getAsJsonObject();
        JsonObject serverInfo = new JsonObject();
        serverInfo.add("livetv", livetv);
        answer.add("server_info", serverInfo);
        return answer;
    }

    private JsonObject devicePlaylists(Map<String, String> fields) {
        JsonObject device = devices.getAsJsonObject(String.valueOf(fields.get("mac_id")));
        JsonObject answer = new JsonObject();
        if (device == null || !device.get("key").getAsString().equals(fields.get("mac_key"))) {
            answer.addProperty("success", "false");
            return answer;
        }
        JsonArray data = new JsonArray();
        int id = 1;
        for (JsonElement element : device.getAsJsonArray("playlists")) {
            JsonObject playlist = JsonParser.parseString(element.toString().replace("{base}", baseUrl())).getAsJsonObject();
            playlist.addProperty("id", String.valueOf(id));
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(id++));
            row.addProperty("user_id", playlist.get("user_id").getAsString());
            row.addProperty("playlist_id", playlist.get("id").getAsString());
            row.addProperty("device_id", fields.get("mac_id"));
            row.addProperty("created_at", "");
            row.addProperty("updated_at", "");
            row.addProperty("deleted_at", "");
            row.add("playlist", playlist);
            data.add(row);
        }
        answer.addProperty("success", "true");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject item(Map<String, String> fields, String... keys) {
        JsonObject item = new JsonObject();
        item.addProperty("_id", UUID.randomUUID().toString());
        item.addProperty("userid", fields.get("userid"));
        item.addProperty("useragent", "");
        for (String key : keys) item.addProperty(key, fields.get(key));
        return item;
    }

    /** Reads the query and form fields (urlencoded or multipart) and records the request. */
    Map<String, String> record(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), fields);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : body.split(boundary)) {
                int nameAt = part.indexOf("name=\"");
                int valueAt = part.indexOf("\r\n\r\n");
                if (nameAt < 0 || valueAt < 0) continue;
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(valueAt + 4);
                fields.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        } else {
            parseQuery(body, fields);
        }
        synchronized (this) {
            requests.add(new Request(exchange.getRequestURI().getPath(), fields));
        }
        return fields;
    }

    private static void parseQuery(String query, Map<String, String> fields) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server at " + stub.baseUrl());
    }
}
