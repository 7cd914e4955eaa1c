/*
 * Shows the current league's rank grid as two side-by-side sortable tables: a one-column team
 * table and a wide table of week cells. onCreate checks the session and the stored user, then sets
 * up the toolbar and navigation drawer. getRankData then posts the user, league and dbid to the
 * server, and onResume makes the same post again. A successful reply is parsed by parseRankJson
 * into the static mssl, a list of rows whose element 0 is the team cell and whose later elements
 * are one cell per column. handleRankResponse binds both tables to mssl and links their scrolling
 * through touched flags, while the static click handlers index into mssl to show dialogs and
 * toggle a team's marks along its path.
 */
package com.galrenex.survivor2018;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.Functions;
import com.galrenex.survivor2018.helper.SessionManager;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.SortingStatus;
import de.codecrafters.tableview.listeners.OnScrollListener;
import de.codecrafters.tableview.listeners.SortingStatusChangeListener;
import de.codecrafters.tableview.listeners.TableHeaderClickListener;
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

public class ResultsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
	/**
	 * When nonzero, this is sent as the userid in getRankData in place of the stored user id; it
	 * is read from the "proxy" intent extra in both onCreate and onResume.
	 */
	private int proxy_id;
	private TextView ttlView;
	private Button btnSave;
	private DatabaseHandler db;
	private SessionManager session;
	/**
	 * Current league dbid, read in onCreate and posted with that rank request; onResume uses its
	 * own local copy instead.
	 */
	private String dbid;
	private HashMap<String, String> user = new HashMap<String, String>();
	private static String current_game_name;
	private static int current_game;
	/**
	 * Tips from the last successful reply; static, and cleared by parseTips before each refill.
	 */
	private static ArrayList<String> tipsl = new ArrayList<String>();

	private static final String TAG = PickActivity.class.getSimpleName();
	private ProgressBar spinner;

	private static String KEY_USER_ID = "user_id";
	private static String KEY_UID = "uid";
	private static String KEY_NAME = "name";
	private static String KEY_CREATED_AT = "created_at";
	private static String KEY_EMAIL = "email";
	private static String KEY_CURRENT_LEAGUE = "current_league";
	private static String KEY_CURRENT_LEAGUE_NAME = "current_league_name";
	private static String KEY_CURRENT_USER_LEAGUE_DBID = "current_league_dbid";
	/**
	 * Column headers for the week table, rebuilt by fillHeader after each parse.
	 */
	public static String[] TABLE_HEADERS;
	private static String KEY_DISABLE_ADS = "disable_ads";


	private static String KEY_PREDICTOR_SUB = "predictor_subscribed";

	static SortableTableView<rankData> tableView;
	static SortableTableView<rankData> teamtableView;
	public static rankDataAdapter rankDataAdapter;
	public static teamDataAdapter teamDataAdapter;
	public static SortableTableView ltbl;
	/**
	 * Grid rows: each entry is a list of rankData with the team cell at index 0 and the column
	 * cells from index 1, so week-table column col maps to index col + 1. parseRankJson replaces
	 * it whole, and both adapters and all the static handlers read it.
	 */
	public static List mssl = new ArrayList<>();
	public static InterfaceModel.setCellOnClick itemClick = new InterfaceModel.setCellOnClick() {
		public void onClick(Context context, View view, int row, int col) {
			// col is a week-table column, so col + 1 skips the team cell.
			String desc = ((rankData) ((List) mssl.get(row)).get(col + 1)).getDesc();
            // A cell with an empty description opens no dialog.
            if (!desc.equals("")) {
				final Dialog dialog = new Dialog(context);
				dialog.setContentView(R.layout.game_dialog);

				TextView title = dialog.findViewById(R.id.title);
				title.setText("Game Details");

				WebView wview = dialog.findViewById(R.id.wview);
                // The description is HTML from the server, with the game time already put in by
                // parseRankJson.
                wview.loadDataWithBaseURL("", desc, "text/html", "UTF-8", "");
				dialog.setCancelable(true);
				dialog.setTitle("");
				Button ok_button = dialog.findViewById(R.id.ok_button);
				ok_button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();

			}
		}
	};
	public static InterfaceModel.setTeamOnClick teamitemClick = new InterfaceModel.setTeamOnClick() {
		public boolean onLongClick(Context context, View view, int row, int col) {
			Log.d("MSS", "Team pressed at Row: " + row + " Col: " + col);
			// The team cell at index 0 of the pressed row holds the path of [column, row] nodes
			// for this team.
			rankData team = ((rankData) ((List) mssl.get(row)).get(0));

			String logo = team.getLogo();
			// Read once before the loop, so every node on the path is toggled in the same
			// direction even though the team's own flag is flipped inside the loop.
			boolean visible = team.getVisible();
			JSONArray pathNodes = team.getPath();
			int colID = 0;
			int rowID = 0;
			// If a node fails to parse, colID and rowID keep the previous node's values, which are
			// 0 and 0 for the first node.
			for (int i = 0; i < pathNodes.length(); i++) {
				try {
					JSONArray ja = pathNodes.getJSONArray(i);
					colID = ja.getInt(0);
					rowID = ja.getInt(1);
				} catch (JSONException ne) {
					Log.d("MSS", "JSON Exception setting path");
				}
				// The server's row id is matched against the yIndex of the cells in that column to
				// find the row's position in mssl.
				rowID = findRowByID(colID, rowID);  // colID and rowID are from JSON DB
				rankData cell = ((rankData) ((List) mssl.get(rowID)).get(colID + 1));
				ArrayList<rankData> rankTree = cell.getRankTree();
				ImageView logos = view.findViewById(R.id.teamCol_img);
				// A visible team is removed from the cell's rank tree, the count is decremented
				// and the team logo is restored; otherwise the team is added, the count is
				// incremented and the tick is shown. Example: a cell with count 2 drops to 1 on
				// hide and stays visible, while at 0 it becomes hidden.
				if (visible) {
					int index = rankTree.indexOf(team);
					int vcount = cell.getVisibleCount() - 1;
					cell.setVisibleCount(vcount);

					logos.setImageResource(context.getResources().getIdentifier(logo, "drawable", context.getPackageName()));
					team.setVisible(false);
					rankTree.remove(index);

				} else {
					logos.setImageResource(context.getResources().getIdentifier("tick_white", "drawable", context.getPackageName()));
					int vcount = cell.getVisibleCount() + 1;
					cell.setVisibleCount(vcount);
					team.setVisible(true);
					rankTree.add(team);
				}
				cell.setRankTree(rankTree);
				cell.setVisible((cell.getVisibleCount() > 0));
			}
			// A single redraw after all nodes, so the week table shows the new marks.
			rankDataAdapter.notifyDataSetChanged();

			// Returning true consumes the long press.
			return true;
		}
	};
	public static InterfaceModel.setImageOnClick imageitemClick = new InterfaceModel.setImageOnClick() {
		public boolean onLongClick(Context context, View view, int row, int col) {
			// Shows the display text of each team in the cell's rank tree, one per line; an empty
			// tree gives an empty dialog body.
			rankData cell = ((rankData) ((List) mssl.get(row)).get(col + 1));
			ArrayList<rankData> rankTree = cell.getRankTree();
			String vals = "";
			for (int i = 0; i < rankTree.size(); i++) {
				vals += rankTree.get(i).getDisplay() + "\n";
			}

			final Dialog dialog = new Dialog(context);
			dialog.setContentView(R.layout.node_dialog);

			TextView title = dialog.findViewById(R.id.title);
			title.setText("Selection Usage");

			TextView mv = dialog.findViewById(R.id.mainview);
			mv.setText(vals);
			dialog.setCancelable(true);
			dialog.setTitle("");
			Button ok_button = dialog.findViewById(R.id.ok_button);
			ok_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			return true;
		}
	};
	/**
	 * ltbl is the same teamCol view that handleRankResponse binds as teamtableView; onCreate sets
	 * it only in the branch where a league exists.
	 */
	public static SortableTableView getTeamTable() {
		return ltbl;
	}

	OnScrollListener sc1 = new MyOnScrollListener1();
	OnScrollListener sc2 = new MyOnScrollListener2();
	/**
	 * Set by the touch listeners in handleRankResponse. Only the table whose flag is set mirrors
	 * its scroll onto the other, so the mirrored scroll does not echo back.
	 */
	boolean sc1touched = false;
	boolean sc2touched = false;

	public String[] TEAM_HEADERS = {"TEAM"};

	/**
	 * Grid width including the team cell. This default is replaced by the session's week count in
	 * onCreate and by the parsed row width in parseRankJson.
	 */
	public int colcount = Functions.DEFAULT_WEEKS_IN_SCHED + 2;

	@Override
	protected void onResume() {
		super.onResume();
		NavigationView navigationView = findViewById(R.id.nav_view);
		// Runs after onCreate and on each return to the activity, re-reading the user and posting
		// a new rank request every time.
		proxy_id = getIntent().getIntExtra("proxy", 0);

		// Fetching user details from sqlite
		user = db.getUserDetails();
		// Get disabled ads!
		Boolean dis_ads = (Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1);
		// This hides the predictor item, and also the remove-ads item when the stored flag parses
		// to 1; parseInt throws if the flag is missing or not a number.
		setMenuOptions(navigationView, R.id.nav_predictor, dis_ads);
		// displaying user data
		String leagueid = user.get(KEY_CURRENT_LEAGUE);
		String userid = user.get(KEY_USER_ID);
		// Local dbid, separate from the field set in onCreate.
		String dbid = user.get(KEY_CURRENT_USER_LEAGUE_DBID);
		TextView title = findViewById(R.id.standttl);
		// set league name
		title.setText(user.get(KEY_CURRENT_LEAGUE_NAME));
		getRankData(leagueid, userid, dbid);


	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		proxy_id = intent.getIntExtra("proxy", 0);

		// Session manager
		session = new SessionManager(getApplicationContext());
		// Check if user is already logged in or not
		if (!session.isLoggedIn()) {
			// When the user is not logged in, logoutUser finishes the activity, and returning here
			// skips all of the setup below.
			logoutUser();
			return;
		}

		// SQLite database handler
		db = new DatabaseHandler(getApplicationContext());
		// Fetching user details from sqlite
		user = db.getUserDetails();
		dbid = user.get(KEY_CURRENT_USER_LEAGUE_DBID);
		// A dbid of 0 is only logged; the request still goes out with it.
		if (Integer.parseInt(dbid) == 0){
			Log.d(TAG, "DBID = 0");
		}

		// Starting column count from the last stored week count; parseRankJson replaces it once
		// data arrives.
		colcount = session.getWeeksInSchedule();

		// A current league of 0 means no league is chosen, which is handled below.
		current_game = Integer.parseInt(user.get(KEY_CURRENT_LEAGUE));
		current_game_name = user.get(KEY_CURRENT_LEAGUE_NAME);
		// The layout is set first, so the Snackbar below has its view.
		setContentView(R.layout.activity_results);
		// With no current league the user is sent to MyLeagues.
		if (current_game == 0){
			String text = getString(R.string.no_league);
			Snackbar.make(findViewById(R.id.myCoordinatorLayout), text, Snackbar.LENGTH_LONG).show();
			Intent leaguesIntent = new Intent(this,MyLeagues.class);
			startActivity(leaguesIntent);
			// No toolbar, drawer or request is set up on this path.
			finish();
		}
		else {
			// ==== TOOLBAR =====

			// Set a toolbar to replace the action bar.

			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.colorAccent));


			//===== SIDE NAV bar =====
			ltbl = findViewById(R.id.teamCol);

			DrawerLayout drawer = findViewById(R.id.drawer_layout);
			ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
					this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
			drawer.addDrawerListener(toggle);
			toggle.syncState();

			NavigationView navigationView = findViewById(R.id.nav_view);

			// Get disabled ads!
			Boolean dis_ads = (Integer.parseInt(user.get(KEY_DISABLE_ADS)) == 1);
			setMenuOptions(navigationView, R.id.nav_predictor, dis_ads);

			navigationView.setNavigationItemSelectedListener(this);


			// displaying user data
			String leagueid = user.get(KEY_CURRENT_LEAGUE);
			String userid = user.get(KEY_USER_ID);
			TextView title = findViewById(R.id.standttl);
			// set league name
			title.setText(user.get(KEY_CURRENT_LEAGUE_NAME));
			// The tables are built only when this request comes back with status 1.
			getRankData(leagueid, userid, dbid);

		}


	}
	private class MyHeaderClickListener implements TableHeaderClickListener {
		@Override
		public void onHeaderClicked(int columnIndex) {

		}
	}
	/**
	 * Attached to the week table; it moves the team table to match.
	 */
	private class MyOnScrollListener1 implements OnScrollListener {

		private boolean v1ScrollEnabled = true;
		private boolean v2ScrollEnabled = true;
		private ScrollState v1State = ScrollState.IDLE;
		private ScrollState v2State = ScrollState.IDLE;
		/**
		 * Mirrors this list's position onto the team table, then clears the touched flag
		 *
		 * @param firstVisibleItem
		 * @param visibleItemCount
		 * @param totalItemCount
		 */
		@Override
		public void onScroll(ListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			if(!sc1touched)return;

			// Reaches the team table's ListView as child 0 of the table's child 1, the layout the
			// code relies on for the table body.
			final ListView lv = (ListView) ((ViewGroup) teamtableView.getChildAt(1)).getChildAt(0);
			// Pixel offset of the first visible row, so a partly scrolled row lines up in both
			// lists. Example: row 3 scrolled 20 px up gives top -20, and the team list is set to
			// row 3 at -20.
			int topOffset = view.getChildAt(0).getTop();
			// Posted so the other list moves after this scroll pass has finished.
			view.post(new Runnable() {
				@Override
				public void run() {
					lv.setSelectionFromTop(firstVisibleItem, topOffset);
					// During a fling the flag stays set, so the whole fling is mirrored; at idle
					// or touch scroll it is cleared, and the touch listener sets it again on the
					// next touch event.
					if(v1State == ScrollState.IDLE || v1State == ScrollState.TOUCH_SCROLL){
						sc1touched = false;
					}
				}
			});

		}

		/**
		 * Remembers the current scroll state
		 *
		 * @param view
		 * @param scrollState
		 */
		@Override
		public void onScrollStateChanged(ListView view, ScrollState scrollState) {

			// Read by onScroll's posted task to decide whether to clear sc1touched.
			v1State = scrollState;

		}
	}
	/**
	 * The mirror image of MyOnScrollListener1: attached to the team table, it moves the week table
	 * to match.
	 */
	private class MyOnScrollListener2 implements OnScrollListener {

		private boolean v1ScrollEnabled = true;
		private boolean v2ScrollEnabled = true;
		private ScrollState v1State = ScrollState.IDLE;
		private ScrollState v2State = ScrollState.IDLE;
		/**
		 * Mirrors this list's position onto the results table, then clears the touched flag
		 *
		 * @param firstVisibleItem
		 * @param visibleItemCount
		 * @param totalItemCount
		 */
		@Override
		public void onScroll(ListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if(!sc2touched)return;

			final ListView lv = (ListView) ((ViewGroup) tableView.getChildAt(1)).getChildAt(0);
			int topOffset = view.getChildAt(0).getTop();

			lv.post(new Runnable() {
				@Override
				public void run() {
					lv.setSelectionFromTop(firstVisibleItem, topOffset);
					// Same rule as in MyOnScrollListener1, applied to sc2touched.
					if(v2State == ScrollState.IDLE || v2State == ScrollState.TOUCH_SCROLL){
						sc2touched = false;
					}
				}
			});

		}

		/**
		 * Remembers the current scroll state
		 *
		 * @param view
		 * @param scrollState
		 */
		@Override
		public void onScrollStateChanged(ListView view, ScrollState scrollState){
			v2State = scrollState;

		}
	}


	/**
	 * Posts the ids as form fields through Volley. Results arrive on the callbacks below, and each
	 * of them hides the progress bar.
	 */
	public void getRankData(final String leagueid, final String userid, final String dbid) {
		String url = Functions.GET_PREDICTOR_URL+"1_json.php"   ;
		// The NFL flavour posts to a different script under the same base URL.
		if (MyApplication.FLAV=="NFL"){
			url = Functions.GET_PREDICTOR_URL+"ios1_json.php";
		}
			StringRequest strReq = new StringRequest(Request.Method.POST,
					url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.d(TAG, "Set Get Results: " + response);

					try {
						JSONObject jObj = new JSONObject(response);
						int status = jObj.getInt("status");

						// The tables are built before the tips are read, so a missing tips array
						// still shows the tables and then takes the JSON error path.
						if (status == 1) {

							handleRankResponse(jObj);


							// Hide progress spinner
							ProgressBar spinny = findViewById(R.id.pBar);

							spinny.setVisibility(View.INVISIBLE);
							// Get tips from 'tips' JSONArray
							JSONArray jtips = jObj.getJSONArray("tips");
							parseTips(jtips);
							displayTip();

						} else {
							// Hide progress spinner
							ProgressBar spinny = findViewById(R.id.pBar);
							spinny.setVisibility(View.INVISIBLE);

							// Any other status shows the server's status_msg.
							String errorMsg = jObj.getString("status_msg");
							// Set text to snackbar
							Snackbar.make(findViewById(R.id.myCoordinatorLayout), errorMsg, Snackbar.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						// Hide progress spinner
						ProgressBar spinny = findViewById(R.id.pBar);
						spinny.setVisibility(View.INVISIBLE);


						e.printStackTrace();
						// Set text to snackbar
						String text = "Json error: " + e.getMessage();
						Snackbar.make(findViewById(R.id.myCoordinatorLayout), text, Snackbar.LENGTH_LONG).show();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ProgressBar spinny = findViewById(R.id.pBar);
					spinny.setVisibility(View.INVISIBLE);

					Log.e(TAG, "Network Error: ");
					String msg = error.getMessage();
					// A Volley error may carry no message, so a fixed text is shown in that case.
					if (msg == null) msg = "Network Error";
					Snackbar.make(findViewById(R.id.myCoordinatorLayout), msg, Snackbar.LENGTH_LONG).show();
				}
			}) {

				@Override
				protected Map<String, String> getParams() {
					// Posting parameters
					Map<String, String> params = new HashMap<String, String>();
					// A nonzero proxy id is sent in place of the user's own id.
					if (proxy_id == 0 ){
						params.put("userid", userid);
					}
					else{
						params.put("userid", Integer.toString(proxy_id));

					}
					params.put("leagueid", leagueid);
					params.put("dbid", dbid);
					return params;
				}

			};
			// Adding request to request queue
			MyApplication.getInstance().addToRequestQueue(strReq, "req_get_predictor");

	}

	/**
	 * Replaces tipsl with the strings of jtips in order; an empty array leaves it empty, so
	 * displayTip shows nothing.
	 */
	public void parseTips(JSONArray jtips) throws JSONException{
		tipsl.clear();
		for (int i = 0; i < jtips.length(); i++) {
			String s = jtips.getString(i);
			tipsl.add(s);
		}
	}
	public void displayTip(){
		int tsize = tipsl.size();
		if (tsize > 0){
			Random rand = new Random();
			// A uniform index from 0 to tsize - 1; for example, 4 tips give 0 to 3.
			int ranIndex = rand.nextInt(tsize); //pass in the length of your list
			Snackbar.make(findViewById(R.id.myCoordinatorLayout), tipsl.get(ranIndex), Snackbar.LENGTH_LONG).show();

		}
	}



	/**
	 * Logging out the user. Sets the isLoggedIn flag to false and
	 * returns to the login screen
	 **/
	private void logoutUser() {
		// Set Login to false
		session.setLogin(false);
		// Clears the stored login through the helper before going back to the login screen.
		new Functions().logoutUser(getApplicationContext());
		// Start LoginActivity
		Intent i = new Intent(ResultsActivity.this, LoginActivity.class);
		startActivity(i);
		this.finish();


	}
	/**
	 * Builds mssl from the "data" array, then sets colcount and TABLE_HEADERS. A missing key
	 * throws JSONException and leaves mssl holding the rows built so far.
	 */
	public void parseRankJson(JSONObject jo ) throws JSONException{
		int week = Integer.parseInt(jo.getString("start_week"));
		int weeks = jo.getInt("weeks_in_schedule");
		// Stored so that the next onCreate starts from this week count.
		session.setWeeksInSchedule(weeks);

		mssl = new ArrayList<>();
		JSONArray jRows = jo.getJSONArray("data");
		int gm_rows = jRows.length();
		// Tracks the shortest row, counting the team cell, so every row has at least colcount
		// entries.
		int min_cols = 99;
		for (int i = 0; i < gm_rows; i++) {
			ArrayList<rankData> teamRow = new ArrayList<>();
			JSONObject jRow = jRows.getJSONObject(i);
			String teamsel = jRow.getString("TEAMSEL");
			String logo;
			// EPL flavours prefix an underscore to logo names; teamitemClick later looks the logo
			// up as a drawable resource name.
			if (MyApplication.FLAV== "EPL" || MyApplication.FLAV == "EPLPRO"){
				logo = "_" + jRow.getString("LOGO");
			}else{
				logo = jRow.getString("LOGO");
			}
			JSONArray pathNodes = jRow.getJSONArray("PATH");
			rankData rd0 = new rankData("");
			rd0.setDisplay(teamsel);
			rd0.setRank(0);
			rd0.setType(1);
			rd0.setLogo(logo);
			rd0.setPath(pathNodes);
			teamRow.add(rd0);


			JSONArray jCols = jRow.getJSONArray("cols");
			for (int je = 0; je < jCols.length(); je++) {
				rankData rd = new rankData("");
				JSONObject wObject = jCols.getJSONObject(je);
				String start;
				try{
					// The leading 0 keeps the value parsable by Long.parseLong without changing
					// it: "" becomes "0" and "1500" becomes "01500", which is 1500. A missing
					// START falls back to "0".
					start = "0" + wObject.getString("START");
				}catch (JSONException e) {
					e.printStackTrace();
					start = "0";
				}
				rd.setStart(start);
				rd.setDisplay(wObject.getString("TEAM"));
				String desc = wObject.getString("TEXT");
				// Each ## marker in the game text is replaced with the formatted start time.
				desc = desc.replace("##", Functions.cvtTimestampToLocalTime(Long.parseLong(start), "EEE MMM dd, yyyy HH:mm z")); //convert server time to localtime


				rd.setDesc(desc);
				rd.setType(Integer.parseInt(wObject.getString("STRENGTH_TYPE")));
				if (MyApplication.FLAV== "EPL" || MyApplication.FLAV == "EPLPRO"){
					rd.setLogo("_" + wObject.getString("LOGO"));

				}else{
					rd.setLogo(wObject.getString("LOGO"));
				}
				rd.setRank(Integer.parseInt(wObject.getString("STRENGTH")));
				rd.setDiffrank(Integer.parseInt(wObject.getString("DIFFRANK")));
				// XID and YID place the cell in the server's grid; findRowByID matches path rows
				// against yIndex.
				rd.setxIndex(Integer.parseInt(wObject.getString("XID")));
				rd.setyIndex(Integer.parseInt(wObject.getString("YID")));
				teamRow.add(rd);
			}
			if (min_cols > teamRow.size()){min_cols = teamRow.size();}
			mssl.add(teamRow);

		}

		// Example: rows made of 1 team cell and 17 columns give colcount 18, so the week table
		// gets 17 columns. With no rows, weeks_in_schedule + 2 - start_week is used, for example
		// 17 + 2 - 1 = 18.
		if (mssl.size() > 0){
			colcount = min_cols;
		}else{
			colcount = (session.getWeeksInSchedule() + 2) - week;
		}
		fillHeader(colcount, week);
	}
	/**
	 * Parse errors are only logged; the tables are then bound to whatever mssl, colcount and
	 * TABLE_HEADERS hold at that point.
	 */
	public void handleRankResponse(JSONObject jo) {
		try {
			int status = Integer.parseInt(jo.getString("status"));
			parseRankJson(jo);
		} catch (JSONException ne) {
			Log.d("MSS", "JSON Parse error");
		}
		tableView = findViewById(R.id.optTablePred);
		rankDataAdapter = new rankDataAdapter(ResultsActivity.this, mssl);
		tableView.setDataAdapter(rankDataAdapter);
		// colcount counts the team cell, which sits in the separate team table, so the week table
		// has one column fewer.
		tableView.setColumnCount(colcount - 1);
		final float scale = getResources().getDisplayMetrics().density;
		Resources resources = this.getResources();
		float h = resources.getDimension(R.dimen.tableCol_width);
		// The dimension is already in pixels, so the pixel model takes it as it is.
		TableColumnPxWidthModel tm = new TableColumnPxWidthModel(colcount - 1,  (int) h);
		tableView.setColumnModel(tm);

		teamtableView = findViewById(R.id.teamCol);
		teamDataAdapter = new teamDataAdapter(ResultsActivity.this, mssl);
		teamtableView.setDataAdapter(teamDataAdapter);
		teamtableView.setColumnCount(1);
		h = resources.getDimension(R.dimen.teamCol_width);
		// The dp model needs dp, so the pixel value is divided by the density; for example, 240 px
		// at density 3 gives 80 dp.
		TableColumnDpWidthModel tm2 = new TableColumnDpWidthModel(this, 1, (int) (h / scale));
		teamtableView.setColumnModel(tm2);
		teamtableView.setHeaderAdapter(new SimpleTableHeaderAdapter(this, TEAM_HEADERS));
		teamtableView.setHeaderVisible(true);
		// Each table's listener mirrors that table onto the other one.
		teamtableView.addOnScrollListener(sc2);
		tableView.addOnScrollListener(sc1);
		tableView.setHeaderAdapter(new SimpleTableHeaderAdapter(this, TABLE_HEADERS));
		tableView.setHeaderVisible(true);



		// Track which table the user touched so only that one drives the scroll sync
		ViewGroup vg1 = (ViewGroup) tableView.getChildAt(1);

		(vg1.getChildAt(0)).setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				sc1touched = true;
				sc2touched = false;
				// Returning false passes the touch on to the list so it still scrolls.
				return false;
			}});
		ViewGroup vg2 = (ViewGroup) teamtableView.getChildAt(1);
		(vg2.getChildAt(0)).setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				sc2touched = true;
				sc1touched = false;
				return false;
			}});

		// One display comparator per week column, indexed the same way as the table columns.
		for(int i = 0; i < (colcount-1); i++){
			tableView.setColumnComparator(i, rankComparators.getDisplayComparator(i));
		}
		tableView.addSortingStatusChangeListener(new SortingStatusChangeListener() {
			@Override
			public void onSortingStatusChanged(SortingStatus sortingStatus) {

				// Redraws the team column after a sort of the week table, so both tables refresh
				// together.
				teamDataAdapter.notifyDataSetChanged();
			}
		});

	}
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		// An open drawer is closed first; back leaves the activity only when the drawer is shut.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fills slots 0 to cnt - 3 with WEEK week up to WEEK week + cnt - 3 and puts FUTURE at slot
	 * cnt - 2, which leaves the last two of the cnt + 1 slots null. Example: cnt 18 and week 3
	 * give WEEK 3 to WEEK 18, then FUTURE at slot 16, matching the 17 week columns. cnt must be at
	 * least 2.
	 */
	private void fillHeader(int cnt, int week){
		TABLE_HEADERS = new String[cnt + 1];
		for (int k = 0; k < cnt - 1; k++) {
			int kk = k + week;
			TABLE_HEADERS[k] = "WEEK " + kk;
		}
		TABLE_HEADERS[cnt -2] = "FUTURE";

	}

	/**
	 * Clears the visible flag on every cell, team cells included; the visible counts and rank
	 * trees are not changed.
	 */
	public static void zapCheckmarks(){
		for (int i = 0; i < mssl.size(); i++) {
			List colList = (List) mssl.get(i);
			for (int j = 0; j < colList.size(); j++) {
				rankData rd0 = (rankData) colList.get(j);
				rd0.setVisible(false);
			}
		}
	}
	/**
	 * Linear search of mssl for the row whose cell in column colID has yIndex equal to rowID,
	 * returning its position; if no row matches, rowID is returned unchanged. Every row must have
	 * a cell at colID + 1.
	 */
	private static int findRowByID(int colID, int rowID){
		for (int i = 0; i < mssl.size(); i++) {
			List colList = (List) mssl.get(i);
			rankData rd = ((rankData) (colList.get(colID + 1)));
			if (rd.getyIndex() == rowID){
				return i;
			}

		}
		return rowID;
	}

	/**
	 * Starts the activity for the chosen item, or logs out. The drawer is then closed and this
	 * activity finished in every case, even when no item matched and false is returned.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		boolean rv = false;
		int id = item.getItemId();

		if (id == R.id.nav_del_acct) {
			Intent intent = new Intent(this,DelActivity.class);
			Log.v("MSS", "Delete");
			startActivity(intent);
			rv = true;
		}
		if (id == R.id.nav_logout) {
			Log.v("MSS", "Logout");
			logoutUser();
			rv = true;

		}

		if (id == R.id.nav_home) {
			Intent intent = new Intent(this,HomeActivity.class);
			Log.v("MSS", "Home");
			startActivity(intent);
			rv = true;
		}
		if (id == R.id.nav_createLeague) {
			Intent intent = new Intent(this,CreateLeague.class);
			Log.v("MSS", "Create");
			startActivity(intent);
			rv = true;
		}
		if (id == R.id.nav_joinLeague) {
			Intent intent = new Intent(this,JoinLeague.class);
			Log.v("MSS", "Join");
			startActivity(intent);
			rv = true;
		}

		if (id == R.id.nav_predictor) {
			Intent intent = new Intent(this,Predictor.class);
			Log.v("MSS", "Predictor");
			startActivity(intent);
			rv = true;
		}

		if (id == R.id.nav_myLeagues) {
			Intent intent = new Intent(this,MyLeagues.class);
			Log.v("MSS", "NyLeagues");
			startActivity(intent);
			rv = true;
		}

		if (id == R.id.nav_removeads) {
			Intent intent = new Intent(this,RemoveAds.class);
			Log.v("MSS", "NyLeagues");
			startActivity(intent);
			rv = true;
		}
		if (id == R.id.nav_standings) {
			Intent intent = new Intent(this,StandingsActivity.class);
			Log.v("MSS", "Standings");
			startActivity(intent);
			rv = true;
		}
		if (id == R.id.nav_thisPick) {
			Intent intent = new Intent(this,PickActivity.class);
			Log.v("MSS", "Pick");
			startActivity(intent);
			rv = true;
		}

		if (id == R.id.nav_chat) {
			Intent intent = new Intent(this,MessageActivity.class);
			Log.v("MSS", "Chat");
			startActivity(intent);
			rv = true;
		}
		if (id == R.id.nav_help) {
			Intent intent = new Intent(this,HelpActivity.class);
			Log.v("MSS", "Help");
			startActivity(intent);
			rv = true;
		}
		if (id == R.id.nav_privacy) {
			Intent intent = new Intent(this,PrivacyActivity.class);
			Log.v("MSS", "Privacy");
			startActivity(intent);
			rv = true;
		}
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		finish();  // Kill result view in backstack
		return rv;
	}
	/**
	 * Hides the item rmID when it is positive, and the remove-ads item when disableAds is true.
	 */
	private void setMenuOptions(NavigationView v, int rmID, Boolean disableAds){
		Menu nav_Menu = v.getMenu();

		// Both callers pass the predictor item, so that item is hidden in this activity.
		if (rmID > 0) { nav_Menu.findItem(rmID).setVisible(false);}
		if (disableAds) {
			nav_Menu.findItem(R.id.nav_removeads).setVisible(false);
		}
	}

}
