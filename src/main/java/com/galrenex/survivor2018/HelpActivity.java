/*
 * Shows a help web page inside a screen that has the app's navigation drawer, but only while the
 * session is logged in; otherwise it clears the login flag and opens the login screen. onCreate
 * checks the session, reads the stored user record to decide whether the remove-ads drawer entry
 * is hidden, wires the drawer toggle and menu listener, and loads the help URL through an inner
 * WebViewClient. That client keeps ordinary links inside the WebView and turns mailto links into a
 * send-mail chooser. Each drawer choice starts the matching screen and then finishes this one.
 */
package com.galrenex.survivor2018;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.net.MailTo;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.Functions;
import com.galrenex.survivor2018.helper.SessionManager;

import java.util.HashMap;

public class HelpActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "StandingsActivity";

    // User keys
    private static String KEY_UID = "uid";
    /**
     * Keys into the map returned by getUserDetails; of these, this class reads only
     * KEY_DISABLE_ADS.
     */
    private static String KEY_NAME = "name";
    private static String KEY_EMAIL = "email";
    private static String KEY_CREATED_AT = "created_at";
    private static String KEY_USER_ID = "user_id";
    private static String KEY_PREDICTOR_SUB = "predictor_subscribed";
    private static String KEY_DISABLE_ADS = "disable_ads";
    private static String KEY_CURRENT_LEAGUE = "current_league";
    private static String KEY_CURRENT_LEAGUE_NAME = "current_league_name";
    private static String KEY_CURRENT_LEAGUE_PASS = "current_league_pass";

    /**
     * Assigned at the start of onCreate; logoutUser dereferences it, so logoutUser can only run
     * after that assignment.
     */
    private SessionManager session;
    /**
     * Created only after the login check passes, so on the logged-out path it stays null.
     */
    private DatabaseHandler db;

    /**
     * Starts as an empty map and is replaced by the database read; on the logged-out path it stays
     * empty.
     */
    private HashMap<String, String> user = new HashMap<>();

    // Logout user
    private void logoutUser() {
        // The login flag is cleared here before Functions.logoutUser does its own cleanup. The
        // login screen is then started and this screen finished, so Back does not return to the
        // help page.
        session.setLogin(false);
        Functions function = new Functions();
        function.logoutUser(getApplicationContext());
        // Launching the login activity
        Intent intent = new Intent(HelpActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // Session manager
        session = new SessionManager(getApplicationContext());
        // logoutUser calls finish(), but finish() does not end onCreate, so return after the
        // redirect to login.
        if (!session.isLoggedIn()) {
            logoutUser();
            return;
        }

        // SqLite database handler
        db = new DatabaseHandler(getApplicationContext());
        // Fetching user details from sqlite
        user = db.getUserDetails();

        // The toolbar becomes the action bar before its title is read, because getSupportActionBar
        // returns the action bar that this call installs.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // get the screen title from the default
        getSupportActionBar().setTitle(getSupportActionBar().getTitle() + " - Help");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation icon, so tapping the icon opens and closes
        // the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState runs after the listener is added so the icon matches the drawer's current open
        // or closed state.
        toggle.syncState();

        // Fetching user details from sqlite
        user = db.getUserDetails();
        // The stored disable_ads text is parsed as an int. A value of "1" hides the remove-ads
        // entry and any other number leaves it shown. A missing or non-numeric value makes
        // Integer.parseInt throw, which ends onCreate with an exception.
        Boolean disableads = Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1;

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing nav_help hides this screen's own drawer entry.
        setMenuOptions(navigationView, R.id.nav_help, disableads);
        navigationView.setNavigationItemSelectedListener(this);

        final WebView webView = findViewById(R.id.webviewhelp);
        webView.getSettings().setJavaScriptEnabled(true);
        // The custom client decides how each link tapped in the page is handled; see
        // shouldOverrideUrlLoading below.
        webView.setWebViewClient(new myWebViewClient());

        webView.loadUrl(Functions.HELP_URL);
    }

    /**
     * Each id is tested in its own if, so a matching id starts its screen and sets result to true.
     * An id that matches none leaves result false. The logout branch calls logoutUser, which
     * already finishes the activity, and the final finish() below repeats that.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        boolean result = false;
        Intent intent;

        if (id == R.id.nav_del_acct) {
            // Launching the menu activity
            intent = new Intent(HelpActivity.this, DelActivity.class);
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
            intent = new Intent(HelpActivity.this, HomeActivity.class);
            Log.v("MSS", "Home");
            startActivity(intent);
            result = true;
        }
        if (id == R.id.nav_createLeague) {
            // Launching the menu activity
            intent = new Intent(HelpActivity.this, CreateLeague.class);
            Log.v("MSS", "Create");
            startActivity(intent);
            result = true;
        }
        if (id == R.id.nav_joinLeague) {
            // Launching the menu activity
            intent = new Intent(HelpActivity.this, JoinLeague.class);
            Log.v("MSS", "Join");
            startActivity(intent);
            result = true;
        }
        if (id == R.id.nav_predictor) {
            // Launching the menu activity
            intent = new Intent(HelpActivity.this, Predictor.class);
            Log.v("MSS", "Predictor");
            startActivity(intent);
            result = true;
        }
        if (id == R.id.nav_myLeagues) {
            // Launching the menu activity
            intent = new Intent(HelpActivity.this, MyLeagues.class);
            Log.v("MSS", "NyLeagues");
            startActivity(intent);
            result = true;
        }

        if (id == R.id.nav_removeads) {
            // Launching the menu activity
            intent = new Intent(HelpActivity.this, RemoveAds.class);
            Log.v("MSS", "NyLeagues");
            startActivity(intent);
            result = true;
        }

        if (id == R.id.nav_standings) {
            // Launching the menu activity
            intent = new Intent(HelpActivity.this, StandingsActivity.class);
            Log.v("MSS", "Standings");
            startActivity(intent);
            result = true;
        }
        if (id == R.id.nav_thisPick) {
            // Launching the menu activity
            intent = new Intent(HelpActivity.this, PickActivity.class);
            Log.v("MSS", "Pick");
            startActivity(intent);
            result = true;
        }
        if (id == R.id.nav_chat) {
            // Launching the menu activity
            intent = new Intent(HelpActivity.this, MessageActivity.class);
            Log.v("MSS", "Pick");
            startActivity(intent);
            result = true;
        }
        // Normally unreachable, because setMenuOptions hides nav_help on this screen. If the entry
        // were shown, a fresh HelpActivity would start and this one would finish, so the page
        // reloads.
        if (id == R.id.nav_help) {
            // Launching the menu activity
            intent = new Intent(HelpActivity.this, HelpActivity.class);
            Log.v("MSS", "Help");
            startActivity(intent);
            result = true;
        }

        if (id == R.id.nav_privacy) {
            // Launching the menu activity
            intent = new Intent(HelpActivity.this, PrivacyActivity.class);
            Log.v("MSS", "Privacy");
            startActivity(intent);
            result = true;
        }

        // The drawer closes and the activity finishes for every selection, including an unmatched
        // id that returns false.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        finish();
        return result;
    }

    // Method to hide menu options
    private void setMenuOptions(NavigationView navigationView, int hideMenu, Boolean disableads) {
        Menu nav_Menu = navigationView.getMenu();
        if (hideMenu > 0) {
            nav_Menu.findItem(hideMenu).setVisible(false);
        }
        if (disableads) {
            nav_Menu.findItem(R.id.nav_removeads).setVisible(false);
        }
    }

    /**
     * Declared as an inner (non-static) class so its methods can reach HelpActivity.this to start
     * the mail chooser.
     */
    public class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For a mailto link, MailTo splits the URL into to, subject, body and cc. Those fields
            // go into an ACTION_SEND intent shown through a chooser, and the page is reloaded.
            // Returning true stops the WebView from trying to load the mailto URL itself.
            if (url.startsWith("mailto:")) {
                Activity activity = HelpActivity.this;
                if (activity != null) {
                    MailTo mt = MailTo.parse(url);
                    Intent i = newEmailIntent(activity, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                    activity.startActivity(Intent.createChooser(i, "Select your mail account to send mail for Approval"));
                    view.reload();
                    return true;
                }
            } else {
                // Any other URL is loaded into this same WebView. Together with the true return,
                // this keeps tapped links inside the help screen instead of handing them to
                // another app.
                view.loadUrl(url);
            }
            return true;
        }

        /**
         * EXTRA_EMAIL and EXTRA_CC expect String arrays, so the address is wrapped in a
         * one-element array. A null cc stays null rather than becoming an array holding null. The
         * message/rfc822 type limits the chooser to apps that accept email.
         */
        private Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
            intent.setType("message/rfc822");
            return intent;
        }
    }
}
