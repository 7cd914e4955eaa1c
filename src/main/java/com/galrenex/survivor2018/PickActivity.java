/*
 * Shows the current week's matches for the user's current league and tracks which side of which
 * match the user has picked. onCreate checks the session and loads the stored user record. It
 * sends the user to login or to MyLeagues when needed; otherwise it sets up the toolbar and
 * drawer, queues a POST for the week's games and binds the list adapter. The response fills the
 * static teamData, matchData and tipsl lists, then the adapter is notified. The static selection
 * helpers edit matchData in place, so other classes can read or change picks without holding this
 * activity.
 */
package com.galrenex.survivor2018;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.Functions;
import com.galrenex.survivor2018.helper.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Replaced in full by parseTeams on each successful response, and shared by every instance
     * because it is static.
     */
    public static ArrayList<team_data> teamData = new ArrayList<team_data>();

    /**
     * Week number from the last successful response; it is also written to the session.
     */
    static int pick_week;

    private PickAdapter mAdapter;

    /**
     * Filled from db.getUserDetails in onCreate. Several values are passed to Integer.parseInt, so
     * a missing or non-numeric value there throws NumberFormatException before the screen is
     * built.
     */
    public static HashMap<String, String> user = new HashMap<String, String>();

    /**
     * The adapter is given this same list object, so clearing or adding here changes what the list
     * shows once notifyDataSetChanged runs.
     */
    static ArrayList<match_data> matchData = new ArrayList<match_data>();
    private ListView listView;

    private static String current_game_name;
    /**
     * League id from the user record; 0 means the user has no current league.
     */
    private static int current_game;
    private Button btnSave;
    private TextView ttlView;
    private SessionManager session;
    private DatabaseHandler db;
    private Integer displayInter;
    private boolean adShown = false;

    /**
     * Tips from the last successful response; displayTip shows one of them at random.
     */
    private static ArrayList<String> tipsl = new ArrayList<String>();

    private static final String TAG = PickActivity.class.getSimpleName();

    /**
     * Keys into the user map returned by the local database.
     */
    public static String KEY_USER_ID = "user_id";
    public static String KEY_CURRENT_LEAGUE = "current_league";
    public static String KEY_CURRENT_LEAGUE_NAME = "current_league_name";
    public static String KEY_CURRENT_USER_LEAGUE_DBID = "current_league_dbid";
    public static String KEY_PREDICTOR_SUB = "predictor_subscribed";
    public static String KEY_DISPLAY_INTER = "display_inter";
    public static String KEY_NAME = "name";
    public static String KEY_CREATED_AT = "created_at";
    public static String KEY_DISABLE_ADS = "disable_ads";
    public static String KEY_EMAIL = "email";
    public static String KEY_UID = "uid";

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("MSS", "onResume");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick);
        Log.d(TAG, "onCreate");


        // Session manager
        session = new SessionManager(getApplicationContext());

        // The return stops onCreate before it reads the database or any views for a user who is
        // not logged in.
        if (!session.isLoggedIn()) {
            logoutUser();
            return;
        }

        db = new DatabaseHandler(getApplicationContext());

        user = db.getUserDetails();

        displayInter = Integer.parseInt(user.get(KEY_DISPLAY_INTER));

        current_game = Integer.parseInt(user.get(KEY_CURRENT_LEAGUE));
        current_game_name = user.get(KEY_CURRENT_LEAGUE_NAME);
        // With no league there is nothing to pick, so the user is sent to MyLeagues. The return
        // keeps the request from being sent and the views from being set up.
        if (current_game == 0) {
            String message = getString(R.string.no_league);
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), message, Snackbar.LENGTH_LONG);
            snackbar.show();

            Intent intent = new Intent(this, MyLeagues.class);
            startActivity(intent);
            finish();
            return;
        }

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle( getSupportActionBar().getTitle() + " - Pick");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);

        // Only the stored value 1 hides the remove-ads item; any other number leaves it visible.
        Integer disableAdsInt = Integer.parseInt(user.get(KEY_DISABLE_ADS));
        Boolean disableAds = disableAdsInt == 1;
        // Hides this screen's own drawer entry, since the user is already on it.
        setMenuOptions(navigationView, R.id.nav_thisPick, disableAds);

        navigationView.setNavigationItemSelectedListener(this);

        ttlView = findViewById(R.id.ttlview);
        TextView ttlTxt = findViewById(R.id.ttlgame);
        String text = user.get("current_league_name");
        // An empty league name is shown as "NONE".
        if (text.isEmpty()) text = "NONE";
        ttlTxt.setText(text);
        // The request is queued before mAdapter is assigned. Volley delivers the response later on
        // the main thread, after onCreate has returned, so parseMatchesJson finds the adapter set.
        getMatchesThisWeek(Integer.parseInt(user.get("user_id")), current_game, user.get(KEY_CURRENT_USER_LEAGUE_DBID));

        listView = findViewById(R.id.match_list);

        mAdapter = new PickAdapter(this, matchData);
        listView.setAdapter(mAdapter);

    }

    /**
     * Both sides of every match are reset, so afterwards findFirstSelected returns 0.
     */
    static public void clearSelected()
    {
        for (int i = 0;i < matchData.size(); i++) {
            match_data match = matchData.get(i);
            match.vis_selected = 0;
            match.home_selected = 0;
            matchData.set(i, match);
        }
    }

    /**
     * Writes val into the visitor flag of the match at position. A position outside the list
     * throws IndexOutOfBoundsException. The set call stores back the same object, so the list's
     * size and order do not change.
     */
    static public void setSelectedVis(int position, int val)
    {
        match_data match = matchData.get(position);
        match.vis_selected = val;
        matchData.set(position, match);
    }

    static public void setSelectedHome(int position, int val)
    {
        match_data match = matchData.get(position);
        match.home_selected = val;
        matchData.set(position, match);
    }

    /**
     * Scans in list order and checks home before visitor within each match. It returns the team id
     * of the first side whose flag is exactly 1, or 0 if none is. Example: with matches [A(home 0,
     * vis 1), B(home 1)], the result is A's vis_id.
     */
    static public int  findFirstSelected()
    {
        for (int i = 0; i < matchData.size(); i++)
        {
            match_data match = matchData.get(i);
            if (match.home_selected == 1) {
                return match.home_id;
            }
            else if (match.vis_selected == 1) {
                return match.vis_id;
            }
        }
        return 0;
    }

    /**
     * Clears the login flag, runs the shared logout routine, opens LoginActivity and ends this
     * activity.
     */
    private void logoutUser() {
        session.setLogin(false);

        Functions functions = new Functions();
        functions.logoutUser(getApplicationContext());

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Set to true only when the item id matches one of the handled entries below.
        boolean ret = false;
        Intent intent;


        if ((id == R.id.nav_del_acct)) {
            intent = new Intent(this, DelActivity.class);
            Log.v("MSS", "Delete");
            startActivity(intent);
            ret = true;
        }

        if (id == R.id.nav_logout) {
            Log.v("MSS", "Logout");
            logoutUser();
            ret = true;
        }

        if (id == R.id.nav_home) {
            intent  = new Intent(this, HomeActivity.class);
            Log.v("MSS", "Home");
            startActivity(intent);
            ret = true;
        }
        if (id == R.id.nav_createLeague) {
            intent = new Intent(this, CreateLeague.class);
            Log.v("MSS", "Create");
            startActivity(intent);
            ret = true;
        }
        if (id == R.id.nav_joinLeague) {
            intent = new Intent(this, JoinLeague.class);
            Log.v("MSS", "Join");
            startActivity(intent);
            ret = true;
        }
        if (id == R.id.nav_predictor) {
            intent = new Intent(this, Predictor.class);
            // Passes this class's canonical name so Predictor can tell which screen opened it.
            intent.putExtra("CALLER", getClass().getCanonicalName());
            Log.v("MSS", "Predictor");
            startActivity(intent);
            ret = true;
        }
        if (id == R.id.nav_myLeagues) {
            intent = new Intent(this, MyLeagues.class);
            Log.v("MSS", "NyLeagues");
            startActivity(intent);
            ret = true;
        }
        if (id == R.id.nav_removeads) {
            intent = new Intent(this, RemoveAds.class);
            Log.v("MSS", "NyLeagues");
            startActivity(intent);
            ret = true;
        }
        if (id == R.id.nav_standings) {
            intent = new Intent(this, StandingsActivity.class);
            Log.v("MSS", "Standings");
            startActivity(intent);
            ret = true;
        }
        // Opens a fresh PickActivity. Because finish runs below, this reloads the screen rather
        // than stacking a second copy.
        if (id == R.id.nav_thisPick) {
            intent = new Intent(this, PickActivity.class);
            Log.v("MSS", "Standings");
            startActivity(intent);
            ret = true;
        }
        if (id == R.id.nav_chat) {
            intent = new Intent(this, MessageActivity.class);
            Log.v("MSS", "Chat");
            startActivity(intent);
            ret = true;
        }
        if (id == R.id.nav_help) {
            intent = new Intent(this, HelpActivity.class);
            Log.v("MSS", "Help");
            startActivity(intent);
            ret = true;
        }
        if (id == R.id.nav_privacy) {
            intent = new Intent(this, PrivacyActivity.class);
            Log.v("MSS", "Privacy");
            startActivity(intent);
            ret = true;
        }

        // For every selection, including an unhandled one, the drawer is closed and this activity
        // is finished.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        finish();

        return ret;
    }

    /**
     * An id of 0 or less skips hiding a page item, so only the ads rule applies.
     */
    private void setMenuOptions(NavigationView navigationView, int id, Boolean disableAds) {
        Menu menu = navigationView.getMenu();
        if (id > 0) {
            MenuItem target = menu.findItem(id);
            target.setVisible(false);
        }
        if (disableAds) {
            MenuItem ads = menu.findItem(R.id.nav_removeads);
            ads.setVisible(false);
        }
    }

    /**
     * Posts game, user and dbid as form parameters to the games URL. A status of 1 fills the team,
     * match and tip lists; any other status shows the server's status_msg. Transport failures and
     * malformed JSON both end in a snackbar.
     */
    public void getMatchesThisWeek(final int user, final int game, final String dbid) {
        // Emptied at once, before the response arrives, but the adapter is not told until
        // parseMatchesJson posts its notify.
        matchData.clear();
        // Tag used to cancel the request
        String tag_string_req = "req_get_matches";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Functions.GET_GAMES_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Matches Response: " + response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.getInt("status");

                    // Check status node in json
                    if (status == 1) {
                        pick_week = jObj.getInt("week");
                        ttlView.setText("Week " + Integer.toString(pick_week));

                        // The week is stored in the session so that it outlives this activity.
                        session.setWeek(pick_week);

                        JSONObject jMatches = jObj.getJSONObject("games");
                        JSONObject jTeams = jObj.getJSONObject("eplteams");

                        // Teams are parsed before matches. If "tips" is then missing, getJSONArray
                        // throws after the match list has already been refilled, so the list
                        // updates and the JSON error snackbar still shows.
                        parseTeams(jTeams);
                        parseMatchesJson(jMatches);

                        JSONArray jtips = jObj.getJSONArray("tips");
                        parseTips(jtips);
                        displayTip();

                    } else {
                        String errorMsg = jObj.getString("status_msg");
                        final Snackbar snackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), errorMsg, Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    // JSON Error
                    e.printStackTrace();
                    final Snackbar snackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Json error: " + e.getMessage(), Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                String msg =  error.getMessage();
                // Volley errors without a message, such as no connection, are shown as "Network
                // Error".
                if (msg == null)
                {
                    msg = "Network Error";
                }
                final Snackbar snackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), msg, Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to games url
                Map<String, String> params = new HashMap<String, String>();
                params.put("game", Integer.toString(game));
                params.put("user", Integer.toString(user));
                params.put("dbid", dbid);

                return params;
            }

        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Picks an index from 0 to size-1; with no tips, nothing is shown.
     */
    public void displayTip()
    {
        int size = tipsl.size();
        if (size > 0) {
            Random r = new Random();
            int x = r.nextInt(size);
            CharSequence tip = tipsl.get(x);
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), tip, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    public void parseTips(JSONArray jTips) throws JSONException {
        // Each response replaces the previous tips instead of adding to them.
        tipsl.clear();
        for (int i=0; i<jTips.length(); i++) {
            String tip = jTips.getString(i);
            tipsl.add(tip);
        }
    }

    /**
     * Expects an object keyed "1" through n, where n is its key count. Example: {"1":…,"2":…}
     * reads both teams, but {"1":…,"3":…} has length 2 and fails with JSONException when reading
     * "2". A null object leaves teamData unchanged.
     */
    public void parseTeams(JSONObject jTeams) throws JSONException {
        if(jTeams == null){
            return;
        }
        teamData.clear();
        for (int i=1; i<=jTeams.length(); i++) {
            JSONObject jTeam = jTeams.getJSONObject(Integer.toString(i));
            team_data team = new team_data();
            team.id = Integer.parseInt(jTeam.getString("id"));
            team.name = jTeam.getString("long");
            team.nick = jTeam.getString("nick");
            // The image name is the short code in lower case, while shortname keeps its case.
            team.image = jTeam.getString("short").toLowerCase();
            team.shortname = jTeam.getString("short");
            team.eid = Integer.parseInt(jTeam.getString("eid"));
            teamData.add(team);
        }
    }

    public void parseMatchesJson(JSONObject jMatches) throws JSONException {
        if(jMatches == null){
            return;
        }

        matchData.clear();

        // Same "1" to n key rule as parseTeams. Ids and dates arrive as strings and are parsed;
        // available and selected are read as JSON ints.
        for (int i=1; i<=jMatches.length(); i++) {
            JSONObject jMatch = jMatches.getJSONObject(Integer.toString(i));

            match_data match = new match_data();
            match.date = Integer.parseInt(jMatch.getString("date"));
            match.desc = jMatch.getString("desc");
            match.gameid = Integer.parseInt(jMatch.getString("internalid"));

            JSONObject visitor = jMatch.getJSONObject("visitor");
            match.vis_id = Integer.parseInt(visitor.getString("id"));
            match.vis_avail = visitor.getInt("available");
            match.vis_selected = visitor.getInt("selected");

            JSONObject home = jMatch.getJSONObject("home");
            match.home_id = Integer.parseInt(home.getString("id"));
            match.home_avail = home.getInt("available");
            match.home_selected = home.getInt("selected");

            matchData.add(match);
        }

        // The notify is posted to the main looper, so the adapter refreshes on the UI thread after
        // the list is rebuilt.
        Handler handler = new Handler(this.getApplicationContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Static, so the static lists that hold these keep no finished PickActivity.
     */
    public static class match_data {
        public int date;
        public String desc;
        public int gameid;

        public int vis_id;
        public int vis_avail;
        /**
         * Pick flag for the visitor side; findFirstSelected treats only 1 as picked, and
         * clearSelected resets it to 0.
         */
        public int vis_selected;

        public int home_id;
        public int home_avail;
        public int home_selected;

        public match_data() {}

        /**
         * Sets every field at once. The parameters run in a different order from the fields, with
         * desc and gameid last.
         */
        public void Data(int date, int vis_id, int vis_avail, int vis_selected,
                         int home_id, int home_avail, int home_selected,  String desc, int gameid){
            this.date = date;
            this.desc = desc;
            this.gameid = gameid;

            this.vis_id = vis_id;
            this.vis_avail = vis_avail;
            this.vis_selected = vis_selected;

            this.home_id = home_id;
            this.home_avail = home_avail;
            this.home_selected = home_selected;
        }
    }

    /**
     * One team as sent in the response's team object. The constructor starts the text fields as
     * empty strings so they are never null before parseTeams fills them.
     */
    public static class team_data {
        public int id;
        public String name;
        public String image;
        public String shortname;
        public String nick;
        public int eid;

        public team_data() {
            name = "";
            nick = "";
            image = "";
            shortname = "";
        }

        /**
         * Sets every field at once; parseTeams assigns the fields directly instead of calling
         * this.
         */
        public void Data(int id, String name, String image, String shortname, String nick, int eid){
            this.id = id;
            this.name = name;
            this.image = image;
            this.shortname = shortname;
            this.nick = nick;
            this.eid = eid;
        }
    }

}
