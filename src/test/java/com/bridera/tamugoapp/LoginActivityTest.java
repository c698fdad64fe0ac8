/*
 * Fills in the login form against the seeded server and checks both outcomes. A correct password
 * stores the user with uid U1 and the logged-in flag, then moves on to the events. A wrong one
 * shows the server's message as a toast and leaves the session, the screen and the started
 * activities unchanged.
 */
package com.bridera.tamugoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bridera.tamugoapp.Helper.SessionManager;
import com.bridera.tamugoapp.Helper.SqLiteUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    /**
     * Presses the button without waiting, because the reply arrives later; each caller waits for
     * its own sign of the outcome.
     */
    private LoginActivity signInWith(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void signInStoresTheUserAndOpensTheEvents() throws Exception {
        final LoginActivity login = signInWith("rina@tamugo.test", "rahasia");
        // Success shows up as the login screen finishing, so the stored user and the next activity
        // are checked only after that.
        waitUntil(login::isFinishing);

        assertEquals(EventActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("U1", new SqLiteUser(RuntimeEnvironment.getApplication()).getUserDetails().get("uid"));
        assertTrue(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());

        // Signed in, the launcher goes straight on to the events.
        assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity login = signInWith("rina@tamugo.test", "salah");
        // A toast appears only once the server answers, so the test waits for any toast before
        // comparing its text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertNull(nextStarted());
    }
}
