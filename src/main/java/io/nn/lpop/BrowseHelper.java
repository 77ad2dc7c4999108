package io.nn.lpop;

/**
 * A helper the dashboard's rows may hold; the rows keep none.
 */
public class BrowseHelper {
}
