package app.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Marks are shown rounded digit by digit: round down, round up, and the carry over a 9. */
public class DecimalTrimmerTest {

    @Test
    public void roundsTheFractionAsDocumented() {
        assertEquals("1.23", DecimalTrimmer.trimDecimal("1.234", 2, 5));
        assertEquals("1.24", DecimalTrimmer.trimDecimal("1.2356", 2, 5));
        assertEquals("1.3", DecimalTrimmer.trimDecimal("1.2996", 2, 5));
        assertEquals("7", DecimalTrimmer.trimDecimal("7", 2, 5));
    }

    @Test
    public void carryOverNinesReachesTheWholePart() {
        assertEquals("2", DecimalTrimmer.trimDecimal("1.9996", 2, 5));
    }
}
