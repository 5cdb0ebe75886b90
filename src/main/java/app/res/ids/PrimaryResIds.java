/*
 * Holds two public int id constants that are fixed at compile time.
 */
package app.res.ids;

public final class PrimaryResIds {

    /* Public constants */
    public static final int firstResId  = 0x7f0d0023;
    public static final int secondResId = 0x7f0d0024;
}
