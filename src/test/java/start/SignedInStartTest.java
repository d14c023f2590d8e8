/*
 * Checks that a start with sign-in values already saved ends on Home rather than Login: the test
 * writes the preferences, then Launcher opens the manifest's launcher activity and follows the
 * screens it opens for ten seconds.
 */
package start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.zalnonia.app.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.prefs.PreferenceStore;

/** The start when signed in: the launcher activity ends on Home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InstalledApp.class)
public class SignedInStartTest {

    @Test
    public void signedInEndsOnHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The values are stored before Launcher.start, because start opens the launcher activity
        // at once.
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.putString("user_id", "42");
        prefs.putString("goal", "engineering");
        prefs.putString("exam", "JEE MAIN");
        prefs.putBoolean("logged_in", true);

        // This is the top screen when following ends, or the last destroyed activity if every
        // screen finished.
        Activity shown = new Launcher().start(Duration.ofSeconds(10));

        assertEquals(HomeActivity.class, shown.getClass());
    }
}
