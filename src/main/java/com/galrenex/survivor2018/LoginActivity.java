/*
 * Handles sign-in against the league server. The login button checks that both fields are filled,
 * then checkLogin posts them with Volley through the shared MyApplication queue. If the response's
 * "error" flag is false, checkLogin resets the local tables, writes the returned user fields with
 * addUser, sets the session login flag and opens HomeActivity. The remember checkbox decides
 * whether the email or an empty string goes to saveEmail, and onCreate fills the email box from
 * that saved value or from an "email" extra. A dialog asks the server for a password reset, and
 * both requests show server messages, JSON failures and network errors in a Snackbar on
 * myCoordinatorLayout.
 */
package com.galrenex.survivor2018;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen. A good login stores the user row and the session flag, then opens HomeActivity.
 * Also starts registration and the forgot-password request.
 */
public class LoginActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Log tag, also used by showError for both request kinds.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();

    private EditText inputEmail;
    private EditText inputPassword;
    /**
     * Read only when a login response succeeds, so ticking or unticking it after pressing Login
     * but before the reply arrives still counts.
     */
    private CheckBox saveCredentials;
    private SessionManager session;
    private DatabaseHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = new SessionManager(getApplicationContext());
        setContentView(R.layout.activity_login);
        // Used only by a successful login, to reset the tables and add the returned user row.
        db = new DatabaseHandler(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Appends to whatever title the action bar already shows, so a title "X" becomes "X -
        // Login".
        getSupportActionBar().setTitle(getSupportActionBar().getTitle() + " - Login");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // The login entry is hidden because this screen is that destination; choosing any other
        // entry finishes this activity (see onNavigationItemSelected).
        navigationView.getMenu().findItem(R.id.nav_login).setVisible(false);
        navigationView.setNavigationItemSelectedListener(this);

        inputEmail = findViewById(R.id.lEditEmail);
        inputPassword = findViewById(R.id.lEditPassword);
        saveCredentials = findViewById(R.id.saveCredentials);

        inputEmail.setText(session.getSavedEmail());
        // The box starts ticked exactly when a non-empty email was remembered, so the next login
        // keeps remembering it unless the user unticks it.
        saveCredentials.setChecked(!session.getSavedEmail().isEmpty());
        // Set by RegisterActivity after a successful registration.
        String registered = getIntent().getStringExtra("email");
        if (registered != null) {
            // The extra wins over the remembered email, and the password box is emptied so the new
            // account's password has to be typed in.
            inputEmail.setText(registered);
            inputPassword.setText("");
        }

        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email is trimmed; the password is sent exactly as typed, so leading or
                // trailing spaces count as part of it.
                String email = inputEmail.getText().toString().trim();
                String password = inputPassword.getText().toString();
                // When either field is empty nothing is sent; the user only sees the Snackbar.
                if (email.isEmpty() || password.isEmpty()) {
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Please enter your email and password!", Snackbar.LENGTH_LONG).show();
                } else {
                    checkLogin(email, password);
                }
            }
        });

        Button btnLinkToRegister = findViewById(R.id.btnLinkToRegisterScreen);
        btnLinkToRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegister();
            }
        });

        Button btnForgotPassword = findViewById(R.id.btnForgotPassword);
        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog layout is inflated anew on each tap, and its email box is filled from
                // the login field so an address already typed need not be entered twice.
                View resetLayout = getLayoutInflater().inflate(R.layout.reset_password, null);
                final EditText resetEmail = resetLayout.findViewById(R.id.editEmail);
                resetEmail.setText(inputEmail.getText().toString().trim());

                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setTitle("Reset Password");
                builder.setView(resetLayout);
                builder.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String email = resetEmail.getText().toString().trim();
                        // An empty email sends nothing, and the dialog still closes because an
                        // AlertDialog's positive button dismisses it after the listener runs.
                        if (email.isEmpty()) {
                            Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Please enter your email!", Snackbar.LENGTH_LONG).show();
                        } else {
                            resetPassword(email);
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Finishes after starting registration, so Back from RegisterActivity does not return here;
     * RegisterActivity starts a new LoginActivity when it is done.
     */
    private void openRegister() {
        startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
        finish();
    }

    private void showError(VolleyError error) {
        Log.e(TAG, "Login Error: " + error.getMessage());
        // A VolleyError with a null message, which a plain network failure can have, shows
        // "Network Error" instead of the word null.
        String msg = error.getMessage();
        if (msg == null) msg = "Network Error";
        Snackbar.make(findViewById(R.id.myCoordinatorLayout), msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Posts email and password as form fields to Functions.LOGIN_URL; Volley delivers the reply to
     * the listener below on the main thread, which is why it can touch views directly.
     */
    private void checkLogin(final String email, final String password) {
        String tag_string_req = "req_login";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Functions.LOGIN_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws JSONException when "error" is absent or cannot be read as
                    // a boolean, so such a reply lands in the catch and no session is set up.
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        boolean keep = saveCredentials.isChecked();
                        session.saveEmail(keep ? email : "");
                        // Only the email is remembered: no password is kept on the device, and
                        // one kept before is cleared.
                        session.savePW("");

                        // A row left by a screen that redirected here without logging out would
                        // be read before the new one.
                        db.resetTables();
                        // If any of these twelve keys is missing, getString throws before addUser
                        // runs: the tables stay as resetTables left them, the login flag is
                        // unchanged and the JSON error Snackbar is shown.
                        db.addUser(jObj.getString("uid"), jObj.getString("name"), jObj.getString("email"),
                                jObj.getString("created_at"), jObj.getString("user_id"),
                                jObj.getString("current_league_name"), jObj.getString("current_league"),
                                jObj.getString("predictor_subscribed"), jObj.getString("disable_ads"),
                                jObj.getString("can_admin"), jObj.getString("all_predictor_subscribed"),
                                jObj.getString("use_logos"));
                        // The flag is set only after the user row is written, so within this flow
                        // it is never true while the new row is missing.
                        session.setLogin(true);

                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        // Finishing removes login from the back stack, so Back from Home does not
                        // return here.
                        finish();
                    } else {
                        // A refusal shows the server's own "message"; for a wrong password the
                        // tests expect "Incorrect email or password".
                        Snackbar.make(findViewById(R.id.myCoordinatorLayout), jObj.getString("message"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Json error: " + e.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showError(error);
            }
        }) {

            // Volley calls this while building the POST body and form-encodes the map; the values
            // are the captured final arguments, not whatever the text boxes hold now.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };

        // The tag labels requests of this kind in the queue; MyApplication substitutes its own TAG
        // only when the tag is empty.
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Posts the email with tag "forgot_pass" and shows the server's "message" whatever its error
     * flag says; this screen itself does not change.
     */
    private void resetPassword(final String email) {
        String tag_string_req = "req_forgot_pass";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Functions.RESET_PASS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Forgot Password Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), jObj.getString("message"), Snackbar.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Json error: " + e.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showError(error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to reset password url
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "forgot_pass");
                params.put("email", email);
                return params;
            }
        };

        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only the register entry starts a screen, but for any item, handled or not, the drawer
        // closes and this activity finishes; the return value only tells whether the item matched.
        int id = item.getItemId();
        boolean retCode = false;

        if (id == R.id.nav_register) {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            Log.v("MSS","Register");
            startActivity(intent);
            retCode = true;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        finish();
        return retCode;
    }
}
