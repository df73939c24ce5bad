/*
 * Launches the camera screen with the test host's cameras and native graphics. It draws the whole
 * window into a bitmap of the window's size, writes that as a PNG under target and prints the
 * path.
 */
package com.lorrevia.livevid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the program: launches the camera screen and writes a picture of it to
 * target/livevid-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveCameraStart {

    @Test
    public void start() throws Exception {
        LiveCameraHost.install();
        Activity activity = LiveCameraHost.launch().get();
        View screen = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/livevid-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Camera screen open; picture: target/livevid-screen.png");
    }
}
