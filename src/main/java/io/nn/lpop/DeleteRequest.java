package io.nn.lpop;

import android.net.Uri;
import com.koushikdutta.async.http.AsyncHttpRequest;

/**
 * A {@link DeleteRequest} is used for sending an HTTP DELETE request.
 */

public class DeleteRequest extends AsyncHttpRequest {

    /**
     * This HTTP method name is passed to the base request by every constructor.
     */
    public static final String METHOD_DELETE = "DELETE";

    /**
     * Creates a DELETE request using a specified URI.
     *
     * @param uri the request URI, not null
     */
    public DeleteRequest(String uri) {
        // The string is parsed into a Uri and passed to the Uri constructor, so both constructors
        // go through the same setup.
        this(Uri.parse(uri));
    }

    /**
     * Creates a DELETE request using a specified URI.
     *
     * @param uri the request URI, not null
     */
    public DeleteRequest(Uri uri) {
        super(uri, METHOD_DELETE);
    }
}
