// Stand-in for Annca's camera configuration (Annca is not served by any registry here): it keeps
// the activity and request code that the camera screen answers; the camera settings have no
// camera to act on here.
package io.github.memfis19.annca.internal.configuration;

import android.app.Activity;

public class AnncaConfiguration {

    public final Activity activity;
    public final int requestCode;

    private AnncaConfiguration(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
    }

    public static class Builder {

        private final Activity activity;
        private final int requestCode;

        public Builder(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        public Builder setCameraFace(int cameraFace) {
            return this;
        }

        public Builder setMediaAction(int mediaAction) {
            return this;
        }

        public Builder setMediaQuality(int mediaQuality) {
            return this;
        }

        public Builder setVideoFileSize(long fileSize) {
            return this;
        }

        public Builder setMinimumVideoDuration(int minimumDuration) {
            return this;
        }

        public AnncaConfiguration build() {
            return new AnncaConfiguration(this);
        }
    }
}
