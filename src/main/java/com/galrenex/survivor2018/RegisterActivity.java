/*
 * Collects name, email and password, with email and password entered twice, checks them locally
 * and posts name, email and password to Functions.REGISTER_URL through the shared MyApplication
 * queue. Local checks run in a fixed order: any empty field, then email mismatch, then password
 * mismatch, and only the first failure is shown. When the reply's "error" flag is false it toasts
 * the server message, starts LoginActivity with the email in the "email" extra and finishes
 * itself. Server refusals, unreadable JSON and network failures appear in a Snackbar and leave the
 * form as it is.
 */
package com.galrenex.survivor2018;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.galrenex.survivor2018.helper.Functions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration screen. A successful registration returns to LoginActivity with the email in the
 * "email" extra.
 */
public class RegisterActivity extends AppCompatActivity {
    private static final String TAG = RegisterActivity.class.getSimpleName();

    private EditText inputName;
    private EditText inputEmail;
    private EditText inputConfirmEmail;
    private EditText inputPassword;
    private EditText inputConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getSupportActionBar().getTitle() + " - Register");

        inputName = findViewById(R.id.rName);
        inputEmail = findViewById(R.id.rEditEmail);
        inputConfirmEmail = findViewById(R.id.rConfirmEditEmail);
        inputPassword = findViewById(R.id.rEditPassword);
        inputConfirmPassword = findViewById(R.id.rConfirmEditPassword);

        Button btnRegister = findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = inputName.getText().toString().trim();
                // Emails are trimmed before both the comparison and the request, so an address
                // typed with a trailing space still matches its confirmation; passwords are
                // compared and sent untrimmed.
                String email = inputEmail.getText().toString().trim();
                String confirmEmail = inputConfirmEmail.getText().toString().trim();
                String password = inputPassword.getText().toString();
                String confirmPassword = inputConfirmPassword.getText().toString();

                String msg = null;
                // Checks stop at the first failure, so an empty name together with mismatched
                // passwords reports only "Please enter your details!".
                if (name.isEmpty() || email.isEmpty() || confirmEmail.isEmpty()
                        || password.isEmpty() || confirmPassword.isEmpty()) {
                    msg = "Please enter your details!";
                } else if (!email.equals(confirmEmail)) {
                    msg = "Emails do not match!";
                } else if (!password.equals(confirmPassword)) {
                    msg = "Passwords do not match!";
                }
                if (msg != null) {
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), msg, Snackbar.LENGTH_LONG).show();
                } else {
                    registerUser(name, email, password);
                }
            }
        });

        Button btnLinkToLogin = findViewById(R.id.btnLinkToLoginScreen);
        btnLinkToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing keeps the two account screens from piling up on the back stack as the
                // user switches between them.
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    private void registerUser(final String name, final String email, final String password) {
        String tag_string_req = "req_register";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Functions.REGISTER_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Register Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // "message" is read before the error flag, so a reply without it goes to the
                    // JSON error Snackbar even if its error flag is false.
                    String msg = jObj.getString("message");
                    if (!jObj.getBoolean("error")) {
                        // A Toast on the application context, because this activity finishes at
                        // once and a Snackbar attached to its layout would vanish with it.
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                        // LoginActivity reads this extra to fill its email box and clear the
                        // password.
                        intent.putExtra("email", email);
                        startActivity(intent);
                        finish();
                    } else {
                        Snackbar.make(findViewById(R.id.myCoordinatorLayout), msg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Json error: " + e.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Registration Error: " + error.getMessage());
                String msg = error.getMessage();
                // Same handling as LoginActivity's showError: a null message becomes "Network
                // Error".
                if (msg == null) msg = "Network Error";
                Snackbar.make(findViewById(R.id.myCoordinatorLayout), msg, Snackbar.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to register url
                Map<String, String> params = new HashMap<String, String>();
                // The confirmation fields are never sent; they only serve the local checks.
                params.put("name", name);
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };

        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}
