package com.galsario.dragonball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start, not a test: starts the launcher activity as Android does, lets the main
 * looper settle, writes a PNG of its window to target/start.png and prints the path.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Runs the main looper until the condition holds (Glide works on background threads).
     */
    static void settle(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of about 10 ms, some 5 seconds, then it returns without failing; the
        // condition is checked before each round.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs whatever the final round posted.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Draws the window as a frame would; a drawing also moves on the drawer's animation.
     */
    static Bitmap draw(Activity activity) {
        View window = activity.getWindow().getDecorView();
        // The window must be laid out already; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    static Activity start() {
        Context context = RuntimeEnvironment.getApplication();
        // Follows whichever activity the manifest declares as launcher; with none, the intent is
        // null.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, as a real
            // launch does.
            return Robolectric.buildActivity(main, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start_app() throws Exception {
        Activity activity = start();
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Never done, so this always waits the full 500 rounds.
                return false;
            }
        });
        Bitmap bitmap = draw(activity);
        // Relative to the working directory of the test run.
        File png = new File("target/start.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Started " + activity.getClass().getName() + "; window: " + png);
    }
}
