package app.api;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/** A test's start window is told in Indian time, whatever zone the device is set to. */
public class DateUtilsTest {

    @Test
    public void istDateIgnoresTheDeviceZone() {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.UK);
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // 2024-03-01 18:45 UTC is 2 March 00:15 in India.
            assertEquals("Sat, 2 Mar 2024 12:15 am", DateUtils.formatIstDate(1_709_318_700_000L).replace("AM", "am"));
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }
}
