/*
 * Builds the cells of the rank table. For each position it reads a rankData from the row lists in
 * ResultsActivity.mssl, skipping the first element of each row, and chooses a view from its type.
 * Type 1 gives a rank cell whose background colour reflects the rank change, with an optional logo
 * or tick image and click and long-click handlers that call into ResultsActivity. Type 2 gives a
 * green bar whose length grows with the rank. Any other type yields no view.
 */
package com.galrenex.survivor2018;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.TableDataAdapter;

import java.util.List;

public class rankDataAdapter extends TableDataAdapter<rankData> {

    SortableTableView ltbl;
    Context context;
    ViewGroup parentView;

    public rankDataAdapter(final Context context, final List data) {
        super(context, data);
        this.context = context;
        ViewGroup.inflate(context, R.layout.layouttbl, parentView);
    }

    @Override
    public View getCellView(final int rowIndex, final int columnIndex, ViewGroup parentView) {
        final rankData gs;
        View cell = null;

        this.parentView = parentView;

        // Screen density, pixels per dp, used to turn the 7 dp bar height into pixels.
        final float pixPerDP = context.getResources().getDisplayMetrics().density;
        final float tableCol_height = getResources().getDimension(R.dimen.tableCol_height);
        final float tableCol_width = getResources().getDimension(R.dimen.tableCol_width);
        final float pixelsPerSquare = 7 * pixPerDP;

        // Reads from the shared ResultsActivity.mssl rather than the data given to the
        // constructor; the +1 skips element 0 of each row list, the element that teamDataAdapter
        // reads at column 0.
        gs = (rankData) ((List) ResultsActivity.mssl.get(rowIndex)).get(columnIndex + 1);

        final int rank = gs.getRank();
        final int type = gs.getType();

        int c = Color.WHITE;

        if (type == 1) { //rank cell
            cell = getLayoutInflater().inflate(R.layout.rank_cell, parentView, false);
            ImageView checkImg = cell.findViewById(R.id.check_img);
            ImageView rankBar = cell.findViewById(R.id.rankBar);
            TextView txt = cell.findViewById(R.id.cell_txt);

            rankBar.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimary));

            // tc is 255 minus the rank change, so a change of 0 gives 255 and keeps the cell
            // white. A change of 55 gives tc 200, green with alpha 200; a change of 300 gives tc
            // -45, red with alpha 45; a change of -10 gives tc 265, green with alpha capped at
            // 255.
            int tc = 255 - gs.getDiffrank();

            if (tc != 255) {
                if (tc < 0)
                    c = Color.argb(Math.min(255, Math.abs(tc)), 255, 0, 0);
                else if (tc > 0)
                    c = Color.argb(Math.min(255, Math.abs(tc)), 0, 255, 0);
            }

            txt.setText(gs.getDisplay());
            cell.setBackgroundColor(c);

            // A positive visible count shows an image: for a count of 1 or less, the logo of the
            // first ranktree entry with a small left padding, for larger counts tick_blue. A count
            // of 1 with an empty ranktree throws IndexOutOfBoundsException.
            if (gs.getVisibleCount() > 0) {
                String logo = "tick_blue";
                if (gs.getVisibleCount() <= 1) {
                    logo = gs.getRankTree().get(0).getLogo();
                    checkImg.setPadding(5, 0, 0, 0);
                }

                // The drawable is found by name at run time, and getIdentifier returns 0 when no
                // drawable has that name.
                checkImg.setImageResource(context.getResources().getIdentifier(logo, "drawable", context.getPackageName()));
                checkImg.setVisibility(View.VISIBLE);
                final View view = cell;
                // Only cells that show an image get the long-click handler, whose result decides
                // whether the long click is consumed.
                cell.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return ResultsActivity.imageitemClick.onLongClick(context, view, rowIndex, columnIndex);
                    }
                });
            } else
                checkImg.setVisibility(View.GONE);

            // Fixes the text to the table's cell dimensions so every rank cell has the same size
            // whatever its text.
            txt.setHeight((int) tableCol_height);
            txt.setWidth((int) tableCol_width);
            txt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            txt.setTextColor(getResources().getColor(R.color.colorBlack));

            final View c1 = cell;
            // Every rank cell, with or without an image, forwards taps to
            // ResultsActivity.itemClick with its row and column.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResultsActivity.itemClick.onClick(context, c1, rowIndex, columnIndex);
                }
            });
        }

        else if (type == 2) {
            cell = getLayoutInflater().inflate(R.layout.strength_bar, parentView, false);
            ImageView iv = cell.findViewById(R.id.strengthBar);

            // The width uses integer division first. Rank 27 gives 27/14 = 1, so 10 points, and
            // any rank below 14 gives zero width. The point size is already in pixels.
            GradientDrawable dr = new GradientDrawable();
            dr.setShape(GradientDrawable.RECTANGLE);

            // Bar height is pixelsPerSquare, 7 dp converted to pixels, so only the width depends
            // on the rank.
            dr.setColor(Color.GREEN);

            //bar length grows in steps of 10 points per 14 ranks
            dr.setSize((int) (rank / 14 * 10 * getResources().getDimension(R.dimen.strengthbar_point)),
                    (int) pixelsPerSquare);

            iv.setImageDrawable(dr);
        }
        // cell is still null here for any type other than 1 or 2.
        return cell;
    }
}
