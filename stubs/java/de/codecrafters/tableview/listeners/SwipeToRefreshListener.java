// Stand-in for the de.codecrafters.tableview library class SwipeToRefreshListener.
package de.codecrafters.tableview.listeners;

public interface SwipeToRefreshListener {
    interface RefreshIndicator {
        void hide();
    }

    void onRefresh(RefreshIndicator refreshIndicator);
}
