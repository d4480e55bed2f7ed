/*
 * Starts MainActivity with the local settings server's URL in prefs, then builds by hand the
 * activity that MainActivity starts, passing it the same intent. It pumps the main looper for
 * about a second, prints every visible text or hint in the window, and saves the drawn window as a
 * PNG. The collectText walk is the only helper.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.MainActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a user would (README's start command; not part of the test run): the settings stand-in on
 * 127.0.0.1, MainActivity, then the screen it opens, printed as text and written to target/screen.png.
 * Robolectric is the host; this class does the host's part of starting the next activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Stored before MainActivity is built. The server binds port 0, so its port changes with
        // each JVM and the URL has to be read at run time.
        DataProccessor.setStr("app_data_url", AppTestSupport.settingsUrl());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pumps the looper until MainActivity has started another activity. It throws
        // AssertionError after 10 s.
        Intent next = AppTestSupport.nextStarted(main);
        // Robolectric records a started intent but does not open its activity. The class is loaded
        // by name and built with that intent so its extras reach the screen.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // The condition only checks the clock, so idleUntil simply runs the looper in 20 ms steps
        // for about one second, giving background loads time to fill the screen.
        long end = System.currentTimeMillis() + 1000;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > end);
        View root = screen.getWindow().getDecorView();
        StringBuilder text = new StringBuilder("Screen: " + screen.getClass().getSimpleName() + "\n");
        collectText(root, text);
        System.out.println(text);
        // The size comes from the decor view that setup laid out. NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; the target folder must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    /**
     * Walks the tree depth-first, parents before children. A view that is not VISIBLE is skipped
     * along with its whole subtree. Buttons and EditTexts count too, since they extend TextView.
     */
    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView field = (TextView) view;
            // An empty field falls back to its hint. The hint may be null, which the next check
            // covers.
            CharSequence shown = field.getText().length() > 0 ? field.getText() : field.getHint();
            if (shown != null && shown.length() > 0) {
                text.append("  ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
