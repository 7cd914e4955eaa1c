// Stand-in for the de.codecrafters.tableview library class TableHeaderClickListener.
package de.codecrafters.tableview.listeners;

public interface TableHeaderClickListener {
    void onHeaderClicked(int columnIndex);
}
