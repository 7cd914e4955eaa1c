/*
 * The logged-in home screen of the app. onCreate sends the user to the login screen when there is
 * no session or no local user row; otherwise it wires the drawer menu, the account dialogs, the
 * PRO purchase prompt and a billing connection. On every resume it reloads the local user,
 * refreshes the drawer items, pushes a changed push token and, when consent rules apply, collects
 * consent through the messaging platform before fetching the server's home messages. That fetch
 * sets the week counters, tips, notice and PRO button, and logs the user out when the server's
 * season differs from the app's. A static team list with lookup helpers, and Volley requests for
 * account changes and purchase recording, are shared with the app's other screens.
 */
package com.galrenex.survivor2018;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.Functions;
import com.galrenex.survivor2018.helper.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives drawer menu clicks through onNavigationItemSelected and billing purchase updates
 * through onPurchasesUpdated; the billing client built in onCreate registers this activity as its
 * listener.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        PurchasesUpdatedListener {
    private static final String TAG = HomeActivity.class.getSimpleName();

    private ShareActionProvider mShareActionProvider;

    /**
     * The name and email labels are filled from the local user row in onCreate, and the email
     * label is updated again after a successful email change.
     */
    private TextView txtName;
    private TextView txtEmail;
    private Button btnChangePass;
    private Button btnChangeEmail;
    private Button btnChangeGDPR;
    private Button btnPurchasePRO;

    /**
     * Modal progress dialog shown while a password or email change request is in flight; it is
     * created in onCreate before init, so the button handlers can rely on it existing.
     */
    private ProgressDialog pDialog;
    private SessionManager session;
    private DatabaseHandler db;
    /**
     * Copy of the local user row keyed by the KEY_* names below. It is reloaded in onCreate,
     * onResume and after a successful email change, and request parameter builders read it only
     * when the request is sent.
     */
    private HashMap<String, String> user = new HashMap<String, String>();

    /**
     * Keys into the user map; only the user id, name, email and disable-ads keys are read in this
     * class.
     */
    private static String KEY_UID = "uid";
    private static String KEY_NAME = "name";
    private static String KEY_EMAIL = "email";
    private static String KEY_USER_ID = "user_id";
    private static String KEY_CURRENT_LEAGUE = "current_league";
    private static String KEY_CURRENT_LEAGUE_NAME = "current_league_name";
    private static String KEY_CREATED_AT = "created_at";
    private static String KEY_PREDICTOR_SUB = "predictor_subscribed";
    private static String KEY_DISABLE_ADS = "disable_ads";

    public static int host_week;

    /**
     * onResume compares these two values: when they differ, it sends newToken to the server and
     * copies it into lastToken, so each new value is sent once per process; while both stay empty
     * nothing is sent.
     */
    public static String lastToken= "";
    public static String newToken = "";

    /**
     * Time in epoch seconds when a notice dialog was last opened; showNotice uses it to allow at
     * most one notice per 15 minutes. Being an instance field, it starts at 0 again whenever the
     * activity is recreated.
     */
    public Long notice_last_viewed = 0L;

    /**
     * In-app product ids copied from MyApplication when the class loads.
     */
    public static String SUBSCRIBE_PREDICTOR_PROD = MyApplication.PREDICTOR_SUB;

    public static String DISABLE_ADS_PROD = MyApplication.DISABLE_ADS;

    /**
     * Static billing client, rebuilt on each onCreate; the purchase-recording requests use it to
     * consume a purchase after the server accepts it.
     */
    private static BillingClient billingClient;

    /**
     * Assigned in onResume (only on the consent branch) and in doGDPR; showGDPRNotice and the
     * consent callbacks read it, so they rely on one of those assignments having run first.
     */
    private static ConsentInformation consentInformation;

    /**
     * PRO version string from the server's home-messages reply; setPROVerButton shows the PRO
     * button only while it is non-empty.
     */
    private String pro_ver = "";

    /**
     * Static, so the latest tips and notice survive activity recreation; both are replaced on each
     * successful home-messages reply that gets past the season check.
     */
    private static JSONArray tips = new JSONArray();
    private static String notice="";

    /**
     * Shows one tip chosen uniformly at random, for example nextInt(5) gives an index from 0 to 4
     * when there are 5 tips, and then starts the store update check. With no tips only the update
     * check runs. It is reached through the OK button of the notice dialog.
     */
    public void displayTip(){
        int nTips = tips.length();
        if(nTips > 0 ) {
            Random rnd = new Random();
            int idx = rnd.nextInt(nTips);
            try {
                // A JSONException here only skips the snackbar; the update check below still runs.
                String tip = tips.getString(idx);
                Snackbar.make(findViewById(R.id.myCoordinatorLayout), tip, Snackbar.LENGTH_LONG).show();
            } catch (JSONException e) {
            }
        }
        // Force All Users to Latest Version.
        check_for_update(HomeActivity.this);
    }

    /**
     * Posts the user id to the home-messages endpoint and applies the reply. Only a reply with
     * status 1 changes anything, and a non-1 status is ignored without a message.
     */
    public void getHomeMessages(){
            // Tag used to cancel the request
            String tag_string_req = "req_get_home_msgs";
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    Functions.GET_HOME_MSGS_URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Home Msgs Response: " + response);

                    try {
                        JSONObject jObj = new JSONObject(response);
                        int status = jObj.getInt("status");
                        if (status == 1) {
                            // nSeason starts at -1, so a reply without "season" fails the season
                            // check below and logs the user out.
                            int nSeason=-1;
                            // Keys are read in order: season, weeks, PRO version. A missing key
                            // stops the ones after it, so a reply without "weeks_in_schedule"
                            // leaves pro_ver at its old value even when the season was read.
                            try {
                                nSeason = jObj.getInt("season");
                                int nWeeks = jObj.getInt("weeks_in_schedule");
                                pro_ver = jObj.getString("pro_version");
                                Log.d(TAG, "Pro Version: " + pro_ver);

                            } catch (JSONException e) {
                            }
                            // Runs before the season check, so the PRO button reflects the reply
                            // even when the user is about to be logged out.
                            setPROVerButton();
                            // Force All Users to Latest Version.
                            if(nSeason != MyApplication.SEASON) {
                                Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Please Upgrade to Survivor '" +  MyApplication.SEASON, Snackbar.LENGTH_LONG).show();
                                logoutUser();
                                return;
                            }
                            // These reads sit outside the inner try, so a missing key jumps to the
                            // outer catch. Setters that already ran stay applied: without "tips",
                            // the week and schedule length are saved but the old tips remain.
                            int nWeek = jObj.getInt("week");
                            session.setWeek(nWeek);
                            int nWeeks = jObj.getInt("weeks_in_schedule");
                            session.setWeeksInSchedule(nWeeks);
                            tips = jObj.getJSONArray("tips");

                            notice = jObj.getString("notice");
                            // An empty notice shows nothing. Otherwise the dialog is posted to the
                            // main looper so it opens in a later message after this callback
                            // returns, and showNotice's 15-minute throttle still applies.
                            if(notice.length() > 0 ) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    public void run() {
                                        showNotice(notice);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Json error: " + e.getMessage(), Snackbar.LENGTH_LONG).show();
                                }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The Volley error message can be null, so a generic text stands in for the
                    // snackbar.
                    Log.e(TAG, "Network Error Getting Team Data: " + error.getMessage());
                    String msg = error.getMessage();
                    if(msg == null) msg = "Network Error";
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), msg, Snackbar.LENGTH_LONG).show();

                    // hideDialog dismisses only a showing dialog, so this call has no effect when
                    // no account request raised the progress dialog.
                    hideDialog();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters to home messages url
                    Map<String, String> params = new HashMap<String, String>();
                    // The user id is read from the user map when Volley builds the body, not when
                    // the request is created.
                    params.put("userid", user.get(KEY_USER_ID));
                    return params;
                }

            };

            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Explains the ad policy when the consent platform does not yet allow ads, and returns at once
     * when it does. The dialog cannot be cancelled, so its single button is the only way out. The
     * button reveals the GDPR settings button and starts doGDPR only if ads are still not allowed
     * when it is pressed.
     */
    public void showGDPRNotice(){
        if (consentInformation.canRequestAds()) {
            return;
        }
        // Name of the PRO version of this app
        String GDPR_Notice = getApplicationInfo().loadLabel( getPackageManager() ).toString() + " PRO";
        String html ="<font style='font-size:22px;'>This App uses Ads in order to continue to provide it as a Free App." +
                     "<br><br>We respect your Data Privacy Rights and do everything in our power to make sure your personal data is protected." +
                     "<br><br>Should you choose to effectively disable our ability to serve Ads, please consider purchasing the Disable Ads InApp option, or purchasing <span style='color: blue;'>" + GDPR_Notice + "</span>." +
                     "<br><br>Allowing Ads, purchasing the Disable Ads option, or purchasing " + GDPR_Notice + " will allow us to continue to provide this App Free, and without restrictions.</font>";
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.notice_dialog);
        TextView title = dialog.findViewById(R.id.title);
        title.setText("GDPR Data Privacy");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);

        WebView wv = dialog.findViewById(R.id.wview);
        // The HTML is built in this method, so the empty base URL and history URL only make the
        // WebView render it as a page.
        wv.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        dialog.setCancelable(false);

        dialog.setTitle("");
        Button okButton1 = dialog.findViewById(R.id.ok_button);
        okButton1.setText("GDPR Settings");
        okButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Consent is rechecked on click because it can change while the dialog is open.
                if (!consentInformation.canRequestAds()) {
                    btnChangeGDPR.setVisibility(View.VISIBLE);
                    doGDPR();
                }
            }
        });
        dialog.show();
    }

    /**
     * Looks the button up by id on each call instead of using btnPurchasePRO, so it works even
     * when called before init assigns that field. INVISIBLE keeps the button's layout space.
     */
    public void setPROVerButton() {
        Button btnPro = findViewById(R.id.purchase_pro);
        if (!pro_ver.equals("")) {
            btnPro.setVisibility(View.VISIBLE);
        } else {
            btnPro.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the notice HTML in a dialog unless one was opened within the last 900 seconds. For
     * example, after a notice at t=1000, a call at t=1500 (500 < 900) returns, and a call at
     * t=1900 (900 is not < 900) shows it. Because the field starts at 0, the first call after the
     * activity is created shows it.
     */
    public void showNotice(String html){
        Long now = System.currentTimeMillis()/1000;
        if(now - notice_last_viewed < 15*60) return;
        notice_last_viewed = now;

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.notice_dialog);
        TextView title = dialog.findViewById(R.id.title);
        title.setText("Notices");
        WebView wv = dialog.findViewById(R.id.wview);
        wv.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        // Cancelling with back closes the dialog without displayTip, so no tip and no update check
        // follow; only the OK button leads to them.
        dialog.setCancelable(true);

        dialog.setTitle("");
        Button okButton1 = dialog.findViewById(R.id.ok_button);
        okButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                displayTip();
            }
        });
        dialog.show();
    }

    /**
     * Asks the Play Core update manager whether a newer build exists. When one is available and an
     * immediate update is allowed, it starts the full-screen immediate update flow with request
     * code 0; otherwise it only logs. A failed lookup is printed and nothing else happens.
     */
    private void check_for_update(Context c) {
        // Creates instance of the manager.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(c);

        // Checks that the platform will allow the specified type of update.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    // For a flexible update, use AppUpdateType.FLEXIBLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                String s =      "MSS--UPDATE AVAILABLE" + appUpdateInfo.availableVersionCode();
                Log.d(TAG, s);
                // Request the update.
                try {
                    // Inside the lambda, this is the enclosing activity, because lambdas do not
                    // rebind this; the update flow is launched from it.
                    appUpdateManager.startUpdateFlowForResult(
                            // Pass the intent that is returned by 'getAppUpdateInfo()'.
                            appUpdateInfo,
                            // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                            AppUpdateType.IMMEDIATE,
                            // The current activity making the update request.
                            this,
                            // Include a request code to later monitor this update request.
                            0);

                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } else {
                String s =      "MSS--UPDATE NOT AVAILABLE "+ appUpdateInfo.availableVersionCode();
                Log.d(TAG, s);
            }
        }).addOnFailureListener(error -> {
            error.printStackTrace();
        });
    }

    // Custom class for Team Data
    public class team_data {
        public int id;
        public String name ="";
        public String nick ="";
        public String image ="";
        public String shortname ="";

        public void Data(int id, String name, String image, String shortname, String nick) {
            this.id = id;
            this.name = name;
            this.image = image;
            this.shortname = shortname;
            this.nick = nick;
    }
    }

    // Static Variable
    public static ArrayList<team_data> teamData = new ArrayList<team_data>();

    /**
     * Clears the shared table; every later lookup then fails teamsExist and sends the caller back
     * to the home screen.
     */
    public  static void eraseTeams(){
        teamData.clear();
    }
    /**
     * Returns the team's name, or "" after sending the user home when the ID is not below the list
     * size. For example, with 32 teams ID 31 resolves and ID 32 redirects. The three getters below
     * follow the same pattern for the other fields.
     */
    public static String getTeamName(Context c, int TeamID) {
        if(!teamsExist(TeamID)) {
            goToHome(c);
            return "";
        }
        return teamData.get(TeamID).name;
    }
    public static String getTeamNick(Context c, int TeamID) {
        if(!teamsExist(TeamID)) {
            goToHome(c);
            return "";
        }
        return teamData.get(TeamID).nick;
    }
    public static String getTeamShort(Context c, int TeamID) {
        if(!teamsExist(TeamID)) {
            goToHome(c);
            return "";
        }
        return teamData.get(TeamID).shortname;
    }
    public static String getTeamImage(Context c, int TeamID) {
        if(!teamsExist(TeamID)) {
            goToHome(c);
            return "";
        }
        return teamData.get(TeamID).image;
    }
    /**
     * True when the ID is below the list size; with an empty list every ID of 0 or more fails.
     */
    private static boolean teamsExist(int TeamID){

        if(teamData.size() > TeamID) {
            return true;
        }
        return false;
    }
    /**
     * Starts a fresh home screen and finishes the caller. The cast requires c to be an
     * AppCompatActivity; any other context throws after the new activity has already been started.
     */
    public static void goToHome(Context c){
        Intent i = new Intent(c, HomeActivity.class);
        Log.v("MSS", "Forced Back to Home");
        c.startActivity(i);
        ((AppCompatActivity) c).finish();
    }


    @Override
    protected void onResume() {
        // Runs on every return to this screen, so drawer items, token sync and server messages
        // pick up changes made on other screens.
        super.onResume();
        user = db.getUserDetails();
        Boolean disable_ads = false;
        try {
            // A missing value makes parseInt(null) throw NumberFormatException, as does a
            // non-numeric one, so both leave disable_ads false and the Remove Ads item visible.
            disable_ads = (Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1);
        } catch (NumberFormatException ex) {
            Log.d("MSS", "defaulting adsRemoved to false");
        }

        // Hides the Home item, since this is the home screen, and shows or hides Remove Ads.
        setMenuOptions(findViewById(R.id.nav_view), R.id.nav_home, disable_ads);
        Log.d(TAG, "GDPR " + MyApplication.GDPR);
        if(!lastToken.equals(newToken)){
            lastToken=newToken;
            Log.d(TAG, "TOKEN " + newToken);
            Functions.updateFCMToken(newToken, user.get(KEY_USER_ID));
        }
        // Only when MyApplication.GDPR is set does the home-messages fetch wait for the consent
        // platform; otherwise it runs at once.
        if(MyApplication.GDPR){

            // Debug settings built with no test device or geography set, so the consent request
            // uses its default behaviour.
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                    .build();

// Set tag for under age of consent. false means users are not under
// age.
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setConsentDebugSettings(debugSettings)
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            // The update runs asynchronously. On success the messages are fetched if ads are
            // allowed; otherwise the GDPR notice is shown, whose button starts doGDPR.
            consentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    () -> {
                        if (consentInformation.canRequestAds()) {
                            getHomeMessages();
                        } else {
                            showGDPRNotice();
                        }
                    },
                    (formError) -> {
                        // After a failed update, a stored consent allowing ads still lets the
                        // messages load; without it nothing is fetched on this resume.
                        Log.w(TAG, String.format("%s: %s",
                                formError.getErrorCode(),
                                formError.getMessage()));
                        // Consent from an earlier session still decides.
                        if (consentInformation.canRequestAds()) {
                            getHomeMessages();
                        }
                    });

        } else {
            getHomeMessages();
        }
    }

    /**
     * Opens the consent platform's privacy options form from the GDPR settings button. After it
     * closes without error, the two ad checks from Functions are only logged.
     */
    private void presentForm() {
        UserMessagingPlatform.showPrivacyOptionsForm(
                this,
                formError -> {
                    if (formError != null ) {
                        Log.w(TAG, String.format("%s: %s",
                                formError.getErrorCode(),
                                formError.getMessage()));
                    } else {
                        Log.d(TAG, "done collect GDPR");
                        Boolean canShowPersonalized = Functions.canShowPersonalizedAds(this);
                        Boolean canShowAds = Functions.canShowAds(this);
                        Log.d(TAG, "completed redo..." + canShowPersonalized + " " + canShowAds + " ");
                    }
                });
    }

    /**
     * Refreshes consent info, then loads and shows the consent form if the platform requires it.
     * When ads end up allowed, it shows the GDPR settings button only if the platform marks
     * privacy options as required, and then fetches the home messages. When ads are not allowed it
     * only logs, and the button revealed by showGDPRNotice stays visible.
     */
    private void doGDPR() {

        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .build();

// Set tag for under age of consent. false means users are not under
// age.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(debugSettings)
                .setTagForUnderAgeOfConsent(false)
                .build();

        // The instance is reassigned here as well, so doGDPR works even if onResume skipped the
        // consent branch.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                // A load or show error is logged but not returned on;
                                // canRequestAds below still decides, using whatever consent is
                                // already stored.
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.w(TAG, String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }

                                // Consent has been gathered.
                                if (consentInformation.canRequestAds()) {
                                    Boolean canShowPersonalized = Functions.canShowPersonalizedAds(this);
                                    Boolean canShowAds = Functions.canShowAds(this);
                                    if (consentInformation.getPrivacyOptionsRequirementStatus() ==
                                            ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                                        // Show the privacy settings button.
                                        btnChangeGDPR.setVisibility(View.VISIBLE);
                                    } else{
                                        btnChangeGDPR.setVisibility(View.INVISIBLE);
                                    }
                                    getHomeMessages();
                                } else {
                                    Log.d(TAG, "Can't request Ads");
                                }
                                });
                    },
                    (formError) -> {
                        Log.w(TAG, String.format("%s: %s",
                                formError.getErrorCode(),
                                formError.getMessage()));
                    });
        // Runs right after the asynchronous request is issued, before its callbacks, so it only
        // reflects consent stored before this update.
        if(consentInformation.canRequestAds()) {
            Log.d(TAG, "Can request...");
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views and helpers are created before the login checks, the checks return
        // early before init touches the buttons, and init runs after the buttons are looked up.
        super.onCreate(savedInstanceState);

        Log.d(TAG, "MSS - Home Create");

        Log.d(TAG, "MSS - ");

        setContentView(R.layout.activity_home);
        txtName = findViewById(R.id.name);
        txtEmail = findViewById(R.id.email);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Appends " - Home" to the action bar title that is already set, which for a new activity
        // comes from the manifest label.
        getSupportActionBar().setTitle(getSupportActionBar().getTitle() + " - Home");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);

        // SqLite database handler
        db = new DatabaseHandler(getApplicationContext());

        // Session manager
        session = new SessionManager(getApplicationContext());

        // Without a session flag the screen is left at once for the login screen; the return keeps
        // the rest of setup from running on a finishing activity.
        if (!session.isLoggedIn()) {
            logoutUser();
            return;
        }


        // Fetching user details from SQLite
        user = db.getUserDetails();

        // An empty map means no user row is stored locally, which is handled the same way as a
        // missing session.
        if (user.size() == 0) {
            logoutUser();
            return;
        }

        Boolean disable_ads = false;
        try {
            // Same parse as in onResume: a missing or non-numeric value leaves the Remove Ads item
            // visible.
            disable_ads = (Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1);
        } catch (NumberFormatException ex) {
            // Nothing to do...
        }
        setMenuOptions(navigationView, R.id.nav_home, disable_ads);


        navigationView.setNavigationItemSelectedListener(this);

        btnChangePass = findViewById(R.id.change_password);
        btnChangeEmail = findViewById((R.id.change_email));
        btnChangeGDPR = findViewById((R.id.change_GDPR));

        // Hidden until doGDPR or showGDPRNotice decides the privacy settings button is needed.
        btnChangeGDPR.setVisibility(View.INVISIBLE);

        // Progress dialog
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // The database helper and user map are created a second time here, replacing the ones
        // built above before the login checks.
        db = new DatabaseHandler(getApplicationContext());

        // Fetching user details from SQLite
        user = db.getUserDetails();


        // Displaying the user details on the screen
        String name = user.get(KEY_NAME);
        String email = user.get(KEY_EMAIL);
        txtName.setText(name);
        txtEmail.setText(email);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        init();

        TextView homeText = findViewById(R.id.hometext);
        homeText.setTextSize(18);
        homeText.setText("\r\n\r\nYou can join an existing League by using the:\r\n\"Join Existing League\" Menu Option\r\n\r\nYou can create your own League by using the:\r\n\"Create New League\" Menu Option\r\n\r\n");

        // Pending-purchase support is enabled when the client is built, and this activity is
        // passed as the purchase listener. The connection is asynchronous; once setup finishes it
        // queries in-app purchases and only logs whether any exist.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                 Log.d(TAG,"MSS HOME2 onBillingSetupFinished.");
                billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                Log.v("MSSLIST", "here");
                                // The billing result code is not consulted; only the list size
                                // decides what is logged.
                                if(list.size() != 0) {
                                    Log.d("MSS","Purchases avail");
                                }
                            }
                        });

                Log.d("MSS","Done...");
           }
            @Override
            public void onBillingServiceDisconnected() {
                // A lost billing connection is only logged.
                Log.d(TAG, "Disconnected...");
            }

        });
    }

    /**
     * Attaches click handlers to the email, GDPR, PRO and password buttons; it must run after
     * those fields are assigned in onCreate, except the PRO button, which it looks up itself.
     */
    private void init() {

        btnChangeEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder eBuilder= new AlertDialog.Builder(HomeActivity.this);
                View emailLayout = getLayoutInflater().inflate(R.layout.change_email,null);
                eBuilder.setView(emailLayout);
                eBuilder.setTitle("Change Email");
                eBuilder.setCancelable(false);

                final TextInputLayout oldEmail = emailLayout.findViewById(R.id.old_emailEm);
                final TextInputLayout newEmail = emailLayout.findViewById(R.id.new_emailEm);
                final TextInputLayout oldPassword = emailLayout.findViewById(R.id.old_passwordEm);

                // The empty handler only makes the dialog create a positive button. onShow
                // replaces its click listener so a tap does not auto-dismiss the dialog, and the
                // dialog then closes only when the input is accepted.
                eBuilder.setPositiveButton("Change", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                eBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog aDialog = eBuilder.create();
                // Enables Change only while old email, new email and password are all non-empty.
                // Text changes can only happen after the dialog is shown, so getButton is already
                // non-null here.
                TextWatcher watchPassword = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(!oldPassword.getEditText().getText().toString().isEmpty() &&
                                !oldEmail.getEditText().getText().toString().isEmpty() &&
                                !newEmail.getEditText().getText().toString().isEmpty())
                            aDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        else
                            aDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                oldPassword.getEditText().addTextChangedListener(watchPassword);
                newEmail.getEditText().addTextChangedListener(watchPassword);
                oldEmail.getEditText().addTextChangedListener(watchPassword);
                // The positive button exists only after show, which is why it is disabled and
                // rewired in this listener instead of right after create().
                aDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button btnPositive= aDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        btnPositive.setEnabled(false);
                        btnPositive.setTextColor(getResources().getColor(R.color.colorPrimary));
                        btnPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String old_email = oldEmail.getEditText().getText().toString();
                                String new_email = newEmail.getEditText().getText().toString();
                                String old_pass = oldPassword.getEditText().getText().toString();
                                // The emptiness check is repeated on click and shows a hint
                                // instead of sending the request.
                                if (old_pass.isEmpty() || new_email.isEmpty() || old_email.isEmpty()) {
                                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Fill all values!", Snackbar.LENGTH_SHORT).show();
                                } else {
                                    // The dialog closes as soon as the request is queued; the
                                    // server's answer arrives later as a snackbar.
                                    changeEmail(old_email, old_pass, new_email);
                                    aDialog.dismiss();
                                }
                            }
                        });
                    }
                });
                aDialog.show();
            }
        });

        btnChangeGDPR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Change GDPR pressed");
                presentForm();

            }
        });


        btnPurchasePRO = findViewById(R.id.purchase_pro);

        // Lists the PRO benefits and, on Purchase PRO, opens the store listing for
        // MyApplication.PRO_APP_NAME.
        btnPurchasePRO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Purchase PRO pressed https://play.google.com/store/apps/details?id=" + MyApplication.PRO_APP_NAME);
                final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setCancelable(false);
                builder.setTitle("PRO Benefits");
                String message = "";
                message += "\r\n\r\n- No Ads";
                message += "\r\n\r\n- Predictor enabled for all Leagues";
                message += "\r\n\r\n- No limits on the number of Leagues you can Create or Join";
                message += "\r\n\r\n- First access to new features";
                message += "\r\n\r\n";
                builder.setMessage(message);
                builder.setPositiveButton("Purchase PRO",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + MyApplication.PRO_APP_NAME));
                                // The intent is limited to the store app's package; if that app is
                                // missing, startActivity throws, and the catch shows a snackbar
                                // instead of crashing.
                                i.setPackage("com.android.vending");
                                try {
                                    startActivity(i);
                                } catch (Exception e) {
                                    Log.d(TAG, "Fatal Caught trying to start play store");
                                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Unable To Launce Play Store", Snackbar.LENGTH_LONG).show();
                                }

                                dialog.cancel();
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

        // Same dialog pattern as the email change, with two fields: the watcher enables Change
        // only when both passwords are non-empty, and onShow takes over the button so it does not
        // auto-dismiss.
        btnChangePass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder pBuilder= new AlertDialog.Builder(HomeActivity.this);
                View passwordLayout = getLayoutInflater().inflate(R.layout.change_password,null);
                pBuilder.setView(passwordLayout);
                pBuilder.setTitle("Change Password");
                pBuilder.setCancelable(false);

                final TextInputLayout oldPassword = passwordLayout.findViewById(R.id.old_password);
                final TextInputLayout newPassword = passwordLayout.findViewById(R.id.new_password);


                pBuilder.setPositiveButton("Change", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                pBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog aDialog = pBuilder.create();
                TextWatcher watchPassword = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(!oldPassword.getEditText().getText().toString().isEmpty() && !newPassword.getEditText().getText().toString().isEmpty())
                            aDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        else
                            aDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                oldPassword.getEditText().addTextChangedListener(watchPassword);
                newPassword.getEditText().addTextChangedListener(watchPassword);
                aDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button btnPositive= aDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        btnPositive.setEnabled(false);
                        btnPositive.setTextColor(getResources().getColor(R.color.colorPrimary));
                        btnPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The email comes from the stored user map, not from a field, so a
                                // password change uses the address saved on the device.
                                String email = user.get(KEY_EMAIL);
                                String old_pass = oldPassword.getEditText().getText().toString();
                                String new_pass = newPassword.getEditText().getText().toString();
                                if(old_pass.isEmpty() || new_pass.isEmpty()) {
                                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Fill all values!", Snackbar.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    changePassword(email, old_pass, new_pass);
                                    aDialog.dismiss();
                                }
                            }
                        });
                    }
                });
                aDialog.show();
            }
        });


    }


    /**
     * Logs out the user and returns to the login screen.
     */
    private void logoutUser() {
        // The session flag is cleared before the shared logout helper runs and the login screen is
        // started. finish() then removes this activity, so back does not return to the home
        // screen.
        session.setLogin(false);
        Functions func = new Functions();
        func.logoutUser(getApplicationContext());
        // Launching the login activity
        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }




    /**
     * Posts the email, old password and new password as a form-encoded body with the progress
     * dialog up. The reply's "error" flag selects the success or failure branch, but both branches
     * show the server's "message" the same way.
     */
    private void changePassword(final String email, final String old_pass, final String new_pass) {
        // Tag used to cancel the request
        String tag_string_req = "req_reset_pass";

        pDialog.setMessage("Please wait...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Functions.RESET_PASS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Reset Password Response: " + response);
                // The progress dialog is dismissed before parsing, so a malformed reply still
                // clears it and then shows the exception message.
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");

                    // Check for error node in json
                    if (!error) {
                        // password successfully changed
                        String msg = jObj.getString("message");
                        Snackbar.make(findViewById(R.id.myCoordinatorLayout), msg, Snackbar.LENGTH_LONG).show();
                    } else {
                        // Error changing password. Get the error message
                        String msg = jObj.getString("message");
                        Snackbar.make(findViewById(R.id.myCoordinatorLayout), msg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), e.getMessage(), Snackbar.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Reset Password Error: " + error.getMessage());

                String msg = error.getMessage();
                if(msg == null) msg = "Network Error";
                Snackbar.make(findViewById(R.id.myCoordinatorLayout), msg, Snackbar.LENGTH_LONG).show();

                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to reset password url
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "change_pass");
                params.put("email", email);
                params.put("old_password", old_pass);
                params.put("password", new_pass);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // The 12500 ms timeout with 0 retries means each request is tried once and fails after
        // 12.5 seconds without an answer. The second setRetryPolicy call installs an identical
        // policy.
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0f);

        strReq.setRetryPolicy(policy);

        strReq.setRetryPolicy(new DefaultRetryPolicy(socketTimeout,
                0,
                0.0f));

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Posts the old email, new email, password and user id. A reply with status 1 saves the new
     * email in the local database, reloads the user map and updates the email label; any other
     * status only shows status_msg.
     */
    private void changeEmail(final String old_email, final String old_pass, final String new_email) {
        // Tag used to cancel the request
        String tag_string_req = "req_reset_pass";

        pDialog.setMessage("Please wait...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Functions.CHANGE_EMAIL_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Reset Email Response: " + response);
                hideDialog();
                int status = 0;
                String status_msg = "";
                try {
                    JSONObject jObj = new JSONObject(response);
                    // status and status_msg are both required: a missing key goes to the catch,
                    // and the local email stays unchanged.
                    status = jObj.getInt("status");
                    status_msg = jObj.getString("status_msg");
                    if(status == 1) {
                        db.setEmail(new_email);
                        user = db.getUserDetails();
                        txtEmail.setText(new_email);
                        Snackbar.make(findViewById(R.id.myCoordinatorLayout), status_msg, Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(findViewById(R.id.myCoordinatorLayout), status_msg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), e.getMessage(), Snackbar.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Reset Password Error: " + error.getMessage());
                String msg = error.getMessage();
                if(msg == null) msg = "Network Error";
                Snackbar.make(findViewById(R.id.myCoordinatorLayout), msg, Snackbar.LENGTH_LONG).show();

                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to change email url
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "change_pass");
                params.put("newemail", new_email);
                params.put("oldemail", old_email);
                params.put("password", old_pass);
                // The user id is read from the user map when the body is built.
                params.put("userid", user.get(KEY_USER_ID));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // One attempt with a 12.5-second timeout, the same as in changePassword.
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0f);

        strReq.setRetryPolicy(policy);

        strReq.setRetryPolicy(new DefaultRetryPolicy(socketTimeout,
                0,
                0.0f));

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * The isShowing guards let showDialog and hideDialog be called more than once, from any of the
     * request callbacks, without showing the dialog twice or dismissing a closed one.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Maps a drawer item id to the screen it opens, logs the choice, closes the drawer and returns
     * true only when the id matched. The ids are distinct, so at most one branch runs. The Home
     * branch starts another HomeActivity, but onCreate and onResume hide that item on this screen.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        boolean clicked = false;

        // The delete, logout and other screens are started on top of this one. Only logout
        // finishes it.
        if (id== R.id.nav_del_acct) {
            Intent i = new Intent(HomeActivity.this, DelActivity.class);
            Log.v("MSS", "Delete");
            startActivity(i);
            clicked = true;
        }

        if (id== R.id.nav_logout) {
            Log.v("MSS", "Logout");
            logoutUser();
            clicked = true;
        }

        if (id == R.id.nav_home) {
            Intent i = new Intent(HomeActivity.this, HomeActivity.class);
            Log.v("MSS", "Home");
            startActivity(i);
            clicked = true;
        }
        if (id == R.id.nav_createLeague) {
            Intent i = new Intent(HomeActivity.this, CreateLeague.class);
            Log.v("MSS", "Create");
            startActivity(i);
            clicked = true;
        }
        if (id == R.id.nav_joinLeague) {
            Intent i = new Intent(HomeActivity.this, JoinLeague.class);
            Log.v("MSS", "Join");
            startActivity(i);
            clicked = true;
        }
        if (id == R.id.nav_predictor) {
            Intent i = new Intent(HomeActivity.this, Predictor.class);
            Log.v("MSS", "Predictor");
            startActivity(i);
            clicked = true;
        }
        if (id == R.id.nav_myLeagues) {
            Intent i = new Intent(HomeActivity.this, MyLeagues.class);
            Log.v("MSS", "NyLeagues");
            startActivity(i);
            clicked = true;
        }
        if (id == R.id.nav_removeads) {
            Intent i = new Intent(HomeActivity.this, RemoveAds.class);
            Log.v("MSS", "NyLeagues");
            startActivity(i);
            clicked = true;
        }

        if (id == R.id.nav_standings) {
            Intent i = new Intent(HomeActivity.this, StandingsActivity.class);
            Log.v("MSS", "Standings");
            startActivity(i);
            clicked = true;
        }
        if (id == R.id.nav_thisPick) {
            Intent i = new Intent(HomeActivity.this, PickActivity.class);
            Log.v("MSS", "Pick");
            startActivity(i);
            clicked = true;
        }
        if (id == R.id.nav_chat) {
            Intent i = new Intent(HomeActivity.this, MessageActivity.class);
            Log.v("MSS", "Pick");
            startActivity(i);
            clicked = true;
        }
        if (id == R.id.nav_help) {
            Intent i = new Intent(HomeActivity.this, HelpActivity.class);
            Log.v("MSS", "Help");
            startActivity(i);
            clicked = true;
        }
        if (id == R.id.nav_privacy) {
            Intent i = new Intent(HomeActivity.this, PrivacyActivity.class);
            Log.v("MSS", "Privacy");
            startActivity(i);
            clicked = true;
        }

        // The drawer is closed even for an unmatched id, which then returns false.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return clicked;
    }

    /**
     * Hides the item for the current screen when iCurrent is positive, and shows Remove Ads only
     * when ads are not yet disabled. Both callers pass a non-null flag, which is unboxed here.
     */
    private void setMenuOptions(NavigationView nv, int iCurrent, Boolean disable_ads) {
        Menu nav_Menu = nv.getMenu();
        if(iCurrent > 0) nav_Menu.findItem(iCurrent).setVisible(false);

        if(disable_ads){
            nav_Menu.findItem(R.id.nav_removeads).setVisible(false);
        }
        else {
            nav_Menu.findItem(R.id.nav_removeads).setVisible(true);
        }

    }

    /**
     * Records a disable-ads purchase for the user id given in iparams. When the server answers
     * with status 1, it sets the local disable-ads flag and then consumes the purchase token so
     * the product can be bought again. Any other status, a JSON error or a network error leaves
     * the local flag and the purchase untouched.
     */
    private void  setAdsRemoved(Purchase purchase, String iparams) {
        String tag_string_req = "req_disable_ads";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Functions.SET_DISABLE_ADS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Set Pick Response: " + response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    int nStatus = jObj.getInt("status");
                    if (nStatus == 1) {
                        ConsumeParams cParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();

                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String s) {
                                Log.v("MSS", "Consume Response");
                            }
                        };
                        // The local flag is set before the consume call, and the consume result is
                        // only logged, so the flag stays set even if consuming fails.
                        db.setDisableAds();
                        billingClient.consumeAsync(cParams, listener);
                    }
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to disable ads url
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", iparams);
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Records a predictor subscription in the same way as setAdsRemoved, but status_msg must also
     * be present. Without it the catch is taken, the local subscription flag is not set and the
     * purchase is not consumed.
     */
    private void  setPredictorSubscribed(Purchase purchase, String iparams) {
        String tag_string_req = "req_predictor_subscribe";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Functions.SET_SUBSCRIBE_PREDICTOR_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Set Subscription Response: " + response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    int nStatus = jObj.getInt("status");
                    if (nStatus == 1) {
                        String status_msg = jObj.getString("status_msg");
                        ConsumeParams cParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();

                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String s) {
                            }
                        };
                        // The local subscription flag is set before the consume call, and the
                        // consume result is ignored.
                        db.setPredictorSub();
                        billingClient.consumeAsync(cParams, listener);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to predictor subscription url
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", iparams);
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Purchase updates delivered to this listener are ignored; this activity takes no action on
     * them.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        return;
    }


}
