package app.velderio.ui;

/**
 * App-wide switches read by AdGate. premiumUnlocked stays false: nothing in the app sets it, so
 * only a subscription makes the app premium.
 */
public class AppFlags {
    public static boolean premiumUnlocked = false;
}
