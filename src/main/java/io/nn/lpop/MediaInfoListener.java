package io.nn.lpop;

import java.io.InputStream;

/**
 * What MediaInfoLoader reports: the loaded movie info, or the series info with the series'
 * episodes (from), or the error; and the request's start, answer and stream.
 */
public interface MediaInfoListener {
    void onMovieInfoLoaded(Object info);

    /**
     * from is the SeriesInfoModel the episodes were appended to.
     */
    void onSeriesInfoLoaded(Object info, Object from);

    /**
     * MediaInfoLoader always passes false for success.
     */
    void onInfoError(String message, int code, boolean success);

    void onInfoStream(InputStream stream);

    void onInfoRequestStarted();

    void onInfoResponse(String response);
}
