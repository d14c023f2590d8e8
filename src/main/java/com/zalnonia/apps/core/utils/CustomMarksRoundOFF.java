package com.zalnonia.apps.core.utils;

public class CustomMarksRoundOFF {
    /**
     * Passed as halfDigit: digits at or above 5 round up, and digits below 4 truncate.
     */
    public static int ROUND_HALF_UP = 4;

    /**
     * Round the value using Round half up algo
     * this method round Up the values
     *
     * @param value         input number
     * @param decimalDigits upto decimal places
     * @param halfDigit     round half value
     * @return round value
     */
    public static String calculate(String value, int decimalDigits, int halfDigit) {
        // A null value, or one without a dot, is returned unchanged. A fraction shorter than
        // decimalDigits is not padded.
        if (value != null && value.contains(".")) {
            String[] arr = value.split("\\.");
            // "5.".split gives one element, so "5." comes back as is.
            if (arr.length == 1) {
                return (value);
            }
            int length = arr[1].length();
            char[] fractionDigits = arr[1].toCharArray();
            StringBuilder rounded = new StringBuilder();
            if (length > decimalDigits) {
                // A digit equal to halfDigit defers the decision to the next digit. For example,
                // with decimalDigits 2, "2.3449" becomes "2.345", then "2.35".
                for (int index = decimalDigits; index < length; index++) {
                    if (Integer.parseInt(String.valueOf(fractionDigits[index])) < halfDigit) {
                        return arr[0] + "." + new String(fractionDigits).substring(0, index);
                    } else if (Integer.parseInt(String.valueOf(fractionDigits[index])) >= halfDigit + 1) {
                        if (index == 0 || Integer.parseInt(String.valueOf(fractionDigits[index - 1])) == 9) {
                            String carried = roundUpLast(arr[0], new String(fractionDigits).substring(0, index));
                            return calculate(carried, decimalDigits, halfDigit);
                        }
                        int i = Integer.parseInt(String.valueOf(fractionDigits[index - 1])) + 1;
                        String s = String.valueOf(i);
                        fractionDigits[index - 1] = s.toCharArray()[0];
                        // Rounds again on the shortened string. With decimalDigits 2, "2.345"
                        // becomes "2.35".
                        return calculate(arr[0] + "." + new String(fractionDigits).substring(0, index), decimalDigits, halfDigit);
                    }
                }
            }

            // Reached when the digits never pushed a rounding decision, such as "2.344" (only a 4
            // past the cut). The fraction is then cut to decimalDigits, giving "2.34".
            if (length >= decimalDigits) {
                length = decimalDigits;
            }
            String frac = new String(fractionDigits).substring(0, length);
            rounded.append(arr[0]).append(".").append(frac);
            value = rounded.toString();
        }
        return value;
    }

    private static String roundUpLast(String intPart, String frac) {
        StringBuilder digits = new StringBuilder(intPart).append(frac);
        int split = intPart.length();
        int i = digits.length() - 1;
        while (i >= 0 && digits.charAt(i) == '9') {
            digits.setCharAt(i, '0');
            i--;
        }
        if (i >= 0 && Character.isDigit(digits.charAt(i))) {
            digits.setCharAt(i, (char) (digits.charAt(i) + 1));
        } else {
            digits.insert(i + 1, '1');
            split++;
        }
        return digits.substring(0, split) + "." + digits.substring(split);
    }
}
