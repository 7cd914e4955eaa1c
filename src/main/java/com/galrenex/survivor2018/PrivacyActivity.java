/*
 * Shows the privacy page in a WebView inside the app's drawer layout, but only for a logged-in
 * user; a logged-out user is sent to the login screen. Drawer choices start their screen and then
 * finish this activity.
 */
package com.galrenex.survivor2018;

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
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.Functions;
import com.galrenex.survivor2018.helper.SessionManager;

import java.util.HashMap;

public class PrivacyActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    // LogCat tag
    private static final String TAG = StandingsActivity.class.getSimpleName();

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

    /**
     * User row from the local database; here only the disable-ads flag is read from it, to decide
     * the menu.
     */
    private HashMap<String, String> user = new HashMap<String, String>();

    private SessionManager session;
    private DatabaseHandler db;

    /**
     * Relies on session being set in onCreate, which happens before the login check and before the
     * drawer listener that also calls this.
     */
    private void logoutUser() {
        session.setLogin(false);

        // Logout user completely.
        Functions fn = new Functions();
        fn.logoutUser(getApplicationContext());

        // Launching the login activity
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Reuses the help screen's layout, which provides the webviewhelp WebView.
        setContentView(R.layout.activity_help);

        session = new SessionManager(getApplicationContext());

        // A logged-out user leaves here before any database read or drawer setup.
        if (!session.isLoggedIn()) {
            logoutUser();
            return;
        }

        db = new DatabaseHandler(getApplicationContext());
        user = db.getUserDetails();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getSupportActionBar().getTitle() + " - Privacy");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        user = db.getUserDetails();
        // The stored string "1" means ads are disabled and hides the remove-ads entry; anything
        // else that parses as a number leaves it visible.
        Boolean disableAds = Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1;
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Hides the privacy entry, since this is the current screen.
        setMenuOptions(navigationView, R.id.nav_privacy, disableAds);
        navigationView.setNavigationItemSelectedListener(this);


        WebView wv = findViewById(R.id.webviewhelp);
        // JavaScript is turned on for the privacy page loaded from MyApplication.PRIVACY_URL.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new myWebViewClient());
        wv.loadUrl(MyApplication.PRIVACY_URL);


    }

    /**
     * Loads every clicked link in the same WebView instead of handing it to a browser. Returning
     * true tells the WebView the app has handled the load itself.
     */
    public class myWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Each id is tested independently and the matching branch starts its screen. The drawer is
     * then closed and finish runs for every item, so this activity always leaves the back stack.
     * The return value is true only when an id matched.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        boolean handled = false;

        if (id == R.id.nav_del_acct) {
            Intent intent = new Intent(this, DelActivity.class);
            Log.v("MSS", "Delete");
            startActivity(intent);
            handled = true;
        }

        if (id == R.id.nav_logout) {
            Log.v("MSS", "Logout");
            logoutUser();
            handled = true;
        }

        if (id == R.id.nav_home) {
            Intent intent2 = new Intent(this, HomeActivity.class);
            Log.v("MSS", "Home");
            startActivity(intent2);
            handled = true;
        }

        if (id == R.id.nav_createLeague) {
            Intent intent3 = new Intent(this, CreateLeague.class);
            Log.v("MSS", "Create");
            startActivity(intent3);
            handled = true;
        }
        if (id == R.id.nav_joinLeague) {
            Intent intent4 = new Intent(this, JoinLeague.class);
            Log.v("MSS", "Join");
            startActivity(intent4);
            handled = true;
        }
        if (id == R.id.nav_predictor) {
            Intent intent5 = new Intent(this, Predictor.class);
            Log.v("MSS", "Predictor");
            startActivity(intent5);
            handled = true;
        }
        if (id == R.id.nav_myLeagues) {
            Intent intent6 = new Intent(this, MyLeagues.class);
            Log.v("MSS", "NyLeagues");
            startActivity(intent6);
            handled = true;
        }
        if (id == R.id.nav_removeads) {
            Intent intent6 = new Intent(this, RemoveAds.class);
            Log.v("MSS", "NyLeagues");
            startActivity(intent6);
            handled = true;
        }

        if (id == R.id.nav_standings) {
            Intent intent7 = new Intent(this, StandingsActivity.class);
            Log.v("MSS", "Standings");
            startActivity(intent7);
            handled = true;
        }
        if (id == R.id.nav_thisPick) {
            Intent intent8 = new Intent(this, PickActivity.class);
            Log.v("MSS", "Pick");
            startActivity(intent8);
            handled = true;
        }
        if (id == R.id.nav_chat) {
            Intent intent8 = new Intent(this, MessageActivity.class);
            Log.v("MSS", "Pick");
            startActivity(intent8);
            handled = true;
        }

        if (id == R.id.nav_help) {
            Intent intent9 = new Intent(this, HelpActivity.class);
            Log.v("MSS", "Help");
            startActivity(intent9);
            handled = true;
        }
        // Hidden by setMenuOptions; selecting it would reopen this screen and reload the page.
        if (id == R.id.nav_privacy) {
            Intent intent9 = new Intent(this, PrivacyActivity.class);
            Log.v("MSS", "Privacy");
            startActivity(intent9);
            handled = true;
        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        finish();
        return handled;

    }

    /**
     * Hides the item with id menu_val when positive and the remove-ads item when disableAds is
     * true; both items must exist in the drawer menu for findItem to return them.
     */
    private void setMenuOptions(NavigationView navigationView, int menu_val, Boolean disableAds) {
        Menu m = navigationView.getMenu();
        if (menu_val > 0) {
            m.findItem(menu_val).setVisible(false);
        }
        if (disableAds) {
            MenuItem removeAds = m.findItem(R.id.nav_removeads);
            removeAds.setVisible(false);
        }
    }

}
