package lib.net.callback;

import java.io.InputStream;
import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * What an HttpRequest reports: onStart before the call, then onResponse and onStream with the
 * body, then onSuccess; onError instead when the call fails. All run on the main thread.
 */
public interface HttpCallback {
    /**
     * Every method has an empty default, so an implementer overrides only what it needs.
     */
    default void onStart() {
    }

    default void onResponse(String response) {
    }

    default void onStream(InputStream inputStream) {
    }

    default void onSuccess() {
    }

    default void onError(String message, int errorCode) {
    }

    /** The server could not be reached (called before onError). */
    default void onFailure() {
    }

    /** Request headers, or null for none. */
    default HashMap<String, String> getHeaders() {
        return null;
    }

    /** The POST body of a code 11111 request; null sends a GET. */
    default RequestBody getRequestBody() {
        // Other request codes do not read this.
        return null;
    }
}
