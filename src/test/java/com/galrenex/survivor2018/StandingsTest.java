/*
 * Walks the standings grid and the pick flow it leads to, against the test server. It checks grid
 * contents and colours, refresh and game details, picking from the drawer and from a cell, refusal
 * of a used team, mercy rejoin, and a commissioner removing a player. league makes the league
 * current for its owner and joins the others, and pick posts picks straight to the server.
 * standings and pickScreen open a screen and wait until it has loaded, judged by a title ending in
 * ")" or a match list with more than one child. started waits for and consumes the next activity
 * intent, which the tests pass to the next screen so they follow the app's own navigation.
 */
package com.galrenex.survivor2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StandingsTest extends LeagueTestSupport {

    /**
     * Returns {league id, password}. allowRejoin is sent as the league's "allowrejoin" value, and
     * each other user joins with that password.
     */
    private static String[] league(String owner, String allowRejoin, String... others) throws Exception {
        JSONObject d = currentLeague(owner, "Lg", "allowrejoin", allowRejoin);
        for (String o : others) post("joinLeague_json.php", Map.of("userid", o, "leagueid", d.getString("id"), "password", d.getString("pass")));
        return new String[] {d.getString("id"), d.getString("pass")};
    }

    /**
     * Registers and logs in another user on the server only and returns its id.
     */
    private static String other(String name) throws Exception {
        return post("login.php", Map.of("email", registerUser(name), "password", "secret1")).getString("user_id");
    }

    /**
     * Returns the user id from newUser. The tests use this user as the one looking at the screens.
     */
    private static String viewer(String name) {
        return newUser(name).get("user_id");
    }

    /**
     * Posts a pick with dbid "0"; the week, team and game numbers are sent as strings.
     */
    private static void pick(String u, String[] lg, int week, int team, int game) {
        post("setWeekPick_json.php", Map.of("user", u, "game", lg[0], "dbid", "0", "week", "" + week,
                "selected", "" + team, "internalid", "" + game));
    }

    /**
     * With a null intent the screen opens with its default intent.
     */
    private static StandingsActivity standings(Intent intent) {
        StandingsActivity s = intent == null ? open(StandingsActivity.class) : open(StandingsActivity.class, intent);
        waitFor(() -> title(s).endsWith(")"));
        return s;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.standttl)).getText().toString();
    }

    /**
     * Idles first so pending updates reach the table before a row is read.
     */
    private static ViewGroup row(Activity a, int table, int r) {
        idle();
        return (ViewGroup) rows(a, table).getChildAt(r);
    }

    private static TextView cell(Activity a, int table, int r, int c) {
        return row(a, table, r).getChildAt(c).findViewById(R.id.teamCol_name);
    }

    /**
     * Week n is column n−1 of optTable, so week 1 is column 0.
     */
    private static String text(Activity a, int r, int week) {
        return cell(a, R.id.optTable, r, week - 1).getText().toString();
    }

    /**
     * Waits until a start is queued, then consumes it.
     */
    private static Intent started(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static PickActivity pickScreen(Intent intent) {
        PickActivity p = open(PickActivity.class, intent);
        waitFor(() -> ((ListView) p.findViewById(R.id.match_list)).getChildCount() > 1);
        return p;
    }

    private static TextView side(PickActivity p, int r, int id) {
        return ((ListView) p.findViewById(R.id.match_list)).getChildAt(r).findViewById(id);
    }

    /**
     * Lets the main looper run for 5 seconds, so anything timed to end within that span is over
     * before the next click.
     */
    private static void tipTimesOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    // Standings grid after picks and results, its title on resuming, its swipe-to-refresh reload and a cell's game details
    @Test
    public void gridRefreshAndGameDetails() throws Exception {
        String bea = other("Bea"), al = viewer("Al");
        String[] lg = league(al, "0", bea);
        // Al's week-1 pick shows as "Saints", while Bea's week-1 cell stays blank for Al.
        pick(al, lg, 1, 23, 1);
        pick(bea, lg, 1, 13, 1);
        StandingsActivity s = standings(null);
        assertEquals("Lg (2)", title(s));
        assertEquals("Al", cell(s, R.id.teamCol, 0, 0).getText().toString());
        assertEquals("Bea", cell(s, R.id.teamCol, 1, 0).getText().toString());
        assertEquals("Saints", text(s, 0, 1));
        assertEquals("", text(s, 1, 1));
        // onResume is expected to set the action bar to the activity title plus " - Standings".
        s.onResume();
        assertEquals(s.getTitle() + " - Standings", s.getSupportActionBar().getTitle().toString());

        // No swipe gesture is made. The refresh listener is read from SwipeRefreshLayout's private
        // mListener and called directly, after moving to week 2.
        setWeek(2);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((ViewGroup) s.findViewById(R.id.teamCol)).getChildAt(1);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitFor(() -> title(s).equals("Lg (1)"));
        // In week 2 Bea's Texans pick shows in red on a light grey cell and Al's pick in forest
        // green. Week 2 then reads OUT for Bea and WIN for Al.
        assertEquals("Texans", text(s, 1, 1));
        assertEquals(color(R.color.colorRed), cell(s, R.id.optTable, 1, 0).getCurrentTextColor());
        assertEquals(color(R.color.lightGray), ((ColorDrawable) row(s, R.id.optTable, 1).getChildAt(0).findViewById(R.id.teamCell).getBackground()).getColor());
        assertEquals(color(R.color.colorForestGreen), cell(s, R.id.optTable, 0, 0).getCurrentTextColor());
        assertEquals("OUT", text(s, 1, 2));
        assertEquals("WIN", text(s, 0, 2));

        // Tapping another user's past cell opens Game Details. Its HTML holds the final score and
        // an email, and the pick button is hidden.
        cell(s, R.id.optTable, 1, 0).performClick();
        Dialog d = latestDialog();
        assertEquals("Game Details", ((TextView) d.findViewById(R.id.title)).getText().toString());
        String html = shadowOf((WebView) d.findViewById(R.id.wview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Texans 16<br>at<br>Saints 20<br>Final") && html.contains("@example.com"));
        assertEquals(View.GONE, d.findViewById(R.id.pick_button).getVisibility());
    }

    // Making the week's pick from the drawer, then changing it from the viewer's own cell
    @Test
    public void pickFromDrawerThenChangeFromCell() throws Exception {
        // A league with only the viewer, whose week-1 cell offers "Tap to Pick".
        league(viewer("Cy"), "0");
        StandingsActivity s = standings(null);
        assertEquals("Tap to Pick", text(s, 0, 1));
        s.onNavigationItemSelected(((NavigationView) s.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_thisPick));
        PickActivity p = pickScreen(started(s));
        assertEquals("Week 1", ((TextView) p.findViewById(R.id.ttlview)).getText().toString());
        assertEquals("Saints", side(p, 0, R.id.home).getText().toString());
        tipTimesOut();
        // Tapping the visitor side of the first game picks the Texans. The started intent reopens
        // Standings, whose snackbar confirms the pick.
        side(p, 0, R.id.visitor).performClick();
        s = standings(started(p));
        assertEquals("Cy picked the Texans for week 1", waitForSnackbar(s));
        assertEquals("Texans", text(s, 0, 1));

        // The viewer's own cell shows a PICK/CHANGE TEAM button that leads back to the pick list.
        cell(s, R.id.optTable, 0, 0).performClick();
        TextView button = latestDialog().findViewById(R.id.pick_button);
        assertEquals("PICK/CHANGE TEAM", button.getText().toString());
        button.performClick();
        p = pickScreen(started(s));
        tipTimesOut();
        side(p, 0, R.id.home).performClick();
        s = standings(started(p));
        assertEquals("Cy picked the Saints for week 1", waitForSnackbar(s));
        assertEquals("Saints", text(s, 0, 1));
    }

    // A team already used is refused: greyed and inert when the list says so, the server's message when it does;
    // the list names its teams from its own reply, with no Standings loaded in this process
    @Test
    public void usedTeamIsRefused() throws Exception {
        // teamData is static and can keep names from an earlier Standings load. Clearing it makes
        // the pick list use names from its own reply.
        StandingsActivity.teamData.clear();
        String di = viewer("Di");
        String[] lg = league(di, "0");
        pick(di, lg, 1, 23, 1);
        setWeek(2);
        PickActivity p = pickScreen(new Intent(RuntimeEnvironment.getApplication(), PickActivity.class));
        TextView saints = side(p, 1, R.id.visitor);
        assertEquals("Saints", saints.getText().toString());
        // The Saints, used in week 1, are drawn on light grey, and tapping them leaves
        // findFirstSelected at 0.
        assertEquals(color(R.color.lightGray), ((ColorDrawable) ((View) saints.getParent()).getBackground()).getColor());
        saints.performClick();
        assertEquals(0, PickActivity.findFirstSelected());

        // This pick is made on the server after the list loaded, so only the server's reply
        // refuses the Vikings, and no screen is started.
        pick(di, lg, 3, 21, 33);
        tipTimesOut();
        side(p, 1, R.id.home).performClick();
        assertEquals("You have already used the Vikings", waitForSnackbar(p));
        assertEquals(null, shadowOf(p).getNextStartedActivity());
    }

    // Mercy rejoin: an entry out in the league's first week rejoins from its cell and is alive on the next standings
    @Test
    public void mercyRejoin() throws Exception {
        // Ed owns a league with rejoin on and Flo joins. In week 2 neither made a week-1 pick, so
        // the title shows 0 remaining.
        String[] lg = league(other("Ed"), "1", viewer("Flo"));
        setWeek(2);
        StandingsActivity s = standings(null);
        assertEquals("Lg (0)", title(s));
        assertEquals("ReJoin", text(s, 1, 2));
        // Flo's week-2 cell offers a rejoin button.
        cell(s, R.id.optTable, 1, 1).performClick();
        TextView button = latestDialog().findViewById(R.id.pick_button);
        assertEquals("REJOIN LEAGUE", button.getText().toString());
        button.performClick();
        Intent next = started(s);
        // Waits until the server counts one remaining entry, so the next Standings load sees the
        // rejoin.
        waitFor(() -> post("getStandings23_json.php", Map.of("leagueid", lg[0], "userid", "0")).optString("remaining").equals("1"));
        s = standings(next);
        assertEquals("Lg (1)", title(s));
        // Flo is back with a pick to make in week 2, while Ed stays out.
        assertEquals("Tap to Pick", text(s, 1, 2));
        assertEquals("OUT", text(s, 0, 2));
    }

    // A commissioner deletes a player: a long press on the team's row, then the confirmation
    @Test
    public void commissionerDeletesPlayer() throws Exception {
        // Hal's league, with Gus as a second member.
        league(viewer("Hal"), "0", other("Gus"));
        StandingsActivity s = standings(null);
        TextView gusRow = cell(s, R.id.teamCol, 1, 0);
        assertEquals("Gus", gusRow.getText().toString());
        tipTimesOut();
        // A hand-built press on Gus's row: DOWN, then more than 4100 ms of real time, then UP
        // stamped 4100 ms later, which brings up the removal confirmation.
        long t = SystemClock.uptimeMillis();
        gusRow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        long held = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - held > 4100);
        gusRow.dispatchTouchEvent(MotionEvent.obtain(t, t + 4100, MotionEvent.ACTION_UP, 5, 5, 0));
        AlertDialog d = (AlertDialog) latestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming reopens Standings with a snackbar and one remaining row.
        s = standings(started(s));
        assertEquals("Gus was removed from the league", waitForSnackbar(s));
        assertEquals("Lg (1)", title(s));
        assertEquals(1, rows(s, R.id.teamCol).getCount());
    }
}
