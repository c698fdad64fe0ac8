/*
 * Opens every activity declared in the app's manifest under Robolectric and checks that each gets
 * a window, so a screen that throws during creation fails the test. It does not extend the shared
 * base class and signs no one in.
 */
package com.bridera.tamugoapp;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyActivityInTheManifestOpens() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // All screens get the same idTamu, nama and timezone extras, so a screen that reads
            // one of them at creation finds a value.
            Intent intent = new Intent().setClassName(context, info.name)
                    .putExtra("idTamu", "EVT-0000000000000001").putExtra("nama", "Ann").putExtra("timezone", "Asia/Jakarta");
            // The manifest name is loaded by reflection and narrowed to Activity; a name that is
            // not an Activity subclass throws ClassCastException.
            Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
            assertNotNull(info.name, activity.getWindow().getDecorView());
        }
    }
}
