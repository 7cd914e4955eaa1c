/*
 * Shows a league's survivor standings as two tables scrolled in step: a one-column team table and
 * a wide table of per-week results. Each resume checks login, reads the cached user row, wires the
 * drawer and share button, then calls begin_display, which posts the standings request and
 * schedules mTask to repeat it every REFRESH_TIME through mHandler. A successful response fills
 * static fields and lists (weeks, headers, tips, team lists, standings rows) in a fixed order
 * before fireAdapters binds them to the tables. Every request also advances the ad counter that
 * decides when an interstitial loads. onStop cancels the timer and the queued requests tagged with
 * TAG.
 */
package com.galrenex.survivor2018;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.Functions;
import com.galrenex.survivor2018.helper.SessionManager;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.listeners.OnScrollListener;
import de.codecrafters.tableview.listeners.SwipeToRefreshListener;
import de.codecrafters.tableview.model.TableColumnDpWidthModel;
import de.codecrafters.tableview.model.TableColumnPxWidthModel;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandingsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = StandingsActivity.class.getSimpleName();

    /**
     * Cleared and refilled by parseNFLTeams from the response's "eplteams" object, so it holds
     * only the latest response's entries; being static, it outlives any one activity instance.
     */
    public static ArrayList<team_data> teamData = new ArrayList<team_data>();

    /**
     * Rebuilt by fillHeader on each successful response; it has one slot more than the week
     * columns, and that last slot holds the empty filler.
     */
    public static String[] TABLE_HEADERS;
/**
 * Single header label for the one-column team table.
 */
public String [] TEAM_HEADERS = {"Team"};

    // sc1 syncs the team column to the standings table, sc2 syncs the standings table to the team column
    OnScrollListener sc1 = new MyOnScrollListener1();
    OnScrollListener sc2 = new MyOnScrollListener2();


    /**
     * Both tables are looked up in fireAdapters, so they and their static getters stay null until
     * the first successful response has been bound.
     */
    public static TableView tableView;
    public static TableView teamtableView;

    /**
     * start_week and curr_week come from the server and also pick the week column that
     * fireAdapters scrolls to.
     */
    public static int start_week;
    public static int curr_week;
    public static int tableWidth;
    /**
     * Starts at the default, is replaced from the session in onResume, then from each response
     * before fillHeader sizes the header array.
     */
    public static int weeks_in_schedule = Functions.DEFAULT_WEEKS_IN_SCHED;
    public static int teams_in_league = Functions.teamsInLeague();
    public static boolean season_complete;
    /**
     * Tips from the latest response, from which displayTip picks one at random.
     */
    private static ArrayList<String> tipsl = new ArrayList<String>();

    /**
     * One entry per team row, each a list of standings_data per week; parseStandingsJson replaces
     * the list rather than clearing it, and fireAdapters builds a new adapter over the new list.
     */
    public static List standingsarr = new ArrayList();
    /**
     * leagueteam_data entries from the response's "teams" array; parseTeamsJson replaces this
     * list, and fireAdapters builds a new Team_Adapter over it.
     */
    public static List teams = new ArrayList();

    public static  StandingsAdapter standingsDataAdapter;
    public static Team_Adapter teamDataAdapter;

    /**
     * Week labels from the response; get_standings sets it before calling fillHeader, which reads
     * it.
     */
    public JSONArray headerData;

    private SessionManager session;
    private DatabaseHandler db;
    public int remaining;

    /**
     * The handler is bound to the thread that builds the activity, so mTask runs there, and
     * removeCallbacksAndMessages(null) clears every refresh posted to it.
     */
    private final Handler mHandler = new Handler();
    /**
     * Kept so the next onResume can detach this toggle before attaching a new one.
     */
    private ActionBarDrawerToggle toggle;

    /**
     * Attached to the standings table; while sc1touched is set, each scroll places the team
     * table's inner list at the same first item and pixel offset. The position is set from a
     * posted Runnable, so it runs after the current scroll callback.
     */
    private class MyOnScrollListener1 implements OnScrollListener {
        private boolean v1ScrollEnabled = true;
        private boolean v2ScrollEnabled = true;
        private ScrollState v1State = ScrollState.IDLE;
        private ScrollState v2State = ScrollState.IDLE;

        @Override
        public void onScroll(final ListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only the table the user last touched drives the other; without this guard, moving
            // the team list would fire its own listener and the two would keep driving each other.
            if (!sc1touched) {return;}

            // The data list is taken as the first child of the table's child 1, the same path
            // fireAdapters uses for the touch listeners and the bar sizing.
            final ListView lv = (ListView) ((ViewGroup)teamtableView.getChildAt(1)).getChildAt(0);
            // Top of the first visible row, negative when that row is partly above the edge, e.g.
            // -20 for a row 20 px above; passing it keeps the rows aligned to the pixel, not just
            // to the row.
            final int x = view.getChildAt(0).getTop();
            lv.post(new Runnable() {
                @Override
                public void run() {

                    lv.setSelectionFromTop(firstVisibleItem, x);
                    // The flag is cleared while the list is idle or being dragged, and each touch
                    // sets it again; during a fling no touches arrive, so it stays set and the
                    // sync goes on until the fling ends.
                    if (v1State == ScrollState.IDLE || v1State == ScrollState.TOUCH_SCROLL) {
                        sc1touched = false;
                    }
                }
            });
        }

        @Override
        public void onScrollStateChanged(final ListView view, final ScrollState state) {
            // Stores the latest state for the check inside the posted Runnable.
            v1State = state;
        }
    }


    /**
     * Mirror of MyOnScrollListener1: the team table drives the standings table's inner list, gated
     * by sc2touched and this listener's own v2State.
     */
    private class MyOnScrollListener2 implements OnScrollListener {
        private boolean v1ScrollEnabled = true;
        private boolean v2ScrollEnabled = true;
        private ScrollState v1State = ScrollState.IDLE;
        private ScrollState v2State = ScrollState.IDLE;

        @Override
        public void onScroll(final ListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!sc2touched) {return;}

            final ListView lv = (ListView) ((ViewGroup)tableView.getChildAt(1)).getChildAt(0);
            final int x = view.getChildAt(0).getTop();
            lv.post(new Runnable() {
                @Override
                public void run() {

                    lv.setSelectionFromTop(firstVisibleItem, x);
                    if (v2State == ScrollState.IDLE || v2State == ScrollState.TOUCH_SCROLL) {
                        sc2touched = false;
                    }
                }
            });
        }

        @Override
        public void onScrollStateChanged(final ListView view, final ScrollState state) {
            v2State = state;
        }
    }

    /**
     * Set by the touch listeners added in fireAdapters, which turn one flag on and the other off;
     * both start false, so neither table moves the other until a touch.
     */
    boolean sc1touched = false;
    boolean sc2touched = false;

    /**
     * Returns the "can_delete_user" string from the latest response, or "0" if no response has set
     * it yet.
     */
    public static String getCanDeleteTeam() {
        return canDeleteUser;
    }

    public static TableView getTeamTable() {
        return teamtableView;
    }

    public static TableView getStandingsTable() {
        return tableView;
    }

    /**
     * Runs each time the screen returns, so the drawer, menu, share button and refresh cycle are
     * set up again each time; the login check comes first because logoutUser finishes the activity
     * and the rest needs a logged-in user row.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!session.isLoggedIn()) {
            logoutUser();
            return;
        }

        // Restores the week count a previous response stored, until this screen's own response
        // arrives.
        weeks_in_schedule = session.getWeeksInSchedule();

        // Fetching user details from sqlite
        db = new DatabaseHandler(getApplicationContext());
        // Values in the user map are parsed with Integer.parseInt, which throws
        // NumberFormatException if a stored value is missing or not numeric.
        user = db.getUserDetails();
        // Ads count as disabled only when the stored value is exactly 1.
        Boolean disable_ads = Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1 ;


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getTitle() + " - Standings");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // The toggle of an earlier resume is replaced, not kept beside the new one.
        if (toggle != null) {
            drawer.removeDrawerListener(toggle);
        }
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        NavigationView navigationView = findViewById(R.id.nav_view);
        // Hides this screen's own Standings entry, and hides Remove Ads when ads are already
        // disabled.
        setMenuOptions(navigationView, R.id.nav_standings, disable_ads);

        navigationView.setNavigationItemSelectedListener(this);

        Bundle extras = getIntent().getExtras();
        int lid =  Integer.parseInt(user.get(KEY_CURRENT_LEAGUE));

        Log.d("MSSFROM", "Standings do League: " + lid);

        int uid =  Integer.parseInt(user.get(KEY_USER_ID));
        // A league id of 0 means none is selected; the user is sent to MyLeagues with an
        // explanation, and the return keeps begin_display from sending a request.
        if (lid == 0 ) {
            // User has no league.  Send to Leagues w/ Message.
            Intent i = new Intent(this, MyLeagues.class);
            i.putExtra("message", "You have not selected a League to display Standings for.");
            startActivity(i);
            finish();
            return;
        }

        // With a message extra, show the message and no tip; without one, show a tip
        try {
            // With no extras at all, extras is null and this call throws, so the catch branch runs
            // and a tip is shown instead.
            snackDisplay(extras.getString("message"));
            // Removing the extra keeps the message from showing again on a later resume of the
            // same intent.
            getIntent().removeExtra("message");
            begin_display(null, false);

        } catch(Exception e) {
            begin_display(null, true);
        }


        FloatingActionButton fab = findViewById(R.id.shareb);
        // Builds a plain-text invitation from the current league's name, id and password in the
        // user row and hands it to the system share chooser.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");

                String sbody = "Join my " +  MyApplication.FLAV + " Survivor League ";
                sbody += user.get(KEY_CURRENT_LEAGUE_NAME);
                sbody += "\r\n\r\n";
                sbody += "Download the App at:\r\n";
                sbody += "Android: https://play.google.com/store/apps/details?id=com.galrenex.survivor2018";
                sbody += "\r\n\r\n";
                sbody += "iOS: " + MyApplication.IOSAPPID;
                sbody += "\r\n\r\n";
                sbody += "After downloading the App, Register, Login, and then use \"Join Existing League\" with:\r\n";
                sbody += "League ID: " + user.get(KEY_CURRENT_LEAGUE) + "\r\n";
                sbody += "League Password: " + user.get(KEY_CURRENT_LEAGUE_PASS) + "\r\n\r\n";
                sbody += "Feel free to pass this on to any friends that may be interested by using the \"Share Button\" on the \"Standings\" Screen.";

                share.putExtra(Intent.EXTRA_SUBJECT, "Join My " + MyApplication.FLAV + " Fantasy Survivor League");
                share.putExtra(Intent.EXTRA_TEXT, sbody);
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });

        // Setup Title to include League Name
        TextView titleText = findViewById(R.id.standttl);
        // Shows the league name first; updateRemaining later appends the remaining count or the
        // user's status when a response arrives.
        titleText.setText(user.get(KEY_CURRENT_LEAGUE_NAME));
    }

    /**
     * Re-reads the user row so the current status is used. Example: league "Office" with status
     * "Active" and remaining 7 gives "Office (7)"; any other status S gives "Office -S" and
     * ignores the count.
     */
    private void updateRemaining(int remaining) {
        user = db.getUserDetails();
        TextView titleText = findViewById(R.id.standttl);

              if (!user.get(KEY_CURRENT_USER_LEAGUE_STATUS).equals("Active")) {
                  titleText.setText(user.get(KEY_CURRENT_LEAGUE_NAME) + " -" + user.get(KEY_CURRENT_USER_LEAGUE_STATUS));
        } else
            titleText.setText(user.get(KEY_CURRENT_LEAGUE_NAME) + " (" + remaining + ")");
    }

    // Periodic standings refresh
    private final Runnable mTask = new Runnable() {
        // Each run posts itself again, so one posted copy keeps the cycle going; begin_display and
        // onStop remove it. showTip is false, so timed refreshes never show a tip, but each one
        // still advances the ad counter through get_standings.
        @Override
        public void run() {
            int lid =  Integer.parseInt(user.get(KEY_CURRENT_LEAGUE));
            int uid =  Integer.parseInt(user.get(KEY_USER_ID));
            get_standings(lid, uid, false);

            mHandler.postDelayed(mTask, REFRESH_TIME);
        }
    };

    // refresh is only non-null when called from swipe to refresh
    public void begin_display(final SwipeToRefreshListener.RefreshIndicator refresh, Boolean showTip) {
        if (refresh != null) {
            // The swipe indicator is hidden at once, not when the response arrives; the progress
            // bar is the one hidden on completion.
            refresh.hide();
        }

            // Removing pending refreshes before posting a new one keeps resumes and swipes from
            // stacking several refresh loops on the same handler.
            mHandler.removeCallbacksAndMessages(null);

        int lid =  Integer.parseInt(user.get(KEY_CURRENT_LEAGUE));
        int uid =  Integer.parseInt(user.get(KEY_USER_ID));
        get_standings(lid, uid, showTip);

        mHandler.postDelayed(mTask, REFRESH_TIME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standings);

        session = new SessionManager(getApplicationContext());


        // Ad setup is skipped when PROVER is set; otherwise the ad unit is chosen by the app
        // flavour before the ads SDK is initialised.
        if (!MyApplication.PROVER) {
            if (MyApplication.FLAV == "EPL") {
                AD_UNIT = "ca-app-pub-0000000000000000/0000000000";
            } else {
                AD_UNIT = "ca-app-pub-0000000000000000/1111111111";
            }

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }
        Log.d(TAG, "PROVER TRUE");
    }


    /**
     * Counts one ad opportunity per call, i.e. per standings request. The banner loads only when
     * display_banner is 1 and becomes visible once loaded; otherwise it is hidden. The
     * interstitial loads when display_inter is not 0 and the count reaches AD_REFRESH_LIMIT.
     * Example with limit 10: stored 8 becomes 9, no interstitial; the next call makes 10 and loads
     * one. A shown interstitial resets the count to -1, so the next trigger comes 11 calls later;
     * if loading fails the count stays, and every later call tries again.
     */
    public Boolean checkForAdDisplay() {

        if (MyApplication.PROVER) return false;

        user = db.getUserDetails();
        // The count is kept in the session, not in this instance, so it carries across screens and
        // restarts of this activity.
        int ads_displayed = session.getAdDisplayCount() + 1;
        session.setAdDisplayCount(ads_displayed);

        user = db.getUserDetails();
        boolean disable_ads = Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1 ;
        Integer displ_banner = Integer.parseInt(user.get(KEY_DISPLAY_BANNER));
        Integer displ_inter = Integer.parseInt(user.get(KEY_DISPLAY_INTER));

        final AdView adView = findViewById(R.id.adView);

        if (displ_banner == 1) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                    Log.d("MSSSX","Listener " );
                }
            });
        } else {
            adView.setVisibility(View.GONE);
        }


        if (displ_inter == 0) { return  false; }

        // AD_REFRESH_LIMIT is 10 until a response supplies "AD_Frequency", so the first call in a
        // new instance compares against 10.
        if (ads_displayed >= AD_REFRESH_LIMIT) {
            Log.d("MSSSX","Should display Interstitial " + AD_REFRESH_LIMIT + " " + ads_displayed);
            loadInterstitialAd();
            return true;
        }

        return false;

    }

    /**
     * Runs the ad check, then POSTs leagueid and userid. On status 1 the steps must stay in order:
     * weeks_in_schedule and headerData are set before fillHeader uses them, and parseStandingsJson
     * sets tableWidth before fireAdapters reads it. A JSONException part-way through keeps the
     * values already stored while the tables keep their previous data.
     */
    public void get_standings(final int leagueid, final int userid, final boolean showTip) {
        Log.d("MSSSXXXX", "IO Request: " + leagueid);

        checkForAdDisplay();

        Log.d("MSSFROM", "IO Request: " + leagueid);

        // onStop cancels by comparing tags by reference, so the request must carry this same TAG
        // object.
        String tag_string_req = TAG;

        Log.i ("MSStime", "Called Standings");
        StringRequest strReq = new StringRequest(Request.Method.POST, Functions.GET_STANDINGS_URL, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.i ("MSStime", "Standings Response");

                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.getInt("status");
                    if (status == 1) {

                        start_week = jObj.getInt("start_week");
                        curr_week = jObj.getInt("curr_week");
                        weeks_in_schedule = jObj.getInt("weeks_in_schedule");
                        season_complete = jObj.getBoolean("season_complete");
                        // The server sets how many requests pass between interstitials.
                        AD_REFRESH_LIMIT = jObj.getInt("AD_Frequency");

                        // Stored in the session so the next onResume starts with the latest week
                        // values.
                        session.setWeek(curr_week);
                        session.setWeeksInSchedule(weeks_in_schedule);

                        canDeleteUser = jObj.getString("can_delete_user");
                        // "remaining" arrives as a string and is parsed; a non-numeric value
                        // throws NumberFormatException, which this catch block does not handle.
                        int remaining = Integer.parseInt(jObj.getString("remaining"));
                        updateRemaining(remaining);

                        JSONArray teams = jObj.getJSONArray("teams");
                        JSONArray scores = jObj.getJSONArray("scores");
                        // An object keyed "1".."n", not an array; parseNFLTeams relies on that key
                        // form.
                        JSONObject teamdata = jObj.getJSONObject("eplteams");

                        headerData = jObj.getJSONArray("header");

                        fillHeader(start_week);
                        JSONArray tips = jObj.getJSONArray("tips");
                        parseTips(tips);

                        parseNFLTeams(teamdata);
                        parseStandingsJson(scores);
                        parseTeamsJson(teams);

                        // Both tables get new adapters, headers and column models on every
                        // successful response, including timed refreshes.
                        fireAdapters();

                        // The progress bar is hidden on each outcome: success, a status error, a
                        // JSON error and a network error.
                        findViewById(R.id.pBar).setVisibility(View.INVISIBLE);

                       if (showTip) {
                            displayTip();
                        }

                    } else {
                        findViewById(R.id.pBar).setVisibility(View.INVISIBLE);
                        // Error in Request. Get the error message
                        String errorMsg = jObj.getString("status_msg");
                        snackDisplay(errorMsg);
                    }

                } catch (JSONException e) {
                    findViewById(R.id.pBar).setVisibility(View.INVISIBLE);
                    // JSON error
                    e.printStackTrace();
                    snackDisplay("Json error: " + e.getMessage());
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                findViewById(R.id.pBar).setVisibility(View.INVISIBLE);
                Log.e(TAG, "Network: ERROR from SERVER");
                snackDisplay("ERROR from SERVER");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to standings url
                Map<String, String> params = new HashMap<String, String>();
                params.put("leagueid", Integer.toString(leagueid));
                params.put("userid", Integer.toString(userid));

                return params;
            }

        };

        // Adding request to requests queue
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);

    }


    public void snackDisplay(String msg) {
        // The layout params are cast to CoordinatorLayout.LayoutParams, so this needs the
        // snackbar's view to sit directly in a CoordinatorLayout.
        final Snackbar snackbar = Snackbar
                .make(findViewById(R.id.myCoordinatorLayout), msg, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        // Center the snackbar vertically
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        // Moves the snackbar from the bottom edge to the vertical middle of the layout.
        params.gravity =  Gravity.CENTER_VERTICAL;
        sbView.setLayoutParams(params);

        snackbar.show();
    }

    /**
     * Picks a uniformly random tip, e.g. with 3 tips nextInt(3) returns 0, 1 or 2; with no tips
     * nothing is shown.
     */
    public void displayTip() {
        int i = tipsl.size();
        if (i > 0) {
            Random rand = new Random();
            int n = rand.nextInt(i);

            String msg = tipsl.get(n);
            snackDisplay(msg);
        }

    }

    /**
     * Rebuilds both tables from the parsed lists. The standings table gets tableWidth columns,
     * each as wide as the tableCol_width dimension in pixels. The team table gets one column in
     * dp, so its pixel dimension is divided by the density, e.g. 240 px at density 2 gives 120 dp.
     * It then wires swipe refresh, scroll sync and touch flags, and after layout it sizes the side
     * bar and scrolls to the current week.
     */
    public void fireAdapters() {
        tableView = findViewById(R.id.optTable);

        standingsDataAdapter = new StandingsAdapter(this, (ArrayList) standingsarr);
        SimpleTableHeaderAdapter stha = new SimpleTableHeaderAdapter(this, TABLE_HEADERS);
        stha.setTextColor(getResources().getColor(R.color.colorPrimary));
        stha.setTextSize(14);
        tableView.setHeaderAdapter(stha);
        tableView.setHeaderBackgroundColor(getResources().getColor(R.color.colorBlack));
        tableView.setHeaderVisible(true);
        tableView.setColumnCount(tableWidth);
        tableView.setDataAdapter(standingsDataAdapter);
        
float scale = this.getResources().getDisplayMetrics().density;
float tableCol_width =  this.getResources().getDimension(R.dimen.tableCol_width);
TableColumnPxWidthModel standingsColumnModel = new TableColumnPxWidthModel(tableWidth, (int)(tableCol_width));
tableView.setColumnModel(standingsColumnModel);

tableView.setHeaderElevation(10);

        // Team column is a second table with its own adapter
        teamtableView = findViewById(R.id.teamCol);

        teamDataAdapter = new Team_Adapter(this, teams);
        teamtableView.setDataAdapter(teamDataAdapter);

        teamtableView.setColumnCount(1);
        float width = this.getResources().getDimension(R.dimen.teamCol_width);
        TableColumnDpWidthModel columnModel = new TableColumnDpWidthModel(this, 1, (int)(width / scale));
        teamtableView.setColumnModel(columnModel);

        SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(this, TEAM_HEADERS);
        simpleTableHeaderAdapter.setTextColor(getResources().getColor(R.color.colorPrimary));
        simpleTableHeaderAdapter.setTextSize(14);
        teamtableView.setHeaderAdapter(simpleTableHeaderAdapter);
        teamtableView.setHeaderBackgroundColor(getResources().getColor(R.color.colorBlack));
        teamtableView.setHeaderVisible(true);

        // Swipe-to-refresh is on the team table only; it restarts the refresh cycle and shows a
        // tip.
        teamtableView.setSwipeToRefreshListener(new SwipeToRefreshListener() {

            @Override
            public void onRefresh(final RefreshIndicator refresh) {
                begin_display(refresh, true);
            }
        });
        teamtableView.setSwipeToRefreshEnabled(true);

        // Each table's listener drives the other table, gated by the touch flags set just below.
        teamtableView.addOnScrollListener(sc2);
        tableView.addOnScrollListener(sc1);

        // Mark which table the user is scrolling so only that one drives the other
         ((ViewGroup)tableView.getChildAt(1)).getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    sc1touched = true;
                    sc2touched = false;
                    // Returning false leaves the touch unconsumed, so the list still scrolls
                    // normally.
                    return false;
                }
            });

        ((ViewGroup)teamtableView.getChildAt(1)).getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sc1touched = false;
                sc2touched = true;
                return false;
            }
        });

        // Posted so it runs after layout, when visible positions and the header height are
        // measured.
        tableView.post(new Runnable(){
            @Override
            public void run() {
                try {
                    ImageView ic = findViewById(R.id.teamCol_barr);
                    float cell_height = getResources().getDimension(R.dimen.cell_height);

                    ListView tcv = (ListView) ((ViewGroup) teamtableView.getChildAt(1)).getChildAt(0);
                    int firstpos = tcv.getFirstVisiblePosition();
                    int lastpos = tcv.getLastVisiblePosition();
                    // Example: visible positions 0 to 9 give 10 rows; with a 40 px cell and a 50
                    // px header the bar is 10 * 40 + 50 = 450 px. cell_height is cut to an int
                    // before multiplying.
                    int fullrows = (lastpos - firstpos) + 1;
                    int header_height = ((ViewGroup) ((ViewGroup) teamtableView.getChildAt(0)).getChildAt(0)).getChildAt(0).getHeight();
                    // size the bar to the visible rows plus the header
                    float contenth = (fullrows * (int)cell_height) + header_height;
                    ic.getLayoutParams().height = (int)contenth;
                    ic.setBackgroundResource(R.color.colorPrimaryDark);

                // scroll horizontally to the column for the current week
                int direction = Math.max(curr_week - start_week - 1, 0);
                int view_week = direction+1;
                HorizontalScrollView scv = findViewById(R.id.scvm);
                // Looks up the view whose id equals view_week inside scvm; if none exists, v is
                // null and getLeft throws.
                View v = scv.findViewById(view_week);
                int scrollX = v.getLeft();
                int scrollY = 0;
                scv.scrollTo(scrollX, scrollY);

                } catch(NullPointerException e) {
                }
            }
        });

    }

    /**
     * Replaces the tips with the array's strings in order; a non-string element makes getString
     * throw and stops the parse.
     */
    public  void parseTips(JSONArray tips) throws JSONException {
        tipsl.clear();
        for(int b = 0; b < tips.length(); b++) {
            String data = tips.getString(b);
            tipsl.add(data);
        }

    }

     /**
      * Builds a new teams list from the array, with id and paid parsed from strings. When the
      * stored league dbid is 0, the entry whose id matches the user's id has its dbid saved; the
      * user row is re-read so later entries see the new value.
      */
     public void parseTeamsJson( JSONArray teamdata) throws JSONException {
         user = db.getUserDetails();
         int uid =  Integer.parseInt(user.get(KEY_USER_ID));

         teams = new ArrayList();

        for(int c = 0; c < teamdata.length(); c++) {
            JSONObject jTeam = teamdata.getJSONObject(c);

            leagueteam_data team = new leagueteam_data();
            team.id = Integer.parseInt(jTeam.getString("id"));
            team.name = jTeam.getString("name");
            team.paid = Integer.parseInt(jTeam.getString("paid"));
            team.dbid = jTeam.getString("dbid");
            team.email = jTeam.getString("email");
            if ((Integer.parseInt(user.get(KEY_CURRENT_USER_LEAGUE_DBID)) == 0) && (team.id == uid)) {
                db.setLeagueDBID(team.dbid);
                user = db.getUserDetails();
            }
            teams.add(team);
        }
    }

    public void parseNFLTeams( JSONObject teamdata) throws JSONException {
        // A null object leaves the existing teamData as it was.
        if (teamdata == null)  return;

        teamData.clear();

        // team entries are keyed "1".."n"
        for(int c = 1; c <= teamdata.length(); c++) {

            JSONObject jTeam = teamdata.getJSONObject(Integer.toString(c));

            team_data team = new team_data();

            team.id =  Integer.parseInt(jTeam.getString("id"));
            team.name =  jTeam.getString("long");
            team.nick =  jTeam.getString("nick");
            // The image name is the lower-cased short code; shortname keeps the original case.
            team.image = jTeam.getString("short").toLowerCase();
            team.shortname = jTeam.getString("short");
            team.eid = Integer.parseInt(jTeam.getString("eid"));

            teamData.add(team);

        }
    }

    /**
     * Each element of scores is one row of week objects; can_pick and can_rejoin arrive as strings
     * and are parsed.
     */
    public void parseStandingsJson( JSONArray scores) throws JSONException {
        standingsarr = new ArrayList();

        for(int a = 0; a < scores.length(); a++) {
            JSONArray team_wks = scores.getJSONArray(a);
            List row = new ArrayList();

            for(int b = 0; b < team_wks.length(); b++) {

                standings_data sd = new standings_data();
                JSONObject jWeek = team_wks.getJSONObject(b);

                sd.id = jWeek.getInt("id");
                sd.start_time = jWeek.getLong("start");
                sd.status = jWeek.getString("status");
                sd.desc = jWeek.getString("desc");
                sd.ishome = jWeek.getBoolean("ishome");
                sd.score = jWeek.getInt("score");
                sd.opponent = jWeek.getInt("opponent");
                sd.oppscore = jWeek.getInt("oppscore");
                sd.win = jWeek.getBoolean("win");
                sd.week = jWeek.getInt("week");
                sd.can_pick = Integer.parseInt(jWeek.getString("can_pick"));
                sd.can_rejoin = Integer.parseInt(jWeek.getString("can_rejoin"));

                row.add(sd);

            }

            // tableWidth is the size of the row just parsed, so after the loop it holds the last
            // row's size; an empty scores array leaves it unchanged.
            tableWidth = row.size();
            standingsarr.add(row);

        }
    }

    /**
     * Clears the session login flag, runs the shared logout, opens the login screen and finishes
     * this one.
     */
    private void logoutUser() {
        session.setLogin(false);
        new Functions().logoutUser(getApplicationContext());

        // Launching the login activity
        Intent intent = new Intent(StandingsActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Handle navigation view item clicks here.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Boolean match = false;
        int id = item.getItemId();

        if (id == R.id.nav_del_acct) {
            Intent intent = new Intent(this, DelActivity.class);
            Log.v("MSS","Delete");
            startActivity(intent);
            match = true;
        }

        if (id == R.id.nav_logout) {
            Log.v("MSS","Logout");
            logoutUser();
            match = true;
        }
        if (id == R.id.nav_home) {
            Intent intent = new Intent(this, HomeActivity.class);
                Log.v("MSS","Home");
            startActivity(intent);
            match = true;
        }

        if (id == R.id.nav_createLeague) {
            Intent intent = new Intent(this, CreateLeague.class);
              Log.v("MSS","Create");
            startActivity(intent);
            match = true;
        }

        if (id == R.id.nav_joinLeague) {
            Intent intent = new Intent(this, JoinLeague.class);
                Log.v("MSS","Join");
            startActivity(intent);
            match = true;
        }
        if (id == R.id.nav_predictor) {
            Intent intent = new Intent(this, Predictor.class);
               Log.v("MSS","Predictor");
            intent.putExtra("CALLER",this.getClass().getCanonicalName());
            startActivity(intent);
            match = true;
        }
        if (id == R.id.nav_myLeagues) {
            Intent intent = new Intent(this, MyLeagues.class);
                 Log.v("MSS","MyLeagues");
            startActivity(intent);
            match = true;
        }
        if (id == R.id.nav_removeads) {
            Intent intent = new Intent(this, RemoveAds.class);
                 Log.v("MSS","MyLeagues");
            startActivity(intent);
            match = true;
        }
        if (id == R.id.nav_standings) {
            Intent intent = new Intent(this, StandingsActivity.class);
            Log.v("MSS","Standings");
            startActivity(intent);
            match = true;
        }
        if (id == R.id.nav_thisPick) {
            Intent intent = new Intent(this, PickActivity.class);
            Log.v("MSS","Pick");
           startActivity(intent);
            match = true;
        }
        if (id == R.id.nav_chat) {
            Intent intent = new Intent(this, MessageActivity.class);
              Log.v("MSS","Chat");
           startActivity(intent);
            match = true;
        }
        if (id == R.id.nav_help) {
            Intent intent = new Intent(this, HelpActivity.class);
                Log.v("MSS","Help");
            startActivity(intent);
            match = true;
        }

        if (id == R.id.nav_privacy) {
            Intent intent = new Intent(this, PrivacyActivity.class);
            Log.v("MSS","Privacy");
           startActivity(intent);
            match = true;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        finish();
        return match;
    }
    /**
     * A positive ch_nav hides that menu item, so 0 hides none; Remove Ads is hidden only when
     * disable_ads is true.
     */
    private void setMenuOptions(NavigationView navigationView, int ch_nav, Boolean disable_ads) {

        Menu menu = navigationView.getMenu();

        if (ch_nav > 0) {menu.findItem(ch_nav).setVisible(false); }
        if (disable_ads) {menu.findItem(R.id.nav_removeads).setVisible(false); }

    }


    //**********************
    // Body Table Objects
    //**********************

    public class standings_data {
        /**
         * One week cell of a standings row, filled field by field in parseStandingsJson; Data sets
         * every field at once and widens its int start to the long start_time.
         */
        public int id;
        public long start_time;
        public String status;
        public String desc;
        public Boolean ishome;
        public int score;
        public int opponent;
        public int oppscore;
        public Boolean win;
        public int week;
        public int can_pick;
        public int can_rejoin;

        public void Data( int id, int start, String status, String desc, Boolean ishome, int score, int opponent, int oppscore, Boolean win, int week, int can_pick, int can_rejoin) {
            this.id = id;
            this.start_time = start;
            this.status = status;
            this.desc = desc;
            this.ishome = ishome;
            this.score = score;
            this.opponent = opponent;
            this.oppscore = oppscore;
            this.win = win;
            this.week = week;
            this.can_pick = can_pick;
            this.can_rejoin = can_rejoin;
        }

    }

    /**
     * One league member from the response's "teams" array; Data sets every field at once.
     */
    public class leagueteam_data {
        public String name;
        public int id;
        public int paid;
        public String dbid;
        public String email;

        public void Data( String name, int id, int paid, String dbid, String email) {
            this.name = name;
            this.id = id;
            this.paid = paid;
            this.dbid = dbid;
            this.email = email;
        }
    }

    /**
     * One entry from the "eplteams" object; the strings default to "" so an unfilled entry never
     * holds null names.
     */
    public class team_data {
        public int id;
        public String name = "";
        public String nick = "";
        public String image = "";
        public String shortname = "";
        public int eid;

        public void Data( int id, String name, String image, String shortname , String nick, int eid) {
            this.id = id;
            this.name = name;
            this.image = image;
            this.shortname = shortname;
            this.nick = nick;
            this.eid = eid;
        }
    }


    private void fillHeader(int start_week) {
        String label;
        // Flavours EPL and EPLPRO label columns "Matchweek ", all others "WEEK ".
        label =  (MyApplication.FLAV != "EPL" && MyApplication.FLAV != "EPLPRO") ?"WEEK ":"Matchweek ";

        // Example: weeks_in_schedule 17 and start_week 1 give cols 17. That makes an 18-slot
        // array, with header labels in slots 0 to 16 and the empty filler in slot 17. The header
        // array from the server must hold no more than cols entries.
        int  cols =  weeks_in_schedule + 1 - start_week;
        TABLE_HEADERS = new String[cols + 1];

        // Each label is the prefix plus the server value, e.g. "WEEK " and 3 give "WEEK 3"; a
        // failed get leaves that slot null.
        for(int b = 0; b < headerData.length(); b++) {
            try {
                TABLE_HEADERS[b] =  label + headerData.get(b);
            } catch (JSONException e) {}

        }
        // filler for spanning
        TABLE_HEADERS[cols] = "";

    }


    /**
     * Loads an interstitial for AD_UNIT and shows it as soon as it loads. The counter is then set
     * to -1, so the next checkForAdDisplay stores 0. The full-screen callback only logs. A failed
     * load only clears interstitialAd, and the next check that reaches the limit loads again.
     */
    public void loadInterstitialAd()
    {
        // Create an ad request to load an interstitial ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, AD_UNIT, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {

                        Log.i(TAG, "Interstitial Ad onAdLoaded");
                        // Call the fullscreen show
                        ad.show(StandingsActivity.this);

                        // Reset the ad display count
                        session.setAdDisplayCount(-1);
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.i(TAG, "Interstitial - The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d(TAG, "Interstitial - The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d(TAG, "Interstitial - The ad was shown.");
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d(TAG, "Interstitial - Impression Recorded. "+AD_UNIT);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, "Interstitial - The failed to load...retrying.");
                        interstitialAd = null;
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stop the refresh timer and cancel this screen's Volley requests
        mHandler.removeCallbacksAndMessages(null);
        MyApplication.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Compares tags by reference, which matches requests queued with this TAG object,
                // as get_standings does.
                Boolean sw = request.getTag() == TAG;
                Log.v("MSS", "request running: " + request.getTag().toString() + " WILL RETURN: " + sw);
                return sw;
            }
        });
    }

    public static InterstitialAd interstitialAd;
    private int adDisplayCount = 10;
    /**
     * Default until a response sets it from "AD_Frequency".
     */
    public  int AD_REFRESH_LIMIT = 10;


    /**
     * Cached user row from SQLite; it is re-read in onResume, in the ad check, in updateRemaining
     * and in parseTeamsJson.
     */
    private HashMap<String, String> user = new HashMap();


    private static final long REFRESH_TIME = 180000;    // 3 min
    private static String AD_UNIT = "ca-app-pub-xxxxxxxxxxxxxxxx/xxxxxxxxxxxxxxxx";


    /**
     * Replaced by each successful response's "can_delete_user"; read through getCanDeleteTeam.
     */
    public static String canDeleteUser = "0";

    /**
     * Keys into the user map returned by getUserDetails.
     */
    private static String KEY_UID = "uid";
    private static String KEY_NAME = "name";
    private static String KEY_EMAIL = "email";
    private static String KEY_CREATED_AT = "created_at";
    private static String KEY_USER_ID = "user_id";
    private static String KEY_PREDICTOR_SUB = "predictor_subscribed";
    private static String KEY_DISABLE_ADS = "disable_ads";
    private static String KEY_CURRENT_LEAGUE = "current_league";
    private static String KEY_CURRENT_LEAGUE_NAME = "current_league_name";
    private static String KEY_CURRENT_LEAGUE_PASS = "current_league_pass";
    private static String KEY_DISPLAY_BANNER = "display_banner";
    private static String KEY_DISPLAY_INTER = "display_inter";
    private static String KEY_CURRENT_USER_LEAGUE_DBID = "current_league_dbid";
    private static String KEY_CURRENT_USER_LEAGUE_STATUS = "current_league_status";

}
