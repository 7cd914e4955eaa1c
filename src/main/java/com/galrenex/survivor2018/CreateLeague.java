/*
 * Runs the screen where a logged-in user sets up a new survivor league and sends it to the server.
 * onCreate checks the session, loads the stored user row and hides some drawer entries. It then
 * either shows a season-complete message that closes the screen, or builds the form through
 * createLeagueForm. The form's spinners and checkboxes write the user's choices into string
 * fields. The create button reads the league name and passes those fields to createLeague.
 * createLeague posts them with Volley and, on success, stores the new league as current in the
 * local database and shows its ID and password before moving to the leagues list. Picking an item
 * in the navigation drawer opens another screen and closes this one.
 */
package com.galrenex.survivor2018;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateLeague extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Used as the log tag for request output and as the tag under which each Volley request is
     * queued.
     */
    private static final String TAG = "CreateLeague";

    private TextInputLayout inputLeagueName;
    private Button btnCreate;
    private Button btnCancel;
    private ProgressDialog pDialog;
    private SessionManager session;
    private DatabaseHandler db;

    /**
     * Keys into the user map returned by DatabaseHandler.getUserDetails; of these, only
     * KEY_DISABLE_ADS is read in this class.
     */
    private static String KEY_USER_ID = "user_id";
    private static String KEY_UID = "uid";
    private static String KEY_NAME = "name";
    private static String KEY_EMAIL = "email";
    private static String KEY_CURRENT_LEAGUE = "current_league";
    private static String KEY_CURRENT_LEAGUE_NAME = "current_league_name";
    private static String KEY_CREATED_AT = "created_at";
    private static String KEY_PREDICTOR_SUB = "predictor_subscribed";
    private static String KEY_DISABLE_ADS = "disable_ads";

    /**
     * Backing lists for the week, losses and team-use spinners. createLeagueForm clears and
     * refills each one, so a spinner position i always maps to the string at index i.
     */
    ArrayList<String> weekArray = new ArrayList<String>();
    ArrayList<String> lossesArray = new ArrayList<String>();
    ArrayList<String> teamUseArray = new ArrayList<String>();

    /**
     * Set by the week spinner's listener to the text of the chosen week; createLeague receives the
     * empty string if no selection callback has run yet.
     */
    private String startWeek="";
    /**
     * Both start at "1", the first entry of the losses and team-use spinners, until their
     * listeners replace them.
     */
    private String allowed_losses="1";
    private String max_team_use="1";
    /**
     * Replaced in onCreate by the session's value; it bounds the week list and the losses cap in
     * createLeagueForm.
     */
    private int weeks_in_schedule = Functions.DEFAULT_WEEKS_IN_SCHED;
    /**
     * First week offered in the start-week spinner; createLeagueForm reads it from the session and
     * raises 0 to 1.
     */
    private int week = 1;

    /**
     * Starts empty and is filled in onCreate from the local database; onResume and onCreate parse
     * its disable_ads entry.
     */
    private HashMap<String, String> user = new HashMap<>();
    /**
     * League option flags sent to the server as "1" or "0"; each one starts at "0" and is updated
     * by its own checkbox click listener.
     */
    private String extend_val="0";
    private String tiewin_val="0";
    private String multiple_val="0";
    private String rejoin_val="0";

    @Override
    protected void onResume() {
        // Menu visibility is applied again each time the screen returns to the front, so a change
        // to the stored disable_ads flag hides the remove-ads entry.
        super.onResume();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The flag is stored as text; a value of 1 means ads are already disabled.
        Boolean disable_ads = Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1;
        setMenuOptions(navigationView,R.id.nav_createLeague, disable_ads);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Appends " - Create" to the title the action bar already has, rather than replacing it.
        getSupportActionBar().setTitle(getSupportActionBar().getTitle() + " - Create");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's menu button; syncState makes the indicator match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        session = new SessionManager(getApplicationContext());
        // Without a login, logoutUser sends the user to LoginActivity and finishes, and the return
        // skips the database load and form setup.
        if (!session.isLoggedIn()) {
            logoutUser();
            return;
        }

        // Must be read before createLeagueForm runs, because it sets the last week offered and
        // caps the allowed losses.
        weeks_in_schedule = session.getWeeksInSchedule();

        db = new DatabaseHandler(getApplicationContext());
        user = db.getUserDetails();
        Boolean disable_ads = Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1;
        setMenuOptions(navigationView,R.id.nav_createLeague, disable_ads);
        navigationView.setNavigationItemSelectedListener(this);

        // When the season is over the form is never built; the snackbar shows the message and
        // closes the activity once it is dismissed, whether by timeout or by swipe.
        if (Functions.seasoncomplete) {
            Snackbar.make(findViewById(R.id.myCoordinatorLayout), Functions.seasonCompleteMsg(), Snackbar.LENGTH_LONG)
                    .setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            super.onDismissed(snackbar, event);
                            finish();
                        }
                    }).show();
        } else {
            createLeagueForm();
        }
    }

    /**
     * Binds the form views and sets up every control; it reads the session, so it must run after
     * onCreate has set session. The lists are cleared first, so calling it again does not
     * duplicate spinner entries.
     */
    public void createLeagueForm(){
        inputLeagueName = findViewById(R.id.lTextLeagueName);
        btnCreate = findViewById(R.id.btnCreate);
        btnCancel = findViewById(R.id.btnCancel);

        // Not cancelable, so the user cannot dismiss it while a create request is in flight; both
        // response listeners hide it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        week = session.getWeek();
        // A session week of 0 is treated as week 1, so the start-week list begins at 1.
        if (week == 0) {
            week = 1;
        }

        weekArray.clear();
        // Offers every week from the current one through the last scheduled week; for example,
        // week 15 of 17 gives "15", "16" and "17". If week is past weeks_in_schedule, the list is
        // empty.
        for (int i = week; i <= weeks_in_schedule; i++) {
            weekArray.add(Integer.toString(i));
        }
        Spinner weeks = findViewById(R.id.week_spinner);
        ArrayAdapter<String> weeksAdapter =
                new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, weekArray);
        weeksAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weeks.setAdapter(weeksAdapter);
        weeks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the week's text, not its position, because the text is what gets posted
                // as startweek.
                startWeek = weekArray.get(i);
                Log.d("MSS", "spinner selected");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d("MSS", "spinner NOT selected");
            }
        });

        // Declared final so the listener can read its checked state; each click copies that state
        // into extend_val as "1" or "0".
        final CheckBox extendBox = findViewById(R.id.extendties);
        extendBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (extendBox.isChecked()) {
                    extend_val = "1";
                } else {
                    extend_val = "0";
                }
            }
        });

        lossesArray.clear();
        // The losses option is capped at 3 and at the number of weeks left, counting the current
        // week. For example, week 16 of 17 gives min(3, 2) = 2, so only "1" and "2" appear. The
        // cap uses the current week, not the start week chosen in the spinner.
        Integer losses_allowed = Math.min(3, weeks_in_schedule - week + 1);
        for (int i = 1; i <= losses_allowed; i++) {
            lossesArray.add(Integer.toString(i));
        }
        Spinner losses = findViewById(R.id.losses_spinner);
        ArrayAdapter<String> lossesAdapter =
                new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, lossesArray);
        lossesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        losses.setAdapter(lossesAdapter);
        losses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps the chosen text, which is what createLeague posts as losses.
                allowed_losses = lossesArray.get(i);
                Log.d("MSS", "spinner selected");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d("MSS", "spinner NOT selected");
            }
        });

        // Same pattern as the extend box: each click stores "1" or "0" in tiewin_val.
        final CheckBox tieWinBox = findViewById(R.id.tie_is_a_win);
        tieWinBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tieWinBox.isChecked()) {
                    tiewin_val = "1";
                } else {
                    tiewin_val = "0";
                }
            }
        });

        // Each click stores the box's state in multiple_val, which is posted as allowmultiple.
        final CheckBox multipleBox = findViewById(R.id.allow_multiple);
        multipleBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (multipleBox.isChecked()) {
                    multiple_val = "1";
                } else {
                    multiple_val = "0";
                }
            }
        });

        // Each click stores the box's state in rejoin_val, which is posted as allowrejoin.
        final CheckBox rejoinBox = findViewById(R.id.allow_rejoin);
        rejoinBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rejoinBox.isChecked()) {
                    rejoin_val = "1";
                } else {
                    rejoin_val = "0";
                }
            }
        });

        teamUseArray.clear();
        // Unlike the losses list, team use is always offered as 1 to 3, whatever the week.
        Integer team_use = 3;
        for (int i = 1; i <= team_use; i++) {
            teamUseArray.add(Integer.toString(i));
        }
        Spinner team_use_spinner = findViewById(R.id.useTeam_spinner);
        ArrayAdapter<String> teamUseAdapter =
                new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, teamUseArray);
        teamUseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        team_use_spinner.setAdapter(teamUseAdapter);
        if ((MyApplication.FLAV != "EPL") && (MyApplication.FLAV != "EPLPRO")) {
            team_use_spinner.setSelection(0);
        } else {
            team_use_spinner.setSelection(1);
        }
        team_use_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Updates the max_team_use field; createLeague is later given this field's value
                // at click time.
                max_team_use = teamUseArray.get(i);
                Log.d("MSS", "team use spinner selected");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d("MSS", "team use spinner NOT selected");
            }
        });

        // Cancel closes the screen without sending anything.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the name is checked, so it does not cover the snackbar
                // or the result dialog.
                Functions.hideSoftKeyboard(CreateLeague.this);

                // The name is trimmed, so a name made only of spaces counts as empty and shows the
                // snackbar instead of being sent.
                String leaguename = inputLeagueName.getEditText().getText().toString().trim();

                if (!leaguename.isEmpty()) {
                    Log.d("MSS", "Start:" + startWeek + " Extend: " + extend_val + " Allowed Losses: " + allowed_losses +
                            " Tie is Win: " + tiewin_val);
                    // The user id is read with the literal key "user_id". The other arguments are
                    // the fields' values at the moment of the click.
                    createLeague(leaguename, user.get("user_id"), startWeek,
                            extend_val, allowed_losses, tiewin_val, multiple_val, max_team_use, rejoin_val);
                } else {
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Please enter a League Name!", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Posts the league settings to the server; every argument is already in the string form the
     * server expects. Volley delivers the response to one of the two listeners, on success or on
     * error.
     */
    public void createLeague(final String name, final String user, final String startweek, final String extend,
                             final String losses, final String tieiswin, final String allowmultiple,
                             final String max_team_use, final String allow_rejoin) {

        String tag_string_req = TAG;

        Functions.canShowPersonalizedAds(getApplicationContext());
        Functions.canShowAds(getApplicationContext());

        // The server replies with JSON whose status is 1 on success, with a details object; 98
        // when the league limit is reached; or any other value with a status_msg text.
        StringRequest strReq = new StringRequest(Request.Method.POST, Functions.CREATE_LEAGUE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Leagues Response: " + response);
                // The progress dialog is hidden before parsing, so it is gone whatever the
                // outcome, including a JSON error.
                hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.getInt("status");
                    // Check for error node in json
                    if (status == 1) {
                        // data successfully fetched from the url
                        JSONObject league = jObj.getJSONObject("details");
                        String password = league.getString("pass");
                        // The server sends the league id as a string, so it is converted to an int
                        // for the local database.
                        int league_id = Integer.parseInt(league.getString("id"));
                        String league_name = league.getString("name");
                        String allow_extend = (extend == "1") ? "Yes" : "No";
                        String rejoin = (allow_rejoin == "1") ? "Yes" : "No";
                        String tiewin = (tieiswin == "1") ? "Yes" : "No";
                        String allow_multiple = (allowmultiple == "1") ? "Yes" : "No";

                        // Records the new league as the user's current league, with its password
                        // and an Active status, before the details dialog appears.
                        db.updateCurrentLeague(league_id, league_name, password, user, "Active");

                        // Built as HTML with center and br tags because it is shown in a WebView;
                        // the settings shown are the values that were posted, not values read back
                        // from the server.
                        String survivorleague = "<center>Please save the League ID and Password so others can join your League.<br><br>" + league_name +
                                "<br><br>League ID: " + league_id +
                                "<br>Password: " + password +
                                "<br><br>Extend League on Ties: " + allow_extend +
                                "<br>Start Week: " + startweek +
                                "<br>Allowed Losses: " + losses +
                                "<br>Allowed Rejoin: " + rejoin +
                                "<br>" + CreateLeague.this.getResources().getString(R.string.GAME_REF) + ": " + tiewin +
                                "<br>Allow Multiple Entries per Player: " + allow_multiple +
                                "<br>Maximum Team Use: " + max_team_use + "</center>";
                        // Not cancelable and not closed by touching outside, so the OK button is
                        // the only way out; OK opens MyLeagues and finishes this screen.
                        final Dialog dialog = new Dialog(CreateLeague.this);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setContentView(R.layout.game_dialog);
                        TextView title = dialog.findViewById(R.id.title);
                        title.setText("League Details");
                        WebView wview = dialog.findViewById(R.id.wview);
                        // Renders the HTML string directly, with an empty base URL.
                        wview.loadDataWithBaseURL("", survivorleague, "text/html", "UTF-8", "");
                        dialog.setTitle("");
                        Button button = dialog.findViewById(R.id.ok_button);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Intent intent = new Intent(CreateLeague.this,
                                        MyLeagues.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                } else if (status == 98) {
                    // Shows the league-limit alert; the form stays open, so the user can try again
                    // after changing settings.
                    displayLeagueCountExceeded();
                    } else {
                    // Error in fetching League. Get the error message
                    String errorMsg = jObj.getString("status_msg");
                    // Any other status shows the server's message text in a snackbar.
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), errorMsg, Snackbar.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // JSON error
                e.printStackTrace();
                // Malformed or unexpected JSON shows the parser's message instead of closing the
                // screen.
                Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Json error: " + e.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        }
    }, new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "Create Error: " + error.getMessage());
            hideDialog();
            // Volley errors can carry a null message, so a generic "Network Error" text is used in
            // that case.
            String err = error.getMessage();
            if (err == null) {
                err = "Network Error";
            }
            Snackbar.make(findViewById(R.id.myCoordinatorLayout), err, Snackbar.LENGTH_LONG).show();
        }
    }) {

        @Override
        protected Map<String, String> getParams() {
            // Posting parameters to create league url
            Map<String, String> params = new HashMap<String, String>();
            params.put("user", user);
            params.put("gname", name);
            params.put("startweek", startweek);
            params.put("extendties", extend);
            params.put("losses", losses);
            params.put("tieiswin", tieiswin);
            params.put("allowmultiple", allowmultiple);
            params.put("allowrejoin", allow_rejoin);
            params.put("max_team_use", max_team_use);
            // The branch on MyApplication.FLAV chooses the gdprstat and pro values. The first
            // branch sends both as "1"; the other sends pro "0" and takes gdprstat from
            // Functions.canShowPersonalizedAds.
            if ((MyApplication.FLAV == "NFLPRO") || (MyApplication.FLAV == "EPLPRO")) {
                params.put("gdprstat", "1");
                params.put("pro", "1");
            } else {
                params.put("gdprstat", (Functions.canShowPersonalizedAds(getApplicationContext())) ? "1" : "0");
                params.put("pro", "0");
            }
            return params;
        }

    };

    // Adding request to request queue
    showDialog();
    // The progress dialog is shown before the request is queued, and both listeners hide it when
    // the request ends.
    MyApplication.getInstance().addToRequestQueue(strReq,tag_string_req);

}

    /**
     * Shown when the server returns status 98. The alert cannot be cancelled by tapping outside,
     * and its OK button only closes it, so the user stays on the form.
     */
    private void displayLeagueCountExceeded() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Free League Count Exceeded");
        builder.setMessage("\r\n\r\nTo increase the number of Leagues you can Create/Join, you " +
                "have 2 choices:\r\n\r\n1) Change your GPTR Settings to allow Ads to be displayed" +
                " by selecting \"Consent\" on the GDPR Settings option on the Home Screen\r\n\r\n2)" +
                " Purchasing the \"Disable Ads\" option on the Menu\r\n\r\n\r\n");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();

    }
    /**
     * Clears the login flag, runs the shared logout routine with the application context, then
     * opens LoginActivity and finishes, so Back does not return to this screen.
     */
    private void logoutUser() {
        session.setLogin(false);
        Functions call = new Functions();
        call.logoutUser(getApplicationContext());
        Intent intent = new Intent(CreateLeague.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Reports whether the id matched any known entry. Each if is checked on its own, and each
        // match starts its own activity.
        boolean some_action = false;
        if (id == R.id.nav_del_acct) {
            Intent intent = new Intent(CreateLeague.this,
                    DelActivity.class);
            Log.v("MSS", "Delete");
            startActivity(intent);
            some_action = true;
        }
        if (id == R.id.nav_logout) {
            Log.v("MSS", "Logout");
            logoutUser();
            some_action = true;
        }
        if (id == R.id.nav_home) {
            Intent intent = new Intent(CreateLeague.this,
                    HomeActivity.class);
            Log.v("MSS", "Home");
            startActivity(intent);
            some_action = true;
        }
        if (id == R.id.nav_joinLeague) {
            Intent intent = new Intent(CreateLeague.this,
                    JoinLeague.class);
            Log.v("MSS", "Join");
            startActivity(intent);
            some_action = true;
        }
        if (id == R.id.nav_predictor) {
            Intent intent = new Intent(CreateLeague.this,
                    Predictor.class);
            Log.v("MSS", "Predictor");
            startActivity(intent);
            some_action = true;
        }
        if (id == R.id.nav_myLeagues) {
            Intent intent = new Intent(CreateLeague.this,
                    MyLeagues.class);
            Log.v("MSS", "NyLeagues");
            startActivity(intent);
            some_action = true;
        }
        if (id == R.id.nav_removeads) {
            Intent intent = new Intent(CreateLeague.this,
                    RemoveAds.class);
            Log.v("MSS", "NyLeagues");
            startActivity(intent);
            some_action = true;
        }
        if (id == R.id.nav_standings) {
            Intent intent = new Intent(CreateLeague.this,
                    StandingsActivity.class);
            Log.v("MSS", "Standings");
            startActivity(intent);
            some_action = true;
        }
        if (id == R.id.nav_thisPick) {
            Intent intent = new Intent(CreateLeague.this,
                    PickActivity.class);
            Log.v("MSS", "Pick");
            startActivity(intent);
            some_action = true;
        }
        if (id == R.id.nav_chat) {
            Intent intent = new Intent(CreateLeague.this,
                    MessageActivity.class);
            Log.v("MSS", "Pick");
            startActivity(intent);
            some_action = true;
        }
        if (id == R.id.nav_help) {
            Intent intent = new Intent(CreateLeague.this,
                    HelpActivity.class);
            Log.v("MSS", "Help");
            startActivity(intent);
            some_action = true;
        }
        if (id == R.id.nav_privacy) {
            Intent intent = new Intent(CreateLeague.this,
                    PrivacyActivity.class);
            Log.v("MSS", "Privacy");
            startActivity(intent);
            some_action = true;
        }

        // Closes the drawer before leaving, so it does not stay open if this screen is shown
        // again.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Runs for every selection, even when no id matched, so any drawer tap closes this screen;
        // the method then returns false for an unknown id.
        finish();
        return some_action;
    }

    /**
     * Hides the menu item for the current screen, so Create League is not offered from itself. It
     * also hides the remove-ads entry when the user has already disabled ads.
     */
    private void setMenuOptions(NavigationView navigationView , int menu_option, Boolean disable_ads) {

        Menu nav_Menu = navigationView.getMenu();
        MenuItem item = nav_Menu.findItem(menu_option);
        item.setVisible(false);
        if (disable_ads) {
            nav_Menu.findItem(R.id.nav_removeads).setVisible(false);
        }
    }

    /**
     * Log-only spinner callbacks on the activity; the spinners in createLeagueForm use their own
     * anonymous listeners.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Log.d("MSS", "spinner selected");
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
        Log.d("MSS", "spinner NOT selected");
    }

    /**
     * Posts an empty body to the schedule endpoint. On status 1 it sets week from the response,
     * then either shows the season-complete message or builds the form, the same way onCreate
     * does.
     */
    public void getSchedParams() {

        String tag_string_req = TAG;

        StringRequest strReq = new StringRequest(Request.Method.POST, Functions.GET_SCHED_PARAMS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Teams Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.getInt("status");
                    // Check for error node in json
                    if (status == 1) {
                        // data successfully fetched from the url
                        week = jObj.getInt("week");
                        if (Functions.seasoncomplete) {
                            Snackbar.make(findViewById(R.id.myCoordinatorLayout), Functions.seasonCompleteMsg(), Snackbar.LENGTH_LONG)
                                    .setCallback(new Snackbar.Callback() {
                                        @Override
                                        public void onDismissed(Snackbar snackbar, int event) {
                                            super.onDismissed(snackbar, event);
                                            finish();
                                        }
                                    }).show();
                        } else {
                            createLeagueForm();
                        }
                } else {
                        // Get the error message
                        String errorMsg = jObj.getString("status_msg");
                        Snackbar.make(findViewById(R.id.myCoordinatorLayout), errorMsg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Json error: " + e.getMessage(), Snackbar.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As in createLeague, a null Volley message is replaced with "Network Error"
                // before it is shown.
                Log.e(TAG, "Network Error Getting Schedule Data: " + error.getMessage());
                String err = error.getMessage();
                if (err == null) {
                    err = "Network Error";
                }
                Snackbar.make(findViewById(R.id.myCoordinatorLayout), err, Snackbar.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to getSchedParms League url
                Map<String, String> params = new HashMap<String, String>();
                // The endpoint is sent no parameters, so the map is left empty.
                return params;
            }

        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Checks isShowing, so calling this twice shows the dialog once. pDialog is created in
     * createLeagueForm, which must therefore run first.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Only dismisses the dialog when it is visible, so both response paths can call this safely.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
