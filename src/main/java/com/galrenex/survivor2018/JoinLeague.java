/*
 * Lets a logged-in user join an existing league by entering its id and password. onCreate sets up
 * the toolbar, drawer and progress dialog. If the session is not logged in it opens the login
 * screen and returns. Otherwise it reads the stored user record and hides drawer entries. When
 * Functions.seasoncomplete is set, it shows a message and closes once that message is dismissed;
 * otherwise init wires the buttons. Join posts the form to JOIN_LEAGUE_URL through the
 * application's Volley queue, and the response status decides the outcome: 1 stores the league and
 * opens MyLeagues, 98 shows the league-limit dialog, and anything else shows the server's message.
 */
package com.galrenex.survivor2018;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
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
import com.google.android.material.textfield.TextInputLayout;
import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.Functions;
import com.galrenex.survivor2018.helper.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinLeague extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "JoinLeague";
    /**
     * Holds the league id field, although its layout id is lTextEmail; btnJoin likewise binds to
     * the btnLogin view.
     */
    private TextInputLayout inputGameID;
    private TextInputLayout inputPassword;
    private Button btnJoin;
    private Button btnCancel;
    /**
     * Created as non-cancelable, so Back cannot dismiss it while a request is pending. Only
     * hideDialog closes it, and both the success and the error callbacks call hideDialog.
     */
    private ProgressDialog pDialog;
    private SessionManager session;
    private DatabaseHandler db;

    // User keys
    private static String KEY_UID = "uid";
    /**
     * Keys into the map returned by getUserDetails; this class reads only KEY_DISABLE_ADS through
     * them. The user id is read with the literal "user_id" in init.
     */
    private static String KEY_NAME = "name";
    private static String KEY_EMAIL = "email";
    private static String KEY_CREATED_AT = "created_at";
    private static String KEY_USER_ID = "user_id";
    private static String KEY_PREDICTOR_SUB = "predictor_subscribed";
    private static String KEY_DISABLE_ADS = "disable_ads";
    private static String KEY_CURRENT_LEAGUE = "current_league";

    /**
     * Filled by onCreate from the database; onResume parses its disable_ads entry again.
     */
    private HashMap<String, String> user = new HashMap<>();

    /**
     * onResume runs after onCreate and again each time the screen returns to the foreground, so
     * the drawer entries are hidden again from the same stored user map.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NavigationView navigationView = this.findViewById(R.id.nav_view);
        Boolean disableads = Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1;
        setMenuOptions(navigationView, R.id.nav_joinLeague, disableads);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must become the action bar before its title is read and extended with " -
        // Join".
        setSupportActionBar(toolbar);
        // get the screen title from the default
        getSupportActionBar().setTitle(getSupportActionBar().getTitle() + " - Join");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation icon; syncState, called after the listener
        // is added, makes the icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // get the layout manager for manipulating the menu
        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        inputGameID = findViewById(R.id.lTextEmail);
        inputPassword = findViewById(R.id.lTextPassword);
        btnJoin = findViewById(R.id.btnLogin);
        btnCancel = findViewById(R.id.btnCancel);

        // Progress dialog
        pDialog = new ProgressDialog(this);
        // Without this, Back could dismiss the dialog while the join request is still running.
        pDialog.setCancelable(false);

        // Session manager
        session = new SessionManager(getApplicationContext());
        // finish() does not stop onCreate, so return after the redirect to login.
        if (!session.isLoggedIn()) {
            // Unlike logoutUser, this redirect leaves the session flag untouched. It only sends
            // the user to login and closes this screen.
            Intent i = new Intent(JoinLeague.this, LoginActivity.class);
            startActivity(i);
            finish();
            return;
        }

        // SqLite database handler
        db = new DatabaseHandler(getApplicationContext());
        // Fetching user details from sqlite
        user = db.getUserDetails();

        // A missing or non-numeric disable_ads value throws here.
        Boolean disableads = Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1;
        // Hides this screen's own entry, and the remove-ads entry when disable_ads is 1.
        setMenuOptions(navigationView, R.id.nav_joinLeague, disableads);

        // Check for season complete
        if (Functions.seasoncomplete) {
            // While the season is complete, onDismissed finishes the screen once the message times
            // out or is swiped away. init never runs on this path, so the buttons get no click
            // listeners.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), Functions.seasonCompleteMsg(), Snackbar.LENGTH_LONG)
                    .setCallback(
                            new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    super.onDismissed(snackbar, event);
                                    finish();
                                }
                            });
            // Showing Snack bar with season complete message
            snackbar.show();
        } else {
            // Keeps the keyboard hidden when the form first appears, until the user taps a field.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            init();
        }
    }

    // Initialization
    private void init() {
        // The join handler trims both fields and requires both to be non-empty; for example, an id
        // of "  " trims to empty and triggers the prompt. The user id is taken from the stored map
        // and passed on without checking whether it is present.
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Functions.hideSoftKeyboard(JoinLeague.this);
                String leagueid = inputGameID.getEditText().getText().toString().trim();
                String passw = inputPassword.getEditText().getText().toString().trim();
                String userid = user.get("user_id");

                if (!leagueid.isEmpty() && !passw.isEmpty()) {
                    joinProcess(leagueid, passw, userid);
                } else {
                    // Prompt user to enter values
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Please enter the credentials!", Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });

        // Cancel closes the form without sending anything.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }


    /**
     * function to join the league
     * */
    private void joinProcess(final String leagueid, final String password, final String userid) {
        // Tag used to cancel the request
        String tag_string_req = TAG;

        // The dialog is shown before the request is queued and hidden in both callbacks.
        pDialog.setMessage("Joining ...");
        showDialog();

        // Volley calls the listener below with the response body as a string, or calls the error
        // listener if the request fails.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Functions.JOIN_LEAGUE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                // The dialog is hidden before parsing, so it closes even when the body is not
                // valid JSON.
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // getInt throws JSONException when status is missing or not a number; the
                    // catch below reports that with a snackbar.
                    int status = jObj.getInt("status");
                    if (status == 1) {
                        // Join successful
                        String msg_status = jObj.getString("status_msg");
                        Snackbar.make(findViewById(R.id.myCoordinatorLayout), msg_status, Snackbar.LENGTH_LONG)
                                .show();

                        // Now store the joined league in SQLite
                        JSONObject league = jObj.getJSONObject("info");
                        // The league id arrives as a JSON string and is parsed here. A non-numeric
                        // id throws NumberFormatException, which the JSONException handler below
                        // does not catch.
                        int cur_id = Integer.parseInt(league.getString("id"));
                        String cur_name = league.getString("name");
                        String cur_pass = league.getString("pass");
                        String cur_commish = league.getString("commish");
                        // The status is always stored as "Active" for a joined league, not
                        // read from the response.
                        String cur_status = "Active";
                        // The joined league is saved as the current league in SQLite before
                        // MyLeagues starts.
                        db.updateCurrentLeague(cur_id, cur_name, cur_pass, cur_commish, cur_status);

                        // Launch the user leagues screen
                        Intent intent = new Intent(JoinLeague.this, MyLeagues.class);
                        startActivity(intent);
                        // Finishing this screen means Back from MyLeagues skips the join form.
                        finish();
                    } else if (status == 98) {
                        // Free league count exceeded
                        displayLeagueCountExceeded();
                    } else {
                        // Error joining. Get the error
                        // message
                        String msg_status = jObj.getString("status_msg");
                        // Any status other than 1 or 98, for example 0, shows the server's
                        // status_msg and leaves the form filled in so the user can retry.
                        Snackbar.make(findViewById(R.id.myCoordinatorLayout), msg_status, Snackbar.LENGTH_LONG)
                                .show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    // Reached when a required key is missing or has the wrong type in the
                    // response; the parser's message is shown after the "Json error: " prefix.
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Json error: " + e.getMessage(), Snackbar.LENGTH_LONG)
                            .show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                // If the Volley error carries no message, "Network Error" is shown instead of
                // null.
                String errmsg = error.getMessage();
                if (errmsg == null) {
                    errmsg = "Network Error";
                }
                Snackbar.make(findViewById(R.id.myCoordinatorLayout), errmsg, Snackbar.LENGTH_LONG)
                        .show();
                // The dialog is hidden after the snackbar is queued; the form stays open for a
                // retry.
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to join league url
                Map<String, String> params = new HashMap<String, String>();
                params.put("leagueid", leagueid);
                params.put("password", password);
                params.put("userid", userid);

                // For the NFLPRO and EPLPRO flavors, gdprstat and pro are both sent as "1". Other
                // flavors send pro "0", and send gdprstat as "1" only when canShowPersonalizedAds
                // allows it, otherwise "0".
                if (MyApplication.FLAV == "NFLPRO" || MyApplication.FLAV == "EPLPRO") {
                    params.put("gdprstat", "1");
                    params.put("pro", "1");
                } else {
                    if (Functions.canShowPersonalizedAds(getApplicationContext()))
                        params.put("gdprstat", "1");
                    else
                        params.put("gdprstat", "0");
                    params.put("pro", "0");
                }
                return params;
            }
        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    // Display League Count exceeded
    private void displayLeagueCountExceeded() {
        // The dialog cannot be dismissed by Back or by tapping outside it, only with OK. OK does
        // nothing beyond closing the dialog, so the user stays on the join form.
        AlertDialog.Builder alertbld = new AlertDialog.Builder(this);
        alertbld.setCancelable(false);
        alertbld.setTitle("Free League Count Exceeded");
        alertbld.setMessage("\r\n"
                + "\r\n"
                + "To increase the number of Leagues you can Create/Join, you have 2 choices:\r\n"
                + "\r\n"
                + "1) Change your GPTR Settings to allow Ads to be displayed by selecting \"Consent\" on the GDPR Settings option on the Home Screen\r\n"
                + "\r\n"
                + "2) Purchasing the \"Disable Ads\" option on the Menu\r\n" + "\r\n"
                + "\r\n"
        );
        alertbld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertbld.show();
    }

    /**
     * The isShowing check keeps a second show call from doing anything while the dialog is already
     * up.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Checking isShowing makes hideDialog harmless when the dialog is already closed.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    // Logout user
    private void logoutUser() {
        // Clears the login flag, lets Functions.logoutUser do its own cleanup, then opens login
        // and finishes this screen.
        session.setLogin(false);

        Functions function = new Functions();
        function.logoutUser(getApplicationContext());

        // Launching the login activity
        Intent intent = new Intent(JoinLeague.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Each id is tested in its own if, so a matching id starts its screen and sets result to true;
     * an id that matches none returns false. The join entry, if it were shown, starts a new
     * JoinLeague with an empty form.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        boolean result = false;
        Intent intent;

        if (id == R.id.nav_del_acct) {
            // Launching the menu activity
            intent = new Intent(JoinLeague.this, DelActivity.class);
            Log.v("MSS", "Delete");
            startActivity(intent);
            result = true;
        }
        if (id == R.id.nav_logout) {
            Log.v("MSS", "Logout");
            logoutUser();
            result = true;
        }
        if (id == R.id.nav_home) {
            // Launching the menu activity
            intent = new Intent(JoinLeague.this, HomeActivity.class);
            Log.v("MSS", "Home");
            startActivity(intent);
            result = true;
        }
        if (id == R.id.nav_createLeague) {
            // Launching the menu activity
            intent = new Intent(JoinLeague.this, CreateLeague.class);
            Log.v("MSS", "Create");
            startActivity(intent);
            result = true;
        }
        if (id == R.id.nav_joinLeague) {
            // Launching the menu activity
            intent = new Intent(JoinLeague.this, JoinLeague.class);
            Log.v("MSS", "Join");
            startActivity(intent);
            result = true;
        }
        if (id == R.id.nav_predictor) {
            // Launching the menu activity
            intent = new Intent(JoinLeague.this, Predictor.class);
            Log.v("MSS", "Predictor");
            startActivity(intent);
            result = true;
        }
        if (id == R.id.nav_myLeagues) {
            // Launching the menu activity
            intent = new Intent(JoinLeague.this, MyLeagues.class);
            Log.v("MSS", "NyLeagues");
            startActivity(intent);
            result = true;
        }
        if (id == R.id.nav_removeads) {
            // Launching the menu activity
            intent = new Intent(JoinLeague.this, RemoveAds.class);
            Log.v("MSS", "NyLeagues");
            startActivity(intent);
            result = true;
        }
        if (id == R.id.nav_standings) {
            // Launching the menu activity
            intent = new Intent(JoinLeague.this, StandingsActivity.class);
            Log.v("MSS", "Standings");
            startActivity(intent);
            result = true;
        }
        if (id == R.id.nav_thisPick) {
            // Launching the menu activity
            intent = new Intent(JoinLeague.this, PickActivity.class);
            Log.v("MSS", "pick");
            startActivity(intent);
            result = true;
        }
        if (id == R.id.nav_chat) {
            // Launching the menu activity
            intent = new Intent(JoinLeague.this, MessageActivity.class);
            Log.v("MSS", "Chat");
            startActivity(intent);
            result = true;
        }
        if (id == R.id.nav_help) {
            // Launching the menu activity
            intent = new Intent(JoinLeague.this, HelpActivity.class);
            Log.v("MSS", "Help");
            startActivity(intent);
            result = true;
        }
        if (id == R.id.nav_privacy) {
            // Launching the menu activity
            intent = new Intent(JoinLeague.this, PrivacyActivity.class);
            Log.v("MSS", "Privacy");
            startActivity(intent);
            result = true;
        }

        // The drawer closes and the activity finishes for every selection, including an unmatched
        // id and logout, where logoutUser has already called finish.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        finish();
        return result;
    }

    // Method to hide menu options
    private void setMenuOptions(NavigationView navigationView, int hideMenu, Boolean disableads) {
        // A hideMenu value above zero hides that item; resource ids are positive, so 0 hides
        // nothing. Each id must be in the drawer menu, or findItem returns null and setVisible
        // throws.
        Menu nav_Menu = navigationView.getMenu();
        if (hideMenu > 0) {
            nav_Menu.findItem(hideMenu).setVisible(false);
        }
        if (disableads) {
            nav_Menu.findItem(R.id.nav_removeads).setVisible(false);
        }
    }
}
