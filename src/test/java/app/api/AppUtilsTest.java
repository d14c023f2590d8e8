/*
 * Checks AppUtils' password rule with one passing string and four that each miss a single
 * requirement, and checks sha1 against two known digests.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Sign-up's password rule, and the hash a locked test's password is checked against. */
public class AppUtilsTest {

    @Test
    public void strongPasswordNeedsEightCharactersWithLowerUpperAndDigit() {
        assertTrue(AppUtils.isPasswordStrong("Abcdefg1"));
        // Seven characters with lower, upper and a digit, so it fails on length alone.
        assertFalse(AppUtils.isPasswordStrong("Abcdef1"));
        assertFalse(AppUtils.isPasswordStrong("abcdefg1"));
        assertFalse(AppUtils.isPasswordStrong("ABCDEFG1"));
        // Eight characters with both cases but no digit.
        assertFalse(AppUtils.isPasswordStrong("Abcdefgh"));
    }

    @Test
    public void testPasswordHashIsSha1InLowerHexWithLeadingZeros() throws Exception {
        // Each expected digest is 40 lower-case hex digits, and the 06 byte here shows a byte
        // below 16 must keep its leading zero.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", AppUtils.sha1("abc"));
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", AppUtils.sha1(""));
    }
}
