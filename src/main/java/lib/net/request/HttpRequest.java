/*
 * Builds one OkHttp request from a URL plus the callback's headers and optional body, runs it on
 * the pool shared with BackgroundTask, and reports back on the main thread. The callback is asked
 * for headers and body on the calling thread before the call starts. onStart always comes first.
 * After it comes either onResponse, onStream and onSuccess with the whole body, or onError with
 * ERROR_HTTP_STATUS or ERROR_CONNECTION.
 */
package lib.net.request;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lib.net.callback.HttpCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP call reported to an HttpCallback. Code 11111 posts the callback's request body (a GET
 * when it has none); any other code, such as 11011, is a GET of the URL as given.
 */
public class HttpRequest {
    public static final int POST = 11111;
    public static final int ERROR_CONNECTION = 1;
    public static final int ERROR_HTTP_STATUS = 5;
    /**
     * A single client serves every request, so connections are pooled. A call waits up to 15 s to
     * connect and up to 30 s on each read.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    private final int code;
    private final String url;
    private final HttpCallback callback;

    /** extra is not used by any caller and may be null. */
    public HttpRequest(Context context, int code, String url, Object extra, HttpCallback callback) {
        this.code = code;
        this.url = url;
        this.callback = callback;
    }

    public void execute() {
        callback.onStart();
        Request.Builder builder;
        // Request.Builder.url throws on a malformed or non-HTTP URL. That case is reported as a
        // connection error with no network call.
        try {
            builder = new Request.Builder().url(url);
        } catch (RuntimeException e) {
            callback.onError("Invalid url: " + url, ERROR_CONNECTION);
            return;
        }
        HashMap<String, String> headers = callback.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // Only the POST code asks the callback for a body. A null body leaves the builder's
        // default GET.
        RequestBody body = code == POST ? callback.getRequestBody() : null;
        if (body != null) builder.post(body);
        Request request = builder.build();
        BackgroundTask.EXECUTOR.execute(() -> {
            try (Response response = CLIENT.newCall(request).execute()) {
                // The body is read fully inside try-with-resources, because the response is closed
                // afterwards. The same bytes feed both the text and the stream callbacks.
                byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
                // A non-2xx status such as 500 becomes "HTTP 500 <reason>" with ERROR_HTTP_STATUS,
                // and onSuccess is not called.
                if (!response.isSuccessful()) {
                    String message = "HTTP " + response.code() + " " + response.message();
                    BackgroundTask.MAIN.post(() -> callback.onError(message, ERROR_HTTP_STATUS));
                    return;
                }
                BackgroundTask.MAIN.post(() -> {
                    callback.onResponse(new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
                    callback.onStream(new ByteArrayInputStream(bytes));
                    callback.onSuccess();
                });
            } catch (IOException e) {
                BackgroundTask.MAIN.post(() -> {
                    callback.onFailure();
                    callback.onError(String.valueOf(e.getMessage()), ERROR_CONNECTION);
                });
            }
        });
    }
}
