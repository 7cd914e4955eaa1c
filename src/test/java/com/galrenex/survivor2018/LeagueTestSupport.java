package com.galrenex.survivor2018;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.Functions;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the league server that LeagueTestRunner starts (kept in the system properties and reached
 * by reflection, since Robolectric loads the tests in a class loader of its own), and the steps a user takes.
 */
@RunWith(LeagueTestRunner.class)
public abstract class LeagueTestSupport {
    private static final AtomicInteger counter = new AtomicInteger();

    /** Each test has a new Application and database; the app's statics are set as a new process would set them. */
    @Before
    public void resetSeason() throws Exception {
        setWeek(1);
        Functions.seasoncomplete = false;
        Field db = Functions.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, new DatabaseHandler(RuntimeEnvironment.getApplication()));
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }

    /** Moves the league server's current week: the weeks before it are final. */
    static void setWeek(int week) {
        Object server = System.getProperties().get("survivor.server");
        try {
            server.getClass().getMethod("setWeek", int.class).invoke(server, week);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String unique(String prefix) {
        return prefix + System.nanoTime() + counter.incrementAndGet();
    }

    /** Posts to the league server as the app does, for a test's set-up. */
    static JSONObject post(String endpoint, Map<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(MyApplication.HOST + "/" + endpoint).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers an account on the server and returns its email; the password is "secret1". */
    static String registerUser(String name) {
        String email = unique(name.toLowerCase()) + "@example.com";
        post("register.php", Map.of("name", name, "email", email, "password", "secret1"));
        return email;
    }

    /** Logs in through the login screen, as a user does, and returns the screen it opens. */
    static Intent logIn(String email, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.lEditEmail)).setText(email);
        ((TextView) login.findViewById(R.id.lEditPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }

    /** A new user, registered and logged in; returns the stored user row. */
    static Map<String, String> newUser(String name) {
        logIn(registerUser(name), "secret1");
        return new DatabaseHandler(RuntimeEnvironment.getApplication()).getUserDetails();
    }

    /** A league the owner creates on the server with the given form fields, made the current one as MyLeagues would. */
    static JSONObject currentLeague(String owner, String name, String... fields) throws Exception {
        Map<String, String> form = new HashMap<>(Map.of("user", owner, "gname", name));
        for (int i = 0; i < fields.length; i += 2) form.put(fields[i], fields[i + 1]);
        JSONObject d = post("createLeague_json.php", form).getJSONObject("details");
        new DatabaseHandler(RuntimeEnvironment.getApplication())
                .updateCurrentLeague(d.getInt("id"), name, d.getString("pass"), owner, "Active");
        return d;
    }

    /** Starts a screen as the system would: a screen that finishes in onCreate goes no further. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        idle();
        return controller.get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run, and so the league server's replies arrive, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** The rows of a table view: its second child holds the ListView of rows. */
    static ListView rows(Activity activity, int table) {
        return (ListView) ((ViewGroup) ((ViewGroup) activity.findViewById(table)).getChildAt(1)).getChildAt(0);
    }

    /** The text of the Snackbar a screen shows, or null. */
    static String snackbar(Activity activity) {
        TextView text = findText(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    static String waitForSnackbar(Activity activity) {
        waitFor(() -> snackbar(activity) != null);
        String text = snackbar(activity);
        letSnackbarTimeOut();
        return text;
    }

    static void waitForSnackbar(Activity activity, String text) {
        waitFor(() -> text.equals(snackbar(activity)));
        letSnackbarTimeOut();
    }

    /** A Snackbar shown while another is up waits, weakly held, behind it; so each is let time out before the next. */
    private static void letSnackbarTimeOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private static TextView findText(View view, int id) {
        if (view.getId() == id && view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = findText(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
