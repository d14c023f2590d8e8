package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.abhyas.nta.com.R;
import com.zalnonia.app.activities.HomeActivity;
import com.zalnonia.app.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import app.prefs.PreferenceStore;

/** The start (#10): the launcher activity copies the assets and ends on Login, or on Home when signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InstalledApp.class)
public class StartPathTest {

    @Test
    public void freshInstallEndsOnLoginAfterTheAssetCopy() throws Exception {
        Activity shown = new Launcher().start(Duration.ofSeconds(5));

        assertEquals(LoginActivity.class, shown.getClass());
        assertNotNull(shown.findViewById(R.id.editLoginId));
        assertNotNull(shown.findViewById(R.id.buttonLogin));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new File(app.getFilesDir(), "assets/templates/template_question.html").isFile());
        assertEquals(20, PreferenceStore.getInstance(app).getInt("assets_version", 0));
    }

    @Test
    public void signedInEndsOnHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.putString("user_id", "42");
        prefs.putString("goal", "engineering");
        prefs.putString("exam", "JEE MAIN");
        prefs.putBoolean("logged_in", true);

        Activity shown = new Launcher().start(Duration.ofSeconds(5));

        assertEquals(HomeActivity.class, shown.getClass());
    }
}
