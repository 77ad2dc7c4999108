package io.nn.lpop;

/** The favourites changed: lists that show them reload. */
public class FavouriteChangedEvent {
}
