// Stand-in for the de.codecrafters.tableview library class TableView.
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import de.codecrafters.tableview.listeners.OnScrollListener;
import de.codecrafters.tableview.listeners.SwipeToRefreshListener;
import de.codecrafters.tableview.model.TableColumnPxWidthModel;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

/**
 * Vertical layout: child 0 header (holding the row of header cells), child 1 SwipeRefreshLayout holding the data ListView.
 * Unless its width is exact, the table is as wide as the column model's columns.
 */
public class TableView<T> extends LinearLayout {
    private final LinearLayout header;
    private final LinearLayout headerRow;
    private final SwipeRefreshLayout refreshLayout;
    private final ListView listView;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private SimpleTableHeaderAdapter headerAdapter;
    private TableColumnPxWidthModel columnModel;
    private SwipeToRefreshListener swipeToRefreshListener;
    int columnCount;
    TableDataAdapter<T> dataAdapter;

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        headerRow = new LinearLayout(context);
        header.addView(headerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        listView.setDivider(null);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                OnScrollListener.ScrollState s = state == SCROLL_STATE_FLING ? OnScrollListener.ScrollState.FLING
                        : state == SCROLL_STATE_TOUCH_SCROLL ? OnScrollListener.ScrollState.TOUCH_SCROLL
                        : OnScrollListener.ScrollState.IDLE;
                for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrollStateChanged(listView, s);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScroll(listView, first, visible, total);
            }
        });

        refreshLayout = new SwipeRefreshLayout(context);
        // SwipeRefreshLayout adds its spinner view in its constructor; the list goes before it.
        refreshLayout.addView(listView, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(() -> {
            if (swipeToRefreshListener != null) swipeToRefreshListener.onRefresh(() -> refreshLayout.setRefreshing(false));
            else refreshLayout.setRefreshing(false);
        });
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setHeaderAdapter(SimpleTableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        buildHeader();
    }

    public void setHeaderBackgroundColor(int color) {
        header.setBackgroundColor(color);
    }

    public void setHeaderVisible(boolean visible) {
        header.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHeaderElevation(int elevation) {
        header.setElevation(elevation);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        columnsChanged();
    }

    public void setColumnModel(TableColumnPxWidthModel columnModel) {
        this.columnModel = columnModel;
        columnCount = columnModel.getColumnCount();
        columnsChanged();
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        dataAdapter.table = this;
        listView.setAdapter(dataAdapter);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void setSwipeToRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    public void setSwipeToRefreshListener(SwipeToRefreshListener listener) {
        swipeToRefreshListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        if (columnModel != null && mode != MeasureSpec.EXACTLY) {
            int width = getPaddingLeft() + getPaddingRight();
            for (int c = 0; c < columnCount; c++) width += columnModel.getColumnWidth(c);
            if (mode == MeasureSpec.AT_MOST) width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Empty here, so a plain TableView ignores header clicks; the library's TableView tells its
     * header click listeners.
     */
    void onHeaderClicked(int columnIndex) {
    }

    LayoutParams cellParams(int columnIndex, int height) {
        return columnModel == null ? new LayoutParams(0, height, 1f)
                : new LayoutParams(columnModel.getColumnWidth(columnIndex), height);
    }

    private void columnsChanged() {
        buildHeader();
        if (dataAdapter != null) dataAdapter.notifyDataSetChanged();
    }

    private void buildHeader() {
        headerRow.removeAllViews();
        if (headerAdapter == null) return;
        for (int c = 0; c < columnCount; c++) {
            final int column = c;
            View cell = headerAdapter.getHeaderView(c, headerRow);
            cell.setOnClickListener(v -> onHeaderClicked(column));
            headerRow.addView(cell, cellParams(c, LayoutParams.WRAP_CONTENT));
        }
    }
}
