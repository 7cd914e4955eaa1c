/*
 * Shows the chat for the user's current league and keeps it updated by polling a chat endpoint
 * through the app's Volley queue. onCreate loads the user from DatabaseHandler, sends users
 * without a league to MyLeagues, binds messages to an AwesomeAdapter and posts the first poll on a
 * Handler. Each poll, and each sent message, is one POST carrying last_msg; the reply's rows go
 * through findEntryInsert, which keeps the list ordered by id, advances last_msg and trims it to
 * chat_queue_size. Every response or error reposts the runnable after chattmr ms, so one chain
 * keeps running. onResume resets the list and restarts the chain, and onStop stops it and cancels
 * queued requests tagged with TAG.
 */
package com.galrenex.survivor2018;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.Functions;
import com.galrenex.survivor2018.helper.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {


    private TextInputLayout inputLeagueName;
    private static final String TAG = "LoginActivity";
    private SessionManager session;
    private DatabaseHandler db;
    EditText text;
    /**
     * Kept in ascending id order by findEntryInsert, with any status lines at the end; holds at
     * most chat_queue_size server rows after each merge.
     */
    ArrayList<Message> messages;
    AwesomeAdapter adapter;
    ListView listView;
    /**
     * Static, so these league and user values are shared by every instance and refreshed from the
     * database in onCreate and onResume.
     */
    static String league;
    static String leaguename;
    static String sender;
    ArrayList<String> spinnerArray = new ArrayList<String>();
    private ProgressDialog pDialog;
    private HashMap<String, String> user = new HashMap<String, String>();
    /**
     * Highest server id merged so far, sent as "bmsg" on every request; 0 after onResume or onStop
     * resets it.
     */
    public long last_msg = 0;

    //key names for hashmap
    private static String KEY_UID = "uid";
    private static String KEY_NAME = "name";
    private static String KEY_EMAIL = "email";
    private static String KEY_CREATED_AT = "created_at";
    private static String KEY_USER_ID = "user_id";
    private static String KEY_PREDICTOR_SUB = "predictor_subscribed";
    private static String KEY_DISABLE_ADS = "disable_ads";
    private static String KEY_CURRENT_LEAGUE = "current_league";
    private static String KEY_CURRENT_LEAGUE_NAME = "current_league_name";
    /**
     * Cap on kept messages; also the list's initial capacity.
     */
    static int chat_queue_size=100;
    static Random rand = new Random();
    /**
     * Delay in milliseconds between polls: 30000 ms is 30 seconds.
     */
    static int chattmr=30000;

    /**
     * A poll is a chat request with an empty message, asking for rows from last_msg onward.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            System.out.println("MSS - timer fired.....");
            getChatMessages(last_msg,"", league, sender);
        }
    };

    /**
     * The no-argument Handler binds to the creating thread's Looper, so polls and their
     * rescheduling run on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Reloads user details because the current league may have changed while the screen was away,
     * then clears the list so the next poll starts again from id 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NavigationView navigationView = findViewById(R.id.nav_view);
        user = db.getUserDetails();
        this.sender = user.get(KEY_USER_ID);
        this.league = user.get(KEY_CURRENT_LEAGUE);
        this.leaguename = user.get(KEY_CURRENT_LEAGUE_NAME);
        TextView txtListTitle = findViewById(R.id.listtitle2);
        txtListTitle.setText(this.leaguename);
        last_msg=0;
        messages.clear();
        adapter.notifyDataSetChanged();
        // Replaces the poll onCreate posted, so one polling chain runs.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 100);
        // Integer.parseInt throws on a missing or non-numeric value; a stored "1" hides the
        // remove-ads menu entry.
        Boolean disable_ads = (Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1);
        setMenuOptions(navigationView,R.id.nav_chat,disable_ads);
    }

    public void setTitle() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getSupportActionBar().getTitle() + " - Chat");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        session = new SessionManager(getApplicationContext());

        // Returns before db, list and adapter are created, so nothing below runs for a logged-out
        // user.
        if (!session.isLoggedIn()) {
            logoutUser();
            return;
        }

        db = new DatabaseHandler(getApplicationContext());
        user = db.getUserDetails();
        this.sender = user.get(KEY_USER_ID);
        this.league = user.get(KEY_CURRENT_LEAGUE);
        this.leaguename = user.get(KEY_CURRENT_LEAGUE_NAME);
        // League id "0" means no current league: the user is shown a notice and sent to MyLeagues,
        // and this screen finishes.
        if(Integer.parseInt(league) == 0){
            final String no_league = getString(R.string.no_league);
            Snackbar.make(findViewById(R.id.myCoordinatorLayout), no_league, Snackbar.LENGTH_LONG).show();
            Intent intent = new Intent(MessageActivity.this, MyLeagues.class);
            startActivity(intent);
            finish();
            return;
        }

        TextView txtListTitle = findViewById(R.id.listtitle2);
                txtListTitle.setText(this.leaguename);

        Boolean disable_ads = (Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1);
        setMenuOptions(navigationView,R.id.nav_chat,disable_ads);
        navigationView.setNavigationItemSelectedListener(this);

        listView = findViewById(R.id.chatlist);
        // Every non-EditText view under the empty view hides the keyboard when touched.
        setupUI(findViewById(R.id.empty));

        text = findViewById(R.id.text);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Created before the adapter so the adapter and findEntryInsert work on the same list
        // object.
        messages = new ArrayList<>(chat_queue_size);

        adapter = new AwesomeAdapter(this, messages);
        listView.setAdapter(adapter);
        // First fetch runs shortly after the screen is built. Later ones are rescheduled from
        // onResponse or onErrorResponse.
        handler.postDelayed(runnable, 100);
    }



    private void logoutUser() {
        session.setLogin(false);

        new Functions().logoutUser(getApplicationContext());
        // Launching the login activity
        Intent intent = new Intent(MessageActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Whitespace-only input is ignored. The pending poll is removed because this send is itself a
     * poll: its response merges new rows and schedules the next poll.
     */
    public void sendMessage(View view) {
        String msg=text.getText().toString().trim();
        if (msg.length()>0) {
            text.setText("");
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            handler.removeCallbacks(runnable);
            getChatMessages(last_msg, msg, league, sender);
        }
    }

    /**
     * Appends at the end without checking id order or the size cap.
     */
    void addNewMessage(Message m) {
        messages.add(m);
        adapter.notifyDataSetChanged();
        listView.setSelection(messages.size() - 1);
    }
    /**
     * Walks the view tree depth-first; touch listeners return false so the touched view still
     * handles the event.
     */
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(MessageActivity.this);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Does nothing when no view has focus or the focused view has no window token.
     */
    public static void hideSoftKeyboard(AppCompatActivity activity) {
        InputMethodManager inputMethodManager =(InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * The same request sends a message and fetches new ones: start is the last id seen and sendmsg
     * is empty for plain polls.
     */
    private void getChatMessages(final long start, final String sendmsg, final String league, final String user) {
        System.out.println("MSS - asking for " + start);
        // Tag used to cancel the request
        String tag_string_req = TAG;

        StringRequest strReq = new StringRequest(Request.Method.POST, Functions.CHAT_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, "Chat Message: " + response);
                try {

                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.getInt("status");
                    // chats is read before status is checked, so a reply without it goes to the
                    // JSON catch even when status is not 1.
                    JSONArray chats = jObj.getJSONArray("chats");
                    if (status == 1) {
                        // Removes every trailing status line so merged rows are compared only with
                        // server rows.
                        while (removeStatus())
                            ;
                        String msg;
                        long id;
                        String sender;
                        String timestamp;
                        String priority;
                        String me;
                        for (int i = 0; i < chats.length(); i++) {
                                msg = chats.getJSONObject(i).getString("cmsg");
                                id = chats.getJSONObject(i).getLong("id");
                                sender = chats.getJSONObject(i).getString("sender");
                                timestamp = chats.getJSONObject(i).getString("timestamp");
                                // Timestamps arrive as "yyyy-MM-dd HH:mm:ss" in UTC and are
                                // reformatted in the device's default zone; an unparseable value
                                // is shown as received.
                                try {
                                    SimpleDateFormat simpleDateFormat =
                                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    Date date = simpleDateFormat.parse(timestamp);
                                    simpleDateFormat.setTimeZone(TimeZone.getDefault());
                                    timestamp = simpleDateFormat.format(date);
                                } catch (ParseException e) {
                                    //do nothing
                                }
                                priority = chats.getJSONObject(i).getString("priority");
                                me = chats.getJSONObject(i).getString("me");
                                // Each row is merged by id, so rows already in the list are
                                // dropped and earlier ones are slotted into place.
                                findEntryInsert(id, msg, sender, timestamp, me, priority);
                                System.out.println(messages);
                                adapter.notifyDataSetChanged();
                                listView.setSelection(messages.size() - 1);
                        }
                    } else {
                        // Display Error message
                        String statusMsg = jObj.getString("status_msg");
                        Snackbar.make(findViewById(R.id.myCoordinatorLayout), statusMsg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    final String sbmsg = "Json error: " + e.getMessage();
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), sbmsg, Snackbar.LENGTH_LONG).show();
                }
                // The next poll is scheduled after any response, including status != 1 and JSON
                // errors, and after a network error.
                handler.postDelayed(runnable, chattmr);

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                handler.postDelayed(runnable, chattmr);
                }
                }
        ) {
            // Volley form-encodes these as the POST body; league, user and sendmsg are the values
            // captured when this request was built.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to chat url
                Map<String, String> params = new HashMap<String, String>();
                params.put("game", league);
                params.put("userid", user);
                params.put("msg", sendmsg);
                params.put("bmsg", Long.toString(start));
                return params;
            }

        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Removes at most one trailing status message and reports whether it did; callers loop until
     * it returns false.
     */
    public Boolean removeStatus() {
        if (messages.size() > 0) {
            int last=messages.size()-1;
            if (messages.get(last).isStatusMessage)  {
                messages.remove(last);
                return(true);
            }
        }
        return(false);
    }

    /**
     * The status line stays at the end until the next successful response strips it.
     */
    public void displayStatusMsg(String statusMsg) {
        Message msg=new Message(true, statusMsg);
        messages.add(msg);
        adapter.notifyDataSetChanged();
        listView.setSelection(messages.size() - 1);
    }

    /**
     * With ids [3,5,8]: 9 is appended; 4 stops the scan at index 1 (5 > 4) and gives [3,4,5,8]; 5
     * matches at index 1 and returns early, so a duplicate changes neither the list nor last_msg.
     */
    public void findEntryInsert(long id, String msg, String sender, String timestamp, String me, String priority) {
        Message entry=new Message(id,msg, timestamp, sender, me, priority);
        if (messages.size()==0) {
            messages.add(entry);
        } else if (messages.get(messages.size()-1).id < id){// most recent
            messages.add(entry);
        } else {
            int insert;
            for (insert=0;insert < messages.size() && messages.get(insert).id <= id ; insert++) {
                if (messages.get(insert).id==id)
                    return;
            }
            messages.add(insert,entry);

        }
        // last_msg only grows, so an older row inserted mid-list never moves it back.
        if (id > last_msg) {
            last_msg=id;
        }
        // keep only the newest chat_queue_size messages
        if (messages.size() > chat_queue_size) {
            // Drops the lowest ids first: with 101 entries, subList(0,1) is cleared, removing the
            // oldest.
            messages.subList(0,messages.size()-chat_queue_size).clear();
        }
    }

    /**
     * Clears the list without notifying the adapter; onResume notifies after clearing again.
     * Cancelling by tag stops a queued poll from reposting the runnable after the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(runnable);
        last_msg = 0;
        messages.clear();
        MyApplication.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(final Request<?> request) {
                Boolean cancel=false;
                if(request.getTag() == TAG) {
                    cancel=true;
                }
                // Logs every request in the queue, whether or not it is cancelled.
                Log.v("MSS","request running: "+request.getTag().toString()+" WILL RETURN: "+cancel);
                return cancel;
            }
        });

    }


    /**
     * Starts the matching screen, then always closes the drawer and finishes this activity, even
     * when no item matched and false is returned.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        boolean retval=false;
        int id = item.getItemId();

        if (id == R.id.nav_del_acct) {
            Intent intentdelete = new Intent(MessageActivity.this, DelActivity.class);
            Log.v("MSS","Delete");
            startActivity(intentdelete);
            retval=true;
        }

        if (id == R.id.nav_logout) {
            Log.v("MSS","Logout");
            logoutUser();
            retval=true;
        }

        if (id == R.id.nav_home) {
            Intent intent = new Intent(MessageActivity.this, HomeActivity.class);
            Log.v("MSS","Home");
            startActivity(intent);
            retval=true;
        }

        if (id == R.id.nav_createLeague) {
            Intent intent = new Intent(MessageActivity.this, CreateLeague.class);
            Log.v("MSS","Create");
            startActivity(intent);
            retval=true;
        }

        if (id == R.id.nav_joinLeague) {
            Intent intent = new Intent(MessageActivity.this, JoinLeague.class);
            Log.v("MSS","Join");
            startActivity(intent);
            retval=true;
        }

        if (id == R.id.nav_predictor) {
            Intent intent = new Intent(MessageActivity.this, Predictor.class);
            Log.v("MSS","Predictor");
            startActivity(intent);
            retval=true;
        }

        if (id == R.id.nav_myLeagues) {
            Intent intent = new Intent(MessageActivity.this, MyLeagues.class);
            Log.v("MSS","NyLeagues");
            startActivity(intent);
            retval=true;
        }
        if (id == R.id.nav_removeads) {
            Intent intent = new Intent(MessageActivity.this, RemoveAds.class);
            Log.v("MSS","NyLeagues");
            startActivity(intent);
            retval=true;
        }

        if (id == R.id.nav_standings) {
            Intent intent = new Intent(MessageActivity.this, StandingsActivity.class);
            Log.v("MSS","Standings");
            startActivity(intent);
            retval=true;
        }

        if (id == R.id.nav_thisPick) {
            Intent intent = new Intent(MessageActivity.this, PickActivity.class);
            Log.v("MSS","Pick");
            startActivity(intent);
            retval=true;
        }

        if (id == R.id.nav_help) {
            Intent intent = new Intent(MessageActivity.this, HelpActivity.class);
            Log.v("MSS","Help");
            startActivity(intent);
            retval=true;
        }

        if (id == R.id.nav_privacy) {
            Intent intent = new Intent(MessageActivity.this, PrivacyActivity.class);
            Log.v("MSS","Privacy");
            startActivity(intent);
            retval=true;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        finish();
        return retval;
    }

    /**
     * Hides the entry for the screen already shown (menu_item) and, when ads are disabled, the
     * remove-ads entry.
     */
    private void setMenuOptions(NavigationView navigationView, int menu_item,
                                Boolean disable_ads ){
        Menu nav_Menu = navigationView.getMenu();
        MenuItem temp_menu;
        temp_menu = nav_Menu.findItem(menu_item);
        temp_menu.setVisible(false);
        if (disable_ads) {
            nav_Menu.findItem(R.id.nav_removeads).setVisible(false);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
