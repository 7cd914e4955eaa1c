// Stand-in for the de.codecrafters.tableview library class TableDataAdapter.
package de.codecrafters.tableview;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

/** Feeds the table's ListView: one horizontal LinearLayout row per item of the (shared, uncopied) data list. */
public abstract class TableDataAdapter<T> extends BaseAdapter {
    private final Context context;
    final List<T> data;
    TableView<T> table;

    @SuppressWarnings("unchecked")
    public TableDataAdapter(Context context, List<?> data) {
        this.context = context;
        this.data = (List<T>) data;
    }

    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    /**
     * Rows come only from the shared list: the library's adapter extends ArrayAdapter, with add,
     * remove and clear, but this one extends BaseAdapter and has none of them.
     */
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(context);
        row.removeAllViews();
        for (int c = 0; c < table.columnCount; c++) {
            View cell = getCellView(position, c, row);
            if (cell == null) cell = new View(context);
            ViewGroup.LayoutParams lp = cell.getLayoutParams();
            row.addView(cell, table.cellParams(c, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
        }
        return row;
    }
}
