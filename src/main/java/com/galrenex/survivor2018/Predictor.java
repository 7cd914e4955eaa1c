/*
 * Gates the predictor feature for the user's current league. It reads the user row from the local
 * database and sends the user to the league list when no league is chosen. When the stored
 * predictor flag is 1 it forwards straight to the results screen; otherwise it connects a billing
 * client and asks whether to buy. Yes queries the product, launches the billing flow, and receives
 * the outcome in onPurchasesUpdated. A matching purchase is posted to the server, and on success
 * the local flag is set, the purchase consumed and results opened. The user map and the static
 * billing client are shared by all these callbacks.
 */
package com.galrenex.survivor2018;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Predictor extends AppCompatActivity implements  NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {

    // LogCat tag
    private static final String TAG = Predictor.class.getSimpleName();
    /**
     * Product id queried by the Yes button and compared against each purchase's SKU in
     * handlePurchase; copied from MyApplication when the class loads.
     */
    private  static String SUBSCRIBE_PREDICTOR_PROD = MyApplication.PREDICTOR_SUB;

    /**
     * Taken from MyLeagues' static field in both onCreate and onResume; nothing else in this class
     * reads it.
     */
    private ArrayList<MyLeagues.league_data> leagues;


    private static String KEY_UID = "uid";
    private static String KEY_NAME = "name";
    private static String KEY_EMAIL = "email";
    private static String KEY_CREATED_AT = "created_at";
    private static String KEY_USER_ID = "user_id";
    private static String KEY_PREDICTOR_SUB = "predictor_subscribed";
    private static String KEY_ALL_PREDICTOR_SUB = "all_predictor_subscribed";
    private static String KEY_DISABLE_ADS = "disable_ads";
    private static String KEY_CURRENT_LEAGUE = "current_league";
    private static String KEY_CURRENT_LEAGUE_NAME = "current_league_name";
    /**
     * User row from the local database keyed by the KEY_ constants; values are strings, so numeric
     * flags go through Integer.parseInt, which throws if a key is missing or not a number.
     */
    private HashMap<String, String> user = new HashMap<String, String>();
    /**
     * Read from the intent extras "proxy" and "dbid", defaulting to 0, and passed on unchanged to
     * ResultsActivity when the predictor is already active.
     */
    private int proxy_id, dbid;

    private SessionManager session;
    public DatabaseHandler db;
    /**
     * Id of the chosen league; 0 means none is chosen, which makes onCreate leave for MyLeagues.
     */
    public int current_game = 0;

    /**
     * Built in onCreate only when the predictor flag is not 1; the product query, billing launch
     * and consume call all go through it, so they depend on that connection having been started.
     */
    private static BillingClient billingclient;


    /**
     * Runs each time the activity returns to the foreground, so a league switch or ads flag change
     * made elsewhere shows up. It re-reads the user row, league id and intent extras and hides the
     * menu entries again. Unlike onCreate, it neither checks for league 0 nor starts billing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        leagues = MyLeagues.leagueData;
        db = new DatabaseHandler(getApplicationContext());

        // Fetching user details from the local database
        user = db.getUserDetails();
        current_game = Integer.parseInt(user.get(KEY_CURRENT_LEAGUE));
        NavigationView navigationView = findViewById(R.id.nav_view);
        Boolean disableAds = Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1;
        setMenuOptions(navigationView, R.id.nav_predictor, disableAds);


        Intent intent = getIntent();
        proxy_id = intent.getIntExtra("proxy", 0);
        dbid = intent.getIntExtra("dbid", 0);

    }

    /**
     * The user row and league id are read before super.onCreate. setContentView must come before
     * the findViewById calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        leagues = MyLeagues.leagueData;
        db = new DatabaseHandler(getApplicationContext());

        // Fetching user details from the local database
        user = db.getUserDetails();
        current_game = Integer.parseInt(user.get(KEY_CURRENT_LEAGUE));

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_predictor);

        Intent intent = getIntent();
        proxy_id = intent.getIntExtra("proxy", 0);
        dbid = intent.getIntExtra("dbid", 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Appends to the label title, e.g. a title "App" becomes "App - Predictor".
        getSupportActionBar().setTitle(getSupportActionBar().getTitle() + " - Predictor");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Ties the drawer to the toolbar's home button; syncState makes the icon match whether the
        // drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        NavigationView navigationView = findViewById(R.id.nav_view);

        current_game = Integer.parseInt(user.get(KEY_CURRENT_LEAGUE));
        // With no league chosen, a message is shown, MyLeagues is opened, and the return skips
        // menu wiring and billing setup entirely.
        if (current_game == 0) {
            String e = getString(R.string.no_league);
            Snackbar.make(findViewById(R.id.myCoordinatorLayout), e, Snackbar.LENGTH_LONG).show();
            Intent i = new Intent(this, MyLeagues.class);
            startActivity(i);
            finish();
            return;
        }

        // Removing some nav menu options.
        Boolean disableAds = Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1;
        setMenuOptions(navigationView, R.id.nav_predictor, disableAds);


            navigationView.setNavigationItemSelectedListener(this);

            // The double negation is true exactly when the stored flag equals 1. For example, "0"
            // gives false and takes the billing path, while "1" goes straight to results.
            Boolean predictor_active = (!(Integer.parseInt(user.get(KEY_PREDICTOR_SUB)) != 1));
            if (!predictor_active) {
                // The listener is this activity, so the results of launchBillingFlow arrive in
                // onPurchasesUpdated; the billing library requires enablePendingPurchases before
                // build.
                billingclient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
                billingclient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        Log.d(TAG,"MSS Predictor onBillingSetupFinished.");

                        // Opening the prompt from the setup callback means the client has
                        // connected before the Yes button queries the product.
                        promptPredictorSubscription();

                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // A dropped connection is only logged; nothing reconnects, so a later
                        // query or launch uses the disconnected client.
                        Log.d(TAG,"MSS PRED Disconnected...");

                    }

                });
            }
            else {
                // Already subscribed: proxy and dbid are forwarded, and finish keeps Back from
                // returning to this gate.
                Intent i = new Intent(this, ResultsActivity.class);
                i.putExtra("proxy", proxy_id);
                i.putExtra("dbid", dbid);
                startActivity(i);
                finish();
            }

    }


    /**
     * A session is created here if missing, since onCreate in this class never builds one. The
     * method clears the login flag, lets Functions clear the stored user, then opens the login
     * screen and finishes.
     */
    private void logoutUser(){
        if (session == null) {
            session = new SessionManager(getApplicationContext());
        }
        session.setLogin(false);
        // Logout user completely.
        Functions fn = new Functions();
        fn.logoutUser(getApplicationContext());

        // Launching the login activity
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Each id is tested independently and only the matching branch starts its screen. The drawer
     * is then closed and finish runs for every item, even an unmatched one, so this activity
     * always leaves the back stack. The return value is true only when an id matched.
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
            Intent intent = new Intent(this, HomeActivity.class);
            Log.v("MSS", "Home");
            startActivity(intent);
            handled = true;
        }
        if (id == R.id.nav_chat) {
            Intent intent = new Intent(this, MessageActivity.class);
            Log.v("MSS", "Chat");
            startActivity(intent);
            handled = true;
        }
        if (id == R.id.nav_createLeague) {
            Intent intent = new Intent(this, CreateLeague.class);
            Log.v("MSS", "Create");
            startActivity(intent);
            handled = true;
        }
        if (id == R.id.nav_joinLeague) {
            Intent intent = new Intent(this, JoinLeague.class);
            Log.v("MSS", "Join");
            startActivity(intent);
            handled = true;
        }
        // This entry is hidden by setMenuOptions; selecting it would start a fresh Predictor,
        // which runs the whole gate again.
        if (id == R.id.nav_predictor) {
            Intent intent = new Intent(this, Predictor.class);
            Log.v("MSS", "Predictor");
            startActivity(intent);
            handled = true;
        }
        if (id == R.id.nav_myLeagues) {
            Intent intent = new Intent(this, MyLeagues.class);
            Log.v("MSS", "NyLeagues");
            startActivity(intent);
            handled = true;
        }
        if (id == R.id.nav_removeads) {
            Intent intent = new Intent(this, RemoveAds.class);
            Log.v("MSS", "NyLeagues");
            startActivity(intent);
            handled = true;
        }
        if (id == R.id.nav_standings) {
            Intent intent = new Intent(this, StandingsActivity.class);
            Log.v("MSS", "Standings");
            startActivity(intent);
            handled = true;
        }
        if (id == R.id.nav_thisPick) {
            Intent intent = new Intent(this, PickActivity.class);
            Log.v("MSS", "Pick");
            startActivity(intent);
            handled = true;
        }
        if (id == R.id.nav_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            Log.v("MSS", "Help");
            startActivity(intent);
            handled = true;
        }
        if (id == R.id.nav_privacy) {
            Intent intent = new Intent(this, PrivacyActivity.class);
            Log.v("MSS", "Privacy");
            startActivity(intent);
            handled = true;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        finish();
        return handled;

    }

    /**
     * Hides the item with id menu_val when positive (callers pass the current screen's own entry)
     * and hides remove-ads when disableAds is true.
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


    /**
     * Builds a dialog naming the current league: Yes starts the purchase and No returns to the
     * calling screen. The dialog is shown only while the activity is alive, because showing a
     * dialog on a finishing or destroyed activity can fail with a bad window token.
     */
    private void promptPredictorSubscription() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Back presses and outside taps don't dismiss it, so the user must choose Yes or No.
        builder.setCancelable(false);
        builder.setTitle("Enable Predictor?");
        builder.setMessage("Do you want to purchase Predictor for League " + user.get(KEY_CURRENT_LEAGUE_NAME) + "?");


        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String found_id = SUBSCRIBE_PREDICTOR_PROD;

                List<String> skuList = new ArrayList<String>();
                skuList.add(found_id);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                // Queried as a one-time INAPP product, which matches the consume step in
                // setPredictorSubscribed.
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                billingclient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        Log.d(TAG, "MSS PREDICTOR GOT SKU Details.");
                        // With no details, whether from an unknown product or a failed query, the
                        // activity simply finishes without a message.
                        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                            finish();
                            return;
                        }
                        // Only one SKU was requested, so the first entry is the product.
                        SkuDetails skudetails = skuDetailsList.get(0);

                        // The account id joins user id and league id with a dot; for example, user
                        // 42 in league 7 gives "42.7". handlePurchase reads this back from the
                        // purchase and posts it to the server as userid.
                        BillingFlowParams bfParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skudetails)
                                .setObfuscatedAccountId(user.get(KEY_USER_ID) + "." + user.get(KEY_CURRENT_LEAGUE))
                                .build();
                        // The returned result is only logged; the purchase outcome arrives later
                        // through onPurchasesUpdated.
                        BillingResult responseCode = billingclient.launchBillingFlow(Predictor.this, bfParams);
                        Log.v(TAG,"BillingResult " + responseCode);

                    }
                });

            }

            });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // User clicked No button
                dialog.cancel();
                // Returns to the class named by the "CALLER" extra, defaulting to HomeActivity. If
                // there are no extras at all, the exception is caught and HomeActivity's name is
                // used instead.
                String caller;
                try {
                    caller = getIntent().getExtras().getString("CALLER", HomeActivity.class.getName());
                } catch (Exception e) {
                    caller = HomeActivity.class.getCanonicalName();
                }
                Log.d(TAG,"MSS caller was " + caller);


                Intent intent = new Intent();

                // setClassName with a Context resolves the class name within this app's package.
                intent.setClassName(Predictor.this, caller);
                startActivity(intent);
                finish();

            }
        });
        if (this.isFinishing() || this.isDestroyed()) {
            Log.d(TAG,"MSS NOT showing upgrade alert");
        } else {
            // show dialog
            Log.d(TAG,"MSS showing upgrade alert");
            builder.show();
        }

    }

    /**
     * Posts accountId as "userid" through the app's Volley queue and expects JSON with "status"
     * and "status_msg". Status 1 records the subscription locally, consumes the purchase and opens
     * results. Any other status shows the message and returns to MyLeagues. A parse failure only
     * shows a message, and a network error is only logged.
     */
    private void setPredictorSubscribed(Purchase purchase, final String accountId) {
        // Tag used to cancel the request
        String tag_string_req = "req_predictor_subscribe";

        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST,
                Functions.SET_SUBSCRIBE_PREDICTOR_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Set Subscription Response: " + response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("status");

                    if (success == 1) {

                        String success_msg = jObj.getString("status_msg");
                        // set the consumable so it can be purchased again.
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();

                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // Handle the success of the consume operation.
                                    String y = "You have subscribed to Predictor for League " + user.get(KEY_CURRENT_LEAGUE_NAME) + ".";
                                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), y, Snackbar.LENGTH_LONG).show();
                                }
                            }
                        };
                        // The local flag is set before the consume result is known, so the next
                        // onCreate takes the results path either way.
                        db.setPredictorSub();
                        billingclient.consumeAsync(consumeParams, listener);

                        // ResultsActivity is opened at once, without waiting for consumeAsync and
                        // without the proxy or dbid extras.
                        Intent intent = new Intent(Predictor.this, ResultsActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        String errorMsg = jObj.getString("status_msg");
                        Snackbar.make(findViewById(R.id.myCoordinatorLayout), errorMsg, Snackbar.LENGTH_LONG).show();
                        // Server refused the subscription, go back to my leagues
                        Intent intent = new Intent(Predictor.this, MyLeagues.class);
                        startActivity(intent);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    String json_error = "Json error: " + e.getMessage();
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), json_error, Snackbar.LENGTH_LONG).show();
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
                // Posting parameters to subscription url
                Map<String, String> params = new HashMap<>();
                // The only posted field; it carries the user-and-league id built when the billing
                // flow was launched.
                params.put("userid", accountId);

                return params;
            }

        };
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }



    /**
     * An OK result with a non-null list passes each purchase to handlePurchase. User cancellation
     * shows "Purchase Canceled." and goes home. Every other case, including OK with a null list,
     * shows "Purchase Pending." and goes home.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.v("MSS","cancel error. " + responseCode);
            String e = "Purchase Canceled.";
            Snackbar.make(findViewById(R.id.myCoordinatorLayout), e, Snackbar.LENGTH_LONG).show();
            Intent intent = new Intent(Predictor.this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Handle any other error codes.
            Log.v("MSS","other error. " + responseCode);
            String e = "Purchase Pending.";
            Snackbar.make(findViewById(R.id.myCoordinatorLayout), e, Snackbar.LENGTH_LONG).show();
            Intent intent = new Intent(Predictor.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Only a purchase in the PURCHASED state whose first SKU equals the predictor product is sent
     * to the server. Pending purchases and other products are only logged.
     */
    void handlePurchase(Purchase purchase) {
        int t = purchase.getPurchaseState();
        String sku = purchase.getSkus().get(0);
        String accountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        if (t == Purchase.PurchaseState.PURCHASED && (sku.equals(SUBSCRIBE_PREDICTOR_PROD))) { // Process purchase
            setPredictorSubscribed(purchase, accountId);
            Log.d("MSS", "Processing State: " + t + " Sku: " + sku);
        } else {
            Log.d("MSS", "Ignoring Purchase State: " + t + " Sku: " + sku + " Expected: " + SUBSCRIBE_PREDICTOR_PROD);
        }

    }
}
