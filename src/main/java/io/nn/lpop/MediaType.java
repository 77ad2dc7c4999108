package io.nn.lpop;

/**
 * The kind of content a row or a category picker is about.
 */
public enum MediaType {
    /**
     * Kind of content: live channels, on-demand items, or shows.
     */
    CHANNEL, VOD, SHOW
}
