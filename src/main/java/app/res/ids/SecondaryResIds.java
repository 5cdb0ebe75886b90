/*
 * Holds two public int string id constants that are fixed at compile time.
 */
package app.res.ids;

public final class SecondaryResIds {

    /* Public constants */
    public static final int firstStringResId  = 0x7f1301b4;
    public static final int secondStringResId = 0x7f1301b5;
}
