/*
 * Checks the login, password reset, logout, redirect and registration paths by driving the real
 * activities under Robolectric. The assertions cover Snackbar text, whether a screen finishes,
 * which activity it starts next, the session flag and the local user row count. Users, screens and
 * server calls come from the LeagueTestSupport helpers.
 */
package com.galrenex.survivor2018;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.SessionManager;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountFlowTest extends LeagueTestSupport {

    /**
     * Sets text directly on the view, so any TextView id, EditText included, can be filled.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static boolean loggedIn() {
        // Reads the login flag through a new SessionManager on the application, built the same way
        // the activities build theirs.
        return new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn();
    }

    // Login refusals: an empty password is refused on the screen; a wrong password shows the server's message.
    @Test
    public void loginRefusals() {
        String email = registerUser("Lena");
        Activity login = open(LoginActivity.class);
        type(login, R.id.lEditEmail, email);
        // The password is still empty here, so the click must be refused on the screen with no
        // request sent.
        login.findViewById(R.id.btnLogin).performClick();
        waitForSnackbar(login, "Please enter your email and password!");
        // With both fields filled, the second click reaches the server and its refusal message
        // becomes the Snackbar.
        type(login, R.id.lEditPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        waitForSnackbar(login, "Incorrect email or password");
        assertFalse(login.isFinishing());
        assertFalse(loggedIn());
        // addUser runs only when the error flag is false, so zero rows confirms neither refusal
        // wrote a user.
        assertEquals(0, new DatabaseHandler(RuntimeEnvironment.getApplication()).getRowCount());
    }

    // Forgot password: the reset dialog shows the server's message and the old password no longer logs in.
    @Test
    public void forgotPassword() {
        String email = registerUser("Fay");
        Activity login = open(LoginActivity.class);
        type(login, R.id.lEditEmail, email);
        // The dialog copies the trimmed login email into its own box, which the next assertion
        // checks.
        login.findViewById(R.id.btnForgotPassword).performClick();
        idle();
        AlertDialog d = (AlertDialog) latestDialog();
        assertEquals(email, ((TextView) d.findViewById(R.id.editEmail)).getText().toString());
        // The positive button sends the reset request, and the server's reply message becomes the
        // Snackbar.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForSnackbar(login, "A new password has been sent to " + email);
        // Logging in with the password from before the reset must now fail.
        type(login, R.id.lEditPassword, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        waitForSnackbar(login, "Incorrect email or password");
        assertFalse(loggedIn());
    }

    // Log out from the Home drawer: the login screen opens, the session ends and the user row is cleared.
    @Test
    public void logOutFromDrawer() {
        newUser("Lou");
        HomeActivity home = open(HomeActivity.class);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Calls the listener directly instead of opening the drawer, so only the logout handling
        // is exercised.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(loggedIn());
        assertEquals(0, new DatabaseHandler(RuntimeEnvironment.getApplication()).getRowCount());
    }

    // A screen opened with no session goes to Login; Results with no current league goes to My Leagues.
    @Test
    public void screensWithoutSessionOrLeagueRedirect() {
        // Runs before newUser, so each screen opens without a session and must finish and start
        // LoginActivity.
        for (Class<? extends Activity> screen : List.of(PickActivity.class, StandingsActivity.class, ResultsActivity.class,
                CreateLeague.class, JoinLeague.class, MessageActivity.class, HelpActivity.class)) {
            Activity a = open(screen);
            assertTrue(screen.getSimpleName(), a.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        newUser("Nola");
        // After newUser a session exists, so Results takes its no-current-league path and starts
        // MyLeagues instead.
        Activity results = open(ResultsActivity.class);
        assertTrue(results.isFinishing());
        assertEquals(MyLeagues.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    // Register refusals: mismatched confirmations send nothing; an email already used shows the server's refusal.
    @Test
    public void registerRefusals() {
        Activity register = open(RegisterActivity.class);
        // used is an email registerUser has already registered, so the server will refuse it.
        String fresh = unique("fresh") + "@example.com", used = registerUser("Uma");
        type(register, R.id.rName, "Rita");
        type(register, R.id.rEditEmail, fresh);
        // Only the email confirmation differs, so the email check is the first to fail.
        type(register, R.id.rConfirmEditEmail, "other" + fresh);
        type(register, R.id.rEditPassword, "pw1");
        type(register, R.id.rConfirmEditPassword, "pw1");
        register.findViewById(R.id.btnRegister).performClick();
        waitForSnackbar(register, "Emails do not match!");
        // Repairing the email and changing the password confirmation moves the failure to the
        // password check.
        type(register, R.id.rConfirmEditEmail, fresh);
        type(register, R.id.rConfirmEditPassword, "pw2");
        register.findViewById(R.id.btnRegister).performClick();
        waitForSnackbar(register, "Passwords do not match!");
        type(register, R.id.rEditEmail, used);
        type(register, R.id.rConfirmEditEmail, used);
        // Now both pairs match and only the email is a problem, so the request is sent and the
        // server refuses it.
        type(register, R.id.rConfirmEditPassword, "pw1");
        register.findViewById(R.id.btnRegister).performClick();
        waitForSnackbar(register, "An account with this email already exists");
        assertFalse(register.isFinishing());
        // A login with fresh must fail, showing the refused attempts never created that account;
        // optBoolean's false default makes a reply without the flag fail the assertion.
        assertTrue(post("login.php", Map.of("email", fresh, "password", "pw1")).optBoolean("error", false));
    }
}
