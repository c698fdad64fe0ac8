// Stand-in for Annca's recording screen. There is no camera here, so it writes a placeholder
// video file and returns its path under "io.memfis19.annca.camera_video_file_path", as the real
// screen returns the recorded file.
package io.github.memfis19.annca.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File video = new File(getCacheDir(), "VID_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("placeholder video: no camera".getBytes());
            setResult(RESULT_OK, new Intent().putExtra("io.memfis19.annca.camera_video_file_path", video.getAbsolutePath()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
