package io.nn.lpop;

/** The kind of items a row of the detail or dashboard holds. */
public enum ContentType {
    /**
     * The order fixes each constant's ordinal(), so reordering changes ordinal values.
     */
    MOVIE, SERIES, EPISODE
}
