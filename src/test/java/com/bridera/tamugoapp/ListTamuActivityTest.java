/*
 * Drives the guest-list screen against the seeded server: loading, the empty and no-connection
 * views, search, sort, refresh, QR scanning, row check-in, guest detail, logout and language
 * choice. A list is opened either for an event without sessions through the base class's
 * guestList, or for a session of "Tech Conference" through sessionGuestList, which first goes
 * through the event list's session picker. A scan draws a QR image into a temp file and names it
 * in a "camera.<name>.image" system property. It then presses the floating button and waits on the
 * activity's dialog field, so a test that scans twice must clear that field between scans.
 */
package com.bridera.tamugoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.bridera.tamugoapp.Helper.SessionManager;
import com.bridera.tamugoapp.Helper.SqLiteUser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

public class ListTamuActivityTest extends AppTestBase {

    /**
     * Guest codes from the "Gala Dinner" seed data; the scan test shows CITRA belongs to Citra
     * Lestari, and the detail test shows ANDI is the code passed for Andi Wijaya.
     */
    static final String CITRA = "TMG-GALA-2026-0001-001";
    static final String ANDI = "TMG-GALA-2026-0001-002";

    @Before
    public void signedIn() {
        signIn();
    }

    static RecyclerView list(ListTamuActivity activity) {
        return activity.findViewById(R.id.my_recycler_view);
    }

    /**
     * The toolbar menu is not populated at once, so the menu is invalidated and the item awaited
     * before performIdentifierAction runs it as a tap would.
     */
    static void menu(ListTamuActivity activity, int item) throws Exception {
        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.invalidateOptionsMenu();
        waitUntil(() -> toolbar.getMenu().findItem(item) != null);
        toolbar.getMenu().performIdentifierAction(item, 0);
    }

    /** A picture of the guest's QR code put in front of the camera. */
    static void showToCamera(String camera, String text) throws Exception {
        // Each call writes a fresh temp file, so successive scans with different texts never share
        // an image.
        File image = File.createTempFile("code", ".png");
        MatrixToImageWriter.writeToPath(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240), "png", image.toPath());
        // The key is built from the camera name; scan passes "back", giving "camera.back.image".
        System.setProperty("camera." + camera + ".image", image.getPath());
    }

    static Dialog scan(ListTamuActivity activity, String text) throws Exception {
        showToCamera("back", text);
        activity.findViewById(R.id.fab).performClick();
        // Returns only once the dialog field is set and showing; if the field still held an
        // earlier popup, this wait would return that one at once.
        waitUntil(() -> activity.dialog != null && activity.dialog.isShowing());
        return activity.dialog;
    }

    static ListTamuActivity sessionGuestList(String session) throws Exception {
        tapEvent("Tech Conference");
        final RecyclerView sessions = ShadowDialog.getLatestDialog().findViewById(R.id.recView);
        waitUntil(() -> sessions.getAdapter() != null);
        // The picker lists sessions in server order, so "S1" picks the first row and any other
        // value the second.
        rows(sessions).get(session.equals("S1") ? 0 : 1).performClick();
        // The click has already saved the chosen session before this activity is built, so the new
        // list reads that session.
        return loaded(Robolectric.buildActivity(ListTamuActivity.class).setup().get());
    }

    @Test
    public void guestListOfAnEventWithoutSessionsIsSortedByFirstName() throws Exception {
        ListTamuActivity activity = guestList("Gala Dinner");

        // Rows are sorted by first name, and the arrival cells line up with them; Citra has not
        // arrived, so her cell is empty.
        assertEquals(Arrays.asList("Andi Wijaya", "Budi Santoso", "Citra Lestari"), texts(list(activity), R.id.nama_tamu));
        assertEquals(Arrays.asList("12:30", "12:10", ""), texts(list(activity), R.id.alamat_tamu));
        assertEquals("Gala Dinner", ((android.widget.TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.noguest).getVisibility());
    }

    @Test
    public void guestListOfASessionShowsArrivalTimesInThatSession() throws Exception {
        ListTamuActivity activity = sessionGuestList("S1");

        assertEquals(Arrays.asList("Dewi Anggraini", "Eko Prasetyo"), texts(list(activity), R.id.nama_tamu));
        assertEquals(Arrays.asList("01:45", ""), texts(list(activity), R.id.alamat_tamu));
        // A guest with no arrival time in this session still shows the check-in button.
        assertEquals(View.VISIBLE, row(list(activity), R.id.nama_tamu, "Eko Prasetyo").findViewById(R.id.btnCheckin).getVisibility());
    }

    @Test
    public void anEventWithoutGuestsShowsTheEmptyView() throws Exception {
        ListTamuActivity activity = guestList("Demo Party");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.noguest).getVisibility());
    }

    @Test
    public void withoutConnectionTheTryAgainViewReloadsTheList() throws Exception {
        tapEvent("Gala Dinner");
        // The API is pointed at an address where the request fails, which is what makes the
        // no-connection view appear.
        System.setProperty("tamugo.api", "http://127.0.0.1:9/");
        final ListTamuActivity activity = Robolectric.buildActivity(ListTamuActivity.class).setup().get();
        final View noConnection = activity.findViewById(R.id.noconnection);
        waitUntil(() -> noConnection.getVisibility() == View.VISIBLE);
        // Typing while no list is loaded filters nothing.
        ((EditText) activity.findViewById(R.id.search_box)).setText("a");

        // The working server is restored before the retry, because the try-again button reloads
        // from whatever URL is set when it is pressed.
        System.setProperty("tamugo.api", server.baseUrl());
        activity.findViewById(R.id.btnTryAgain).performClick();
        loaded(activity);
        assertEquals(View.GONE, noConnection.getVisibility());
        assertEquals(3, rows(list(activity)).size());
    }

    @Test
    public void searchFiltersTheRowsByName() throws Exception {
        final ListTamuActivity activity = guestList("Gala Dinner");

        ((EditText) activity.findViewById(R.id.search_box)).setText("bud");
        // Filtering is not applied immediately, so the item count is awaited; the lower-case "bud"
        // still matches "Budi Santoso".
        waitUntil(() -> list(activity).getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Budi Santoso"), texts(list(activity), R.id.nama_tamu));
    }

    @Test
    public void refreshShowsAttendanceChangedElsewhere() throws Exception {
        final ListTamuActivity activity = guestList("Gala Dinner");
        // Marks Citra present on the server directly, outside the screen, so only a refresh can
        // bring her new arrival time into the list.
        call(new Url()::setHadirManual, CITRA);

        menu(activity, R.id.action_refresh);
        // Done once the list again holds three rows and Citra's arrival cell is no longer empty.
        waitUntil(() -> rows(list(activity)).size() == 3 && !text(row(list(activity), R.id.nama_tamu, "Citra Lestari"), R.id.alamat_tamu).isEmpty());
    }

    @Test
    public void sortDialogReordersTheListByArrivalTime() throws Exception {
        final ListTamuActivity activity = guestList("Gala Dinner");

        menu(activity, R.id.actionSort);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.spinner2)).setSelection(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> texts(list(activity), R.id.nama_tamu).equals(Arrays.asList("Budi Santoso", "Andi Wijaya", "Citra Lestari")));
    }

    @Test
    public void scanningAGuestsCodeChecksTheGuestIn() throws Exception {
        ListTamuActivity activity = guestList("Gala Dinner");

        Dialog popup = scan(activity, CITRA);
        assertEquals("Welcome", text(popup.getWindow().getDecorView(), R.id.titlet));
        assertEquals("Citra Lestari", text(popup.getWindow().getDecorView(), R.id.namaTamu));
        assertEquals("2 People", text(popup.getWindow().getDecorView(), R.id.jumlahOrang));
        assertEquals("001", text(popup.getWindow().getDecorView(), R.id.noTamu));
        assertEquals("Bride", text(popup.getWindow().getDecorView(), R.id.dariPihak));
        assertEquals(View.GONE, popup.findViewById(R.id.err).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.btnSelfie).getVisibility());

        // The same code again: the guest is already present.
        popup.findViewById(R.id.btnClose).performClick();
        // Cleared so that the next scan waits for its own popup instead of returning the one just
        // closed.
        activity.dialog = null;
        // The same code scanned again shows the error row, because the guest is already present.
        assertEquals(View.VISIBLE, scan(activity, CITRA).findViewById(R.id.err).getVisibility());
    }

    @Test
    public void anExampleEventWithoutTheSelfiePackageOffersTheScanMethod() throws Exception {
        ListTamuActivity activity = guestList("Sample Wedding");

        // The option at index 2 is stored as the string "3" under scanMethod.
        DeviceFeaturesTest.chooseScanMethod(activity, 2);
        assertEquals("3", activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("scanMethod", null));
    }

    @Test
    public void aGuestOfAnotherEventIsRefused() throws Exception {
        ListTamuActivity activity = guestList("Gala Dinner");

        // A code that is not among this event's guests gets the "Error" title, the refusal text in
        // the name field, and an INVISIBLE people row rather than GONE.
        Dialog popup = scan(activity, "TMG-TECH-2026-0002-001");
        assertEquals("Error", text(popup.getWindow().getDecorView(), R.id.titlet));
        assertEquals("This guest is not invited to this event.", text(popup.getWindow().getDecorView(), R.id.namaTamu));
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.layoutPeople).getVisibility());
    }

    @Test
    public void checkInFromARowMarksTheGuestPresent() throws Exception {
        ListTamuActivity activity = guestList("Gala Dinner");
        final View citra = row(list(activity), R.id.nama_tamu, "Citra Lestari");

        citra.findViewById(R.id.btnCheckin).performClick();
        waitUntil(() -> citra.findViewById(R.id.btnCheckout).getVisibility() == View.VISIBLE);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Citra Lestari", text(popup.getWindow().getDecorView(), R.id.namaTamu));
        assertEquals("2 People", text(popup.getWindow().getDecorView(), R.id.jumlahOrang));

        // Drawn again, as after scrolling away and back, the row still shows the guest present.
        list(activity).getAdapter().notifyDataSetChanged();
        View again = row(list(activity), R.id.nama_tamu, "Citra Lestari");
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnCheckout).getVisibility());
        assertTrue(text(again, R.id.alamat_tamu).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void checkInFromARowOfASessionMarksTheGuestPresentInIt() throws Exception {
        final ListTamuActivity activity = sessionGuestList("S2");
        final View eko = row(list(activity), R.id.nama_tamu, "Eko Prasetyo");

        eko.findViewById(R.id.btnCheckin).performClick();
        waitUntil(() -> eko.findViewById(R.id.btnCheckout).getVisibility() == View.VISIBLE);
        assertEquals("2 People", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.jumlahOrang));
        list(activity).getAdapter().notifyDataSetChanged();
        assertTrue(text(row(list(activity), R.id.nama_tamu, "Eko Prasetyo"), R.id.alamat_tamu).matches("\\d\\d:\\d\\d"));

        menu(activity, R.id.action_refresh);
        waitUntil(() -> rows(list(activity)).size() == 2
                && text(row(list(activity), R.id.nama_tamu, "Eko Prasetyo"), R.id.alamat_tamu).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void rowsWithAnEmptyNameOrAnUnreadableArrivalTimeStillShow() throws Exception {
        // Builds an altered copy of the seed data in a temp file, then replaces the server, so
        // only this test sees the changes.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
        JSONArray guests = seed.getJSONArray("guests");
        // Guest 1's arrival time and guest 3's S1 time are put in a day-first format, and guest
        // 4's name is emptied.
        guests.getJSONObject(1).put("jamDatang", "20/12/2026 12:30");
        guests.getJSONObject(3).getJSONObject("attendance").put("S1", "21/12/2026 01:45");
        guests.getJSONObject(4).put("namaLengkap", "");
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = new ApiServer(0, file.getPath());
        // The new server has its own base URL, so the API property is set again before any screen
        // loads.
        System.setProperty("tamugo.api", server.baseUrl());

        // Andi's unreadable time shows as an empty cell rather than failing the row, while Budi
        // keeps 12:10.
        assertEquals(Arrays.asList("", "12:10", ""), texts(list(guestList("Gala Dinner")), R.id.alamat_tamu));
        RecyclerView session = list(sessionGuestList("S1"));
        // The guest whose name was emptied is shown as "information not provided", and both
        // unreadable session times show empty.
        assertEquals(Arrays.asList("Dewi Anggraini", "information not provided"), texts(session, R.id.nama_tamu));
        assertEquals(Arrays.asList("", ""), texts(session, R.id.alamat_tamu));
    }

    @Test
    public void tappingARowOpensTheGuestsDetail() throws Exception {
        ListTamuActivity activity = guestList("Gala Dinner");

        row(list(activity), R.id.nama_tamu, "Andi Wijaya").performClick();
        Intent detail = nextStarted();
        assertEquals(DetailTamuActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page receives the guest's code under idTamu together with the event's
        // timezone.
        assertEquals(ANDI, detail.getStringExtra("idTamu"));
        assertEquals("Asia/Jakarta", detail.getStringExtra("timezone"));
    }

    @Test
    public void logoutForgetsTheUserAndOpensTheLogin() throws Exception {
        ListTamuActivity activity = guestList("Gala Dinner");

        menu(activity, R.id.action_settings);
        // Logout clears both the session flag and the stored user's uid, starts the login screen
        // and finishes this one.
        assertFalse(new SessionManager(activity).isLoggedIn());
        assertNull(new SqLiteUser(activity).getUserDetails().get("uid"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingIndonesianShowsIndonesianStringsFromNowOn() throws Exception {
        ListTamuActivity activity = guestList("Gala Dinner");

        menu(activity, R.id.actionlanguage);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the positive button runs before the string
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Selamat Datang", activity.getText(R.string.welcome).toString());

        // The launcher applies the saved choice when the app starts again.
        new SessionManager(activity).setLogin(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Masuk", ((android.widget.Button) login.findViewById(R.id.btnLogin)).getText().toString());
    }
}
