package app.velderio.ui;

import ru.almeto.credit.calculator.lib.LoansApplication;

/**
 * AdGate provides information about app modes that enable or disable ad display.
 */
public class AdGate {

    private final String flagF = "F";
    private final String flagL = "L";
    private final String flagN = "N";

    /**
     * isTestMode is always false, so this is simply "not premium".
     */
    public boolean canShowAds() {
        return !isTestMode() && !isPremiumTier();
    }

    /**
     * Both tier checks return false when the data store is null, so neither tier applies then.
     */
    public boolean isFreeTier() {
        return LoansApplication.getAppComponent().getDataStore() != null && !LoansApplication.getAppComponent().getDataStore().isPremium() && !AppFlags.premiumUnlocked;
    }

    public boolean isPremiumTier() {
        return LoansApplication.getAppComponent().getDataStore() != null
                && (LoansApplication.getAppComponent().getDataStore().isPremium() || AppFlags.premiumUnlocked);
    }

    public boolean isTestMode() {
        return false;
    }

    public boolean isOfflineMode() {
        return false;
    }

    /**
     * Cloud sync is offered in every mode but the limited (test) and offline ones.
     */
    public boolean isCloudSyncAvailable() {
        return !isTestMode() && !isOfflineMode();
    }

    /**
     * Exports are left out only in the offline mode.
     */
    public boolean isExportDisabled() {
        return isOfflineMode();
    }

}
