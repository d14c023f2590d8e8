/*
 * Four fixed public int constants, whose values are not all consecutive.
 */
package dimen;

public final class DimenGroup {
  public static final int dimenFirst = 2131230934;
  
  public static final int dimenSecond = 2131230935;
  
  public static final int dimenThird = 2131230937;
  
  public static final int dimenFourth = 2131230938;
}
