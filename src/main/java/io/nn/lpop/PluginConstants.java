package io.nn.lpop;

/**
 * App-wide values the screens share.
 */
public class PluginConstants {
    /** The position the current list screen last played (-1: none); the search screen resets it. */
    public static int CURRENT_INDEX = -1;
}
