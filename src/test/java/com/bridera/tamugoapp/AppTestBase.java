/*
 * The base for the Robolectric tests. Before each test, it fixes the default time zone to UTC and
 * starts ApiServer on port 0 with the seed file. It publishes the server address in the
 * "tamugo.api" system property. After each test, it stops the server and resets the address, the
 * default locale, the static Bluetooth socket and the camera image properties. The helpers drive
 * screens as a user would: waitUntil idles the main looper until an asynchronous answer lands,
 * rows lays a list out so its children exist, and tapEvent, openGuestList and loaded chain the
 * events screen to a loaded guest list.
 */
package com.bridera.tamugoapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridera.tamugoapp.Helper.SessionManager;
import com.bridera.tamugoapp.Helper.SqLiteUser;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.function.BiConsumer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ApiServer;

/** Starts the API stand-in for each test, with the seed data fresh, and points Url at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Fixed to UTC so that anything formatted in the default zone reads the same on every
        // machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        server = new ApiServer(0, "stubs/seed.json");
        System.setProperty("tamugo.api", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Later requests go to a fixed local address instead of the stopped server's.
        System.setProperty("tamugo.api", "http://127.0.0.1:9/");
        Locale.setDefault(Locale.US);
        // The socket is static, so without this a printer connection would carry over into the
        // next test.
        ListTamuActivity.mBluetoothSocket = null;
        System.clearProperty("camera.back.image");
        System.clearProperty("camera.front.image");
    }

    protected static void signIn() {
        // Stores the user and sets the session flag just as a successful login does, so screens
        // that check them skip the form.
        new SqLiteUser(RuntimeEnvironment.getApplication()).addUser("Rina Kusuma", "rina@tamugo.test", "", "0", "U1");
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
    }

    /** Idles the main looper, where async-http delivers its answers, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The loop allows at most 500 rounds with a 20 ms sleep, roughly ten seconds, before a
        // final check fails with "timed out".
        for (int i = 0; i < 500; i++) {
            // The looper is idled before each check so that callbacks already posted run first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** Calls one of Url's paths with the guest id and waits for the server's answer. */
    protected static JSONObject call(BiConsumer<RequestParams, JsonHttpResponseHandler> path, String id) throws Exception {
        // A one-element array lets the anonymous handler set the answer. Only onSuccess is
        // overridden, so a failed call leaves it null and waitUntil times out.
        final JSONObject[] answer = new JSONObject[1];
        RequestParams params = new RequestParams();
        params.put("id", id);
        path.accept(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                answer[0] = response;
            }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** Lays the list out and returns its row views. */
    protected static List<View> rows(RecyclerView list) {
        // RecyclerView creates child views only once it is measured and laid out. Rows that would
        // fall below 4000 pixels are not created and so are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    protected static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row, id));
        }
        return texts;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first laid-out row whose view with that id shows exactly that text, and fails
     * the test if none does.
     */
    protected static View row(RecyclerView list, int id, String text) {
        for (View row : rows(list)) {
            if (text(row, id).equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    protected static Intent nextStarted() {
        // Each call takes the intent off the shadow's queue, so successive calls see successive
        // starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the events screen and taps the event of that name, as a signed-in user would. */
    protected static EventActivity tapEvent(String name) throws Exception {
        // setup runs create, start and resume, which sends the events request.
        final EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        final RecyclerView list = events.findViewById(R.id.recView);
        waitUntil(() -> list.getAdapter() != null);
        // The click goes through EventAdapter's row handling, just as a real tap would.
        row(list, R.id.text_event_name, name).performClick();
        return events;
    }

    /** The guest list of an event without sessions, opened from the events screen. */
    protected static ListTamuActivity guestList(String event) throws Exception {
        return loaded(openGuestList(event).get());
    }

    /** The same screen's controller, for tests that pause it. */
    protected static ActivityController<ListTamuActivity> openGuestList(String event) throws Exception {
        tapEvent(event);
        // Takes the tap's intent off the queue so later nextStarted calls do not see it.
        // ListTamuActivity is then built without that intent.
        nextStarted();
        return Robolectric.buildActivity(ListTamuActivity.class).setup();
    }

    protected static <T extends Activity> T loaded(T activity) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // This waits on R.id.my_recycler_view, so loaded only suits screens that have a list with
        // that id.
        waitUntil(() -> list.getAdapter() != null);
        return activity;
    }
}
