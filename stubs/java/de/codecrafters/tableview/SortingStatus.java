// Stand-in for the de.codecrafters.tableview library class SortingStatus.
package de.codecrafters.tableview;

public final class SortingStatus {
}
