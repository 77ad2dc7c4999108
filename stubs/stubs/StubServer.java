package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the servers the app talks to, none of which can be had here: the app's config
 * server (the remote config the splash fetches). It answers from the data it holds in
 * {@link #config}, loaded from data.json beside this file, and records each request path.
 * Start it alone with: java stubs.StubServer [port] (default 8089).
 */
public class StubServer {
    private final HttpServer server;
    public final JsonObject config;
    public final List<String> requests = new ArrayList<>();

    public StubServer(int port) throws IOException {
        JsonObject data;
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        config = data.getAsJsonObject("config");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config", exchange -> {
            record(exchange);
            // the server's own address, so the app's later refreshes come back here
            config.addProperty("main_config_url", baseUrl() + "/config");
            send(exchange, 200, config.toString());
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void record(HttpExchange exchange) {
        requests.add(exchange.getRequestURI().toString());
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
