/*
 * Builds the cells of the team table from the same shared ResultsActivity.mssl row lists that
 * rankDataAdapter uses, taking the element at the column index itself. Each call inflates a
 * team_col view, fills its name and image from the rankData, and attaches a long-click handler
 * that calls ResultsActivity.teamitemClick.
 */
package com.galrenex.survivor2018;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.TableDataAdapter;

import java.util.List;

public class teamDataAdapter extends TableDataAdapter<rankData> {

    SortableTableView ltbl;
    Context context;
    ViewGroup parentView;

    public teamDataAdapter(final Context context, final List data) {
        super(context, data);
        this.context = context;
        ViewGroup.inflate(context, R.layout.layouttbl, parentView);
        // Keeps the table returned by ResultsActivity.getTeamTable() at construction time, so that
        // table must exist before this adapter is created.
        ltbl = ResultsActivity.getTeamTable();
    }

    @Override
    public View getCellView(final int rowIndex, final int columnIndex, ViewGroup parentView) {
        final rankData gs;
        View cell = null;

        this.parentView = parentView;

        final float tableCol_height = getResources().getDimension(R.dimen.tableCol_height);

        // No column offset here, unlike rankDataAdapter, so column 0 reads element 0 of the row
        // list.
        gs = (rankData) ((List) ResultsActivity.mssl.get(rowIndex)).get(columnIndex);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        cell = inflater.inflate(R.layout.team_col, parentView, false);

        // A new holder is built on every call because the cell is always freshly inflated; it is
        // stored as the cell's tag at the end.
        final TeamViewHolder vh = new TeamViewHolder();
        vh.name = cell.findViewById(R.id.teamCol_name);
        vh.image = cell.findViewById(R.id.teamCol_img);

        vh.name.setText(gs.getDisplay());
        cell.setBackgroundResource(R.color.colorPrimary);

        vh.name.setText(gs.getDisplay());
        vh.name.setHeight((int) tableCol_height);
        vh.name.setGravity(Gravity.CENTER_VERTICAL);
        vh.name.setBackgroundResource(R.color.colorPrimary);
        vh.name.setTextColor(ContextCompat.getColor(context,R.color.colorWhite));

        // getLogo() returns "football" when logos are disabled, so the image is set in that case
        // too; it is skipped only for an empty stored logo with logos enabled.
        if (!gs.getLogo().equals("")) {
            String logo = gs.getLogo();

            // A selected entry replaces its logo with the white tick.
            if (gs.getVisible())
                logo = "tick_white";

            int resID = context.getResources().getIdentifier(logo, "drawable", context.getPackageName());
            vh.image.setImageResource(resID);
            vh.image.setVisibility(View.VISIBLE);
            vh.image.setBackgroundResource(R.color.colorPrimary);
        }

        final View c = cell;
        // The long-click handler sits on the name text, not the whole cell, and returns true
        // whatever teamitemClick does, so the long click is always consumed.
        vh.name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ResultsActivity.teamitemClick.onLongClick(context, c, rowIndex, columnIndex);
                return true;
            }
        });

        cell.setTag(vh);

        return cell;
    }

    private class TeamViewHolder {
        TextView name;
        ImageView image;
    }

}
