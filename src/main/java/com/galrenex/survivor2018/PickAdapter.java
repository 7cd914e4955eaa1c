/*
 * Builds each row of a pick list, showing the visiting team, the game date and the home team, and
 * lets the user pick a team by tapping it. getView takes row data and team details from static
 * lists on PickActivity, sizes the three columns from the screen metrics and attaches the click
 * handlers. A team tap calls PickActivity.clearSelected, marks that side through PickActivity,
 * then calls savePick. savePick finds the first selected side in PickActivity.matchData and POSTs
 * it with the week and user values through the application's request queue. On success it opens
 * StandingsActivity; a rejected pick clears the selection and redraws the list.
 */
package com.galrenex.survivor2018;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.galrenex.survivor2018.helper.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over match_data rows; the resource id passed to super is 0 because getView always
 * inflates picker_row itself.
 */
public class PickAdapter extends ArrayAdapter<PickActivity.match_data>

{

    /**
     * Replaced in the constructor by the caller's list; the click handlers read availability and
     * descriptions from it by position.
     */
    private List<PickActivity.match_data> matches = new ArrayList<>();
    Context context;


    public PickAdapter(Context context, ArrayList<PickActivity.match_data> matches) {
        super(context, 0, matches);
        this.context = context;
        this.matches=matches;
    }



    public View getView(final int posit, View convertView, ViewGroup parent) {
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        double density = metrics.densityDpi;
        double dwidth = metrics.widthPixels;
        // densityDpi / 160 converts dp to pixels, so m is the screen width minus 76 dp of fixed
        // space. At 480 dpi and 1080 px wide, m = 1080 - 3 * 76 = 852, each team column gets
        // round(852 * .35) = 298 and the date gets 852 - 596 = 256.
        double m = dwidth - (density / 160) * 76;
        final int visitorwidth=   (int) Math.round(m*.35);
        final int datewidth=   (int) Math.round(m - (2*visitorwidth));

        View v = convertView;
        // A recycled row keeps its old colors, backgrounds and listeners, so every one of them is
        // set again below for the current position.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(this.context);
            v = vi.inflate(R.layout.picker_row, parent, false);
        }



        // Row data is read from PickActivity.matchData, while the click handlers read matches, so
        // both lists must keep the same order for a position to mean the same game.
        final PickActivity.match_data match = PickActivity.matchData.get(posit);

        int ndx;

        // After this scan ndx is the index of the visiting team in PickActivity.teamData.
        for (ndx = 0; ndx < PickActivity.teamData.size(); ndx++) {
            // Every team id in a match must appear in teamData, because the code below indexes
            // teamData with the result of this scan.
            if (PickActivity.teamData.get(ndx).eid == match.vis_id) {
                break;
            }
        }



        ImageView vv = v.findViewById(R.id.visitorimg);


        // Stays "football" unless logos are enabled and allowed, so the generic drawable is the
        // fallback.
        String teamimage="football";


            if (MyApplication.USE_LOGOS && (Functions.getCanUseLogos())) {
                // For the EPL flavors the drawable name has a leading underscore before the
                // lowercased short name.
                if (MyApplication.FLAV == "EPL" || MyApplication.FLAV == "EPLPRO") {
                    teamimage = "_" + PickActivity.teamData.get(ndx).shortname.toLowerCase();
                } else {
                    teamimage = PickActivity.teamData.get(ndx).shortname.toLowerCase();
                }
            }

            // The drawable is looked up by name at run time, and getIdentifier returns 0 when no
            // drawable has that name.
            int teamimageid = this.context.getResources().getIdentifier(teamimage, "drawable", this.context.getPackageName());
            vv.setBackgroundResource(teamimageid);


        TextView vis=v.findViewById(R.id.visitor);
        // The primary text color and white background are reset first, so a recycled row doesn't
        // keep the gray or bordered look of another game.
        vis.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
        RelativeLayout vll = v.findViewById(R.id.pickerVis);
        vll.setBackgroundResource(R.color.colorWhite);

        // Styling treats any value other than 1 as unavailable, while the click handler below
        // refuses only 0.
        if(match.vis_avail != 1){
            vis.setTextColor(this.context.getResources().getColor(R.color.colorBlack));
            vll.setBackgroundColor(this.context.getResources().getColor(R.color.lightGray));
        }
        // Applied last, so a selected side shows the border whether or not it was grayed out
        // above.
        if(match.vis_selected==1)
        {
            vll.setBackgroundResource(R.drawable.border);
        }
        vis.setText(PickActivity.teamData.get(ndx).nick);
        RelativeLayout.LayoutParams visParams = (RelativeLayout.LayoutParams) vis.getLayoutParams();
        // Both team columns get the same 35 percent width, and the date takes what remains.
        visParams.width = visitorwidth;
        vis.setLayoutParams(visParams);

        vis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("MSS","Click Visitor at: "+posit);

                if(matches.get(posit).vis_avail == 0)
                {
                    return;
                }

                // clearSelected runs before the new side is marked; savePick then reads the
                // selection back from PickActivity.matchData rather than from posit.
                PickActivity.clearSelected();
                PickActivity.setSelectedVis(posit,1);
                savePick(v);
            }
        });

        TextView dt=v.findViewById(R.id.date);
        // Kept final so the date click handler can put the same formatted time into the
        // description.
        final String localTime = Functions.cvtTimestampToLocalTime(match.date,"EEE MMM dd, yyyy HH:mm z");
        dt.setText(localTime);
        RelativeLayout.LayoutParams dateParams = (RelativeLayout.LayoutParams) dt.getLayoutParams();
        dateParams.width = datewidth;
        dt.setLayoutParams(dateParams);

        dt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("MSS","Click Date at: "+posit);
                String txt=matches.get(posit).desc;

                // A game with an empty description opens no dialog.
                if(txt.equals(""))
                {
                    return;
                }
                // Each "##" in the description is replaced by the game's local time.
                txt=txt.replace("##",localTime);


                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.game_dialog);
                ((TextView) dialog.findViewById(R.id.title)).setText("Game Details");
               // The description is treated as HTML and wrapped in an 18px span before it is
               // loaded into the WebView.
               String Html="<span style=\"font-size: 18px\">"+txt+"</span>";
                WebView wv = dialog.findViewById(R.id.wview);
                wv.loadDataWithBaseURL("",Html, "text/html", "UTF-8", "");
                dialog.setCancelable(true);
                dialog.setTitle("");
                Button ok = dialog.findViewById(R.id.ok_button);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });



        int hdx;

        // Same lookup as for the visitor, giving the home team's index in PickActivity.teamData.
        for (hdx = 0; hdx < PickActivity.teamData.size(); hdx++) {
            if (PickActivity.teamData.get(hdx).eid == match.home_id) {
                break;
            }
        }

        vv = v.findViewById(R.id.homeimg);

        // Reset here because teamimage still holds the visitor's drawable name.
        teamimage="football";

            if (MyApplication.USE_LOGOS && (Functions.getCanUseLogos())) {
                if (MyApplication.FLAV == "EPL" || MyApplication.FLAV == "EPLPRO") {
                    teamimage = "_" + PickActivity.teamData.get(hdx).shortname.toLowerCase();
                } else {
                    teamimage = PickActivity.teamData.get(hdx).shortname.toLowerCase();
                }
            }

            teamimageid = this.context.getResources().getIdentifier(teamimage, "drawable", this.context.getPackageName());
            vv.setBackgroundResource(teamimageid);



        TextView hhm=v.findViewById(R.id.home);
        hhm.setText(PickActivity.teamData.get(hdx).nick);
        RelativeLayout.LayoutParams homeParams = (RelativeLayout.LayoutParams) hhm.getLayoutParams();
        // Uses visitorwidth so that both team columns line up at the same width.
        homeParams.width = visitorwidth;
        hhm.setLayoutParams(homeParams);
        hhm.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        RelativeLayout hlll = v.findViewById(R.id.pickerHome);
        hlll.setBackgroundResource(R.color.colorWhite);

        if(match.home_avail != 1){
            hhm.setTextColor(context.getResources().getColor(R.color.colorBlack));
            hlll.setBackgroundColor(context.getResources().getColor(R.color.lightGray));
        }
        if(match.home_selected==1)
        {
            hlll.setBackgroundResource(R.drawable.border);
        }


        hhm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("MSS","Click Home at: "+posit);

                if(matches.get(posit).home_avail == 0)
                {
                    return;
                }

                PickActivity.clearSelected();
                PickActivity.setSelectedHome(posit,1);
                savePick(v);
            }
        });



        return v;
    }

    /**
     * Sends the current pick to the server. It reads the selection from PickActivity.matchData, so
     * it must run after the tapped side has been marked. The view v is used only as the anchor for
     * Snackbar messages.
     */
    public  void savePick(final View v)
    {
        int selteamf=0;
        int selgamef=0;
        // Stops at the first game with a selected side; within a game the home side is checked
        // before the visitor.
        for(int pp=0;pp< PickActivity.matchData.size();++pp)
        {
            PickActivity.match_data match = PickActivity.matchData.get(pp);
            if(match.home_selected==1)
            {
                selteamf=match.home_id;
                selgamef=match.gameid;

                break;
            }
            if(match.vis_selected==1)
            {
                selteamf=match.vis_id;
                selgamef=match.gameid;
                break;
            }

        }
        // A team id of 0 means nothing is selected, and week 0 means there is no pick week; in
        // both cases no request is sent.
        if(selteamf==0 || PickActivity.pick_week==0)
        {
            return;
        }
        // Copied into final locals so the anonymous request class can read them in getParams.
        final int selteam=selteamf;

        final int selgame=selgamef;

        final StringRequest strReq = new StringRequest(Request.Method.POST,
                Functions.SET_PICK_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(MyApplication.TAG, "Set Pick Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status= jObj.getInt("status");
                    // Status 1 means the pick was accepted: the server's status_msg is passed to
                    // StandingsActivity as the "message" extra.
                    if(status == 1)
                    {
                        String status_msg= jObj.getString("status_msg");
                        Intent intent;

                            intent = new Intent(context, StandingsActivity.class);
                            intent.putExtra("message", status_msg);
                            context.startActivity(intent);

                    }
                    else
                    {
                        // On any other status the selection is cleared and the list redrawn, so
                        // the grid no longer shows the rejected pick.
                        clearSelected();

                        // Posting to the main looper makes notifyDataSetChanged run on the UI
                        // thread.
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                PickAdapter.this.notifyDataSetChanged();
                            }
                        });

                        String status_msg= jObj.getString("status_msg");
                        Snackbar.make(v, status_msg, Snackbar.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that isn't valid JSON, or lacks status or status_msg, ends here
                    // and is shown as a JSON error.
                    Snackbar.make(v, "Json error: " + e.getMessage(), Snackbar.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(MyApplication.TAG, "Pick Error: " + error.getMessage());
                String ermsg=error.getMessage();
                // VolleyError can carry no message, so a generic text keeps the Snackbar from
                // getting null.
                if(ermsg==null)
                {
                    ermsg="Network Error";
                }
                Snackbar.make(v, ermsg, Snackbar.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to set pick url
                Map<String, String> params = new HashMap<String, String>();
                params.put("week",Integer.toString(PickActivity.pick_week));
                params.put("selected", Integer.toString(selteam));
                params.put("user", PickActivity.user.get(PickActivity.KEY_USER_ID));
                params.put("game",PickActivity.user.get(PickActivity.KEY_CURRENT_LEAGUE));
                params.put("dbid",PickActivity.user.get(PickActivity.KEY_CURRENT_USER_LEAGUE_DBID));
                params.put("internalid",Integer.toString(selgame));
                return params;
            }

        };

// Adding request to request queue
         MyApplication.getInstance().addToRequestQueue(strReq, "req_set_pick");


    }

    /**
     * Delegates to PickActivity so the response handler can clear the shared selection state.
     */
    public void  clearSelected()
    {
        PickActivity.clearSelected();
    }


}
