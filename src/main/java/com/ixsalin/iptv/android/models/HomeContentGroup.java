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
        this.payLoad = new ArrayList<>(payLoad);
    }

    public String getName() { return name; }
    public List<Object> getPayLoad() { return payLoad; }

    public boolean isNotEmpty() {
        return !payLoad.isEmpty();
    }
}
