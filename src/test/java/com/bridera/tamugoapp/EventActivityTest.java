/*
 * Exercises the event list screen against the seeded server data, first its rows and badges and
 * then what tapping an event does. A tap either stores the event's access code and session choice
 * in the "mypref" preferences and starts the attendance page, or shows a session picker first, or
 * shows a blocking alert and starts nothing. Every test begins signed in, through the base class's
 * signIn called from the @Before method.
 */
package com.bridera.tamugoapp;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class EventActivityTest extends AppTestBase {

    @Before
    public void signedIn() {
        signIn();
    }

    /**
     * Opens the same private preferences file, "mypref", that the app writes the chosen event
     * into, so a test can read the stored keys after a tap.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    @Test
    public void listsTheUsersEventsWithTheirStatusBadges() throws Exception {
        final RecyclerView list = Robolectric.buildActivity(EventActivity.class).setup().get().findViewById(R.id.recView);
        // The adapter is not yet set when setup() returns, so the rows are read only after it
        // appears.
        waitUntil(() -> list.getAdapter() != null);

        // The expected order is the server's order, not sorted by name, and the badge list in the
        // next assertion must line up with these names index by index.
        assertEquals(Arrays.asList("Gala Dinner", "Tech Conference", "Sample Wedding", "Demo Party", "Pending Launch", "Paid Meetup", "Free Gathering"),
                texts(list, R.id.text_event_name));
        assertEquals(Arrays.asList("PREMIUM", "PREMIUM", "EXAMPLE", "DEMO", "FREE", "FREE", "FREE"), texts(list, R.id.txtStatus));
        // Only the first row, "Gala Dinner", is checked for its invitation count and its formatted
        // start time.
        assertEquals("3 Invitations", texts(list, R.id.text_jumlah_undangan).get(0));
        assertEquals("Sun, 20 Dec 2026 12:00 PM", texts(list, R.id.text_waktu_mulai).get(0));
    }

    @Test
    public void anEventWithoutSessionsOpensItsAttendancePage() throws Exception {
        tapEvent("Gala Dinner");

        Intent next = nextStarted();
        assertEquals(TamuHadirActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("GALA2026", prefs().getString("kodeAkses", null));
        // An event without sessions stores an empty idSession rather than leaving the key out,
        // which would have read back as null here.
        assertEquals("", prefs().getString("idSession", null));
        // A second tap overwrites kodeAkses, so the stored code always follows the latest event
        // tapped.
        tapEvent("Demo Party");
        assertEquals("DEMO2026", prefs().getString("kodeAkses", null));
    }

    @Test
    public void anEventWithSessionsOffersItsSessionsAndPickingOneOpensTheAttendancePage() throws Exception {
        tapEvent("Tech Conference");
        // The session picker holds its own RecyclerView under the same id as the event list, so it
        // is looked up inside the newest dialog and not in the activity.
        Dialog picker = ShadowDialog.getLatestDialog();
        final RecyclerView sessions = picker.findViewById(R.id.recView);
        waitUntil(() -> sessions.getAdapter() != null);

        assertEquals(Arrays.asList("Opening Keynote, Mon, 21 Dec 2026 02:00 AM", "Workshop, Mon, 21 Dec 2026 06:30 AM"),
                texts(sessions, R.id.txtSession));

        // Each row's text joins the session name and its start time; picking the second row stores
        // S2, its name and the event's access code.
        row(sessions, R.id.txtSession, "Workshop, Mon, 21 Dec 2026 06:30 AM").performClick();
        assertEquals(TamuHadirActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("S2", prefs().getString("idSession", null));
        assertEquals("Workshop", prefs().getString("namaSession", null));
        assertEquals("TECH2026", prefs().getString("kodeAkses", null));
    }

    @Test
    public void pendingPaidAndFreeEventsAreBlockedWithAnAlert() throws Exception {
        String[][] cases = {
                {"Pending Launch", "Your event is waiting for approval."},
                {"Paid Meetup", "Your payment is being verified."},
                {"Free Gathering", "Upgrade your event to use the guest check-in."}};
        // Each case taps a different event and reads the alert's message from the newest dialog;
        // the single check after the loop proves that none of the three started an activity.
        for (String[] c : cases) {
            tapEvent(c[0]);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(c[1], message.getText().toString());
        }
        assertEquals(null, nextStarted());
    }
}
