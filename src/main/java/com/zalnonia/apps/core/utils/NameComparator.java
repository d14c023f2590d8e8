/*
 * Compares test names in natural order. Both names are lowercased and walked in alternating runs
 * of digits and non-digits, using each CharBuffer's position and limit as a window: moveWindow
 * narrows it to the next run and prepareForNextIteration moves past that run. Two digit runs
 * compare by magnitude; any other pair of runs is compared with a UK-locale Collator. The first
 * run that differs decides the result.
 */
package com.zalnonia.apps.core.utils;

import com.zalnonia.apps.core.entity.Test;

import java.nio.Buffer;
import java.nio.CharBuffer;
import java.text.Collator;
import java.util.Locale;

public class NameComparator {

  private static final Locale locale = Locale.UK;
  private static final Collator collator = Collator.getInstance(locale);

  private static int compareAsStrings(final CharBuffer o1, final CharBuffer o2) {
    return collator != null
        ? collator.compare(o1.toString(), o2.toString())
        : o1.toString().compareTo(o2.toString());
  }

  private static boolean isDigit(final char c) {
    return collator == null ? (c >= '0') && (c <= '9') : Character.isDigit(c);
  }

  private static boolean isNumerical(final CharBuffer buffer) {
    return isDigit(buffer.charAt(0));
  }

  private static boolean isZero(final char c) {
    return c == '0';
  }

  // Narrows the buffer to the next run of digits or non-digits, skipping leading zeros of numbers
  private static void moveWindow(final CharBuffer toMove) {
    int start = toMove.position();
    int end = toMove.position();

    final boolean isNumeric = isDigit(toMove.get(start));
    while ((end < toMove.limit()) && (isNumeric == isDigit(toMove.get(end)))) {
      ++end;

      // Leading zeros are skipped while a digit follows them, so "007" leaves the window on "7",
      // while a lone "0" keeps its digit.
      if (isNumeric && (start + 1 < toMove.limit())) {
        if (isZero(toMove.get(start)) && isDigit(toMove.get(end))) {
          ++start;
        }
      }
    }

    ((Buffer) toMove).position(start).limit(end);
  }

  private static void prepareForNextIteration(final CharBuffer toPrepare) {
    ((Buffer) toPrepare).position(toPrepare.limit()).limit(toPrepare.capacity());
  }

  /**
   * length() is the number of digits left in the window, so "12" beats "9" by a size difference of
   * 1. Runs of equal length are then compared digit by digit.
   */
  private static int compareNumerically(final CharBuffer o1, final CharBuffer o2) {

    //In this case we can compare their integer values of their respective strings
    final int sizeDiff = o1.length() - o2.length();
    if (sizeDiff != 0) {
      return sizeDiff;
    }

    //Our strings have the same number of digits compare character by character
    for (int i = 0; i < o1.remaining() && i < o2.remaining(); i++) {
      final int valueDiff = Character.compare(o1.charAt(i), o2.charAt(i));
      if (valueDiff != 0) {
        return valueDiff;
      }
    }

    return 0; //Both number are equal
  }

  private static int compare(final CharBuffer o1, final CharBuffer o2) {
    return (isNumerical(o1) && isNumerical(o2))
        ? compareNumerically(o1, o2)
        : compareAsStrings(o1, o2);
  }

  /**
   * For example, "Test 2" and "test 10" share the run "test ", and then 2 comes before 10 because
   * it has fewer digits.
   */
  public static int compare(Test o1, Test o2) {

    final CharBuffer cb1 = CharBuffer.wrap(o1.testName.toLowerCase());
    final CharBuffer cb2 = CharBuffer.wrap(o2.testName.toLowerCase());

    while (cb1.hasRemaining() && cb2.hasRemaining()) {
      moveWindow(cb1);
      moveWindow(cb2);

      final int result = compare(cb1, cb2);
      if (result != 0) {
        return result;
      }

      prepareForNextIteration(cb1);
      prepareForNextIteration(cb2);
    }

    // When the runs are equal, the raw name lengths decide: "t07" against "t7" gives 3 - 2, so
    // "t7" sorts first.
    return o1.testName.length() - o2.testName.length();
  }
}
