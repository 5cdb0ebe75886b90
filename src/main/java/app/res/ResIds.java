/*
 * Holds three fixed int identifiers, each assigned once in a static initializer when the class
 * loads.
 */
package app.res;

public final class ResIds {
    public static final int ID_FIRST;
    public static final int ID_SECOND;
    public static final int ID_THIRD;

    static {
        ID_FIRST = 2131165404;
        ID_SECOND = 2131165405;
        ID_THIRD = 2131165406;
    }
}
