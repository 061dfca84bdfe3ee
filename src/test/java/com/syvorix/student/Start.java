/*
 * Resolves an activity class name from system properties and builds an intent with string extras.
 * It runs the activity through setup and keeps the main looper idling for three seconds. It then
 * dumps the visible text and renders the decor view at 480×800. collect walks the view tree depth
 * first, appending to the StringBuilder that start owns. NATIVE graphics mode makes the Canvas
 * draw real pixels into the bitmap.
 */
package com.syvorix.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import stubserver.StubServer;

/**
 * The start (./start): the stand-in server, then one activity in Robolectric as an intent would
 * start it (MainActivity unless -Dstart.activity names another; -Dstart.extras="k=v;k2=v2" adds
 * string extras). Prints the text on screen to target/start.txt and draws the window to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer.start();
        String name = System.getProperty("start.activity", "MainActivity");
        // A name not starting with "com." is taken as relative to the app package, with one
        // leading dot dropped. So ".MainActivity" and "MainActivity" both become
        // com.syvorix.student.MainActivity.
        if (!name.startsWith("com.")) {
            name = "com.syvorix.student." + name.replaceFirst("^\\.", "");
        }
        Intent intent = new Intent().setClassName("com.syvorix.student", name);
        // Each pair splits at its first "=", so "k=a=b" puts "a=b" under k. Pairs with no "=" (eq
        // −1) or an empty key (eq 0) are skipped. With no property, "" splits into one empty pair,
        // which is skipped.
        for (String pair : System.getProperty("start.extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // Class.forName throws ClassNotFoundException when the resolved name names no class.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // There is no condition to stop on. Idling the main looper every 20 ms always takes the
        // full 3 s, letting posted work and server replies land before the screen is read.
        long until = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder(name).append('\n');
        collect(root, text);
        // The target directory must already exist, or PrintWriter throws FileNotFoundException.
        try (PrintWriter out = new PrintWriter("target/start.txt", "UTF-8")) {
            out.print(text);
        }
        System.out.print(text);
        // Measuring and laying out at exactly 480×800 gives the view tree the bitmap's size before
        // draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree. Empty texts are left
     * out, and children are visited in index order.
     */
    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
