package io.nn.lpop;

/**
 * Abstract client for a media service. Each operation reports back asynchronously through a
 * callback rather than by returning a value.
 */
public abstract class MediaServiceClient {

    /**
     * Callback for media operations feedback.
     * Used to confirm that a specific media operation has been concluded.
     */
    public interface MediaServiceCompletion {
        void onComplete();
    }

    /**
     * Result callback for media operations.
     * Used to pass the result of a media operation to the caller.
     */
    public interface MediaServiceResultCallback {
        void onResult(@Nullable MediaService.Result items);
    }

    public abstract void connect(MediaServiceCompletion completion);

    public abstract void subscribe(String parentId, MediaServiceCompletion completion);

    public abstract void setSubscribed(String parentId, boolean isSubscribed, MediaServiceCompletion completion);

    public abstract void disconnect(MediaServiceCompletion completion);

    /**
     * Children of parentId are loaded into the supplied result object, and the completion callback
     * then signals that the load has finished.
     */
    public abstract void loadChildren(String parentId, MediaService.Result result, MediaServiceCompletion completion);

    /**
     * Unlike the other operations, this passes a nullable result to its callback instead of a
     * plain completion signal.
     */
    public abstract void unsubscribe(String parentId, MediaServiceResultCallback result);

}
