/*
 * One public int constant, dimenValue, in a final class with nothing else.
 */
package dimen;

public final class DimenValue {
  public static final int dimenValue = 2131099816;
}
