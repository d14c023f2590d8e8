/*
 * Holds one int resource id, assigned once in the static initializer.
 */
package app.startup;

public final class ResIds {

    public static final int resId;

    static {
        resId = 2131820607;
    }
}
