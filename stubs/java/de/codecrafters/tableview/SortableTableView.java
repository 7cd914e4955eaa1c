// Stand-in for the de.codecrafters.tableview library class SortableTableView.
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import de.codecrafters.tableview.listeners.SortingStatusChangeListener;

/** A TableView whose header clicks sort the adapter's list in place: ascending first, then descending. */
public class SortableTableView<T> extends TableView<T> {
    private final SparseArray<Comparator<T>> comparators = new SparseArray<>();
    private final List<SortingStatusChangeListener> sortingListeners = new ArrayList<>();
    private int sortedColumn = -1;
    private boolean ascending;

    public SortableTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnComparator(int columnIndex, Comparator<T> comparator) {
        comparators.put(columnIndex, comparator);
    }

    public void addSortingStatusChangeListener(SortingStatusChangeListener listener) {
        sortingListeners.add(listener);
    }

    @Override
    void onHeaderClicked(int columnIndex) {
        Comparator<T> comparator = comparators.get(columnIndex);
        if (comparator == null || dataAdapter == null) return;
        ascending = columnIndex != sortedColumn || !ascending;
        sortedColumn = columnIndex;
        Collections.sort(dataAdapter.data, ascending ? comparator : Collections.reverseOrder(comparator));
        dataAdapter.notifyDataSetChanged();
        // Carries no column or order here, unlike the library's SortingStatus.
        SortingStatus status = new SortingStatus();
        for (SortingStatusChangeListener l : new ArrayList<>(sortingListeners)) l.onSortingStatusChanged(status);
    }
}
