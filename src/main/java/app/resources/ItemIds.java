/*
 * Holds two int item ids as constants inlined into code that uses them.
 */
package app.resources;

public final class ItemIds {
    public static final int ITEM_ID_FIRST = 2131361940;
    public static final int ITEM_ID_SECOND = 2131361941;
}
