package io.nn.lpop;

import com.ixsalin.iptv.android.models.BaseModel;

/** An item was added to (favourite true) or removed from the favourites, from the screen named by source. */
public class FavouriteUpdateEvent {
    public final boolean favourite;
    public final String source;
    /**
     * The item that was added or removed; all three fields are final, so an event never changes
     * after it is built.
     */
    public final BaseModel model;

    public FavouriteUpdateEvent(boolean favourite, String source, BaseModel model) {
        this.favourite = favourite;
        this.source = source;
        this.model = model;
    }
}
