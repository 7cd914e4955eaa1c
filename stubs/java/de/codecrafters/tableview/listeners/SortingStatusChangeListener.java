// Stand-in for the de.codecrafters.tableview library class SortingStatusChangeListener.
package de.codecrafters.tableview.listeners;

import de.codecrafters.tableview.SortingStatus;

public interface SortingStatusChangeListener {
    void onSortingStatusChanged(SortingStatus sortingStatus);
}
