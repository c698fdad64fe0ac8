/*
 * The entry screen. Before any view is inflated, it applies the language saved under "LANG" in the
 * default preferences. If SessionManager reports a signed-in user, it jumps straight to
 * EventActivity. Otherwise it shows the form and posts the email and password. When the answer's
 * flash code is "200", it stores the returned user in SqLiteUser, sets the session flag and opens
 * the events. Any other code shows the server's own message.
 */
package com.bridera.tamugoapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bridera.tamugoapp.Helper.SessionManager;
import com.bridera.tamugoapp.Helper.SqLiteUser;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: applies the saved language, skips to the events when already signed in, and
 * otherwise signs in by email and password.
 */
public class LoginActivity extends AppCompatActivity {

    EditText email, password;
    Button btnLogin;
    SessionManager session;
    SqLiteUser db;
    Url url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and setContentView, so the layout's strings already
        // resolve in the chosen language. An empty value keeps the device language.
        String lang = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("LANG", "");
        if (!lang.equals("")) {
            Configuration config = getBaseContext().getResources().getConfiguration();
            Locale locale = new Locale(lang);
            // This also changes the process-wide default locale, which the test base resets to
            // Locale.US after each test.
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        super.onCreate(savedInstanceState);

        session = new SessionManager(getApplicationContext());
        db = new SqLiteUser(getApplicationContext());
        // The return skips setContentView, so email, password and btnLogin stay null on this path.
        if (session.isLoggedIn()) {
            openEvents();
            return;
        }

        setContentView(R.layout.activity_login);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email is trimmed of surrounding spaces, while the password is sent exactly
                // as typed.
                login(email.getText().toString().trim(), password.getText().toString());
            }
        });
    }

    private void login(String emailText, String passwordText) {
        url = new Url();
        RequestParams params = new RequestParams();
        params.put("email", emailText);
        params.put("password", passwordText);
        // The button is disabled while the request runs so a second tap cannot send a duplicate
        // login. Both callbacks enable it again.
        btnLogin.setEnabled(false);

        url.Login(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                btnLogin.setEnabled(true);
                try {
                    JSONObject flash = response.getJSONObject("flash");
                    // Success is judged by flash.code, not by the HTTP status: a 200 response
                    // carrying another code is a rejected login.
                    if (flash.getString("code").equals("200")) {
                        JSONObject user = response.getJSONObject("user");
                        // The fourth value is always "0" on this path, and the user's server id
                        // goes last.
                        db.addUser(user.getString("nama"), user.getString("email"), user.getString("image"), "0", user.getString("id"));
                        session.setLogin(true);
                        openEvents();
                    } else {
                        Toast.makeText(LoginActivity.this, flash.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this, R.string.errorServer, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable e, String s) {
                btnLogin.setEnabled(true);
                Toast.makeText(LoginActivity.this, R.string.no_connection, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * finish removes the login screen, so Back from the events leaves the app instead of returning
     * to the form.
     */
    private void openEvents() {
        startActivity(new Intent(getApplicationContext(), EventActivity.class));
        finish();
    }
}
