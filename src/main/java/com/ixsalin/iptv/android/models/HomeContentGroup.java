package com.ixsalin.iptv.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the dashboard: its title and its items.
 */
public class HomeContentGroup {
    private final String name;
    private final List<Object> payLoad;

    public HomeContentGroup(String name, List<?> payLoad) {
        this.name = name;
        // Copies the given items, so later changes to the caller's list don't reach the row. A
        // null list throws NullPointerException here.
        this.payLoad = new ArrayList<>(payLoad);
    }

    public String getName() { return name; }
    /**
     * Returns the row's own list, not a copy, so changes to it change the row.
     */
    public List<Object> getPayLoad() { return payLoad; }

    public boolean isNotEmpty() {
        return !payLoad.isEmpty();
    }

    /** The kind of items a row holds (episodes for a season's row); null for the dashboard's rows. */
    private io.nn.lpop.ContentType contentType;

    public HomeContentGroup(io.nn.lpop.ContentType contentType, String name, List<?> payLoad, int position) {
        this(name, payLoad);
        this.contentType = contentType;
    }

    /**
     * Null for rows built with the two-argument constructor.
     */
    public io.nn.lpop.ContentType getContentType() { return contentType; }
}
