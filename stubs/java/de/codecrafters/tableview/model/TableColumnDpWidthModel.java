// Stand-in for the de.codecrafters.tableview library class TableColumnDpWidthModel.
package de.codecrafters.tableview.model;

import android.content.Context;

/** Same as the pixel model, with the width given in dp and converted by the display density. */
public class TableColumnDpWidthModel extends TableColumnPxWidthModel {
    public TableColumnDpWidthModel(Context context, int columnCount, int defaultColumnWidthInDp) {
        super(columnCount, Math.round(defaultColumnWidthInDp * context.getResources().getDisplayMetrics().density));
    }
}
