/*
 * Formats epoch milliseconds as text. Two methods use the device's default zone and locale with
 * millisecond precision, and one renders a readable date at a fixed +5:30 offset.
 */
package app.api;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

final public class DateUtils {


    public static String currentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date());
    }

    public static String formatTimestamp(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(timestamp);
    }

    public static String formatIstDate(long timestamp){

        Date date = new Date(timestamp);
        // hh with aa gives a 12-hour clock with an AM/PM marker; the zone set next is fixed, so
        // the device time zone has no effect.
        DateFormat format = new SimpleDateFormat("EEE, d MMM yyyy hh:mm aa");
        format.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        return (format.format(date));
    }

}
