/*
 * Covers creating, joining, listing and selecting leagues through the app's screens. Set-up goes
 * straight to the league server with post, while the app's own results are checked in three
 * places: the local user row from DatabaseHandler, the server's getMyLeagues_json.php list, and
 * the HTML that the league dialogs load into their WebView. newUser logs in through the UI and so
 * fills the local row. An account made only with registerUser and login.php leaves that row to
 * whoever used the UI. createAndJoinRefuseWhenSeasonComplete relies on the static
 * Functions.seasoncomplete, which resetSeason clears before each test.
 */
package com.galrenex.survivor2018;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.Functions;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeagueTest extends LeagueTestSupport {

    /**
     * This is the app's local user row, which creating, joining and selecting a league are
     * expected to update.
     */
    private static Map<String, String> userRow() {
        return new DatabaseHandler(RuntimeEnvironment.getApplication()).getUserDetails();
    }

    private static JSONArray leaguesOf(String userId) throws Exception {
        return post("getMyLeagues_json.php", Map.of("user", userId)).getJSONArray("leagues");
    }

    /**
     * Creates a league on the server without the UI, with ties extended, 2 losses to elimination
     * and a tie counted as a win. The league's details are returned, including its id and pass.
     */
    private static JSONObject createLeague(String userId, String name) throws Exception {
        return post("createLeague_json.php", Map.of("user", userId, "gname", name, "extendties", "1", "losses", "2",
                "tieiswin", "1")).getJSONObject("details");
    }

    private static void type(Activity a, int layout, String text) {
        ((TextInputLayout) a.findViewById(layout)).getEditText().setText(text);
    }

    /**
     * The league dialogs render their text with loadDataWithBaseURL, and the shadow returns the
     * last HTML loaded.
     */
    private static String webText(Dialog d) {
        return shadowOf((WebView) d.findViewById(R.id.wview)).getLastLoadDataWithBaseURL().data;
    }

    // Create a league: an empty name is refused, a named one is stored, shown with its ID/password, then MyLeagues.
    @Test
    public void createLeague() throws Exception {
        String me = newUser("Cre").get("user_id");
        Activity c = open(CreateLeague.class);
        // A name of only spaces counts as empty.
        type(c, R.id.lTextLeagueName, "   ");
        c.findViewById(R.id.btnCreate).performClick();
        assertEquals("Please enter a League Name!", waitForSnackbar(c));
        // A refused name opens no dialog and creates nothing on the server.
        assertNull(latestDialog());
        assertEquals(0, leaguesOf(me).length());

        String name = unique("Cre League ");
        type(c, R.id.lTextLeagueName, name);
        ((Spinner) c.findViewById(R.id.useTeam_spinner)).setSelection(1);
        idle();
        c.findViewById(R.id.btnCreate).performClick();
        // A ProgressDialog is the latest dialog while the request runs, so the wait skips it and
        // waits for the details dialog.
        waitFor(() -> latestDialog() != null && !(latestDialog() instanceof ProgressDialog) && latestDialog().isShowing());
        JSONObject listed = leaguesOf(me).getJSONObject(0);
        assertEquals(name, listed.getString("name"));
        assertEquals(me, listed.getString("commish_id"));
        assertEquals("2", listed.getString("max_team_use"));
        Map<String, String> row = userRow();
        // Creating a league also makes it the current league in the local row.
        assertEquals(listed.getString("id"), row.get("current_league"));
        assertEquals(me, row.get("current_league_commish_id"));
        String shown = webText(latestDialog());
        assertTrue(shown.contains("League ID: " + listed.getString("id")));
        assertTrue(shown.contains("Password: " + listed.getString("pass")));

        latestDialog().findViewById(R.id.ok_button).performClick();
        assertTrue(c.isFinishing());
        assertEquals(MyLeagues.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    // Join a league from a second account: a wrong password is refused with the server's message, the right one joins.
    @Test
    public void joinLeague() throws Exception {
        // The owner never uses the UI, so the local user row later belongs to the joiner alone.
        String ownerEmail = registerUser("Owner");
        String owner = post("login.php", Map.of("email", ownerEmail, "password", "secret1")).getString("user_id");
        JSONObject league = createLeague(owner, unique("Join League "));
        String id = league.getString("id");
        String me = newUser("Joiner").get("user_id");

        Activity bad = open(JoinLeague.class);
        type(bad, R.id.lTextEmail, id);
        type(bad, R.id.lTextPassword, "wrong");
        bad.findViewById(R.id.btnLogin).performClick();
        assertEquals("League ID or password is incorrect", waitForSnackbar(bad));
        assertFalse(bad.isFinishing());
        // "0" in the row means there is no current league yet.
        assertEquals("0", userRow().get("current_league"));
        assertEquals(0, leaguesOf(me).length());

        Activity j = open(JoinLeague.class);
        type(j, R.id.lTextEmail, id);
        type(j, R.id.lTextPassword, league.getString("pass"));
        j.findViewById(R.id.btnLogin).performClick();
        waitFor(j::isFinishing);
        // The snackbar is read from the join screen even after it has finished.
        assertEquals("You joined " + league.getString("name"), snackbar(j));
        assertEquals(MyLeagues.class.getName(), shadowOf(j).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> row = userRow();
        assertEquals(id, row.get("current_league"));
        // The league's commissioner is copied into the joiner's row.
        assertEquals(owner, row.get("current_league_commish_id"));
        assertEquals(id, leaguesOf(me).getJSONObject(0).getString("id"));
    }

    // My leagues: the list, a league's details, sharing it, and selecting it as the current league.
    @Test
    public void myLeagues() throws Exception {
        String me = newUser("Mine").get("user_id");
        JSONObject first = createLeague(me, unique("First "));
        JSONObject second = createLeague(me, unique("Second "));
        MyLeagues m = open(MyLeagues.class);
        ListView lv = m.findViewById(R.id.league_list);
        // The wait needs both rows drawn, not just the adapter set. The order checked below
        // follows the order of creation.
        waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 2);
        View row = lv.getChildAt(1);
        assertEquals(first.getString("name"), ((TextView) lv.getChildAt(0).findViewById(R.id.league)).getText().toString());
        assertEquals(second.getString("name"), ((TextView) row.findViewById(R.id.league)).getText().toString());

        // The info icon on a row opens that row's league details.
        row.findViewById(R.id.infoimg).performClick();
        Dialog d = latestDialog();
        String details = webText(d);
        assertTrue(details.contains("League ID: " + second.getString("id") + "<br>Password: " + second.getString("pass")));
        // Traced from the createLeague form: extendties 1 shows "Yes", losses 2 shows 2, and
        // tieiswin 1 gives the GAME_REF line "Yes".
        assertTrue(details.contains("Extend League on Ties: Yes<br>Losses to Elimination: 2"));
        assertTrue(details.contains(m.getString(R.string.GAME_REF) + ": Yes"));
        d.findViewById(R.id.share_button).performClick();
        // Sharing closes the dialog and starts a chooser that wraps an ACTION_SEND intent.
        assertFalse(d.isShowing());
        Intent chooser = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text uses CRLF line breaks and a "League Password" label, unlike the HTML's
        // <br> and "Password".
        assertTrue(text.contains("League ID: " + second.getString("id") + "\r\nLeague Password: " + second.getString("pass")));

        // Tapping the league name selects that league and goes on to the standings.
        row.findViewById(R.id.league).performClick();
        assertEquals(second.getString("id"), userRow().get("current_league"));
        // title is a static field of MyLeagues, so it is read from the class.
        assertEquals("Current League: " + second.getString("name"), MyLeagues.title.getText().toString());
        assertEquals(StandingsActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(m.isFinishing());
    }

    // Once MyLeagues learns the season is complete, Create and Join show the message, build no form and close.
    @Test
    public void createAndJoinRefuseWhenSeasonComplete() {
        setWeek(19);
        newUser("Late");
        open(MyLeagues.class);
        // The flag is set only once MyLeagues has heard back from the server at week 19.
        waitFor(() -> Functions.seasoncomplete);
        for (Class<? extends Activity> screen : java.util.List.of(CreateLeague.class, JoinLeague.class)) {
            Activity a = open(screen);
            assertEquals(Functions.seasonCompleteMsg(), waitForSnackbar(a));
            // performClick returns false when the view has no click listener, which shows that no
            // form was wired up.
            assertFalse(a.findViewById(screen == CreateLeague.class ? R.id.btnCreate : R.id.btnLogin).performClick());
            // Five seconds of looper time let the screen's delayed finish run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(a.isFinishing());
        }
    }
}
