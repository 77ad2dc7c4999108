package com.ixsalin.iptv.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Base of the content items (channels, movies, series, episodes) passed between screens as
 * Parcelables; each is written to the parcel as its JSON.
 */
public abstract class BaseModel implements Parcelable {
    /**
     * One instance is shared by every subclass. Gson skips static fields, so neither this nor
     * CREATOR ends up in the JSON.
     */
    private static final Gson GSON = new Gson();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // toJson(this) uses the runtime class, so a subclass's own fields are written too. The
        // whole object travels as one string.
        dest.writeString(GSON.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The CREATOR of a model class: reads back the JSON writeToParcel wrote. */
    protected static <T> Creator<T> creator(Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                // Each subclass declares CREATOR = creator(ItsOwnClass.class), and that class
                // decides what type the JSON is read back into.
                return GSON.fromJson(in.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                // Array.newInstance builds an array of type's own class, so the unchecked cast
                // holds.
                return (T[]) java.lang.reflect.Array.newInstance(type, size);
            }
        };
    }
}
