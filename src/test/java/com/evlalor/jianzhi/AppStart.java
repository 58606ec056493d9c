/*
 * Walks the app screen by screen and prints what it finds, with no assertions. It starts the
 * launch screen and then dispatches each URI given in the urd system property, as a tap on a link
 * would. showNext polls for the next started activity while advancing the main looper. report
 * walks the visible view tree for its texts and the first WebView, then draws the decor view at
 * 480 by 800 into a PNG. The step field numbers the PNGs in the order report runs.
 */
package com.evlalor.jianzhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.jianzhi.activity.common.LaunchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): the app from its launch screen, pointed at the backend stand-in; then each URI of
 * -Durd (separated by spaces) is dispatched as a tap on a link would. After each step it prints the shown
 * screen, its visible texts and its web view's URL, and saves a PNG under target/start/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    /**
     * Counts report calls and prefixes each PNG name, so the first file is named
     * 0-<SimpleName>.png, the next 1-..., and the files sort in step order.
     */
    private int step;

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Activity shown = showNext();
        report(shown);
        // A blank or absent property must give no URIs, because "".split("\\s+") would yield one
        // empty URI.
        String urds = System.getProperty("urd", "").trim();
        for (String urd : urds.isEmpty() ? new String[0] : urds.split("\\s+")) {
            KCUriDispatcher.dispatcher(urd, shown);
            Activity next = showNext();
            // If a dispatch starts no new activity, the previous screen stays the reported one and
            // the next URI is dispatched from it.
            shown = next == null ? shown : next;
            System.out.println("== " + urd);
            report(shown);
        }
    }

    private Activity showNext() throws Exception {
        // Runs up to 100 rounds of 100 ms looper time plus a 20 ms real sleep, then gives up with
        // null; the real sleep lets work on other threads progress between rounds.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Activity next = startNext();
            if (next != null) {
                // An extra 500 ms of looper time lets the new screen run its posted start-up work
                // before it is reported.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private void report(Activity activity) throws Exception {
        if (activity == null) {
            System.out.println("screen: none");
            return;
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        StringBuilder texts = new StringBuilder();
        // A one-element array lets the recursive collect hand back the first WebView it meets.
        WebView[] web = new WebView[1];
        collect(root, texts, web);
        System.out.println("texts: " + texts);
        System.out.println("web: " + (web[0] == null ? "-" : shadowOf(web[0]).getLastLoadedUrl()));
        // The decor view is measured and laid out at exactly 480 by 800, matching the bitmap, so
        // the drawing fills it whatever size the window had.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, (step++) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png.getPath());
    }

    private static void collect(View view, StringBuilder texts, WebView[] web) {
        // Returning here also skips the whole subtree, so texts under a GONE or INVISIBLE parent
        // are never reported.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView && web[0] == null) {
            web[0] = (WebView) view;
        }
        // Empty texts are left out, and each non-empty text is bracketed and appended in
        // depth-first order, such as [A] [B] .
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, web);
            }
        }
    }
}
