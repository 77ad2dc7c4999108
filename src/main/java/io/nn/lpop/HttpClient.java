package io.nn.lpop;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A blocking GET for code that already runs off the main thread.
 */
public class HttpClient {
    /**
     * One client per instance, so its connection pool is reused across calls.
     */
    private final OkHttpClient client = new OkHttpClient();

    /** The body of the URL's answer; an error status or no connection throws. */
    public String get(String url) throws IOException {
        // execute() blocks, and on the main thread Android throws NetworkOnMainThreadException;
        // try-with-resources closes the response.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            // string() reads the whole body into memory.
            return response.body().string();
        }
    }
}
