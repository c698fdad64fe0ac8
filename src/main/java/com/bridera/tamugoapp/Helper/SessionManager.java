/*
 * Stores whether a user is signed in as one boolean in a private preferences file. isLoggedIn
 * reads false until setLogin(true) has been called.
 */
package com.bridera.tamugoapp.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in flag in SharedPreferences, so the sign-in form is skipped once signed in.
 */
public class SessionManager {

    private static final String PREF_NAME = "TamugoLogin";

    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        // apply writes to disk in the background but updates the in-memory value at once, so an
        // immediate isLoggedIn already sees the change.
        pref.edit().putBoolean(KEY_IS_LOGGEDIN, isLoggedIn).apply();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }
}
