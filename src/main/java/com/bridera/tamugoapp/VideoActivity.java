/*
 * Records a short front-camera video of one guest, whose id and name arrive as intent extras. On
 * start, the camera is opened for a live preview. Pressing the record toggle frees that camera,
 * and prepareMediaRecorder opens it again and wires it into a MediaRecorder. After a five second
 * countdown, recording starts together with an on-screen elapsed timer. Pressing the toggle again
 * stops the recording and shows a dialog whose Submit button moves on to ListTamuActivity. onPause
 * releases the recorder before the camera, because releasing the recorder locks the camera again.
 */
package com.bridera.tamugoapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.io.IOException;

public class VideoActivity extends AppCompatActivity {

    private static final String TAG = "CAMERA_TUTORIAL" ;
    private Camera mCamera;
    private CameraPreview mCameraPreview;
    private MediaRecorder mMediaRecorder;
    /**
     * Static, so the values are shared by all instances and overwritten each time onCreate runs;
     * initFile builds the file name from them.
     */
    static String idTamu;
    static String namaTamu;
    Button mToggleButton;
    TextView count;
    File file;
    FrameLayout preview;
    /**
     * Uptime in milliseconds when recording last started; the timer measures from here.
     */
    private long startTime = 0L;
    private TextView timerValue;

    private Handler customHandler = new Handler();

    long timeInMilliseconds = 0L;
    /**
     * Time from earlier recording spans, added to the current span so the timer would carry on
     * instead of resetting.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    private Runnable updateTimerThread = new Runnable()
    {
        public void run()
        {
            // Worked example: with 75,250 ms elapsed, secs is 75, giving 1 minute, 15 seconds and
            // 250 ms, shown as "1:15:250".
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            // counting sesuai waktu
            updatedTime = timeSwapBuff + timeInMilliseconds;
            int secs = (int) (updatedTime / 1000);

            // menghitung menit, detik dan mili
            int mins = secs / 60;
            secs = secs % 60;
            int milliseconds = (int) (updatedTime % 1000);
            timerValue.setText("" + mins + ":" + String.format("%02d", secs) +":" + String.format("%03d", milliseconds));
            // Posts itself again with no delay, so the label refreshes on every pass of the main
            // loop until the callbacks are removed.
            customHandler.postDelayed(this, 0);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        Bundle extras = getIntent().getExtras();
        // Both extras are read without a check, so the starting intent must supply "idTamu" and
        // "nama".
        idTamu = extras.getString("idTamu");
        namaTamu = extras.getString("nama");

        //lock the activity to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //get object camera
        mCamera = getCameraInstance();
        // Without a camera there is nothing to preview or record, so the activity closes at once.
        if (mCamera == null) {
            finish();
            return;
        }

        //rotate camera
        mCamera.setDisplayOrientation(90);

        // Create our Preview view and set it as the content of our activity.
        mCameraPreview = new CameraPreview(this, mCamera);

        preview = (FrameLayout) findViewById(R.id.camera_preview);
        // The preview view is added to the layout's frame, and the recorder later draws onto its
        // surface.
        preview.addView(mCameraPreview);


        count = (TextView) findViewById(R.id.textView4);
        timerValue = (TextView) findViewById(R.id.txtTimer);
        // Stays hidden until the countdown starts ticking.
        count.setVisibility(View.INVISIBLE);

        mToggleButton = (Button) findViewById(R.id.toggleRecordingButton);
        mToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((ToggleButton) v).isChecked()) {
                    // The preview's camera is freed first so that prepareMediaRecorder can open it
                    // again for the recorder.
                    releaseCamera();
                    if (!prepareMediaRecorder()) {
                        Toast.makeText(VideoActivity.this, "Fail in prepareMediaRecorder()!\n - Ended -", Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                    // Recording starts only when the 5 s countdown ends, and the toggle is disabled
                    // until then. Each tick shows whole seconds left, truncated, so 4999 ms shows
                    // "4".
                    CountDownTimer mCountDown = new CountDownTimer(5000, 1000) {

                        @Override
                        public void onFinish() {
                            // A pause during the countdown has released the recorder.
                            if (mMediaRecorder == null) {
                                return;
                            }
                            mToggleButton.setEnabled(true);
                            startTime = SystemClock.uptimeMillis();
                            customHandler.postDelayed(updateTimerThread, 0);
                            count.setVisibility(View.INVISIBLE);
                            mMediaRecorder.start();

                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            long secs = millisUntilFinished / 1000;
                            count.setVisibility(View.VISIBLE);
                            count.setText("" + secs);

                        }
                    };
                    mToggleButton.setEnabled(false);
                    mCountDown.start();
                } else {
                    // Adds the span just recorded to the carried total before the timer callbacks
                    // stop.
                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    // Stop is only reached after a successful prepare; recording itself starts in
                    // the countdown's onFinish.
                    mMediaRecorder.stop();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(VideoActivity.this);
                    alertDialog.setTitle("Video Disimpan");
                    alertDialog.setMessage("");
                    // The dialog cannot be dismissed by back or outside touch. Submit is the only
                    // way on to the scanning screen, ListTamuActivity.
                    alertDialog.setCancelable(false)
                            .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent i = new Intent(getApplicationContext(), ListTamuActivity.class);
                                    startActivity(i);
                                    finish();
                                }
                            });
                    alertDialog.create().show();
                }
            }
        });
    }

    /**
     * Sets mCamera as a side effect and returns it; if open throws, the exception is logged and
     * mCamera keeps its earlier value.
     */
    private Camera getCameraInstance() {
        int cameraId = findFrontFacingCamera();
        try {
            mCamera = Camera.open(cameraId);
        } catch (Exception e) {
            Log.e("camera", e.getMessage());
        }
        return mCamera;
    }


    //method to find id of camera depan
    private int findFrontFacingCamera()
    {
        // Stays -1 when no front camera is found, and that id is passed to Camera.open as it is.
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                Log.d("1", "Camera found");
                break;
            }
        }
        return cameraId;
    }

    private boolean prepareMediaRecorder() {
        // Reopens the camera that the click handler just released; returns false when it cannot be
        // opened.
        mCamera = getCameraInstance();
        if (mCamera == null) {
            return false;
        }
        mCamera.setDisplayOrientation(90);
        mMediaRecorder = new MediaRecorder();


        // The camera must be unlocked before MediaRecorder.setCamera so the recorder can use it;
        // releaseMediaRecorder locks it again.
        mCamera.unlock();
        mMediaRecorder.setCamera(mCamera);
        // A 270 degree hint, matching the front camera's mirrored portrait view, is stored in the
        // file so players rotate it upright.
        mMediaRecorder.setOrientationHint(270);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);

        // MediaRecorder requires the sources to be set before the output format, and the file,
        // size, rates and encoders after it; any other order throws IllegalStateException.
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);

        File output = initFile();
        // initFile returns null when the storage folder can't be created; the recorder is freed so
        // the camera is locked again before returning.
        if (output == null) {
            releaseMediaRecorder();
            return false;
        }
        mMediaRecorder.setOutputFile(output.getAbsolutePath());
        // Recording stops on its own after 50 seconds, at 1280x720 and 24 frames per second with a
        // 3,000,000 bps video bit rate.
        mMediaRecorder.setMaxDuration(50000);
        mMediaRecorder.setVideoFrameRate(24);
        mMediaRecorder.setVideoSize(1280, 720);
        mMediaRecorder.setVideoEncodingBitRate(3000000);
        mMediaRecorder.setAudioEncodingBitRate(8000);

        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
        // AMR narrowband audio at 8000 bps keeps the sound track small.
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // Recording reuses the preview's surface, so the preview view must exist before this runs.
        mMediaRecorder.setPreviewDisplay(mCameraPreview.getHolder().getSurface());

        try {
            // A failure in either form frees the recorder and returns false, and the click handler
            // then shows a toast and closes the activity.
            mMediaRecorder.prepare();
        } catch (IllegalStateException e) {
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The recorder must go first, because releaseMediaRecorder calls lock on the camera that
        // releaseCamera then frees.
        releaseMediaRecorder();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the elapsed timer so the runnable no longer reposts itself or writes to the timer
        // view.
        customHandler.removeCallbacks(updateTimerThread);
    }

    private void releaseMediaRecorder(){
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            // Needs mCamera to be non-null, which holds because a recorder is created only after a
            // camera opens.
            mCamera.lock();           // lock camera for later use
        }
    }

    private void releaseCamera(){
        if (mCamera != null){
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    /**
     * Returns null, after a toast, only when the folder under the public Pictures directory is
     * missing and can't be created.
     */
    private File initFile(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Tamugo");
        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.wtf(TAG, "Failed to create storage directory: " + mediaStorageDir.getAbsolutePath());
                Toast.makeText(this, "not record", Toast.LENGTH_SHORT).show();
                file = null;
            }else{
                // For idTamu "12" and namaTamu "X" this gives "VIDEO_12_X.mp4", so recording the
                // same guest again overwrites the earlier file.
                file = new File(mediaStorageDir.getPath() + File.separator + "VIDEO_"+ idTamu + "_" + namaTamu + ".mp4");

            }
        }else{
            file = new File(mediaStorageDir.getPath() + File.separator + "VIDEO_"+ idTamu + "_" + namaTamu + ".mp4");
        }
        return file;
    }

    /**
     * Unlike releaseMediaRecorder and releaseCamera, it has no null checks, so both objects must
     * still be held when it runs.
     */
    private void shutdown(){
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mCamera.release();

        // once the objects have been released they can't be reused
        mMediaRecorder = null;
        mCamera = null;
    }
}
