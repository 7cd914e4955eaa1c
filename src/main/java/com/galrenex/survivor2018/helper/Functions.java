/*
 * Static helpers used across the app: server endpoint URLs built from the application host,
 * flavor-dependent season and league-size values, input and keyboard utilities, a background POST
 * of a messaging token, and ad-consent checks. The static fields are set the first time the class
 * is used, which calls MyApplication.getAppContext() and reads MyApplication.HOST at that moment.
 * The two consent checks read four strings from the default shared preferences and pass them to
 * hasConsentFor and hasConsentOrLegitimateInterestFor, which test 1-based character positions
 * through hasAttribute.
 */
package com.galrenex.survivor2018.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galrenex.survivor2018.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class Functions {

    /**
     * Shared by getCanUseLogos and setCanUseLogos and built once from the application context;
     * logoutUser builds its own handler from the caller's context instead.
     */
    private static DatabaseHandler db = new DatabaseHandler(MyApplication.getAppContext());
    /**
     * Public mutable flag that nothing in this class reads or changes after it is set here.
     */
    public static boolean seasoncomplete = false;

    /**
     * Used as the log tag for both the token request and the consent denials below.
     */
    private static final String TAG = "JoinLeague";

    /**
     * Every endpoint below is this base plus a path, joined once when the class initializes, so a
     * later change to MyApplication.HOST is not reflected in them.
     */
    private static final String MAIN_URL =MyApplication.HOST+"/";
    public static String LOGIN_URL = MAIN_URL + "login.php";
    public static String REGISTER_URL = MAIN_URL + "register.php";
    public static String OTP_VERIFY_URL = MAIN_URL + "verification.php";
    public static String RESET_PASS_URL = MAIN_URL + "reset-password.php";
    public static String GET_TEAMS_URL = MAIN_URL + "getTeams_json.php";
    public static String GET_GAMES_URL = MAIN_URL + "getWeekGames_json.php";
    public static String SET_PICK_URL = MAIN_URL + "setWeekPick_json.php";
    public static String GET_LEAGUES_URL = MAIN_URL + "getMyLeagues_json.php";
    public static String CREATE_LEAGUE_URL = MAIN_URL + "createLeague_json.php";
    public static String JOIN_LEAGUE_URL = MAIN_URL + "joinLeague_json.php";
    public static String GET_STANDINGS_URL = MAIN_URL + "getStandings23_json.php";
    public static String GET_PREDICTOR_URL = MAIN_URL + "helper";
    public static String GET_PREDICTOR_TEST_URL = MAIN_URL + "helpertest_json.php";
    public static String SET_DISABLE_ADS_URL = MAIN_URL + "disableAds_json.php";
    public static String SET_SUBSCRIBE_PREDICTOR_URL = MAIN_URL + "subscribePredictor_json.php";
    public static String HELP_URL = MAIN_URL + "help/help.php";
    public static String CHAT_URL = MAIN_URL + "chat_json.php";
    public static String FCM_TOKEN_URL = MAIN_URL + "updateFCMToken.php";
    public static String GET_HOME_MSGS_URL = MAIN_URL + "getHomeMessages_json.php";
    public static String GET_SCHED_PARAMS_URL = MAIN_URL + "getSchedParms_json.php";
    public static String DEL_ACCT_URL = MAIN_URL + "deleteAccount_json.php";
    public static String DEL_LEAGUE_USER_URL = MAIN_URL + "deleteLeaguePlayer_json.php";
    public static String CHANGE_EMAIL_URL = MAIN_URL + "changeEmail_json.php";
    public static String DO_REJOIN = MAIN_URL + "mercyRejoin_json.php";
    /**
     * Separate from the database-backed value returned by getCanUseLogos; nothing here keeps the
     * two in step.
     */
    public static boolean use_logos = false;

    /**
     * Fallback sizes: SessionManager.getWeeksInSchedule uses DEFAULT_WEEKS_IN_SCHED for non-EPL
     * flavors, and teamsInLeague chooses between the two team counts by flavor.
     */
    public static int DEFAULT_WEEKS_IN_SCHED = 18;
    public static int DEFAULT_NFL_TEAMS_IN_LEAGUE = 32;
    public static int DEFAULT_EPL_TEAMS_IN_LEAGUE = 20;

    /**
     * Function to logout user Resets the temporary data stored in SQLite
     * Database
     * */
    public boolean logoutUser(Context context) {

        // Clears the local tables and always reports true; the SessionManager login flag is left
        // as it was.
        DatabaseHandler db = new DatabaseHandler(context);
        db.resetTables();
        return true;
    }  // End Function logoutUser


    public static boolean isValidEmailAddress(String email) {
        String regex = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        // matches() requires the whole string to fit the pattern, not just a part of it.
        return Pattern.compile(regex).matcher(email).matches();
    }

    public static boolean getCanUseLogos() {

        return db.getCanUseLogos();
    }

    public static void setCanUseLogos(String useLogos) {
        db.setCanUseLogos(useLogos);
    }

    public static String seasonCompleteMsg() {
        // The NFL text is the default; only the EPL and EPLPRO flavors switch to the Premier
        // League text.
        String msg = "The 2024 NFL Season is now complete. Join us in May for the 2025 Season.";
        if (MyApplication.FLAV == "EPL" || MyApplication.FLAV == "EPLPRO")
            msg = "The 2024 Premier League Season is now complete. Join us in June for the 2025 Season.";
        return msg;
    }

    public static int teamsInLeague() {
        // 32 for every flavor except EPL and EPLPRO, which get 20.
        int rv = DEFAULT_NFL_TEAMS_IN_LEAGUE;
        if (MyApplication.FLAV == "EPL" || MyApplication.FLAV == "EPLPRO" )
             rv = DEFAULT_EPL_TEAMS_IN_LEAGUE;
        return rv;
    }

    public static void hideSoftKeyboard(AppCompatActivity activity) {
        // getCurrentFocus returns null when no view has focus, so getWindowToken throws; the catch
        // turns that case into a log line instead of a crash.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException npe) {
            Log.e("MSS", "No Focus!!!");
        }
    }

    public static String cvtTimestampToLocalTime(long seconds, String tformat) {
        // Takes Unix seconds, scales to milliseconds for Date, and formats in the device's current
        // zone; for example 0 with pattern "yyyy" gives 1970 in zones at or east of UTC and 1969
        // in zones west of it.
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        /* date formatter in local timezone */
        Log.d("Time zone: ", tz.getDisplayName());
        // tformat must be a valid SimpleDateFormat pattern, otherwise the constructor throws
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(tformat);
        sdf.setTimeZone(tz);
        return sdf.format(new Date(seconds * 1000));
    }

    /**
     * Queues a POST with form fields token and userid and returns at once; the response and any
     * error are only logged, so the caller gets no signal of success or failure.
     */
    public static void updateFCMToken(final String token, final String userid) {
        // Tag used to cancel the request
        String tag_string_req = "set_token";

        Log.d(TAG, "Token: " + token + " User ID: userid");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                FCM_TOKEN_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Token Response: " + response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Token Error: " + error.getMessage());
            }
        }) {

            // Volley calls this when it builds the POST body; the final token and userid arguments
            // are captured by the anonymous subclass.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to token url
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("userid", userid);

                return params;
            }

        };

// Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    } // End function updateFCMToken

    /**
     * Treats an unanswered form as permission; otherwise vendor 755 needs consent plus purpose 1
     * consented, and each of purposes 2, 7, 9 and 10 needs consent or legitimate interest.
     * Example: purpose consents "1000000000", purpose LI "0100001011", and position 755 set to '1'
     * in both vendor strings passes, with purpose 1 by consent and the other four by legitimate
     * interest.
     */
    public static boolean canShowAds(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
        String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");

        String vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "");


        // Checks whether the user answered the consent form or not
        if (purposeConsent.equals("")  && vendorConsent.equals("") &&
                vendorLI.equals("") && purposeLI.equals("")) {
            return true;
        }

        // Google ID is 755 in the Global Vendor list
        boolean hasGoogleVendorConsent = hasAttribute(vendorConsent, 755);
        boolean hasGoogleVendorLI = hasAttribute(vendorLI, 755);

        // First, is Google allowed to access the storage and select basic ads?
        List<Integer> googlePurposeIds = new ArrayList<>();
        googlePurposeIds.add(1);
        if (!hasConsentFor(googlePurposeIds, purposeConsent, hasGoogleVendorConsent)) {
            return false;
        }
        // Then, is Google allowed by legitimate interest to measure ad performance or content?
        List<Integer> googleLIPurposeIds = new ArrayList<>();
        googleLIPurposeIds.add(2);
        googleLIPurposeIds.add(7);
        googleLIPurposeIds.add(9);
        googleLIPurposeIds.add(10);
        return (hasConsentOrLegitimateInterestFor(googleLIPurposeIds, purposeConsent,
                purposeLI, hasGoogleVendorConsent, hasGoogleVendorLI));
    }

    /**
     * Same flow as canShowAds, but the consent stage requires purposes 1, 3 and 4; purpose
     * consents "1000000000" pass canShowAds yet fail here, logging a denial for purpose 3.
     */
    public static boolean canShowPersonalizedAds(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
        String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");

        String vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "");


        // Checks whether the user answered the consent form or not
        if (purposeConsent.equals("")  && vendorConsent.equals("") &&
                vendorLI.equals("") && purposeLI.equals("")) {
            return true;
        }

        // Google ID is 755 in the Global Vendor list
        boolean hasGoogleVendorConsent = hasAttribute(vendorConsent, 755);
        boolean hasGoogleVendorLI = hasAttribute(vendorLI, 755);

        // Check for Google Ads consent
        List<Integer> googlePurposeIds = new ArrayList<>();
        googlePurposeIds.add(1);
        googlePurposeIds.add(3);
        googlePurposeIds.add(4);
        if (!hasConsentFor(googlePurposeIds, purposeConsent, hasGoogleVendorConsent)) {
            return false;
        }

        // Check for Google Ads legitimate interests
        List<Integer> googleLIPurposeIds = new ArrayList<>();
        googleLIPurposeIds.add(2);
        googleLIPurposeIds.add(7);
        googleLIPurposeIds.add(9);
        googleLIPurposeIds.add(10);
        return hasConsentOrLegitimateInterestFor(googleLIPurposeIds, purposeConsent,
                purposeLI, hasGoogleVendorConsent, hasGoogleVendorLI);
    }

    // True when the 1-based position in the consent string is '1'
    private static boolean hasAttribute(String input, int index) {
        if (input == null) {
            return false;
        }

        // The length check keeps charAt in range, so an empty string or one shorter than 755
        // characters gives false for vendor 755 instead of throwing.
        return input.length() >= index && input.charAt(index - 1) == '1';
    }

    /**
     * Every listed purpose bit must be '1', and the first one that is not is logged and ends the
     * check; only then does the vendor flag decide, so vendor consent alone is not enough and an
     * empty list returns the vendor flag.
     */
    private static boolean hasConsentFor(List<Integer> purposes, String purposeConsent, boolean hasVendorConsent) {
        for (Integer i : purposes) {
            if (!hasAttribute(purposeConsent, i)) {
                Log.e(TAG, "hasConsentFor: denied for purpose #" + i);
                return false;
            }
        }
        return hasVendorConsent;
    }

    /**
     * Each purpose must pass one route on its own: purpose LI bit with vendor LI, or purpose
     * consent bit with vendor consent. Example: purpose 7 consented while vendor consent is false
     * and its LI bit is '0' fails both routes and returns false. An empty list returns true.
     */
    private static boolean hasConsentOrLegitimateInterestFor(List<Integer> purposes, String purposeConsent, String purposeLI, boolean hasVendorConsent,
                                                             boolean hasVendorLI) {
        for (Integer i : purposes) {
            boolean purposeLIAllowed = hasAttribute(purposeLI, i) && hasVendorLI;
            boolean consentAllowed = hasAttribute(purposeConsent, i) && hasVendorConsent;
            if (!purposeLIAllowed && !consentAllowed) {
                Log.e(TAG, "hasConsentOrLegitimateInterestFor: denied for #" + i);
                return false;
            }
        }
        return true;
    }

}
