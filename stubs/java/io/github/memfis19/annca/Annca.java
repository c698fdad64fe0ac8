// Stand-in for Annca (not served by any registry here): launchCamera starts the stand-in
// recording screen for result, as the real library starts its camera screen.
package io.github.memfis19.annca;

import android.content.Intent;

import io.github.memfis19.annca.internal.configuration.AnncaConfiguration;
import io.github.memfis19.annca.internal.ui.CameraStandInActivity;

public class Annca {

    private final AnncaConfiguration configuration;

    public Annca(AnncaConfiguration configuration) {
        this.configuration = configuration;
    }

    public void launchCamera() {
        configuration.activity.startActivityForResult(
                new Intent(configuration.activity, CameraStandInActivity.class), configuration.requestCode);
    }
}
