/*
 * Defines MIN_LEVEL and MAX_LEVEL as int compile-time constants for callers.
 */
package app.resources;

public class Limits {
    public static final int MIN_LEVEL = 00;
    public static final int MAX_LEVEL = 95;
}
