/*
 * Checks app rules that need little or no screen flow. It covers how TCF consent strings in the
 * default shared preferences decide the two ad flags, the pure helpers in Functions, the schedule
 * default in SessionManager, the single user row in DatabaseHandler, the rank-change comparator,
 * and how MessageActivity merges chat replies. The consent and user-row checks write straight to
 * the Robolectric application's preferences and database. The chat check first fills the test
 * server through post and logIn from LeagueTestSupport, then drives the open activity. Most
 * assertions join several results into one string, so one comparison covers a whole case.
 */
package com.galrenex.survivor2018;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.Functions;
import com.galrenex.survivor2018.helper.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends LeagueTestSupport {

    /**
     * Vendor bitstring of 755 characters, all '0' except the last, so only vendor position 755
     * (counting from 1) is granted.
     */
    private static final String GOOGLE = "0".repeat(754) + "1";
    /**
     * Ten '1' characters, granting each of the first ten purposes.
     */
    private static final String ALL = "1111111111";

    /**
     * Stores the four strings under their IABTCF keys, then reports both flags as
     * "ads/personalized", for example "true/false".
     */
    private static String consent(String purposes, String vendors, String purposeLI, String vendorLI) {
        Context c = RuntimeEnvironment.getApplication();
        // commit() writes the values before it returns, so the two Functions calls below read this
        // case's strings.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("IABTCF_PurposeConsents", purposes)
                .putString("IABTCF_VendorConsents", vendors).putString("IABTCF_PurposeLegitimateInterests", purposeLI)
                .putString("IABTCF_VendorLegitimateInterests", vendorLI).commit();
        return Functions.canShowAds(c) + "/" + Functions.canShowPersonalizedAds(c);
    }

    // Consent rule behind ads and gdprstat: TCF purposes and vendor 755, by consent or legitimate interest.
    @Test
    public void consentStringsDecideAdsAndPersonalizedAds() {
        // With all four strings empty, the test expects both ads and personalized ads to be
        // allowed.
        assertEquals("true/true", consent("", "", "", ""));
        // Consent to every purpose plus the vendor bit allows both.
        assertEquals("true/true", consent(ALL, GOOGLE, "", ""));
        // A refused first purpose turns both off, even when every purpose and the vendor have
        // legitimate interest set.
        assertEquals("false/false", consent("0111111111", GOOGLE, ALL, GOOGLE));
        // Only purpose 1 by consent, with the others by legitimate interest: ads are allowed but
        // personalized ads are not.
        assertEquals("true/false", consent("1000000000", GOOGLE, "0100001011", GOOGLE));
        // Also consenting to purposes 3 and 4 ("1011…") makes personalized ads allowed as well.
        assertEquals("true/true", consent("1011000000", GOOGLE, "0100001011", GOOGLE));
        // The same purposes with an empty vendor legitimate-interest string are expected to refuse
        // both.
        assertEquals("false/false", consent("1011000000", GOOGLE, "0100001011", ""));
        // Vendor strings only 754 characters long never reach position 755, so both are refused
        // despite full purpose grants.
        assertEquals("false/false", consent(ALL, "1".repeat(754), ALL, "1".repeat(754)));
    }

    // Pure rules in Functions and the flavour defaults the schedule screens size themselves by.
    @Test
    public void emailCheckLocalTimeAndFlavourDefaults() {
        // Accepted: dots and plus in the local part, subdomains, and a bracketed IP literal.
        // Rejected: a space, a domain without a dot, a one-letter top level, and an empty local
        // part.
        assertTrue(Functions.isValidEmailAddress("a.b+c@mail.example.co"));
        assertTrue(Functions.isValidEmailAddress("x@[10.0.0.1]"));
        assertFalse(Functions.isValidEmailAddress("a b@example.com"));
        assertFalse(Functions.isValidEmailAddress("ab@example"));
        assertFalse(Functions.isValidEmailAddress("ab@example.c"));
        assertFalse(Functions.isValidEmailAddress("@example.com"));
        // The default zone is saved and restored in finally, so later tests do not run in New York
        // time.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // The argument is in epoch seconds. The expected text is four hours behind UTC, the
            // New York summer offset.
            assertEquals("2023-09-07 20:20", Functions.cvtTimestampToLocalTime(1694132400L, "yyyy-MM-dd HH:mm"));
        } finally {
            TimeZone.setDefault(saved);
        }
        // Flavour defaults: a 32-team league, a season-complete message naming the NFL, and an
        // 18-week schedule until setWeeksInSchedule changes it.
        assertEquals(32, Functions.teamsInLeague());
        assertTrue(Functions.seasonCompleteMsg().contains("NFL"));
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertEquals(18, session.getWeeksInSchedule());
        session.setWeeksInSchedule(17);
        assertEquals(17, session.getWeeksInSchedule());
    }

    // The single user row: what addUser stores, a repeated login email, the updates, the logo flag and logout.
    @Test
    public void userRowHoldsOneUserThroughUpdatesAndReset() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addUser("u1", "Ann", "ann@example.com", "2023", "7", "Lg", "0042", "0", "0", "1", "0", "1");
        // A second addUser with the same email is expected to leave one row that still holds Ann's
        // values.
        db.addUser("u2", "Bob", "ann@example.com", "2024", "8", "Lg2", "5", "1", "1", "0", "0", "0");
        assertEquals(1, db.getRowCount());
        Map<String, String> u = db.getUserDetails();
        // "0042" reads back as 42, so current_league loses its leading zeros, and
        // current_league_status reads back empty.
        assertEquals("Ann 7 42 1 1 0 0 ", u.get("name") + " " + u.get("user_id") + " " + u.get("current_league") + " "
                + u.get("display_banner") + " " + u.get("display_inter") + " " + u.get("current_league_commish_id") + " "
                + u.get("current_league_dbid") + " " + u.get("current_league_status"));
        assertTrue(db.getCanUseLogos());

        // One call sets the league id, name, password, commissioner id and status together.
        db.updateCurrentLeague(1001, "Pool", "pw", "9", "Active");
        db.setDisableAds();
        db.setPredictorSub();
        db.setLeagueDBID("12");
        u = db.getUserDetails();
        assertEquals("1001 Pool pw 9 Active 1 1", u.get("current_league") + " " + u.get("current_league_name") + " "
                + u.get("current_league_pass") + " " + u.get("current_league_commish_id") + " "
                + u.get("current_league_status") + " " + u.get("disable_ads") + " " + u.get("predictor_subscribed"));
        assertEquals("12", db.getLeagueDBID());
        // clearPredictorSub puts predictor_subscribed back to "0".
        db.clearPredictorSub();
        assertEquals("0", db.getUserDetails().get("predictor_subscribed"));
        db.setCanUseLogos("0");
        assertFalse(db.getCanUseLogos());

        // After resetTables there is no row to update. The later updateCurrentLeague creates none,
        // and the getters give an empty map, "" and false.
        db.resetTables();
        db.updateCurrentLeague(1002, "Other", "pw", "9", "Active");
        assertEquals(0, db.getRowCount());
        assertTrue(db.getUserDetails().isEmpty());
        assertEquals("", db.getLeagueDBID());
        assertFalse(db.getCanUseLogos());
    }

    /**
     * The first cell carries only the team name (its display). Each further cell carries one rank
     * change, in column order.
     */
    private static List<rankData> row(String team, int... diffranks) {
        List<rankData> row = new ArrayList<>();
        row.add(new rankData(team));
        for (int d : diffranks) {
            rankData cell = new rankData(team);
            cell.setDiffrank(d);
            row.add(cell);
        }
        return row;
    }

    // Sorting a results column orders rows by that column's rank change, lowest first, skipping the team cell.
    @SuppressWarnings("unchecked")
    @Test
    public void displayComparatorSortsByRankChangeOfItsColumn() {
        // Column 0 changes are A 3, B −2, C 0, D 3, so ascending order is B C A D; A stays ahead
        // of D on the tie because Collections.sort is stable.
        List<List<rankData>> rows = new ArrayList<>(List.of(row("A", 3, 0), row("B", -2, 5), row("C", 0, 5), row("D", 3, -1)));
        Collections.sort(rows, rankComparators.getDisplayComparator(0));
        StringBuilder order = new StringBuilder();
        for (List<rankData> r : rows) order.append(r.get(0).getDisplay());
        // Column 1 changes are A 0, B 5, C 5, D −1, giving D A B C; B stays before C from the
        // previous order.
        Collections.sort(rows, rankComparators.getDisplayComparator(1));
        order.append(' ');
        for (List<rankData> r : rows) order.append(r.get(0).getDisplay());
        assertEquals("BCAD DABC", order.toString());
    }

    // Chat merge: replies kept in ascending id order, duplicates skipped, newest 100 kept, last_msg only grows.
    @Test
    public void chatKeepsNewestHundredInIdOrder() {
        // Registers a user, gets its id from the server, creates a league, logs the app in, then
        // posts m0 through m99 before the chat opens.
        String email = registerUser("Chat");
        String uid = post("login.php", Map.of("email", email, "password", "secret1")).optString("user_id");
        String league = post("createLeague_json.php", Map.of("user", uid, "gname", unique("Talk")))
                .optJSONObject("details").optString("id");
        logIn(email, "secret1");
        for (int i = 0; i < 100; i++)
            post("chat_json.php", Map.of("game", league, "userid", uid, "msg", "m" + i, "bmsg", "0"));

        MessageActivity a = open(MessageActivity.class);
        // Runs the main looper for 100 ms so the first poll is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> a.messages.size() == 100);
        EditText text = a.findViewById(R.id.text);
        shadowOf(a).setCurrentFocus(text);
        // The surrounding spaces are expected to be trimmed, so the message shows as "hello". The
        // send button is the second child of the bottom write bar.
        text.setText(" hello ");
        ((ViewGroup) a.findViewById(R.id.bottom_write_bar)).getChildAt(1).performClick();
        waitFor(() -> "hello".equals(a.messages.get(a.messages.size() - 1).getMessage()));
        // The list is capped at 100, so sending drops m0 and m1 becomes the oldest.
        assertEquals(100, ((ListView) a.findViewById(R.id.chatlist)).getAdapter().getCount());
        assertEquals("m1", a.messages.get(0).getMessage());
        Message mine = a.messages.get(99);
        assertTrue(mine.isMine());
        // last_msg follows the id of the newest message shown.
        assertEquals((long) mine.id, a.last_msg);

        // Trace from m1..m99 plus hello. The repeated id is skipped. id+2 "b" is added and m1
        // dropped. id+1 "a" goes before "b" and m2 is dropped. "old" is older than everything, so
        // the list stays m3..m99, hello, a, b.
        a.findEntryInsert(mine.id, "again", "Chat", "", "Yes", "NORMAL");
        a.findEntryInsert(mine.id + 2, "b", "Chat", "", "No", "NORMAL");
        a.findEntryInsert(mine.id + 1, "a", "Chat", "", "No", "NORMAL");
        a.findEntryInsert(mine.id - 200, "old", "Chat", "", "No", "NORMAL");
        assertEquals(100, a.messages.size());
        assertEquals("m3", a.messages.get(0).getMessage());
        assertEquals("hello a b", a.messages.get(97).getMessage() + " " + a.messages.get(98).getMessage() + " "
                + a.messages.get(99).getMessage());
        // last_msg becomes id+2 and is not lowered by the later, smaller ids.
        assertEquals(mine.id + 2, a.last_msg);
        for (int i = 1; i < 100; i++) assertTrue(a.messages.get(i - 1).id < a.messages.get(i).id);
    }
}
