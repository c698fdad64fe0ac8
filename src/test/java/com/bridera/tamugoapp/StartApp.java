/*
 * Starts the API server on the port given by the "port" system property, or 8080 when it is unset,
 * and points the app at it. It then opens the login screen under Robolectric at a fixed
 * phone-sized configuration, prints every visible text and saves the rendered screen as a PNG.
 * Native graphics mode is what lets the view draw real pixels into the bitmap.
 */
package com.bridera.tamugoapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.ApiServer;

/**
 * The start command (see README): starts the API stand-in on the port given as -Dport, opens the
 * launcher under Robolectric pointed at it, prints the texts it shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(Integer.getInteger("port", 8080), "stubs/seed.json");
        // Set before the activity is built, so the app reads this URL from its first request.
        System.setProperty("tamugo.api", server.baseUrl());
        System.out.println("API stand-in at " + server.baseUrl());
        View screen = Robolectric.buildActivity(LoginActivity.class).setup().get().getWindow().getDecorView();
        print(screen);
        // The bitmap takes the size of the decor view, which setup() has already laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws before anything is
        // written.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
        server.stop();
    }

    /**
     * Walks the view tree depth first, printing each shown TextView's text, or its hint in
     * brackets when the text is empty. An empty email field therefore prints its hint as "[...]",
     * and buttons and edit fields are printed too, because both are TextView subclasses.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
