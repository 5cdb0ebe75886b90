/*
 * Declares the getters through which the app hands out its shared services: billing state, loan
 * storage, PDF and CSV export, help, ads, consent, rating, currency, settings and the ad gate. It
 * also hands out a startup Runnable.
 */
package app.velderio.ui;

import ru.almeto.admodule.AdsManager;

import consent.ConsentManager;
import export.LoanCsvExporter;
import export.LoanPdfExporter;
import help.HelpManager;
import rating.RatingProvider;
import app.billing.BillingProvider;
import app.database.migration.LoanSyncManager;

public interface AppComponent {
    BillingProvider getDataStore();
    LoanSyncManager getRepository();
    LoanPdfExporter getPdfExport();
    LoanCsvExporter getCsvExport();
    HelpManager getHelpManager();
    AdsManager getAdsManager();
    ConsentManager getConsentManager();
    RatingProvider getRatingProvider();
    Runnable getInitializationTask();
    CurrencyManager getCurrencyManager();
    AppSettings getSettings();
    AdGate getAdGate();
}
