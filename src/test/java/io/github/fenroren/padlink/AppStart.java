/*
 * Starts the app the way the launcher does, under Robolectric: opens its two launcher entries,
 * MainActivity and WiiActivity, and writes a picture of each screen to target/padlink-main.png
 * and target/padlink-wii.png (mvn -B test -Dtest=AppStart).
 */
package io.github.fenroren.padlink;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void startsLauncherAndWritesScreen() throws Exception {
        writeScreen(MainActivity.class, "target/padlink-main.png");
        writeScreen(WiiActivity.class, "target/padlink-wii.png");
    }

    static void writeScreen(Class<? extends Activity> type, String path) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        View root = controller.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller.pause().stop().destroy();
        assertTrue(file.length() > 0);
    }
}
