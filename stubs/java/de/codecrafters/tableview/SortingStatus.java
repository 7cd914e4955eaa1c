// Stand-in for the de.codecrafters.tableview library class SortingStatus.
package de.codecrafters.tableview;

public final class SortingStatus {
    private final int columnIndex;
    private final boolean ascending;

    SortingStatus(int columnIndex, boolean ascending) {
        this.columnIndex = columnIndex;
        this.ascending = ascending;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public boolean isAscending() {
        return ascending;
    }
}
