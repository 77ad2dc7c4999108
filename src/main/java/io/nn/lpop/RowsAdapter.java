package io.nn.lpop;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;

import java.util.List;

/**
 * The dashboard's rows, found by their title.
 */
public class RowsAdapter extends ArrayObjectAdapter {
    public RowsAdapter(Presenter presenter) {
        super(presenter);
    }

    public void setRows(List<ListRow> rows) {
        // Clearing first means no rows from the previous load are left behind.
        clear();
        addAll(0, rows);
    }

    /** Replaces the first previousSize rows by the new ones. */
    public void updateRows(List<ListRow> rows, int previousSize) {
        // Math.min keeps the removal in range. With 3 rows and previousSize 5, only 3 are removed.
        // Rows past previousSize stay and now follow the new ones.
        removeItems(0, Math.min(previousSize, size()));
        addAll(0, rows);
    }

    /** The index of the row with this title, or -1. */
    public int indexOfHeader(String name) {
        for (int i = 0; i < size(); i++) {
            // Every item must be a Row, or this cast throws.
            Row row = (Row) get(i);
            // name must not be null. Rows without a header are skipped.
            if (row.getHeaderItem() != null && name.equals(row.getHeaderItem().getName())) return i;
        }
        return -1;
    }

    /** The index of the item in the row, or -1. */
    public int indexOfItem(Object item, Row row) {
        // Only ListRows backed by an ArrayObjectAdapter are searched; every other row gives -1.
        ObjectAdapter items = row instanceof ListRow ? ((ListRow) row).getAdapter() : null;
        return items instanceof ArrayObjectAdapter ? ((ArrayObjectAdapter) items).indexOf(item) : -1;
    }
}
