/*
 * Renders the main screen into two files that can be viewed without a device: a text outline and a
 * PNG picture. describe walks the view tree depth first and skips hidden views. It prints hints
 * for edit fields and text for other text views, and marks each adapter row as a tile.
 */
package com.garvario.marine_e_learning;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The start (see README), not a test: surefire runs it only when asked by name. It starts the
 * stand-in API server, launches the launcher activity, lets the splash hand over to the main
 * screen, and writes what that screen shows to target/main-screen.txt and target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends ScreenTestSupport {

    @Test
    public void start() throws Exception {
        View screen = startApp().getWindow().getDecorView();
        StringBuilder shown = new StringBuilder("Main screen (Home):\n");
        describe(screen, shown);
        Files.writeString(Path.of("target/main-screen.txt"), shown);

        // Native graphics mode and the fixed 360 by 640 dp qualifiers give the decor view a real
        // size, and the bitmap takes that size.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream png = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static void describe(View view, StringBuilder shown) {
        // A hidden view is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Rows are built fresh with getView, because a list's children need not be laid out yet. A
        // null adapter adds nothing.
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                shown.append("  [tile] ");
                describe(adapter.getView(i, null, (ViewGroup) view), shown);
            }
        } else if (view instanceof EditText) {
            shown.append("  [").append(((EditText) view).getHint()).append("]\n");
        } else if (view instanceof TextView) {
            shown.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
