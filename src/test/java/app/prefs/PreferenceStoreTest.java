/*
 * Exercises the PreferenceStore singleton under Robolectric. A setString is readable at once,
 * while writes made after clear() stay invisible until apply(). The batch keeps earlier keys,
 * since goal survives clear(), and remove takes several keys and leaves them unset.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sign-in stores the account as one batch: clear() begins it, apply() writes it; a single put writes at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreTest {

    @Test
    public void batchIsWrittenOnApplyAndKeepsWhatWasStored() {
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // This single put, outside a batch, is readable immediately.
        prefs.setString("goal", "engineering");
        assertEquals("engineering", prefs.getString("goal"));

        // clear() only opens a batch here: goal is still present after apply().
        prefs.clear();
        prefs.putBoolean("logged_in", true);
        prefs.setString("login_id", "student@example.in");
        // The put is still pending in the open batch, so the read gets false.
        assertFalse(prefs.getBoolean("logged_in"));
        prefs.apply();

        assertTrue(prefs.getBoolean("logged_in"));
        assertEquals("student@example.in", prefs.getString("login_id"));
        assertEquals("engineering", prefs.getString("goal"));
        // Leaves these keys unset for later tests that share the singleton.
        prefs.remove("goal", "logged_in", "login_id");
        assertNull(prefs.getString("goal"));
    }
}
