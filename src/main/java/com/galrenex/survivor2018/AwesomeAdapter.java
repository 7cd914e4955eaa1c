/*
 * Binds a list of chat messages to rows of a list view, recycling rows through a holder stored in
 * each view's tag. Each row shows the message text and a header line. Status messages are drawn
 * left-aligned with no bubble and the theme text color. Other messages get an orange bubble on the
 * right when they are the user's own and a green one on the left otherwise, with red text for high
 * priority.
 */
package com.galrenex.survivor2018;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AwesomeAdapter extends BaseAdapter {

    /**
     * Caches the two text views of an inflated row so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        TextView message;
        TextView sts;
    }

    private Context mContext;
    /**
     * Held by reference, not copied, so the caller's later changes to the list show up once the
     * adapter is notified.
     */
    private ArrayList<Message> mMessages;

    public AwesomeAdapter(Context context, ArrayList<Message> messages) {
        mContext = context;
        mMessages = messages;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int pos) {
        return mMessages.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is the position itself, so an id is not tied to a message when items move.
        return pos;
    }

    @Override
    public View getView(int pos, View inView, ViewGroup parent) {
        Message msg = (Message)getItem(pos);
        View v = inView;
        ViewHolder holder = null;
        if(v == null) {
            holder = new ViewHolder();
            LayoutInflater li = LayoutInflater.from(mContext);
            // Passing the parent with attachToRoot false lets the row's layout params resolve
            // while the list view does the attaching.
            v = li.inflate(R.layout.sms_row, parent, false);
            holder.message = v.findViewById(R.id.message_text);
            holder.sts = v.findViewById(R.id.message_hdr);

            v.setTag(holder);
        }
        else {
            holder = (ViewHolder)v.getTag();
        }

        holder.message.setText(msg.getMessage());
        holder.sts.setText(msg.getSts());
        // These casts require both text views to sit directly inside a LinearLayout in the row
        // layout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.message.getLayoutParams();
        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)holder.sts.getLayoutParams();
        // Each branch sets background, gravity and colors, because a recycled row keeps whatever
        // styling the previous message gave it.
        if(msg.isStatusMessage()) {
            holder.message.setBackgroundDrawable(null);
            lp.gravity = Gravity.LEFT;
            lps.gravity = Gravity.LEFT;
            holder.message.setTextColor(mContext.getResources().getColor(R.color.textFieldColor));
            holder.sts.setTextColor(mContext.getResources().getColor(R.color.textFieldColor));
        }
        else {
            if(msg.isMine()) {
                holder.message.setBackgroundResource(R.drawable.speech_bubble_orange);
                lp.gravity = Gravity.RIGHT;
                lps.gravity = Gravity.RIGHT;
            }
            else {
                holder.message.setBackgroundResource(R.drawable.speech_bubble_green);
                lp.gravity = Gravity.LEFT;
                lps.gravity = Gravity.LEFT;
            }
            holder.message.setLayoutParams(lp);
            // Black is set first so that a row last used for a high-priority message loses its
            // red.
            holder.message.setTextColor(Color.BLACK);
            if (msg.getPriority().equals("HIGH")) {
                holder.message.setTextColor(Color.RED);
            }
            holder.sts.setTextColor(Color.BLUE);
        }

        return v;
    }
}
