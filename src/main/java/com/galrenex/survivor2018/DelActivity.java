/*
 * Runs the delete-account screen for the signed-in user, with a navigation drawer that leads to
 * the other screens. onCreate checks the session, loads the stored user row from the local
 * database into the user map, and hides drawer items. It then wires two buttons: Cancel goes back
 * home, and Confirm opens a final dialog. That dialog's Delete button posts the user's id and uid
 * through the app's shared Volley queue. A JSON reply whose status is "1" shows its message and
 * logs out; any other reply, parse failure or network error only shows a snackbar. logoutUser is
 * shared by the session check, the success path and the drawer's logout item.
 */
package com.galrenex.survivor2018;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.Functions;
import com.galrenex.survivor2018.helper.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as its own drawer listener, so every drawer tap lands in onNavigationItemSelected
 * below.
 */
public class DelActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Opened once in onCreate and used only to read the stored user details into user.
     */
    private DatabaseHandler db;
    private SessionManager session;

    // UI References
    private Button btnCancelDel;
    private Button btnConfirmDel;

    /**
     * Replaced in onCreate by the map from getUserDetails. Its user_id and uid entries are read
     * only when the request body is built, after the final confirmation.
     */
    private HashMap<String, String> user = new HashMap<String, String>();


    private static final String TAG = "StandingsActivity";

    /**
     * Keys into the user map. Of these, only KEY_UID, KEY_USER_ID and KEY_DISABLE_ADS are read in
     * this class.
     */
    private static String KEY_UID = "uid";
    private static String KEY_NAME = "name";
    private static String KEY_EMAIL = "email";
    private static String KEY_CREATED_AT = "created_at";
    private static String KEY_USER_ID = "user_id";
    private static String KEY_PREDICTOR_SUB="predictor_subscribed";
    private static String KEY_DISABLE_ADS="disable_ads";
    private static String KEY_CURRENT_LEAGUE="current_league";
    private static String KEY_CURRENT_LEAGUE_NAME="current_league_name";
    private static String KEY_CURRENT_LEAGUE_PASS="current_league_pass";

    /**
     * Clears the session's login flag, then lets Functions do the rest of the logout. It then
     * opens the login screen and finishes this one, so Back does not return to the delete screen.
     */
    private void logoutUser() {
        session.setLogin(false);
        Functions f = new Functions();
        f.logoutUser(getApplicationContext());

        // Launching the login activity
        Intent intent = new Intent(DelActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_account);
        session = new SessionManager(getApplicationContext());

        // finish() inside logoutUser does not stop this method, so the setup below still runs for
        // this instance.
        if (!session.isLoggedIn()) {
            logoutUser();
        }

        db = new DatabaseHandler(getApplicationContext());

        // Fetching user details from sqlite
        user = db.getUserDetails();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Appends to whatever title the action bar already holds rather than replacing it.
        getSupportActionBar().setTitle(getSupportActionBar().getTitle() + " - Delete Account");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer button to the drawer. syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        Boolean adsRemoved = false;
        // A stored "1" gives true and "0" gives false. A missing value (parseInt(null)) or a
        // non-numeric one throws NumberFormatException and lands in the catch below.
        try {
            adsRemoved = Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1;
        } catch (NumberFormatException nfe){
            Log.d("MSS", "defaulting adsRemoved to false");
            adsRemoved =false;
        }

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Hides this screen's own drawer entry, and also the remove-ads entry when ads are already
        // disabled.
        setMenuOptions(navigationView,R.id.nav_del_acct,adsRemoved);
        navigationView.setNavigationItemSelectedListener(this);

        btnCancelDel = findViewById(R.id.cancel_delete);

        // Backing out returns to Home and closes this screen, so it is not left on the back stack.
        btnCancelDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"MSS - Cancel delete");

                Intent intent = new Intent(DelActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        btnConfirmDel = findViewById(R.id.confirm_delete);

        btnConfirmDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"MSS - Confirm delete");

                AlertDialog.Builder builder1 = new AlertDialog.Builder(DelActivity.this);
                builder1.setTitle("Final Warning");
                builder1.setMessage("Are you sure you want to delete this account?");
                // Non-cancelable, so Back or a tap outside does not dismiss it; only the Delete or
                // Cancel button closes it.
                builder1.setCancelable(false);

                builder1.setPositiveButton(
                        "Delete",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Log.d(TAG,"MSS - Final Confirm delete");

                                // Nothing is sent to the server until the user taps Delete in this
                                // second, final dialog.
                                StringRequest strReq = new StringRequest(Request.Method.POST,
                                        Functions.DEL_ACCT_URL, new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, "Delete Account Response: " + response);
                                        try {
                                            JSONObject jObj = new JSONObject(response);
                                            String status = jObj.getString("status");

                                            // Status is compared as a string. For example,
                                            // {"status":"1","status_msg":"Deleted"} shows
                                            // "Deleted" and logs out, while status "0" only shows
                                            // its message and keeps the user here. A missing
                                            // status or status_msg key throws JSONException, which
                                            // is caught below.
                                            if (status.equals("1")){
                                                Snackbar.make(findViewById(R.id.myCoordinatorLayout), jObj.getString("status_msg"),
                                                        Snackbar.LENGTH_SHORT).show();

                                                logoutUser();
                                            } else {
                                                Snackbar.make(findViewById(R.id.myCoordinatorLayout), jObj.getString("status_msg"),
                                                        Snackbar.LENGTH_SHORT).show();
                                            }

                                        } catch (JSONException e) {
                                            // A reply that is not valid JSON, or lacks the
                                            // expected keys, surfaces the parser's message to the
                                            // user.
                                            e.printStackTrace();
                                            Snackbar.make(findViewById(R.id.myCoordinatorLayout), e.getMessage(),
                                                    Snackbar.LENGTH_SHORT).show();
                                        }

                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e(TAG, "Reset Password Error: " + error.getMessage());
                                        String errorText = error.getMessage();
                                        // VolleyError.getMessage() can be null, so a fixed text
                                        // stands in for the snackbar.
                                        if (errorText==null){errorText = "Network Error";}
                                        Snackbar.make(findViewById(R.id.myCoordinatorLayout), errorText,
                                                Snackbar.LENGTH_SHORT).show();
                                    }
                                }) {

                                    @Override
                                    protected Map<String, String> getParams() {
                                        // Posting params to delete account url
                                        Map<String, String> params = new HashMap<String, String>();
                                        // Both values come straight from the user map loaded in
                                        // onCreate; a key the database did not return is posted as
                                        // null.
                                        params.put("userid", user.get(KEY_USER_ID));
                                        params.put("useruid", user.get(KEY_UID));
                                        return params;
                                    }

                                };

                                // Adding request to request queue

                                //Increase time
                                strReq.setRetryPolicy(new DefaultRetryPolicy(
                                        12500,
                                        0,
                                        0));
                                //Disable retry
                                strReq.setRetryPolicy(new DefaultRetryPolicy(
                                        12500,
                                        0,
                                        0f));
                                // setRetryPolicy replaces the whole policy, so the second one set
                                // above is the one sent with the request: a 12500 ms timeout, zero
                                // retries and zero backoff.
                                MyApplication.getInstance().addToRequestQueue(strReq, "delete_account");
                            }
                        });

                builder1.setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Log.d(TAG,"MSS - Final Confirm cancel");
                                // Dismissing only closes the dialog; the user stays on the delete
                                // screen with both buttons still active.
                                dialog.dismiss();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        });

    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Stays false when the tapped id matches none of the checks below. Each check is a
        // separate if, so at most the one matching branch runs.
        boolean retCode = false;

        if (id == R.id.nav_logout) {
            Log.v("MSS","Logout");
            // Launch
            logoutUser();
            retCode = true;
        }

        if (id == R.id.nav_home) {
            Intent intent = new Intent(DelActivity.this, HomeActivity.class);
            Log.v("MSS","Home");
            // Launch
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_createLeague) {
            Intent intent = new Intent(DelActivity.this, CreateLeague.class);
            Log.v("MSS","Create");
            // Launch
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_joinLeague) {
            Intent intent = new Intent(DelActivity.this, JoinLeague.class);
            Log.v("MSS","Join");
            // Launch
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_predictor) {
            Intent intent = new Intent(DelActivity.this, Predictor.class);
            Log.v("MSS","Predictor");
            // Launch
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_myLeagues) {
            Intent intent = new Intent(DelActivity.this, MyLeagues.class);
            Log.v("MSS","NyLeagues");
            // Launch
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_removeads) {
            Intent intent = new Intent(DelActivity.this, RemoveAds.class);
            Log.v("MSS","NyLeagues");
            // Launch
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_standings) {
            Intent intent = new Intent(DelActivity.this, StandingsActivity.class);
            Log.v("MSS","Standings");
            // Launch
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_thisPick) {
            Intent intent = new Intent(DelActivity.this, PickActivity.class);
            Log.v("MSS","Pick");
            // Launch
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_chat) {
            Intent intent = new Intent(DelActivity.this, MessageActivity.class);
            Log.v("MSS","Pick");
            // Launch
            startActivity(intent);
            retCode = true;
        }

        // setMenuOptions hides this item in onCreate. If it were shown, choosing it would start a
        // fresh copy of this screen while the finish() below closes the current one.
        if (id == R.id.nav_del_acct) {
            Intent intent = new Intent(DelActivity.this, DelActivity.class);
            Log.v("MSS","Delete");
            // Launch
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_help) {
            Intent intent = new Intent(DelActivity.this, HelpActivity.class);
            Log.v("MSS","Help");
            // Launch
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_privacy) {
            Intent intent = new Intent(DelActivity.this, PrivacyActivity.class);
            Log.v("MSS","Privacy");
            // Launch
            startActivity(intent);
            retCode = true;
        }
        // Runs for every selection, matched or not. It closes the drawer and finishes this
        // activity, so the newly launched screen takes its place on the back stack.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        finish();
        return retCode;
    }

    /**
     * deactivate is a menu item id; a value of 0 or less skips hiding any item. removeads hides
     * the remove-ads entry regardless of which item was deactivated.
     */
    private void setMenuOptions(NavigationView navView,int deactivate,Boolean removeads){
        Menu m = navView.getMenu();
        if (deactivate>0){
            MenuItem mi = m.findItem(deactivate);
            mi.setVisible(false);
        }
        if (removeads){
            MenuItem r = m.findItem(R.id.nav_removeads);
            r.setVisible(false);
        }
    }
}
