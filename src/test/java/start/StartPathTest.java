package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.abhyas.nta.com.R;
import com.zalnonia.app.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import app.prefs.PreferenceStore;

/**
 * The start from a fresh install: the launcher activity copies the assets and ends on Login.
 * One app start a test class: the app keeps its settings in process-wide singletons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InstalledApp.class)
public class StartPathTest {

    @Test
    public void freshInstallEndsOnLoginAfterTheAssetCopy() throws Exception {
        Activity shown = new Launcher().start(Duration.ofSeconds(10));

        assertEquals(LoginActivity.class, shown.getClass());
        assertNotNull(shown.findViewById(R.id.editLoginId));
        assertNotNull(shown.findViewById(R.id.buttonLogin));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new File(app.getFilesDir(), "assets/templates/template_question.html").isFile());
        assertEquals(20, PreferenceStore.getInstance(app).getInt("assets_version", 0));
    }
}
