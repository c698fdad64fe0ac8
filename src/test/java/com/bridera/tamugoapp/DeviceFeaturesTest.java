package com.bridera.tamugoapp;

import static com.bridera.tamugoapp.ListTamuActivityTest.ANDI;
import static com.bridera.tamugoapp.ListTamuActivityTest.CITRA;
import static com.bridera.tamugoapp.ListTamuActivityTest.list;
import static com.bridera.tamugoapp.ListTamuActivityTest.menu;
import static com.bridera.tamugoapp.ListTamuActivityTest.scan;
import static com.bridera.tamugoapp.ListTamuActivityTest.sessionGuestList;
import static com.bridera.tamugoapp.ListTamuActivityTest.showToCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import io.github.memfis19.annca.internal.ui.CameraStandInActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics means bitmaps are really drawn, compressed and decoded, which the selfie test
 * relies on when it reads pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceFeaturesTest extends AppTestBase {

    /**
     * inFolder("") is the Tamugo folder itself.
     */
    static File inFolder(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tamugo"), name);
    }

    @Before
    public void cameras() {
        signIn();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The front camera reports a 90 degree mount, which the selfie test expects to see as a
        // quarter turn of the saved picture.
        front.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * Spinner positions run from 0 to 3. As the first test shows, each is stored under
     * "scanMethod" as position + 1.
     */
    static void chooseScanMethod(ListTamuActivity activity, int position) throws Exception {
        menu(activity, R.id.actionScan);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.spinner2)).setSelection(position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog scanWithFab(ListTamuActivity activity) throws Exception {
        // Cleared first, so the wait below only ends on a dialog that this tap opened.
        activity.dialog = null;
        activity.findViewById(R.id.fab).performClick();
        waitUntil(() -> activity.dialog != null && activity.dialog.isShowing());
        return activity.dialog;
    }

    @Test
    public void scanMethodIsStoredAndChoosesTheCamera() throws Exception {
        ListTamuActivity activity = guestList("Gala Dinner");
        // Position 0 stores "1", and so on up to position 3, which stores "4".
        for (int position = 0; position < 4; position++) {
            chooseScanMethod(activity, position);
            assertEquals(String.valueOf(position + 1),
                    activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("scanMethod", null));
        }
        // Each camera shows a different guest's code, so the name in the popup reveals which
        // camera scanned.
        showToCamera("back", CITRA);
        showToCamera("front", ANDI);

        chooseScanMethod(activity, 0);
        // Method 1 scans with the back camera and finds Citra.
        assertEquals("Citra Lestari", text(scanWithFab(activity).getWindow().getDecorView(), R.id.namaTamu));
        chooseScanMethod(activity, 1);
        Dialog popup = scanWithFab(activity);
        // Method 2 scans with the front camera, and its popup offers no selfie button.
        assertEquals("Andi Wijaya", text(popup.getWindow().getDecorView(), R.id.namaTamu));
        assertEquals(View.GONE, popup.findViewById(R.id.btnSelfie).getVisibility());
    }

    @Test
    public void printerIsPickedConnectedAndPrintsEachCheckIn() throws Exception {
        ListTamuActivity activity = guestList("Gala Dinner");
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off, the menu item first asks the user to enable it.
        shadowOf(bluetooth).setEnabled(false);

        menu(activity, R.id.actionBluetooth);
        IntentForResult enable = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());

        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice printer = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Label Printer");
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(printer));
        // Granting the enable request leads straight to the device list.
        shadowOf(activity).receiveResult(enable.intent, Activity.RESULT_OK, null);

        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Backing out of the device list connects nothing; the menu item opens it again.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        menu(activity, R.id.actionBluetooth);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup().get();
        ListView rows = devices.findViewById(R.id.paired_devices);
        // Each row reads as "name\naddress".
        assertEquals("Label Printer\n00:11:22:33:44:55", rows.getAdapter().getItem(0));
        shadowOf(rows).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());
        // The picked device is fed back to the guest list, which connects and then toasts "Device
        // Connected".
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(devices).getResultIntent());
        waitUntil(() -> "Device Connected".equals(ShadowToast.getTextOfLatestToast()));

        // This sink receives whatever the app writes to the printer socket.
        InputStream paper = shadowOf(ListTamuActivity.mBluetoothSocket).getOutputStreamSink();
        StringBuilder printed = new StringBuilder();
        scan(activity, CITRA);
        // A check-in by scanning prints the name, side and city, each on its own line.
        waitUntil(() -> read(paper, printed).contains("Citra Lestari\nBride\nJakarta\n"));

        // A check-in from a session's list goes out through the same static socket.
        ListTamuActivity session = sessionGuestList("S2");
        row(list(session), R.id.nama_tamu, "Eko Prasetyo").findViewById(R.id.btnCheckin).performClick();
        waitUntil(() -> read(paper, printed).contains("Eko Prasetyo\nSponsor\nDenpasar\n"));
    }

    /**
     * Reads only bytes already available, so it never blocks. Each byte becomes one char, which
     * fits these plain ASCII names.
     */
    private static String read(InputStream in, StringBuilder into) throws Exception {
        while (in.available() > 0) {
            into.append((char) in.read());
        }
        return into.toString();
    }

    /** Scans Citra's code with the scan method at that position and presses the popup's button. */
    static ListTamuActivity scanAndPress(ListTamuActivity activity, int position, String label) throws Exception {
        chooseScanMethod(activity, position);
        showToCamera("front", CITRA);
        // The popup's btnSelfie label depends on the method: "Take Selfie" at position 2 and "Take
        // Video" at position 3.
        Button button = scanWithFab(activity).findViewById(R.id.btnSelfie);
        assertEquals(label, button.getText().toString());
        button.performClick();
        return activity;
    }

    @Test
    public void selfieAfterAScanIsTakenMirroredRotatedAndSaved() throws Exception {
        ListTamuActivity activity = scanAndPress(guestList("Gala Dinner"), 2, "Take Selfie");
        // Pressing the button shows the camera layout, hides the action bar, places a
        // CameraPreview and opens the front camera, id 1.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera).getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue(((android.widget.FrameLayout) activity.findViewById(R.id.camera_preview)).getChildAt(0) instanceof CameraPreview);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        activity.findViewById(R.id.button_capture).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // 1.5 seconds into the countdown, the display reads "3".
        assertEquals("3", ((TextView) activity.findViewById(R.id.textView4)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds later, the shutter has sounded exactly once and the submit button is
        // showing.
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSubmitPhoto).getVisibility());

        // The camera hands over a 40x20 JPEG, red above and blue below.
        Bitmap shot = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 40, 10);
        canvas.drawColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // The picture callback is called by hand with this JPEG, standing in for the camera's
        // delivery.
        activity.mPicture.onPictureTaken(jpeg.toByteArray(), null);

        // The file name is IMG_, the guest id and the name with spaces turned into dashes.
        byte[] file = Files.readAllBytes(inFolder("IMG_" + CITRA + "_Citra-Lestari.jpg").toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(file, 0, file.length);
        // The 40x20 shot comes back as 20x40, a quarter turn matching the front camera's 90 degree
        // orientation.
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
        // Turned a quarter clockwise, the red top would lie on the right; mirrored, it lies on the left.
        assertTrue(Color.red(saved.getPixel(4, 20)) > 200 && Color.blue(saved.getPixel(15, 20)) > 200);

        // Trying again brings back the capture button and hides the taken picture.
        activity.findViewById(R.id.btnTry).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_capture).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imageView).getVisibility());

        activity.dialog = null;
        // Submitting closes the camera and restores the action bar, and a new scan popup then
        // opens.
        activity.findViewById(R.id.btnSubmitPhoto).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.camera).getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        waitUntil(() -> activity.dialog != null && activity.dialog.isShowing());
    }

    @Test
    public void aPauseDuringTheSelfieCountdownClosesTheCameraWithoutAPicture() throws Exception {
        ActivityController<ListTamuActivity> controller = openGuestList("Gala Dinner");
        ListTamuActivity activity = scanAndPress(loaded(controller.get()), 2, "Take Selfie");

        activity.findViewById(R.id.button_capture).performClick();
        // A pause mid-countdown must close the camera. After six more seconds and a resume, the
        // list and its fab are back and no shutter has sounded.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        controller.resume();
        assertEquals(View.GONE, activity.findViewById(R.id.camera).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(0, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
    }

    @Test
    public void videoAfterAScanIsRecordedAndMovedToTheGuestsName() throws Exception {
        ListTamuActivity activity = scanAndPress(guestList("Gala Dinner"), 3, "Take Video");
        // The video method starts the capture screen for a result, with request code
        // CAPTURE_MEDIA.
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ListTamuActivity.CAPTURE_MEDIA, camera.requestCode);
        CameraStandInActivity recorder = Robolectric.buildActivity(CameraStandInActivity.class, camera.intent).setup().get();
        Intent result = shadowOf(recorder).getResultIntent();
        // The recorder's result carries the recorded file's path under the library's video path
        // key.
        File recorded = new File(result.getStringExtra("io.memfis19.annca.camera_video_file_path"));

        activity.dialog = null;
        // Handing the result back moves the file into the Tamugo folder, named by the guest id and
        // dashed name, removes the original, and reopens the scan popup.
        shadowOf(activity).receiveResult(camera.intent, shadowOf(recorder).getResultCode(), result);
        assertTrue(inFolder(CITRA + "_Citra-Lestari").exists());
        assertFalse(recorded.exists());
        waitUntil(() -> activity.dialog != null && activity.dialog.isShowing());
    }

    @Test
    public void videoActivityRecordsAfterTheCountdownAndSubmitsToScanning() throws Exception {
        VideoActivity video = video().get();
        ToggleButton toggle = video.findViewById(R.id.toggleRecordingButton);

        toggle.performClick();
        // The toggle stays disabled through the countdown, while the recorder is already prepared
        // with the front camera and the guest's output path.
        assertFalse(toggle.isEnabled());
        MediaRecorder recorder = ReflectionHelpers.getField(video, "mMediaRecorder");
        ShadowMediaRecorder shadow = Shadow.extract(recorder);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The file is named VIDEO_, the id and the "nama" extra, which here is just "Citra".
        assertEquals(inFolder("VIDEO_" + CITRA + "_Citra.mp4").getPath(), shadow.getOutputPath());
        assertEquals(MediaRecorder.VideoSource.CAMERA, shadow.getVideoSource());
        assertEquals(ShadowMediaRecorder.STATE_PREPARED, shadow.getState());

        // The countdown: recording starts when it ends. The timer then runs on the main thread.
        for (int i = 0; i < 20 && shadow.getState() != ShadowMediaRecorder.STATE_RECORDING; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertTrue(toggle.isEnabled());
        // This advances Robolectric's clock by 1.5 seconds, so the timer should pass 0:01.
        SystemClock.sleep(1500);
        TextView timer = video.findViewById(R.id.txtTimer);
        // The toggle's redraw runs first, one frame (a few ms) later.
        for (int i = 0; i < 5 && !timer.getText().toString().startsWith("0:01"); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The timer reads minutes:seconds:milliseconds, so 1.5 seconds in shows 0:01:5 followed by
        // two digits.
        assertTrue(timer.getText().toString().matches("0:01:5\\d\\d"));

        toggle.performClick();
        // Stopping shows a support AlertDialog. Its positive button opens ListTamuActivity and
        // finishes the video screen.
        android.support.v7.app.AlertDialog saved = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(saved.isShowing());
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ListTamuActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(video.isFinishing());
    }

    static ActivityController<VideoActivity> video() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("idTamu", CITRA).putExtra("nama", "Citra");
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    @Test
    public void videoActivityPausedDuringTheCountdownOrWhileRecordingStops() throws Exception {
        ActivityController<VideoActivity> countingDown = video();
        countingDown.get().findViewById(R.id.toggleRecordingButton).performClick();
        countingDown.pause();
        // This part asserts nothing: it passes if reaching the countdown's end after a pause
        // throws nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        ActivityController<VideoActivity> recording = video();
        View toggle = recording.get().findViewById(R.id.toggleRecordingButton);
        toggle.performClick();
        // Runs tasks until the toggle is enabled again, which happens when recording starts.
        for (int i = 0; i < 20 && !toggle.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // After a full teardown while recording, the timer must stop: its text one second later is
        // unchanged.
        recording.pause().stop().destroy();
        TextView timer = recording.get().findViewById(R.id.txtTimer);
        String shown = timer.getText().toString();
        SystemClock.sleep(1000);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(shown, timer.getText().toString());
    }

    @Test
    public void videoActivityEndsWhenItCannotMakeTheVideoFolder() throws Exception {
        // The folder's name leads below a plain file, where no folder can be made.
        File plain = File.createTempFile("plain", ".txt");
        // The Tamugo folder's path is replaced by a link that points below the temporary file.
        Files.createSymbolicLink(inFolder("").toPath(), new File(plain, "Tamugo").toPath());
        VideoActivity video = video().get();

        video.findViewById(R.id.toggleRecordingButton).performClick();
        // The failure shows this toast and finishes the activity instead of recording.
        assertEquals("Fail in prepareMediaRecorder()!\n - Ended -", ShadowToast.getTextOfLatestToast());
        assertTrue(video.isFinishing());
    }
}
