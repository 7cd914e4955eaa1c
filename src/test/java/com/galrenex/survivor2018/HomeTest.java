/*
 * Exercises the Home screen after a real login: the user fields, the home messages' notice and
 * tip, and the change-email, change-password and PRO-purchase dialogs. openHome logs in through
 * LoginActivity, which registerUser has prepared with the password "secret1". It then waits for
 * the notice, so each test starts with Home's server round trip done. fill clicks a Home button,
 * fills the dialog that click opened and presses its positive button. Results are checked on
 * screen, in the local DatabaseHandler row, and for the password by posting to login.php directly.
 */
package com.galrenex.survivor2018;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galrenex.survivor2018.helper.DatabaseHandler;
import com.galrenex.survivor2018.helper.SessionManager;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends LeagueTestSupport {

    /** Opens Home after a login and waits for the home messages' notice dialog. */
    private static HomeActivity openHome(String email) {
        // logIn returns the intent the login screen started, so Home opens with whatever the login
        // passed along.
        HomeActivity home = open(HomeActivity.class, logIn(email, "secret1"));
        // The notice appears only once the home messages request has returned, so waiting for it
        // means Home's start-up is complete.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        return home;
    }

    /**
     * Fields and values pair up by index. values needs at least as many entries as fields, or the
     * loop throws. The dialog is returned open or closed, as the click left it.
     */
    private static AlertDialog fill(Activity home, int button, int[] fields, String... values) {
        home.findViewById(button).performClick();
        // Idling lets the click create and show its dialog before latestDialog reads it.
        idle();
        AlertDialog d = (AlertDialog) latestDialog();
        for (int i = 0; i < fields.length; i++)
            ((TextInputLayout) d.findViewById(fields[i])).getEditText().setText(values[i]);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return d;
    }

    private static String shown(Activity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    // Home shows the user and, with ad consent, stores the home messages' week and schedule, shows the notice, then a tip.
    @Test
    public void homeShowsUserAndHomeMessages() {
        // The server's week 5 is expected to arrive in the session, as the getWeek assertion
        // checks.
        setWeek(5);
        String email = registerUser("Hana");
        HomeActivity home = openHome(email);
        assertEquals("Hana", shown(home, R.id.name));
        assertEquals(email, shown(home, R.id.email));
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertEquals(5, session.getWeek());
        // Reads the "AndroidLogin" preferences directly; -1 would mean the home messages stored no
        // schedule length.
        assertEquals(18, RuntimeEnvironment.getApplication().getSharedPreferences("AndroidLogin", 0).getInt("WeeksInSchedule", -1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.purchase_pro).getVisibility());
        Dialog notice = latestDialog();
        assertEquals("Notices", ((TextView) notice.findViewById(R.id.title)).getText().toString());
        // No tip is shown while the notice is up; it appears only after OK dismisses the notice.
        assertNull(snackbar(home));
        notice.findViewById(R.id.ok_button).performClick();
        assertFalse(notice.isShowing());
        assertNotNull(waitForSnackbar(home));
        assertFalse(home.isFinishing());
    }

    // Change email: a wrong password is refused and nothing changes; the right one changes the shown and stored address.
    @Test
    public void changeEmail() {
        String email = registerUser("Emil"), to = unique("new") + "@example.com";
        HomeActivity home = openHome(email);
        int[] fields = {R.id.old_emailEm, R.id.new_emailEm, R.id.old_passwordEm};
        // The values follow the field order: old email, new email, then a wrong password.
        fill(home, R.id.change_email, fields, email, to, "wrong");
        waitForSnackbar(home, "Email or password is incorrect");
        // A refused change must leave both the screen and the local row on the old address.
        assertEquals(email, shown(home, R.id.email));
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        assertEquals(email, db.getUserDetails().get("email"));

        // The same dialog, opened again with the password that registerUser sets.
        fill(home, R.id.change_email, fields, email, to, "secret1");
        waitForSnackbar(home, "Your email has been changed");
        assertEquals(to, shown(home, R.id.email));
        assertEquals(to, db.getUserDetails().get("email"));
    }

    // Change password: the wrong old password is refused; after the change the new password logs in.
    @Test
    public void changePassword() {
        String email = registerUser("Pat");
        HomeActivity home = openHome(email);
        int[] fields = {R.id.old_password, R.id.new_password};
        fill(home, R.id.change_password, fields, "wrong", "fresh2");
        waitForSnackbar(home, "Your old password is incorrect");
        fill(home, R.id.change_password, fields, "secret1", "fresh2");
        waitForSnackbar(home, "Your password has been changed");
        // optBoolean defaults to true, so a reply without an error field counts as a failed login.
        assertFalse(post("login.php", Map.of("email", email, "password", "fresh2")).optBoolean("error", true));
    }

    // Purchase PRO: the PRO Benefits dialog's "Purchase PRO" opens the PRO app's Play Store page.
    @Test
    public void purchaseProOpensPlayStore() {
        HomeActivity home = openHome(registerUser("Prue"));
        home.findViewById(R.id.purchase_pro).performClick();
        AlertDialog d = (AlertDialog) latestDialog();
        assertEquals("Purchase PRO", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Idling after the click lets the store intent start before it is read.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + MyApplication.PRO_APP_NAME, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }
}
