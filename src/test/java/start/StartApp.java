package start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The start command (README.md): starts App and the manifest's launcher activity under
 * Robolectric, prints the screen that shows after the splash and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = InstalledApp.class, shadows = KeptWorkScheduler.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity shown = new Launcher().start(Duration.ofSeconds(Long.getLong("start.seconds", 10)));
        System.out.println("Showing: " + shown.getClass().getName());
        for (String text : Launcher.texts(shown.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File shot = new File("target/start.png");
        Launcher.screenshot(shown, shot);
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }
}
