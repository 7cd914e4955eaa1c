/*
 * Wraps a private SharedPreferences file named AndroidLogin with typed getters and setters for the
 * login flag, current week, schedule length, ad and league counters, saved email and password
 * strings, and a season code. Each setter writes through the one editor made in the constructor
 * and calls commit, which writes synchronously, so the value is stored when the setter returns.
 * Getters return fixed defaults for keys never written; the schedule-length default also depends
 * on the app flavor.
 */
package com.galrenex.survivor2018.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galrenex.survivor2018.MyApplication;

public class SessionManager {
    SharedPreferences pref;
    /**
     * Reused by every setter; because each setter commits right away, a commit carries only that
     * setter's change.
     */
    SharedPreferences.Editor editor;
    Context context;

    private static String TAG = SessionManager.class.getSimpleName();


    private static final String PREF_NAME = "AndroidLogin";

    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    private static final String KEY_WEEK = "week";
    private static final String KEY_SAVED_EMAIL = "savedEmail";
    private static final String KEY_SAVED_PW = "savedPassword";
    private static final String KEY_SAVED_SEASON = "Season";

    private static final String KEY_AD_DISPLAY_COUNT = "adDisplayCount";
    private static final String KEY_CURRENT_LEAGUE_COUNT = "currentLeagueCount";
    private static final String KEY_MAX_FREE_LEAGUES = "maxFreeLeagues";

    private static final String KEY_WEEKS_IN_SCHEDULE = "WeeksInSchedule";
    private static final String KEY_TEAMS_IN_LEAGUE = "TeamsInLeague";
    // Constructor
    public SessionManager(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Create login session
     * */

    public void setLogin(boolean isLoggedIn) {

        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "User login session modified!");
    }

    public boolean isLoggedIn(){
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }
    public void setWeek(int week){
        editor.putInt(KEY_WEEK, week);
        editor.commit();
        Log.d(TAG,"Week session modified!");
    }
    public int getWeek(){
        // Returns week 1 until setWeek has stored a value.
        return pref.getInt(KEY_WEEK,1);
    }

    public void setWeeksInSchedule(int weeksInSchedule) {
        editor.putInt(KEY_WEEKS_IN_SCHEDULE, weeksInSchedule);
        editor.commit();
        Log.d(TAG,"Weeks in sched session modified!");
    } // End Function setWeeksInSchedule

    /**
     * A stored value always wins; the flavor default applies only when the key was never written,
     * giving 18 from Functions for NFL flavors and 38 for EPL and EPLPRO.
     */
    public int getWeeksInSchedule() {
        int rv= Functions.DEFAULT_WEEKS_IN_SCHED;
        if (MyApplication.FLAV == "EPL" || MyApplication.FLAV == "EPLPRO")
            rv= 38;
        return pref.getInt(KEY_WEEKS_IN_SCHEDULE,rv);
    }

    public void setAdDisplayCount(int adcount){
        editor.putInt(KEY_AD_DISPLAY_COUNT, adcount);
        editor.commit();
        Log.d(TAG,"Ad Count session modified!");
    }
    public int getAdDisplayCount(){
        // Falls back to 10 until setAdDisplayCount is called.
        return pref.getInt(KEY_AD_DISPLAY_COUNT,10);
    }
    public void setCurrentLeagueCount(int leaguecount){
        editor.putInt(KEY_CURRENT_LEAGUE_COUNT, leaguecount);
        editor.commit();

    }
    public int getCurrentLeagueCount(){
        // Starts at 0 until setCurrentLeagueCount is called.
        return pref.getInt(KEY_CURRENT_LEAGUE_COUNT,0);
    }
    public void setMaxFreeLeagues(int maxfreeleagues){
        editor.putInt(KEY_MAX_FREE_LEAGUES, maxfreeleagues);
        editor.commit();
    }
    public int getMaxFreeLeagues(){
        // Falls back to 1024 until setMaxFreeLeagues is called.
        return pref.getInt(KEY_MAX_FREE_LEAGUES,1024);
    }
    public String getSavedEmail(){
        // Returns "" when nothing was saved, so callers can test for the empty string.
        return pref.getString(KEY_SAVED_EMAIL,"");
    }
    public String getSavedPassword(){
        return pref.getString(KEY_SAVED_PW,"");
    }
    public void saveEmail(String email) {
        editor.putString(KEY_SAVED_EMAIL, email);
        editor.commit();

    }
    public void savePW(String password) {
        editor.putString(KEY_SAVED_PW, password);
        editor.commit();

    }


    public void saveSeason(String code) {
        editor.putString(KEY_SAVED_SEASON, code);
        editor.commit();

    }
    public String getSavedSeason(){
        // Returns "" when no season code has been saved.
        return pref.getString(KEY_SAVED_SEASON,"");
    }

}
