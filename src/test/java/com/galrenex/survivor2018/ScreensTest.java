/*
 * Drives whole screens under Robolectric against the test server from LeagueTestSupport. It covers
 * chat display, sending and polling, the Help and Privacy pages, account deletion, Remove Ads
 * without billing, standings ads, push messages and tokens, and the navigation drawer. Static
 * helpers read what a screen did: next gives the class of the next started activity, queued
 * collects every request added to the app's Volley queue from its call onward, and serverToken
 * reads the server's stored token by reflection. Each test opens an activity, advances the main
 * looper or waits on a condition, then checks views, toasts, logs or server state.
 */
package com.galrenex.survivor2018;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.Functions;
import com.galrenex.survivor2018.helper.SessionManager;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends LeagueTestSupport {

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one start and
     * gives null once none are left.
     */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * getDeclaredField sees only fields declared on the object's own class, not inherited ones,
     * and setAccessible opens private ones.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Follows the object in system property "survivor.server" to its store's users map, keyed by
     * Integer user id, and reads that user's token. Any reflection failure is wrapped as
     * IllegalStateException, so callers need not declare checked exceptions.
     */
    static String serverToken(String userId) {
        try {
            Map<?, ?> users = (Map<?, ?>) field(field(System.getProperties().get("survivor.server"), "store"), "users");
            return (String) field(users.get(Integer.parseInt(userId)), "token");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Message chat(ListView list, int i) {
        return (Message) list.getAdapter().getItem(i);
    }

    /** The requests the app queues from now on. */
    static List<Request<?>> queued() {
        // The listener is never removed and the list fills as requests are queued later, so
        // callers read it only after acting.
        List<Request<?>> requests = new ArrayList<>();
        MyApplication.getInstance().getRequestQueue().addRequestEventListener((r, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) requests.add(r);
        });
        return requests;
    }

    // Chat: another member's message shows; typing and Send posts mine and shows it.
    @Test
    public void chatShowsOthersMessageAndSendsMine() throws Exception {
        // A second user joins Me's league and posts before the chat opens, so the first load
        // already has one message from someone else.
        String other = post("login.php", Map.of("email", registerUser("Other"), "password", "secret1")).getString("user_id");
        JSONObject lg = currentLeague(newUser("Me").get("user_id"), unique("L"));
        post("joinLeague_json.php", Map.of("userid", other, "leagueid", lg.getString("id"), "password", lg.getString("pass")));
        post("chat_json.php", Map.of("game", lg.getString("id"), "userid", other, "msg", "Hi from Other", "bmsg", "0"));
        MessageActivity a = open(MessageActivity.class);
        ListView list = a.findViewById(R.id.chatlist);
        // Runs the main looper for 100 ms so the first poll goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Hi from Other", chat(list, 0).getMessage());
        assertFalse(chat(list, 0).isMine());

        EditText text = a.findViewById(R.id.text);
        shadowOf(a).setCurrentFocus(text);
        text.setText(" Hello league ");
        ((ViewGroup) text.getParent()).getChildAt(1).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Hello league", chat(list, 1).getMessage());
        assertTrue(chat(list, 1).isMine());
        assertEquals("", text.getText().toString());
    }

    // Chat polls in one chain: one request on opening, and polling goes on after a failed poll.
    @Test
    public void chatPollsOnceAndGoesOnAfterAFailedPoll() throws Exception {
        String other = post("login.php", Map.of("email", registerUser("Pat"), "password", "secret1")).getString("user_id");
        JSONObject lg = currentLeague(newUser("Quin").get("user_id"), unique("L"));
        post("joinLeague_json.php", Map.of("userid", other, "leagueid", lg.getString("id"), "password", lg.getString("pass")));
        // The collection starts before the screen opens, so the first poll is counted.
        List<Request<?>> polls = queued();
        String chatUrl = Functions.CHAT_URL;
        // CHAT_URL is static and shared by every test. It points at a missing page only while the
        // screen opens, so the first poll fails, and finally restores it so the next poll uses the
        // real URL.
        Functions.CHAT_URL = MyApplication.HOST + "/missing.php";
        MessageActivity a;
        try {
            a = open(MessageActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            Functions.CHAT_URL = chatUrl;
        }
        // Opening sends exactly one request.
        assertEquals(1, polls.size());
        // The failed poll is logged under tag "LoginActivity" with text starting "Login Error".
        waitFor(() -> ShadowLog.getLogsForTag("LoginActivity").stream().anyMatch(l -> l.msg.startsWith("Login Error")));
        post("chat_json.php", Map.of("game", lg.getString("id"), "userid", other, "msg", "Still there?", "bmsg", "0"));
        // Advancing by chattmr runs the next poll. It brings in the new message and makes the
        // count 2, which shows polling continued after the failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MessageActivity.chattmr));
        ListView list = a.findViewById(R.id.chatlist);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Still there?", chat(list, 0).getMessage());
        assertEquals(2, polls.size());
    }

    // Help and Privacy load their pages under their own titles.
    @Test
    public void helpAndPrivacyPagesLoadWithTheirTitles() {
        newUser("Reader");
        // Each row holds the screen class, the URL its web view should load, and the suffix after
        // the app name in its title.
        Object[][] pages = {{HelpActivity.class, MyApplication.HOST + "/help/help.php", " - Help"},
                {PrivacyActivity.class, MyApplication.PRIVACY_URL, " - Privacy"}};
        for (Object[] page : pages) {
            AppCompatActivity a = open((Class<? extends AppCompatActivity>) page[0]);
            assertEquals(page[1], shadowOf((WebView) a.findViewById(R.id.webviewhelp)).getLastLoadedUrl());
            assertEquals(a.getString(R.string.app_name) + page[2], a.getSupportActionBar().getTitle().toString());
        }
    }

    // Delete account: confirm, delete, logged out to Login; the account no longer logs in.
    @Test
    public void deleteAccountLogsOutAndAccountCannotLogIn() throws Exception {
        Map<String, String> u = newUser("Gone");
        DelActivity a = open(DelActivity.class);
        // The collection starts after the screen opens, so sent.get(0) is the delete request,
        // expected with a 12500 ms timeout.
        List<Request<?>> sent = queued();
        a.findViewById(R.id.confirm_delete).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(12500, sent.get(0).getTimeoutMs());
        // The screen is expected to finish, start Login, clear the session, and leave the server
        // refusing the old password.
        waitFor(a::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(a));
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertTrue(post("login.php", Map.of("email", u.get("email"), "password", "secret1")).getBoolean("error"));
    }

    // Remove Ads with billing unavailable: says so, ads stay on locally and on the server.
    @Test
    public void removeAdsWithBillingUnavailableChangesNothing() throws Exception {
        Map<String, String> u = newUser("Ads");
        RemoveAds a = open(RemoveAds.class);
        TextView title = a.findViewById(R.id.listtitle);
        waitFor(() -> title.getText().length() > 0);
        // The title shows the billing failure text, and disable_ads stays "0" both in the local
        // row and in the server's login reply.
        assertEquals("Purchases are not available (code 3).", title.getText().toString());
        assertEquals("0", new DatabaseHandler(a).getUserDetails().get("disable_ads"));
        assertEquals("0", post("login.php", Map.of("email", u.get("email"), "password", "secret1")).getString("disable_ads"));
    }

    // Standings ads: the banner stays hidden on no fill; the interstitial path past the limit runs without an ad.
    @Test
    public void standingsAdsStandInShowsNoBannerNorInterstitial() throws Exception {
        Map<String, String> u = newUser("Banner");
        currentLeague(u.get("user_id"), unique("L"));
        // A new user is expected to have the banner on.
        assertEquals("1", u.get("display_banner"));
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // The count is set to 10 before opening, so the screen takes its interstitial branch. The
        // count is expected to end above AD_REFRESH_LIMIT.
        session.setAdDisplayCount(10);
        StandingsActivity a = open(StandingsActivity.class);
        TextView title = a.findViewById(R.id.standttl);
        // A title ending in ")" means the standings have loaded.
        waitFor(() -> title.getText().toString().endsWith(")"));
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
        assertTrue(session.getAdDisplayCount() > a.AD_REFRESH_LIMIT);
    }

    // Push: a message shows as a toast, a data-only one shows nothing; a new token reaches the server on Home's next resume.
    @Test
    public void pushShowsToastAndNewTokenIsSentOnHomeResume() {
        Map<String, String> u = newUser("Push");
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        Bundle data = new Bundle();
        data.putString("week", "2");
        // A bundle with only a data key carries no notification, and no toast is expected.
        service.onMessageReceived(new RemoteMessage(data));
        idle();
        assertNull(ShadowToast.getLatestToast());
        Bundle b = new Bundle();
        // The "gcm.n.e" and "gcm.n.body" keys make the RemoteMessage carry a notification with
        // that body, which is expected to appear as a toast.
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.body", "Week 2 picks are open");
        service.onMessageReceived(new RemoteMessage(b));
        idle();
        assertEquals("Week 2 picks are open", ShadowToast.getTextOfLatestToast());

        String token = unique("fcm");
        // The new token reaches the server only once Home is opened and resumed; the wait ends
        // when the server's stored token matches.
        service.onNewToken(token);
        open(HomeActivity.class);
        waitFor(() -> token.equals(serverToken(u.get("user_id"))));
    }

    // Drawer: every visible item of Home, Chat, Remove Ads, Login and Predictor opens its screen; Chat hides its own item.
    @Test
    public void drawerReachesEveryScreen() throws Exception {
        currentLeague(newUser("Nav").get("user_id"), unique("L"));
        // LinkedHashMap keeps insertion order, so the items are tried in the same order on every
        // screen.
        Map<Integer, Class<?>> to = new LinkedHashMap<>();
        to.put(R.id.nav_home, HomeActivity.class);
        to.put(R.id.nav_myLeagues, MyLeagues.class);
        to.put(R.id.nav_standings, StandingsActivity.class);
        to.put(R.id.nav_thisPick, PickActivity.class);
        to.put(R.id.nav_predictor, Predictor.class);
        to.put(R.id.nav_chat, MessageActivity.class);
        to.put(R.id.nav_createLeague, CreateLeague.class);
        to.put(R.id.nav_joinLeague, JoinLeague.class);
        to.put(R.id.nav_removeads, RemoveAds.class);
        to.put(R.id.nav_help, HelpActivity.class);
        to.put(R.id.nav_privacy, PrivacyActivity.class);
        to.put(R.id.nav_del_acct, DelActivity.class);
        to.put(R.id.nav_logout, LoginActivity.class);
        to.put(R.id.nav_register, RegisterActivity.class);
        // These five screens are checked because each one has a drawer in R.id.nav_view.
        for (Class<? extends Activity> screen : List.of(HomeActivity.class, MessageActivity.class, RemoveAds.class,
                LoginActivity.class, Predictor.class)) {
            Activity a = open(screen);
            Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
            if (screen == MessageActivity.class) {
                // On Chat its own item is hidden, while Create League stays visible.
                assertFalse(menu.findItem(R.id.nav_chat).isVisible());
                assertTrue(menu.findItem(R.id.nav_createLeague).isVisible());
            }
            // On Login the drawer holds only two items.
            if (screen == LoginActivity.class) assertEquals(2, menu.size());
            for (Map.Entry<Integer, Class<?>> e : to.entrySet()) {
                MenuItem item = menu.findItem(e.getKey());
                // Missing or hidden items are skipped. Logout is selected only on Predictor, the
                // last screen in the list, so no later screen opens after it.
                if (item == null || !item.isVisible() || e.getKey() == R.id.nav_logout && screen != Predictor.class) continue;
                ((NavigationView.OnNavigationItemSelectedListener) a).onNavigationItemSelected(item);
                // The screen's name is the failure message, showing which screen sent an item to
                // the wrong place.
                assertEquals(screen.getSimpleName(), e.getValue().getName(), next(a));
            }
        }
    }
}
