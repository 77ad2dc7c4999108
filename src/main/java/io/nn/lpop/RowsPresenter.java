package io.nn.lpop;

/**
 * The presenter of the dashboard's rows (a leanback row presenter), reset before each load.
 */
public interface RowsPresenter {
    /**
     * Called before each load, so nothing from the previous rows carries over.
     */
    void reset();
}
