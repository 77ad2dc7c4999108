package io.nn.lpop;

import java.io.InputStream;

/** What ContentLoader reports while it loads a movie's or a series' info from the panel. */
public interface ContentCallback {
    void showLoading();

    /** A movie's info (a MediaInfoModel). */
    void onContentLoaded(Object response);

    /** A series' info (a MediaInfoModel) with its seasons and episodes (a SeriesInfoModel). */
    void onSeriesLoaded(Object mediaInfoModel, Object seriesInfoModel);

    /**
     * ContentLoader passes retry true for network failures, and false when the reply has no usable
     * info object.
     */
    void onError(String message, int code, boolean retry);

    void onStreamResponse(InputStream inputStream);

    void onStringResponse(String response);
}
