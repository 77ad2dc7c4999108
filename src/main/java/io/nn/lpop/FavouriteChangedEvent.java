package io.nn.lpop;

/** Posted on the EventBus when a channel was added to or removed from the favourites. */
public class FavouriteChangedEvent {
}
