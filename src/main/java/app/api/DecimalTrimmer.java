/*
 * Shortens decimal strings to a minimum number of fraction digits, rounding on the first later
 * digit that differs from a threshold; round-ups recurse so carries ripple leftward.
 */
package app.api;

import java.math.BigDecimal;

public class DecimalTrimmer {

    /**
     * trimDecimal takes its precision as a parameter and does not read this field.
     */
    public static int precision = 4;


    /**
     * Null, and strings without ".", come back unchanged; a non-digit fraction character makes
     * parseInt throw NumberFormatException.
     */
    public static String trimDecimal(String value, int minPrecision, int roundPrecision) {
        if (value != null && value.contains(".")) {
            String[] val = value.split("\\.");
            if (val.length == 1) {
                return value;
            }
            String valBuilder = "";
            int decimalDigits = val[1].length();
            char[] chars = val[1].toCharArray();
            if (decimalDigits > minPrecision) {
                // A digit equal to roundPrecision decides nothing, and the scan moves right. With
                // minPrecision 2 and roundPrecision 5, "1.2357" skips the 5 and sees 7. It then
                // bumps the 5 to 6 and recurses on "1.236", which rounds to "1.24".
                for (int i = minPrecision; i < decimalDigits; i++) {
                    if (Integer.parseInt(String.valueOf(chars[i]))
                            < roundPrecision) { // Round Down
                        valBuilder = val[0] + "." + new String(chars).substring(0, i);
                        return valBuilder;
                    } else if (Integer.parseInt(String.valueOf(chars[i]))
                            >= roundPrecision + 1) { // Round Up
                        if (Integer.parseInt(
                                String.valueOf(chars[i - 1])) == 9) { // Previous digit is 9, so rounding up will lead to a carry.
                            String previousRound = val[0] + "." + new String(chars).substring(0, i);
                            // unit is 10^-i, one step at the last kept digit. For "1.996" with
                            // minPrecision 2, this gives 1.99 + 0.01 = 2.00, stripped to "2",
                            // which has no "." and is returned as is. Negatives subtract so the
                            // magnitude grows.
                            BigDecimal unit = BigDecimal.ONE.movePointLeft(i);
                            BigDecimal carry = previousRound.startsWith("-") ? new BigDecimal(previousRound).subtract(unit) : new BigDecimal(previousRound).add(unit);
                            String rawValue = carry.stripTrailingZeros().toPlainString();
                            return trimDecimal(rawValue, minPrecision, roundPrecision);
                        } else {
                            chars[i - 1] = String.valueOf(Integer.parseInt(String.valueOf(chars[i - 1])) + 1).toCharArray()[0];
                            valBuilder = val[0] + "." + new String(chars).substring(0, i);
                            return trimDecimal(valBuilder, minPrecision, roundPrecision);
                        }
                    }
                }
            }
            // Reached when the fraction is not longer than minPrecision or every extra digit
            // equals roundPrecision; shorter fractions are kept whole, not padded.
            valBuilder = val[0] + "." + new String(chars).substring(0,
                    decimalDigits < minPrecision ? decimalDigits : minPrecision);
            return valBuilder;
        }

        return value;
    }
}
