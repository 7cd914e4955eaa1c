// Stand-in for the de.codecrafters.tableview library class SimpleTableHeaderAdapter.
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Makes one TextView per column from the given header strings. */
public class SimpleTableHeaderAdapter {
    /**
     * The library's class extends TableHeaderAdapter; this one extends nothing and only builds the
     * header views.
     */
    private final Context context;
    private final String[] headers;
    private Integer textColor;
    private int textSize = 14;

    public SimpleTableHeaderAdapter(Context context, String... headers) {
        this.context = context;
        this.headers = headers;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        TextView view = new TextView(context);
        view.setText(columnIndex < headers.length ? headers[columnIndex] : null);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (textColor != null) view.setTextColor(textColor);
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }
}
