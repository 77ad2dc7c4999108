package io.nn.lpop;

/**
 * An interface for looking up values by key.
 */
public interface ValueLookup {

    /**
     * Returns the result for the key or null if the key doesn't exist.
     */
    @Nullable
    LookupResult get(String key);

}
