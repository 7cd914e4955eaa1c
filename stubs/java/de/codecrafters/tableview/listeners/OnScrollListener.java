// Stand-in for the de.codecrafters.tableview library class OnScrollListener.
package de.codecrafters.tableview.listeners;

import android.widget.ListView;

public interface OnScrollListener {
    enum ScrollState { IDLE, TOUCH_SCROLL, FLING }

    void onScroll(ListView tableDataView, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void onScrollStateChanged(ListView tableDataView, ScrollState scrollState);
}
