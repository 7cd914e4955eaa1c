/*
 * Builds the left-hand column of the standings, one cell per league member taken from
 * StandingsActivity.teams, with an accent background for members marked paid. A touch listener
 * times each press from finger down to finger up. Presses over 4000 ms open a delete confirmation
 * for users who are allowed to delete, while presses over 100 ms open Predictor for subscribers on
 * their own row or for admins. Confirming a delete posts to the server, and on success, a JSON
 * parse error or a network failure StandingsActivity is restarted with a message. Press timing
 * lives in the fields then and delta, which all cells of the adapter share.
 */
package com.galrenex.survivor2018;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.Functions;

import de.codecrafters.tableview.TableDataAdapter;
import de.codecrafters.tableview.TableView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cells are read from the static StandingsActivity.teams by row index; the list passed to the
 * constructor is only handed to the superclass.
 */
public class Team_Adapter extends TableDataAdapter<String> {
    /*
     * This is the heart of this whole class.  It tells the table what data to show in what place.
     * For performance reasons, how this layout is built is very important
     */

    Context context;
    TableView ltbl;
    ViewGroup parentView;
    /**
     * Holds the server's status message or the network error text before it is passed to
     * StandingsActivity.
     */
    String message="";
    //We need this to track the long click of a team
    private long delta = 0;//How long the click has been at it's longest
    private long then; //"NOW"
    /**
     * Compared with a strict ">": a 4500 ms press is long, 2000 ms is medium and 80 ms is short. A
     * press of exactly 4000 ms counts as medium.
     */
    private long longClickDuration = 4000; // milliseconds
    private long mediumClickDuration=100;
    private static String KEY_UID = "uid";
    private static String KEY_USER_ID = "user_id";
    private static String KEY_NAME = "name";
    private static String KEY_EMAIL = "email";
    private static String KEY_CREATED_AT = "created_at";
    private static String KEY_CAN_ADMIN = "can_admin";
    private static String KEY_CURRENT_LEAGUE = "current_league";
    private static String KEY_CURRENT_LEAGUE_NAME = "current_league_name";
    private static String KEY_CURRENT_LEAGUE_PASS = "current_league_pass";
    private static String KEY_CURRENT_LEAGUE_COMMISH_ID = "current_league_commish_id";
    private static String KEY_PREDICTOR_SUB = "predictor_subscribed";
    private static String KEY_DISABLE_ADS = "disable_ads";

    public Team_Adapter(Context context, List g) {
        super(context, g);
        this.context=context;
        // Holds the team table from StandingsActivity at construction time.
        ltbl = StandingsActivity.getTeamTable();
    }

    @Override
    public View getCellView(final int rowIndex, final int columnIndex, ViewGroup parentView) {
        HashMap<String, String> user = new HashMap<String, String>();
        final DatabaseHandler db = new DatabaseHandler(context);
        // User details are reread for every cell. parseInt is applied to the admin, user,
        // commissioner and league values, so each must hold an integer string.
        user=db.getUserDetails();
        //Only an admin can delete a team that isn't your team
        final Boolean isadmin=Integer.parseInt(user.get(KEY_CAN_ADMIN))==1;
        final int me=Integer.parseInt(user.get(KEY_USER_ID));
        final int commish=Integer.parseInt(user.get(KEY_CURRENT_LEAGUE_COMMISH_ID));
        final int league_id=Integer.parseInt(user.get(KEY_CURRENT_LEAGUE));
        // Predictor access needs the stored subscription value to be exactly "1".
        final Boolean predictor = (user.get(KEY_PREDICTOR_SUB).equals("1"));//We only want to display results to predictor subscribers
        this.parentView=parentView;
        //Set the image sizes
        final float tbl_height = getResources().getDimension(R.dimen.tableCol_height);


        StandingsActivity.leagueteam_data league_data = (StandingsActivity.leagueteam_data) StandingsActivity.teams.get(rowIndex);
        final String proxy_name=league_data.name;
        final int proxy_id=league_data.id;
        final int paid=league_data.paid;
        final String dbid=league_data.dbid;


        final View view = LayoutInflater.from(getContext()).inflate(R.layout.team_col, parentView, false);
        final TeamViewHolder teamViewHolder = new TeamViewHolder();
        teamViewHolder.name = view.findViewById(R.id.teamCol_name);

        teamViewHolder.name.setText(proxy_name);
        teamViewHolder.name.setHeight((int)tbl_height);
        teamViewHolder.name.setGravity(Gravity.CENTER_VERTICAL);
        teamViewHolder.name.setBackgroundResource(R.color.colorPrimary);
        teamViewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        // A paid value of 1 replaces the primary background with the accent color; any other value
        // keeps the primary color.
        if(paid==1) {
            teamViewHolder.name.setBackgroundResource(R.color.colorAccent);
        }

        view.setTag(teamViewHolder);

        //Start the long and short clicks
        final Handler handler =new Handler();
        // Other actions, such as moves, reset delta but not then, so a press that moves before
        // lifting is still timed from its ACTION_DOWN.
        teamViewHolder.name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    then = System.currentTimeMillis();
                    delta = 0;
                    //We must return true here so that the touch up event works
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP){
                    delta = System.currentTimeMillis() - then;
                    //Or it is a long click
                    if (delta>longClickDuration) {
                        Log.d("MSSClick","Long press");

                        // StandingsActivity must report "1" for non-admins to be able to delete.
                        Boolean canwedelete = (StandingsActivity.getCanDeleteTeam().equals("1"));
                        // Re-read from the teams list at release time rather than taken from when
                        // the cell was built.
                        StandingsActivity.leagueteam_data league_data = (StandingsActivity.leagueteam_data) StandingsActivity.teams.get(rowIndex);
                        final int proxy_id=league_data.id;
                        final String proxy_name=league_data.name;
                        final String dbid=league_data.dbid;

                        //If the game has started it shouldn't matter is we reset it, the team is out
                        if ((isadmin) || (commish == me && canwedelete) || (proxy_id == me && canwedelete)) {
                            deleteUserFromLeague(proxy_id, league_id, proxy_name, dbid);
                        }
                        //Just return true to show we did do something
                        return true;
                    }else if(delta>mediumClickDuration){//We only want to fire on a down-up
                        Log.d("MSSClick","Medium press Row: "+rowIndex+" Col: "+columnIndex);
                        // Requires a predictor subscription, admin rights or the user's own row,
                        // and MyApplication.PREDICTOR_AVAIL. The row's db id is both put in the
                        // Intent and stored in the database.
                        if(predictor&&(isadmin||proxy_id==me) && MyApplication.PREDICTOR_AVAIL) {
                            Intent startNewActivityOpen = new Intent(context, Predictor.class);
                            startNewActivityOpen.putExtra("proxy", proxy_id);
                            startNewActivityOpen.putExtra("dbid", dbid);
                            db.setLeagueDBID(dbid);
                            context.startActivity(startNewActivityOpen);
                            handler.removeCallbacksAndMessages(null);

                        }
                        return true;
                    }else {//We only want to fire on a down-up
                        Log.d("MSSClick","Short press");
                        return true;
                    }
                }else{
                    delta=0;
                    return true;
                }

            }
        });
        return view;


    }

    private class TeamViewHolder {
        //There is an assumption here, if there is a team, the coloring of the card will change.
        TextView name; // Team name
        ImageView image;  // Team image
    }

    /**
     * Only the positive button sends the delete request; nothing goes to the server until the user
     * confirms.
     */
    private void deleteUserFromLeague(final int id, final int league_id, String name, final String dbid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DeleteUserStyle);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Delete "+name+" from League?");
        builder.setMessage("If you delete "+name+" from this League, it is PERMANENT.\n\nThis CAN NOT be UNDONE!!!!");

        builder.setPositiveButton("Delete "+name, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int i) {
                StringRequest strReq = new StringRequest(Request.Method.POST,
                        Functions.DEL_LEAGUE_USER_URL, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(MyApplication.TAG, "Delete Account Response: " + response);

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Only status "1" restarts StandingsActivity; any other status leaves
                            // the screen unchanged after the reply is logged.
                            String status = jObj.getString("status");

                            // Check for error node in json
                            if (status.equals("1")) {
                                message = jObj.getString("status_msg");

                                //Create Standings Intent
                                Intent myintent = new Intent(context, StandingsActivity.class);
                                myintent.putExtra("message", message);
                                context.startActivity(myintent);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Intent myintent = new Intent(context, StandingsActivity.class);
                            myintent.putExtra("message", "Json error: " + e.getMessage());
                            context.startActivity(myintent);
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(MyApplication.TAG, "Reset Password Error: " + error.getMessage());
                        // Volley errors can carry no message, so "Network Error" is used instead.
                        String eMsg = error.getMessage();
                        if (eMsg == null) {
                            eMsg = "Network Error";
                        }

                        message = eMsg;
                        //Create Standings Intent
                        Intent myintent = new Intent(context, StandingsActivity.class);
                        myintent.putExtra("message", message);
                        context.startActivity(myintent);


                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        // Posting parameters to delete url
                        Map<String, String> params = new HashMap<String, String>();
                        // Sent as form fields: the member being removed, the current league and
                        // the row's league db id.
                        params.put("userid", id+"");
                        params.put("leagueid", league_id+"");
                        params.put("dbid", dbid);

                        return params;
                    }

                };

                // A 12500 ms timeout with 0 retries and a 0 backoff multiplier gives a single
                // attempt.
                int socketTimeout = 12500;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        0,//No retries
                        0f);
                strReq.setRetryPolicy(policy);


                // This policy replaces the one set above, so the request runs with the same 12500 ms
                // timeout and no retries.
                strReq.setRetryPolicy(new DefaultRetryPolicy(
                        socketTimeout,
                        0,
                        0f));

                // Adding request to request queue
                MyApplication.getInstance().addToRequestQueue(strReq,
                        "delete_league_user");
            }
        });

        // Cancel just closes the dialog; nothing is sent to the server.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int i) {
                // Do nothing
            }
        });


        builder.show();
    }

}
