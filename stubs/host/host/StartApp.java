package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.Backend;

/**
 * The start: runs the app as its host runs it. The backend stand-in starts, the manifest's launcher
 * activity opens, and each screen the app then opens follows, until the app has settled for two
 * seconds; the screen that shows is named and saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = AppHost.launch(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher);
        long settled = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < settled) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Activity next = AppHost.follow();
            if (next != null) {
                screen = next;
                settled = System.currentTimeMillis() + 2000;
            }
        }

        View view = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + screen.getClass().getSimpleName() + ", saved as target/screen.png");
    }
}
