/*
 * Holds one int layout id as a compile-time constant.
 */
package app.resources;

public final class LayoutIds {
    public static final int LAYOUT_ID_MAIN = 2131558456;
}
