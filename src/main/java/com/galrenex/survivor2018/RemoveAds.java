/*
 * Runs one Play Billing purchase of the MyApplication.DISABLE_ADS product and reports each stage
 * in the listtitle TextView. onCreate sends a user without a session back to login; otherwise it
 * loads the user row and connects a BillingClient. A successful connection queries the product's
 * details and launches the purchase flow at once, with no button in between. The result arrives in
 * onPurchasesUpdated, which posts the stored user id to SET_DISABLE_ADS_URL for a matching
 * PURCHASED purchase. Only a server reply of status 1 calls setDisableAds on the database and
 * consumes the purchase. The drawer opens the other signed-in screens and finishes this one.
 */
package com.galrenex.survivor2018;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.Functions;
import com.galrenex.survivor2018.helper.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buys the in-app product MyApplication.DISABLE_ADS through Play Billing. Only a purchase reported
 * as PURCHASED for that product, then confirmed by the server, marks ads removed.
 */
public class RemoveAds extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {
    private static final String TAG = RemoveAds.class.getSimpleName();
    /**
     * The one product id that is both queried and matched against each purchase's skus.
     */
    private static String DISABLE_ADS_PROD = MyApplication.DISABLE_ADS;

    /**
     * Key read from the getUserDetails map to get the id posted to the server.
     */
    private static String KEY_USER_ID = "user_id";

    private SessionManager session;
    private DatabaseHandler db;
    /**
     * Starts as an empty map so user.get yields null rather than failing when onCreate returned
     * early; replaced by the stored row once the session check passes.
     */
    private HashMap<String, String> user = new HashMap<String, String>();
    private TextView listTitle;

    private BillingClient billingClient;

    /**
     * Clears the login flag first, then calls Functions.logoutUser and replaces this screen with
     * LoginActivity.
     */
    private void logoutUser() {
        session.setLogin(false);
        Functions fn = new Functions();
        fn.logoutUser(getApplicationContext());
        // Launching the login activity
        Intent intent = new Intent(RemoveAds.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adsremove);

        session = new SessionManager(getApplicationContext());
        // Without a session nothing further in onCreate may run: db would stay null and no billing
        // connection is wanted, hence the return.
        if (!session.isLoggedIn()) {
            logoutUser();
            return;
        }
        db = new DatabaseHandler(getApplicationContext());
        user = db.getUserDetails();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getSupportActionBar().getTitle() + " - Remove Ads");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.getMenu().findItem(R.id.nav_removeads).setVisible(false);
        navigationView.setNavigationItemSelectedListener(this);

        listTitle = findViewById(R.id.listtitle);

        // enablePendingPurchases lets purchases paid for later be delivered in a PENDING state,
        // and setListener(this) routes every purchase result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // startConnection is asynchronous, so the product query may run only after
        // onBillingSetupFinished reports OK, which is why queryAndBuy is called from there.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "MSS RemoveAds onBillingSetupFinished: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // Any non-OK setup code ends the flow here, with its number shown to the user.
                    listTitle.setText("Purchases are not available (code " + billingResult.getResponseCode() + ").");
                    return;
                }
                queryAndBuy();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is only logged and not retried.
                Log.d(TAG, "MSS RemoveAds Disconnected...");
            }
        });
    }

    /**
     * Asks for the single product's details as a one-time in-app item; launchBillingFlow needs the
     * SkuDetails object returned here, not just the id.
     */
    private void queryAndBuy() {
        List<String> skuList = new ArrayList<String>();
        skuList.add(DISABLE_ADS_PROD);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A null or empty list means there is nothing to offer, so the flow stops with
                // that message.
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    listTitle.setText("Remove Ads is not available.");
                    return;
                }
                BillingFlowParams bfParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList.get(0))
                        .build();
                // launchBillingFlow only opens the purchase screen; this code is just logged, and
                // the real outcome comes later through onPurchasesUpdated.
                BillingResult result = billingClient.launchBillingFlow(RemoveAds.this, bfParams);
                Log.v(TAG, "BillingResult " + result.getResponseCode());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // purchases may be null even with OK, so both are checked before the loop.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Each purchase is handled on its own: one that is PURCHASED and lists
                // DISABLE_ADS_PROD goes to the server, and any other, including a PENDING one or a
                // different product, sets "Purchase Pending.".
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && purchase.getSkus().contains(DISABLE_ADS_PROD)) {
                    // The user id comes from the row loaded in onCreate; the purchase is passed
                    // along so its token can be consumed after the server agrees.
                    setAdsRemoved(purchase, user.get(KEY_USER_ID));
                } else {
                    listTitle.setText("Purchase Pending.");
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            listTitle.setText("Purchase Canceled.");
        } else {
            listTitle.setText("Purchase not completed (code " + responseCode + ").");
        }
    }

    /**
     * The server is told first, and the purchase is consumed only after it answers status 1, so a
     * network failure or a refusal leaves the purchase unconsumed.
     */
    private void setAdsRemoved(final Purchase purchase, final String userid) {
        String tag_string_req = "req_disable_ads";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Functions.SET_DISABLE_ADS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Disable Ads Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getInt throws JSONException for a missing or non-numeric status, which lands
                    // in the catch; any number other than 1 still shows status_msg but changes
                    // nothing.
                    if (jObj.getInt("status") == 1) {
                        ConsumeParams cParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        // The local flag is set as soon as the server confirms, without waiting
                        // for the consume result, which is only logged.
                        db.setDisableAds();
                        billingClient.consumeAsync(cParams, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String s) {
                                Log.v("MSS", "Consume Response");
                            }
                        });
                    }
                    // Read after the status 1 work, so a reply with status 1 but no status_msg
                    // shows a JSON error even though ads were already marked removed.
                    listTitle.setText(jObj.getString("status_msg"));
                } catch (JSONException e) {
                    listTitle.setText("Json error: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Disable Ads Error: " + error.getMessage());
                String msg = error.getMessage();
                if (msg == null) msg = "Network Error";
                listTitle.setText(msg);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to disable ads url
                Map<String, String> params = new HashMap<String, String>();
                // Sent under the key "userid", while the stored map names it "user_id".
                params.put("userid", userid);
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Logout clears the session before starting LoginActivity; every other matched item only
        // starts its screen. For any item, matched or not, the drawer closes and this activity
        // finishes, and the return value only tells whether the item matched.
        int id = item.getItemId();
        boolean retCode = false;

        if (id == R.id.nav_logout) {
            Log.v("MSS","Logout");
            logoutUser();
            retCode = true;
        }

        if (id == R.id.nav_home) {
            Intent intent = new Intent(RemoveAds.this, HomeActivity.class);
            Log.v("MSS","Home");
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_myLeagues) {
            Intent intent = new Intent(RemoveAds.this, MyLeagues.class);
            Log.v("MSS","MyLeagues");
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_standings) {
            Intent intent = new Intent(RemoveAds.this, StandingsActivity.class);
            Log.v("MSS","Standings");
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_thisPick) {
            Intent intent = new Intent(RemoveAds.this, PickActivity.class);
            Log.v("MSS","Pick");
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_predictor) {
            Intent intent = new Intent(RemoveAds.this, Predictor.class);
            Log.v("MSS","Predictor");
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_chat) {
            Intent intent = new Intent(RemoveAds.this, MessageActivity.class);
            Log.v("MSS","Chat");
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_createLeague) {
            Intent intent = new Intent(RemoveAds.this, CreateLeague.class);
            Log.v("MSS","Create");
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_joinLeague) {
            Intent intent = new Intent(RemoveAds.this, JoinLeague.class);
            Log.v("MSS","Join");
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_help) {
            Intent intent = new Intent(RemoveAds.this, HelpActivity.class);
            Log.v("MSS","Help");
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_privacy) {
            Intent intent = new Intent(RemoveAds.this, PrivacyActivity.class);
            Log.v("MSS","Privacy");
            startActivity(intent);
            retCode = true;
        }

        if (id == R.id.nav_del_acct) {
            Intent intent = new Intent(RemoveAds.this, DelActivity.class);
            Log.v("MSS","Delete");
            startActivity(intent);
            retCode = true;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        finish();
        return retCode;
    }
}
