/*
 * Drives registration and login through the real screens against the league server. Registering
 * finishes the register screen and starts the login screen with the email already filled in.
 * Logging in with save-credentials ticked leads to Home and stores the email but not the password.
 * Each step waits for a screen to finish before reading its next started intent, because the
 * server's replies only arrive while the main looper runs.
 */
package com.galrenex.survivor2018;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galrenex.survivor2018.helper.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends LeagueTestSupport {

    @Test
    public void registerThenLogInWithSavedCredentials() {
        Activity register = open(RegisterActivity.class);
        // A unique address keeps this registration from colliding with accounts that earlier tests
        // left on the shared server.
        String email = unique("reg") + "@example.com";
        ((TextView) register.findViewById(R.id.rName)).setText("Reg");
        ((TextView) register.findViewById(R.id.rEditEmail)).setText(email);
        ((TextView) register.findViewById(R.id.rConfirmEditEmail)).setText(email);
        ((TextView) register.findViewById(R.id.rEditPassword)).setText("pw1");
        ((TextView) register.findViewById(R.id.rConfirmEditPassword)).setText("pw1");
        register.findViewById(R.id.btnRegister).performClick();
        // The register screen finishes only after the server answers, and there is no started
        // intent to read until then.
        waitFor(register::isFinishing);
        Intent toLogin = shadowOf(register).getNextStartedActivity();

        // Passing on the intent the register screen started is what delivers the email the next
        // assertion expects.
        Activity login = open(LoginActivity.class, toLogin);
        assertEquals(email, ((TextView) login.findViewById(R.id.lEditEmail)).getText().toString());
        ((TextView) login.findViewById(R.id.lEditPassword)).setText("pw1");
        ((android.widget.CheckBox) login.findViewById(R.id.saveCredentials)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertEquals(email, session.getSavedEmail());
        // Only the email is saved, so the stored password stays empty.
        assertEquals("", session.getSavedPassword());
        // A new login screen reads the saved credentials and shows an empty password field.
        assertEquals("", ((TextView) open(LoginActivity.class).findViewById(R.id.lEditPassword)).getText().toString());
    }
}
