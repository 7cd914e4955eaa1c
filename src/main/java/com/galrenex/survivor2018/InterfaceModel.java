package com.galrenex.survivor2018;

import android.content.Context;
import android.view.View;

/**
 * Callback interfaces for grid cells and the images in them. The row and column identify the cell,
 * so one handler can serve the whole grid. For the long-click handlers, returning true consumes
 * the event, as with View.OnLongClickListener.
 */
public class InterfaceModel {
    // onClick for each grid cell
    public interface setCellOnClick {
        /**
         * Event handler definition for handling cell clicks.
         *
         * @param context Calling activity context.
         * @param view    View that was clicked.
         * @param row     Row that was clicked.
         * @param column  Column that was clicked.
         */
        void onClick(Context context, View view, int row, int column);
    }
    // onLongClick for each team image on the grid
    public interface setTeamOnClick {
        /**
         * Event handler definition for handling team long clicks.
         *
         * @param context Calling activity context.
         * @param view    View that was clicked.
         * @param row     Row that was clicked.
         * @param column  Column that was clicked.
         */
        boolean onLongClick(Context context, View view, int row, int column);
    }
    // onLongClick for each image on the grid
    public interface setImageOnClick {
        /**
         * Event handler definition for handling image long clicks.
         *
         * @param context Calling activity context.
         * @param view    View that was clicked.
         * @param row     Row that was clicked.
         * @param column  Column that was clicked.
         */
        boolean onLongClick(Context context, View view, int row, int column);
    }
}
