// Stand-in for the de.codecrafters.tableview library class TableColumnPxWidthModel.
package de.codecrafters.tableview.model;

/** Column count plus one width in pixels used for every column. */
public class TableColumnPxWidthModel {
    private final int columnCount;
    private final int columnWidth;

    public TableColumnPxWidthModel(int columnCount, int defaultColumnWidthInPx) {
        this.columnCount = columnCount;
        this.columnWidth = defaultColumnWidthInPx;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getColumnWidth(int columnIndex) {
        return columnWidth;
    }
}
