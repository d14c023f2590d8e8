/*
 * A single public int constant held in its own final class.
 */
package dimen;

public final class DimenLast {
  public static final int dimenLast = 2131820761;
}
