/*
 * Supplies each cell of the survivor standings grid from static data in StandingsActivity:
 * standingsarr is indexed by row and column, teams by row, and teamData is searched by team id.
 * Each cell gets its text, colors, logo and an optional blink, chosen by the team id, game status
 * and win flag. Tapping a real team's name opens a dialog of game details in a WebView. When the
 * cell's flags allow it, that dialog also shows a button that either opens PickActivity or posts a
 * rejoin request through doRejoin, whose reply restarts StandingsActivity with the server's
 * message. Views are inflated fresh on every getCellView call, and user details are reread from
 * the local database when they are needed.
 */
package com.galrenex.survivor2018;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.Functions;

import de.codecrafters.tableview.TableDataAdapter;
import de.codecrafters.tableview.TableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cells are read from the static StandingsActivity.standingsarr by row and column index; the list
 * passed to the constructor is only handed to the superclass.
 */
public class StandingsAdapter extends TableDataAdapter<ArrayList> {
    /*
     * This is the heart of this whole class.  It tells the table what data to show in what place.
     * For performance reasons, how this layout is built is very important
     */

    Context context;
    /**
     * Replaced with a new handler on every getCellView call; the click listeners read this field
     * when they fire, so they use the most recently created instance.
     */
    private DatabaseHandler db;
    /**
     * Overwritten by each getUserDetails call, both while building cells and inside click
     * handlers.
     */
    private HashMap<String, String> user = new HashMap<String, String>();
    TableView ltbl;
    ViewGroup parentView;
    /**
     * One animation instance is attached to every blinking cell, so cancelling it at the start of
     * getCellView and starting it at the end act on all of those cells together.
     */
    private Animation blinkanimation;
    /**
     * These keys index the map returned by getUserDetails; this class reads KEY_USER_ID,
     * KEY_CAN_ADMIN, KEY_CURRENT_LEAGUE and KEY_CURRENT_LEAGUE_COMMISH_ID.
     */
    private static String KEY_UID = "uid";
    private static String KEY_USER_ID = "user_id";
    private static String KEY_NAME = "name";
    private static String KEY_EMAIL = "email";
    private static String KEY_CREATED_AT = "created_at";
    private static String KEY_DISPLAY_BANNER = "display_banner";
    private static String KEY_DISABLE_ADS = "disable_ads";
    private static String KEY_DISPLAY_INTER = "display_inter";
    private static String KEY_CAN_ADMIN = "can_admin";
    private static String KEY_CURRENT_LEAGUE = "current_league";
    private static String KEY_CURRENT_LEAGUE_NAME = "current_league_name";
    private static String KEY_CURRENT_LEAGUE_PASS = "current_league_pass";
    private static String KEY_CURRENT_LEAGUE_COMMISH_ID = "current_league_commish_id";
    private static String KEY_PREDICTOR_SUB = "predictor_subscribed";

    /**
     * Computed once when the class loads, as one more than Functions.teamsInLeague() at that
     * moment.
     */
    public final static int MAX_TEAMS=Functions.teamsInLeague()+1;

    /**
     * The blink fades from fully visible to invisible over 500 ms, begins 1500 ms after it is
     * started, and each cycle restarts from fully visible instead of reversing.
     */
    public StandingsAdapter(Context context, ArrayList<StandingsActivity.standings_data> g) {
        super(context, g);
        this.context=context;
        blinkanimation = new AlphaAnimation(1.0f, 0.0f); // Change alpha from fully visible to invisible
        blinkanimation.setDuration(500); // duration - half a second
        blinkanimation.setStartOffset(1500);
        blinkanimation.setRepeatMode(Animation.RESTART); // do not alternate
        blinkanimation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
    }

    private static final String TAG = "StandingsActivity";

    @Override
    public View getCellView(final int rowIndex, final int columnIndex, final ViewGroup parentView) {

        // Each call creates its own handler, so building a full grid creates one per cell.
        db = new DatabaseHandler(context);
        this.parentView=parentView;

        //Set the image sizes
        final float tbl_height = getResources().getDimension(R.dimen.tableCol_height);

        //The standings will update if the activity is on screen but not if in the background.  Ignore it.
        StandingsActivity.standings_data cur_stand = (StandingsActivity.standings_data) ((List) StandingsActivity.standingsarr.get(rowIndex)).get(columnIndex);

        // Cancelling before the new view is built lets the blink restart in step when startNow
        // runs at the end.
        blinkanimation.cancel();
        int cur_col_team_id = cur_stand.id;
        Boolean win=cur_stand.win;
        int col_week_number = cur_stand.week;
        String status=cur_stand.status;

        // Passing the parent with attach set to false gives the new view the parent's layout
        // params without adding it; the table adds the returned view itself.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.team_col, parentView, false);
        final StandingsViewHolder standingsViewHolder = new StandingsViewHolder();

        //These 3 lines are the heart of the whole damn class
        standingsViewHolder.name = view.findViewById(R.id.teamCol_name);
        standingsViewHolder.image = view.findViewById(R.id.teamCol_img);
        standingsViewHolder.bar = view.findViewById(R.id.teamCol_bar);
        RelativeLayout teamCell =   view.findViewById(R.id.teamCell);
        // These are the defaults for a normal cell; the special-id branches below override the
        // background and text color.
        teamCell.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        standingsViewHolder.name.clearAnimation();
        standingsViewHolder.bar.setBackgroundResource(R.color.colorPrimary);
        standingsViewHolder.bar.getLayoutParams().height = (int)tbl_height;
        // Holds the cell text. It stays empty for header cells (id 0), which also get no click
        // listener.
        String pickable_team="";

        // Team ids 99 and 999 are treated as markers rather than teamData entries: they get fixed
        // text, a full-cell color and no image.
        if(cur_col_team_id==99){//(In theory) if the team isn't in the db, they are out of the league
            standingsViewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
            pickable_team="OUT";
            teamCell.setBackgroundColor(getResources().getColor(R.color.colorBlack));
            standingsViewHolder.name.setGravity(Gravity.CENTER);
            standingsViewHolder.image.setVisibility(View.GONE);
        }else if(cur_col_team_id==999){//Survivor Won
            standingsViewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            pickable_team="WIN";
            teamCell.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            standingsViewHolder.name.setGravity(Gravity.CENTER);
            standingsViewHolder.image.setVisibility(View.GONE);
        }else if(cur_col_team_id==0){//Headers get the primary color
            standingsViewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }else {

            int loop=0;
            // Linear search for the teamData row whose eid equals this cell's id. If none matches,
            // loop ends at teamData.size() and the get below throws, so every other non-zero id
            // must be present in teamData.
            while(loop<StandingsActivity.teamData.size()&&(StandingsActivity.teamData.get(loop).eid!=cur_col_team_id)){
                loop++;}
            //loop at this point is the index of the matching teamData row

            pickable_team = StandingsActivity.teamData.get(loop).nick;
            // The row's owner is compared with the signed-in user. For example, with proxy_id 12,
            // my_id 12, the current week's column and the nick "Not Picked", the cell reads "Tap
            // to Pick"; on anyone else's row it keeps "Not Picked".
            Integer proxy_id=((StandingsActivity.leagueteam_data) StandingsActivity.teams.get(rowIndex)).id;
            user=db.getUserDetails();
            Integer my_id = Integer.parseInt(user.get(KEY_USER_ID));
            if(pickable_team.equals("Not Picked") && col_week_number==StandingsActivity.curr_week && my_id.equals(proxy_id)){
                pickable_team="Tap to Pick";
            }
            String team_image;

            // The generic "football" drawable is used whenever logos are turned off globally or
            // Functions.getCanUseLogos() refuses them.
            if(MyApplication.USE_LOGOS) {
                if (Functions.getCanUseLogos()) {
                    //EPL images are prefixed with _
                    team_image=(MyApplication.FLAV != "EPL" && MyApplication.FLAV!="EPLPRO")?StandingsActivity.teamData.get(loop).shortname.toLowerCase():"_"+StandingsActivity.teamData.get(loop).shortname.toLowerCase();
                }else{
                    team_image="football";//This will be the generic blank image so ads can show in a higher z order
                }
            } else {
                team_image="football";
            }
            Log.d("MSS2", "Teams in League: "+ StandingsActivity.teams_in_league);
            // Status "P" means the game has not started, so the cell only gets the primary color.
            // Any other status is colored by the win flag: red for a loss and forest green for a
            // win.
            if(!status.equals("P")) {//If the game has started
                if (!win) {//If this team doesn't win
                    standingsViewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                    // Only the first character is checked, so any status starting with "F" counts
                    // as final; a lost, final game gets a grey background and no blink from this
                    // branch.
                    if (status.substring(0, 1).equals("F")) {
                        teamCell.setBackgroundColor(getResources().getColor(R.color.lightGray));
                    }else {
                        // Each of the blink checks in this branch only attaches the same shared
                        // animation, so they act as an OR: meeting any one of them makes the name
                        // blink.
                        if(loop<=(StandingsActivity.teams_in_league+1)&&col_week_number==StandingsActivity.curr_week&&!pickable_team.equals("ReJoin")){//If I am not knocked out and I lost and this is for this week
                            standingsViewHolder.name.setAnimation(blinkanimation);
                        }
                        if(StandingsActivity.curr_week<=StandingsActivity.start_week&&!pickable_team.equals("ReJoin")){
                            standingsViewHolder.name.setAnimation(blinkanimation);
                        }
                    }
                    // An open rejoin or pick flags the cell to blink whether or not the game is
                    // final.
                    if(cur_stand.can_rejoin==1||cur_stand.can_pick==1){
                        standingsViewHolder.name.setAnimation(blinkanimation);//Only do this if rejoin or a pick is available
                    }
                }else{//The team won
                    standingsViewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.colorForestGreen));
                    // A winning team blinks only while its game is not yet final and its id is at
                    // most teams_in_league.
                    if(!status.substring(0, 1).equals("F")&&(cur_col_team_id<=StandingsActivity.teams_in_league)){
                        standingsViewHolder.name.setAnimation(blinkanimation);
                    }
                }
            }else{//game hasn't started yet.
                standingsViewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

            }
            standingsViewHolder.name.setGravity(Gravity.CENTER_VERTICAL);
            // Resolves the drawable by name at run time; getIdentifier returns 0 when no drawable
            // has that name.
            int resId = context.getResources().getIdentifier(team_image, "drawable", context.getPackageName());
            standingsViewHolder.image.setImageResource(resId);
            standingsViewHolder.image.setVisibility(View.VISIBLE);

            // Only real team cells get this listener; the 99, 999 and header cells are not
            // clickable.
            standingsViewHolder.name.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("MSS", "Row: "+rowIndex+" Col: "+columnIndex);
                            // Permissions and the row's data are read when the tap happens, not
                            // when the cell was built, so they follow any change in the database
                            // or teams list since then.
                            StandingsActivity.leagueteam_data team_obj = (StandingsActivity.leagueteam_data) StandingsActivity.teams.get(rowIndex);
                            String league_dbid=team_obj.dbid;
                            Integer proxy_id=team_obj.id;
                            user=db.getUserDetails();
                            //Admins and the commissioner also see the team's email
                            Boolean isadmin=Integer.parseInt(user.get(KEY_CAN_ADMIN))==1;
                            Boolean iscommish=Integer.parseInt(user.get(KEY_CURRENT_LEAGUE_COMMISH_ID))==Integer.parseInt(user.get(KEY_USER_ID));

                            Log.d("MSS", "DBID:"+league_dbid);
                            // The row's league db id is stored before anything else, so it changes
                            // even when no dialog is shown; PickActivity is started later with no
                            // extras and relies on this stored value.
                            db.setLeagueDBID(league_dbid);

                            // Re-read at tap time, so the dialog reflects the current contents of
                            // standingsarr.
                            StandingsActivity.standings_data cur_stand = (StandingsActivity.standings_data) ((List) StandingsActivity.standingsarr.get(rowIndex)).get(columnIndex);
                            String game_desc=cur_stand.desc;
                            //Build the description when the game hasn't started and none was given
                            if(cur_stand.status.equals("P")&&cur_stand.desc.equals("")){
                                int loop=0;
                                while(loop<StandingsActivity.teamData.size()&&(StandingsActivity.teamData.get(loop).eid!=cur_stand.id))
                                {loop++;}
                                String tname="";
                                try {
                                    tname = StandingsActivity.teamData.get(loop).shortname;
                                } catch (IndexOutOfBoundsException e) {}
                                loop=0;
                                while(loop<StandingsActivity.teamData.size()&&(StandingsActivity.teamData.get(loop).eid!=cur_stand.opponent))
                                {loop++;}
                                String oname="";

                                try {
                                    oname = StandingsActivity.teamData.get(loop).shortname;
                                } catch (IndexOutOfBoundsException e) {}
                                Boolean ishome=(cur_stand.ishome);
                                // Names are HTML-encoded because they are inserted into HTML for
                                // the WebView.
                                tname = TextUtils.htmlEncode(tname);
                                oname = TextUtils.htmlEncode(oname);
                                if(ishome){
                                    game_desc="<center>"+oname+"<br>at<br>"+tname+"<br>";
                                }else{
                                    game_desc="<center>"+tname+"<br>at<br>"+oname+"<br>";
                                }
                                game_desc+=Functions.cvtTimestampToLocalTime(cur_stand.start_time,"EEE MMM dd,yyyy\r\nHH:mm")+"</center>";
                            }

                            // The dialog opens only for a non-empty description. A "##"
                            // placeholder in text sent by the server is replaced with the start
                            // time in the user's time zone.
                            if(!game_desc.equals("")) {
                                game_desc = game_desc.replace("##", Functions.cvtTimestampToLocalTime(cur_stand.start_time, "EEE MMM dd, yyyy HH:mm z"));
                                String game_desc_extra;
                                if(iscommish||isadmin){
                                    // Only the league commissioner or an admin sees the row
                                    // owner's email, HTML-encoded, above the game text.
                                    game_desc_extra="<center>"+TextUtils.htmlEncode(String.valueOf(team_obj.email))+"</center><br>";
                                }else{
                                    game_desc_extra="";
                                }

                                String full_desc="<span style=\"font-size: 18px\">"+game_desc_extra+game_desc+"</span>";

                                final Dialog dialog = new Dialog(context);
                                dialog.setContentView(R.layout.game_dialog);
                                TextView title = dialog.findViewById(R.id.title);
                                title.setText("Game Details");

                                WebView wv = dialog.findViewById(R.id.wview);
                                wv.loadDataWithBaseURL("", full_desc, "text/html", "UTF-8", "");

                                dialog.setCancelable(true);
                                dialog.setTitle("");
                                Button dialogButton = dialog.findViewById(R.id.ok_button);
                                // if button is clicked, close the custom dialog
                                dialogButton.setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                Button pick_button = dialog.findViewById(R.id.pick_button);
                                pick_button.setVisibility(View.GONE);//By default it is hidden
                                // Seconds since the epoch, the same unit as cur_stand.start_time
                                // in the comparison below.
                                long timestamp = System.currentTimeMillis() / 1000;
                                user=db.getUserDetails();
                                Boolean can_see_name = (Integer.parseInt(user.get(KEY_USER_ID)) == proxy_id);
                                Boolean is_not_tbd = (cur_col_team_id != 99 && cur_col_team_id != 999);
                                Boolean is_valid_date = true;
                                if (cur_stand.start_time != 0 && cur_stand.start_time <= timestamp) {
                                    is_valid_date = false;
                                }
                                Boolean is_current_week=(col_week_number==StandingsActivity.curr_week||StandingsActivity.curr_week<=StandingsActivity.start_week);
                                final Boolean can_pick = cur_stand.can_pick == 1;
                                final Boolean can_rejoin = cur_stand.can_rejoin == 1;
                                // A pick takes priority: when both can_pick and can_rejoin are 1,
                                // only the pick button is offered.
                                if (can_pick){//Is this a pickable week for this user?

                                    pick_button.setText("PICK/CHANGE TEAM");
                                    pick_button.setVisibility(View.VISIBLE);
                                    pick_button.setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent startNewActivityOpen = new Intent(context, PickActivity.class);
                                                    context.startActivity(startNewActivityOpen);
                                                    dialog.dismiss();

                                                }
                                            });
                                }else if(can_rejoin){
                                    pick_button.setText("REJOIN LEAGUE");
                                    pick_button.setVisibility(View.VISIBLE);
                                    pick_button.setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    user=db.getUserDetails();
                                                    // The rejoin request is only queued.
                                                    // StandingsActivity is restarted when the
                                                    // server's reply arrives.
                                                    doRejoin(league_dbid,col_week_number+"",cur_col_team_id+"",user.get(KEY_CURRENT_LEAGUE), user.get(KEY_USER_ID), dialog);
                                                    Log.d("REJOIN", "Can Rejoin");

                                                    dialog.dismiss();
                                                }
                                            });
                                }
                                dialog.show();
                            }
                        }
                    }
            );
        }
        standingsViewHolder.name.setText(pickable_team);
        standingsViewHolder.name.setHeight((int)tbl_height);
        //Views go from 1 to the end, we can't tell the difference from -1 and 0
        view.setId(columnIndex+1);
        view.setTag(standingsViewHolder);
        // Starts the shared blink for every cell that has it attached, including cells built
        // earlier.
        blinkanimation.startNow();
        return view;
    }

    /**
     * Groups the name, image and bar views of one cell; it is stored as the view's tag.
     */
    private class StandingsViewHolder {
        TextView name;  // Team Name
        ImageView image;  // Team image
        ImageView bar;  // Team bar
    }

    //Calls the API for rejoin
    public void doRejoin(final String dbid, final String week, final String selected, final String league, final String user, final Dialog dialog) {
        // The request is queued under TAG as its request tag.
        String rejoin_tag_string_req = TAG;

        Log.i(TAG, "Called do Rejoin");

        StringRequest rejoin_req = new StringRequest(Request.Method.POST, Functions.DO_REJOIN,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // Standings reloads with the server's message, which tells whether the
                        // rejoin took.
                        Intent startActivityNow = new Intent(context, StandingsActivity.class);
                        try {
                            // If the reply is not JSON or lacks status or status_msg, the
                            // JSONException branch puts the error text in the message instead;
                            // StandingsActivity is started in both cases.
                            JSONObject jObj = new JSONObject(response);

                            int status = jObj.getInt("status");
                            startActivityNow.putExtra("message", jObj.getString("status_msg"));
                        } catch (JSONException e) {
                            startActivityNow.putExtra("message", "Json error: " + e.getMessage());
                        }
                        context.startActivity(startActivityNow);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged: StandingsActivity is not restarted and no
                // message is shown.
                Log.e("REJOIN", "Network: ERROR from SERVER");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                /*This is where we handle the parameters into the calls below*/

                // Posting parameters to rejoin url
                Map<String, String> params = new HashMap<String, String>();

                // Sent as form fields: the current league from user details, the user, the team id
                // of the tapped cell as "selected", the column's week and the row's league db id.
                params.put("leagueid", league);
                params.put("userid", user);
                params.put("selected", selected);
                params.put("week", week);
                params.put("dbid", dbid);

                return params;
            }

        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(rejoin_req, rejoin_tag_string_req);
    }

}
