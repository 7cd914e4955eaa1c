/*
 * Shows the signed-in user's leagues in a list, with a navigation drawer that links to the app's
 * other screens. onCreate sets up the toolbar and drawer, and sends a user without a login session
 * to the login screen. onResume reloads the stored user, hides some drawer items, shows any
 * message passed in the launching intent, and asks the server for the user's leagues. The Volley
 * callback in getLeagues passes the returned array to parseLeaguesJson. That method rebuilds the
 * static leagueData list, turns 1/0 flags into "Yes"/"No" text, and attaches a fresh LeagueAdapter
 * to the list view.
 */
package com.galrenex.survivor2018;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLeagues extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "HomeActivity";
    private DatabaseHandler db;
    /**
     * Filled on each resume from DatabaseHandler.getUserDetails(); the KEY_ constants below name
     * its entries. Values are strings, so numeric ones such as disable_ads are parsed before use.
     */
    private HashMap<String, String> user = new HashMap<String, String>();
    private static String KEY_USER_ID = "user_id";
    private static String KEY_NAME = "name";
    private static String KEY_EMAIL = "email";
    private static String KEY_CREATED_AT = "created_at";
    private static String KEY_CURRENT_LEAGUE = "current_league";
    private static String KEY_CURRENT_LEAGUE_NAME = "current_league_name";
    private static String KEY_UID = "uid";
    private static String KEY_DISABLE_ADS = "disable_ads";
    private static String KEY_PREDICTOR_SUB = "predictor_subscribed";

    /**
     * Static, so every MyLeagues instance and the adapter built over it share one list;
     * parseLeaguesJson clears and refills it on each successful response.
     */
    static ArrayList<league_data> leagueData = new ArrayList<>();
    private static LeagueAdapter mAdapter;

    private ListView lv;
    /**
     * Static and reassigned on every resume, so it always refers to the header of the most
     * recently resumed instance.
     */
    public static TextView title;

    // Session Manager Class
    private SessionManager session;

    @Override
    protected void onResume(){
        // Everything below runs on every return to the screen, not only the first showing, so the
        // title, hidden menu items and league list follow the latest stored user data.
        super.onResume();
        NavigationView navigationView = findViewById(R.id.nav_view);

        db = new DatabaseHandler(getApplicationContext());

        user = db.getUserDetails();
        // The stored flag is text; "1" means ads are already disabled, which hides the remove-ads
        // drawer item, and any other number leaves it shown.
        Boolean disableAds = Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1;
        // Hides the entry for this screen, so the drawer offers only the other destinations.
        setMenuOptions(navigationView, R.id.nav_myLeagues,disableAds);

        navigationView.setNavigationItemSelectedListener(this);

        title = findViewById(R.id.ttlview);

        // With no extras, b is null and the lookup throws; the empty catch lets the screen load
        // without a snackbar. Removing the extra matters because getIntent() returns the same
        // intent on later resumes, so the message would otherwise appear again.
        Bundle b = getIntent().getExtras();
        try {
            snackDisplay(b.getString("message"));
            // remove the consumed message extra
            getIntent().removeExtra("message");
        } catch (Exception e) {
        }

        // An empty stored league name is shown as NONE, so "" gives "Current League: NONE".
        String clname = user.get(KEY_CURRENT_LEAGUE_NAME).isEmpty() ? "NONE" : user.get(KEY_CURRENT_LEAGUE_NAME);
        title.setText("Current League: " + clname);
        // Only starts an asynchronous request; the list is filled later, in parseLeaguesJson, once
        // the response arrives.
        getLeagues(user.get("user_id"));

        lv = findViewById(R.id.league_list);
    }

    /**
     * Shows the message for a long duration, centred vertically over the coordinator layout rather
     * than at its bottom edge.
     */
    public void snackDisplay(String message){
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.myCoordinatorLayout), message, Snackbar.LENGTH_LONG);

        // Center the snackbar vertically
        View sbView = snackbar.getView();
        // The cast requires the snackbar view to sit in a CoordinatorLayout; the params are edited
        // and then set again so the new gravity is applied.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)sbView.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
        sbView.setLayoutParams(params);
        snackbar.show();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myleagues);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Appends " - Leagues" to whatever title the action bar already has.
        getSupportActionBar().setTitle(getSupportActionBar().getTitle() + " - Leagues");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();

        session = new SessionManager(getApplicationContext());

        //if user not logged in take back to login screen
        if (!session.isLoggedIn()) {
            // logoutUser opens LoginActivity and finishes this activity, so a user without a
            // session does not stay on this screen.
            logoutUser();
        }

    }

    /**
     * Row model for one league. Flag fields stored as text (tie_is_a_win, allow_multiple,
     * extendtie, predictor_subscribed, display_ad_disabled_status, display_allow_mercy) hold "Yes"
     * or "No". Ad flags, counts and limits stay as Integer. It is a non-static inner class, so
     * each instance needs an enclosing MyLeagues, which parseLeaguesJson supplies from its own
     * instance.
     */
    public class league_data {
        public int league_id;
        public String league_name;
        public String league_pass;
        public String startweek;
        public String extendtie;
        public String predictor_subscribed;
        public Integer player_disable_banner;
        public Integer player_disable_inter;
        public Integer game_disable_banner;
        public Integer game_disable_inter;
        public Integer global_disable_ads;
        public String display_ad_disabled_status;
        public String display_allow_mercy;
        public Integer current_players;
        public String commish;
        public String status;
        public String tie_is_a_win;
        public String allow_multiple;
        public Integer allowed_losses;
        public String commish_id;
        public Integer max_team_use;
        public Integer allow_mercy ;

        /**
         * Copies every argument into its field. The argument order differs from the field order,
         * and display_disable_ads_status fills display_ad_disabled_status.
         */
        public void Data(int league_id, String league_name, String league_pass, String startweek, String extendtie, String predictor_subscribed, Integer player_disable_banner, Integer player_disable_inter, Integer game_disable_banner, Integer game_disable_inter, Integer global_disable_ads, String display_disable_ads_status, Integer current_players, String commish, String tie_is_a_win,
                         Integer allowed_losses, String commish_id, String allow_multiple, Integer max_team_use, String status, Integer allow_mercy, String display_allow_mercy) {
            this.league_id = league_id;
            this.league_name = league_name;
            this.league_pass = league_pass;
            this.startweek = startweek;
            this.extendtie = extendtie;
            this.predictor_subscribed = predictor_subscribed;
            this.player_disable_banner = player_disable_banner;
            this.player_disable_inter = player_disable_inter;
            this.game_disable_banner = game_disable_banner;
            this.game_disable_inter = game_disable_inter;
            this.global_disable_ads = global_disable_ads;
            this.display_ad_disabled_status = display_disable_ads_status;
            this.current_players = current_players;
            this.commish = commish;
            this.tie_is_a_win = tie_is_a_win;
            this.allowed_losses = allowed_losses;
            this.commish_id = commish_id;
            this.allow_multiple = allow_multiple;
            this.max_team_use = max_team_use;
            this.status = status;
            this.allow_mercy = allow_mercy;
            this.display_allow_mercy = display_allow_mercy;
        }
    }

    /**
     * Posts the user id as the "user" form parameter to Functions.GET_LEAGUES_URL through the
     * app-wide Volley queue, tagged with TAG. The success, JSON-error and network-error paths
     * below each hide the pMTBar progress bar.
     */
    public void getLeagues(final String user) {
        String tag_string_req = TAG;

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Functions.GET_LEAGUES_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Leagues Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    // Status 1 means success; any other value comes with a readable reason in
                    // status_msg, which is shown in a snackbar.
                    int status = jObj.getInt("status");

                    if (status == 1) {
                        JSONArray leagues;
                        // Stored on Functions before parsing starts, so it stays set even if
                        // parsing the leagues later fails.
                        Functions.seasoncomplete = jObj.getBoolean("seasoncomplete");

                        // get the leagues array
                        leagues = jObj.getJSONArray("leagues");
                        parseLeaguesJson(leagues);
                    } else {
                        // Error in leagues. Get error message
                        String errorMsg = jObj.getString("status_msg");
                        Snackbar.make(findViewById(R.id.myCoordinatorLayout), errorMsg, Snackbar.LENGTH_LONG).show();
                    }
                    // Placed after both branches, so the spinner stops whether the leagues loaded
                    // or an error message was shown.
                    ProgressBar pmt = MyLeagues.this.findViewById(R.id.pMTBar);
                    pmt.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    // JSON error
                    ProgressBar pmt = MyLeagues.this.findViewById(R.id.pMTBar);
                    pmt.setVisibility(View.INVISIBLE);
                    // Also catches JSONExceptions thrown inside parseLeaguesJson, such as a league
                    // missing a required key, and shows the parser's message.
                    e.printStackTrace();
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Json error: " + e.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressBar pmt = MyLeagues.this.findViewById(R.id.pMTBar);
                pmt.setVisibility(View.INVISIBLE);
                Log.e(TAG, "Login Error: " + error.getMessage());
                String msg = error.getMessage();
                // An error that carries no message shows the fallback text "Network Error".
                msg = msg == null ? "Network Error" : msg;
                Snackbar.make(findViewById(R.id.myCoordinatorLayout), msg, Snackbar.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to leagues url
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the POST body; user is the id captured
                // from the getLeagues call.
                params.put("user", user);
                return params;
            }
        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Turns each element of the server's leagues array into a league_data and replaces the list
     * contents. Most numeric fields arrive as JSON strings and are parsed with Integer.parseInt.
     * tie_is_a_win and allow_multiple are read directly with getInt.
     */
    public void parseLeaguesJson(JSONArray leagues) throws JSONException {
        int status;
        int predictor = 0;
        int extend = 0;

        // A null array leaves the previous list and adapter untouched; an empty array clears the
        // list and attaches an empty adapter.
        if (leagues == null){
            return;
        }
        leagueData.clear();
        for (int i = 0; i < leagues.length(); i++) {
            JSONObject oneLeague = leagues.getJSONObject(i);
            MyLeagues.league_data data = new MyLeagues.league_data();
            data.league_id = Integer.parseInt(oneLeague.getString("id"));
            data.league_name = oneLeague.getString("name");
            data.league_pass = oneLeague.getString("pass");
            data.startweek = oneLeague.getString("startweek");
            // extend and predictor are reused across iterations, but each is reassigned for every
            // league before it is tested, so no value carries over from one league to the next.
            extend = Integer.parseInt(oneLeague.getString("extend"));
            predictor = Integer.parseInt(oneLeague.getString("predictor_subscribed"));
            data.global_disable_ads = Integer.parseInt(oneLeague.getString("disable_ads"));
            data.player_disable_banner = Integer.parseInt(oneLeague.getString("player_disable_banner"));
            data.player_disable_inter = Integer.parseInt(oneLeague.getString("player_disable_inter"));
            data.game_disable_banner = Integer.parseInt(oneLeague.getString("game_disable_banner"));
            data.game_disable_inter = Integer.parseInt(oneLeague.getString("game_disable_inter"));

            // allow_mercy is optional. If the key is absent or not a number, the field stays null
            // and the check below shows it as "No". For example, "1" gives "Yes", while "0" or a
            // missing key gives "No".
            try{
                data.allow_mercy = Integer.parseInt(oneLeague.getString("allow_mercy"));
            }catch (Exception e){
                Log.d("mss","exception");
            }

            if (data.allow_mercy != null && data.allow_mercy == 1){
                data.display_allow_mercy = "Yes";
            }else{
                data.display_allow_mercy = "No";
            }

            // Any value other than 1, including 0 or 2, is shown as "No"; the same rule applies to
            // each Yes/No flag below.
            if (data.global_disable_ads == 1) {
                data.display_ad_disabled_status = "Yes";
            } else {
                data.display_ad_disabled_status = "No";
            }
            if (extend == 1) {
                data.extendtie = "Yes";
            } else {
                data.extendtie = "No";
            }

            if (predictor == 1) {
                data.predictor_subscribed = "Yes";
            } else {
                data.predictor_subscribed = "No";
            }
            data.current_players = Integer.parseInt(oneLeague.getString("current_players"));
            data.commish = oneLeague.getString("commish");
            data.status = oneLeague.getString("status");
            data.commish_id = oneLeague.getString("commish_id");
            data.allowed_losses = Integer.parseInt(oneLeague.getString("allowed_losses"));
            data.max_team_use = Integer.parseInt(oneLeague.getString("max_team_use"));
            // status is a scratch variable reused for the two flags read with getInt, which also
            // accepts numeric strings such as "1".
            status = oneLeague.getInt("tie_is_a_win");
            if (status == 1) {
                data.tie_is_a_win = "Yes";
            } else {
                data.tie_is_a_win = "No";
            }
            status = oneLeague.getInt("allow_multiple");
            if (status == 1) {
                data.allow_multiple = "Yes";
            } else {
                data.allow_multiple = "No";
            }

            leagueData.add(data);
        }
        // A new adapter is built over the shared static list on every parse. lv is assigned in
        // onResume right after the request is queued; the response is delivered later on the main
        // thread, by which time lv is set.
        mAdapter = new LeagueAdapter(MyLeagues.this, leagueData);
        lv.setAdapter(mAdapter);

    }

    /**
     * Logs out the user and returns to the login screen.
     */

    private void logoutUser() {
        // The login flag is cleared first, so reopening this screen sends the user straight back
        // to login.
        session.setLogin(false);

        Functions func = new Functions();
        func.logoutUser(getApplicationContext());

        // Launching the login activity
        Intent intent = new Intent(MyLeagues.this, LoginActivity.class);
        startActivity(intent);
        // finish removes this screen from the back stack, so pressing Back on the login screen
        // does not return here.
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Each branch below compares the id on its own. An id matching none of them leaves handled
        // false, yet the drawer still closes and this activity still finishes.
        boolean handled = false;

        if (menuItem.getItemId() == R.id.nav_del_acct) {
            //Intent(current context, new activity)
            Intent otherActivity = new Intent(this, DelActivity.class);
            Log.v("MSS", "Delete");
            startActivity(otherActivity);
            handled = true;
        }

        if (menuItem.getItemId() == R.id.nav_logout) {
            Log.v("MSS", "Logout");
            logoutUser();
            handled = true;
        }

        if (menuItem.getItemId() == R.id.nav_home) {
            Intent otherActivity = new Intent(this, HomeActivity.class);
            Log.v("MSS", "Home");
            startActivity(otherActivity);
            handled = true;
        }

        if (menuItem.getItemId() == R.id.nav_createLeague) {
            Intent otherActivity = new Intent(this, CreateLeague.class);
            Log.v("MSS", "Create");
            startActivity(otherActivity);
            handled = true;
        }

        if (menuItem.getItemId() == R.id.nav_joinLeague) {
            Intent otherActivity = new Intent(this, JoinLeague.class);
            Log.v("MSS", "Join");
            startActivity(otherActivity);
            handled = true;
        }

        if (menuItem.getItemId() == R.id.nav_predictor) {
            Intent otherActivity = new Intent(this, Predictor.class);
            Log.v("MSS", "Predictor");
            startActivity(otherActivity);
            handled = true;
        }

        // Choosing this screen's own item starts a fresh MyLeagues and finishes this one, which
        // reloads it; setMenuOptions hides this item on this screen.
        if (menuItem.getItemId() == R.id.nav_myLeagues) {
            Intent otherActivity = new Intent(this, MyLeagues.class);
            Log.v("MSS", "NyLeagues");
            startActivity(otherActivity);
            handled = true;
        }

        if (menuItem.getItemId() == R.id.nav_removeads) {
            Intent otherActivity = new Intent(this, RemoveAds.class);
            Log.v("MSS", "NyLeagues");
            startActivity(otherActivity);
            handled = true;
        }

        if (menuItem.getItemId() == R.id.nav_standings) {
            Intent otherActivity = new Intent(this, StandingsActivity.class);
            Log.v("MSS", "Standings");
            startActivity(otherActivity);
            handled = true;
        }

        if (menuItem.getItemId() == R.id.nav_thisPick) {
            Intent otherActivity = new Intent(this, PickActivity.class);
            Log.v("MSS", "pick");
            startActivity(otherActivity);
            handled = true;
        }

        if (menuItem.getItemId() == R.id.nav_chat) {
            Intent otherActivity = new Intent(this, MessageActivity.class);
            Log.v("MSS", "Chat");
            startActivity(otherActivity);
            handled = true;
        }

        if (menuItem.getItemId() == R.id.nav_help) {
            Intent otherActivity = new Intent(this, HelpActivity.class);
            Log.v("MSS", "Help");
            startActivity(otherActivity);
            handled = true;
        }

        if (menuItem.getItemId() == R.id.nav_privacy) {
            Intent otherActivity = new Intent(this, PrivacyActivity.class);
            Log.v("MSS", "Privacy");
            startActivity(otherActivity);
            handled = true;
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        drawer.closeDrawer(GravityCompat.START);

        // Every selection ends this activity, so moving through the drawer replaces this screen
        // instead of stacking on top of it.
        finish();


        return handled;
    }

    /**
     * An itemToRemove of 0 or less hides nothing, and disableAds true also hides the remove-ads
     * item. The method only hides items and never shows them.
     */
    private void setMenuOptions(NavigationView navigationView, int itemToRemove,Boolean disableAds){
        Menu menu = navigationView.getMenu();
        if (itemToRemove > 0) {
            menu.findItem(itemToRemove).setVisible(false);
        }
        if (disableAds){
            menu.findItem(R.id.nav_removeads).setVisible(false);
        }
    }
}
