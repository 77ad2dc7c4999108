package io.nn.lpop;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ListRowPresenter;

/**
 * Draws the dashboard's rows as leanback list rows with a title each.
 */
public class HomeRowsPresenter extends ListRowPresenter implements RowsPresenter {
    public HomeRowsPresenter() {
        // Items get no focus zoom, and the rows draw no shadows.
        super(FocusHighlight.ZOOM_FACTOR_NONE);
        setShadowEnabled(false);
    }

    /** Nothing is kept between loads: each load gets fresh row view holders. */
    @Override
    public void reset() {
    }
}
