/*
 * Starts the app from a launcher intent and saves what its first screen draws as a PNG.
 * SchoolServer is reset to the sample data first. MainActivity is then built from a MAIN/LAUNCHER
 * intent and taken through setup and visible. Its decor view is measured, laid out and drawn onto
 * a 480 by 800 ARGB bitmap, which is written to target/screenshot.png, and the file's absolute
 * path is printed.
 */
package com.example.adminschool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.SchoolServer;

/** The start command (README): the stand-in up, MainActivity launched as the launcher does, a screenshot in target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        SchoolServer.reset("sample.sql");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.example.adminschool", MainActivity.class.getName());
        // The MAIN action, the LAUNCHER category and the explicit class name match the intent a
        // home screen would send.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
        View screen = main.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly the bitmap's size, so draw fills the
        // whole 480 by 800 canvas.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect. The try block closes the
            // stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
