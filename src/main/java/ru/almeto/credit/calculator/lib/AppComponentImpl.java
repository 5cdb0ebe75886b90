/*
 * Builds the application's object graph from ten module instances. The Builder collects the
 * modules, fills defaults for the optional ones and rejects missing required ones. The private
 * constructor then passes them to initialize(), which turns each module's factory into a caching
 * provider. Each AppComponent getter pulls from one of these providers: the first call runs the
 * module's factory method, and later calls on the same component return that first object.
 * ExportModule and AdsModule each feed two providers, while every other module feeds one.
 */
package ru.almeto.credit.calculator.lib;

import consent.ConsentManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rating.RatingProvider;

import help.HelpManager;

import ru.almeto.admodule.AdsManager;
import ru.almeto.credit.calculator.lib.modules.AdsModule;
import ru.almeto.credit.calculator.lib.modules.AdsModule_GetAdsManagerFactory;
import ru.almeto.credit.calculator.lib.modules.AdsModule_GetConsentManagerFactory;
import ru.almeto.credit.calculator.lib.modules.AppEditionModule;
import ru.almeto.credit.calculator.lib.modules.AppEditionModule_GetAppEditionFactory;
import ru.almeto.credit.calculator.lib.modules.BillingModule;
import ru.almeto.credit.calculator.lib.modules.BillingModule_GetBillingManagerFactory;
import ru.almeto.credit.calculator.lib.modules.CurrencyModule;
import ru.almeto.credit.calculator.lib.modules.CurrencyModule_GetHelperFactory;
import ru.almeto.credit.calculator.lib.modules.ExportModule;
import ru.almeto.credit.calculator.lib.modules.ExportModule_GetCsvExportFactory;
import ru.almeto.credit.calculator.lib.modules.ExportModule_GetPdfExportFactory;
import ru.almeto.credit.calculator.lib.modules.HelpModule;
import ru.almeto.credit.calculator.lib.modules.HelpModule_GetHelpManagerFactory;
import ru.almeto.credit.calculator.lib.modules.InitModule;
import ru.almeto.credit.calculator.lib.modules.InitModule_GetInitializationTaskFactory;
import ru.almeto.credit.calculator.lib.modules.RatingModule;
import ru.almeto.credit.calculator.lib.modules.RatingModule_GetRatingProviderFactory;
import ru.almeto.credit.calculator.lib.modules.SettingsModule;
import ru.almeto.credit.calculator.lib.modules.SettingsModule_GetSettingsFactory;
import ru.almeto.credit.calculator.lib.modules.StorageModule;
import ru.almeto.credit.calculator.lib.modules.StorageModule_GetRepositoryFactory;

import app.velderio.ui.AppComponent;
import app.velderio.ui.AppSettings;
import app.velderio.ui.AdGate;
import app.velderio.ui.CurrencyManager;

import app.billing.BillingProvider;

import app.database.migration.LoanSyncManager;

import export.LoanCsvExporter;
import export.LoanPdfExporter;

/**
 * Each module factory is wrapped once in initialize(), and every getter returns its provider's
 * get().
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppComponentImpl implements AppComponent {
  // Every provider field is private and assigned only in initialize(), which the constructor
  // calls. So each field is set once before any getter can run, and is not reassigned afterwards.
  private Provider<LoanSyncManager> repositoryProvider;

  private Provider<CurrencyManager> currencyHelperProvider;

  private Provider<LoanCsvExporter> csvExportProvider;

  private Provider<LoanPdfExporter> pdfExportProvider;

  private Provider<AdsManager> adsManagerProvider;

  private Provider<ConsentManager> consentManagerProvider;

  private Provider<AppSettings> settingsProvider;

  // Holds an AdGate even though the field and its module are named for the app edition;
  // getAdGate() is the getter that reads it.
  private Provider<AdGate> appEditionProvider;

  // Supplies the BillingProvider, which is exposed through getDataStore() rather than a
  // billing-named getter.
  private Provider<BillingProvider> billingManagerProvider;

  private Provider<HelpManager> helpManagerProvider;

  private Provider<RatingProvider> ratingProviderProvider;

  // Because DoubleCheck caches the Runnable, getInitializationTask() returns the same Runnable
  // object on every call instead of a new task each time.
  private Provider<Runnable> initializationTaskProvider;

  private final AppComponentImpl self = this;

  // Private, so instances come only from Builder.build(). By the time build() calls this, every
  // one of the ten arguments is non-null, either set explicitly or defaulted.
  private AppComponentImpl(StorageModule storageModuleParam,
      CurrencyModule currencyModuleParam, ExportModule exportModuleParam,
      AdsModule adsModuleParam, SettingsModule settingsModuleParam,
      AppEditionModule appEditionModuleParam, BillingModule billingModuleParam,
      HelpModule helpModuleParam, RatingModule ratingModuleParam, InitModule initModuleParam) {

    initialize(storageModuleParam, currencyModuleParam, exportModuleParam, adsModuleParam, settingsModuleParam, appEditionModuleParam, billingModuleParam, helpModuleParam, ratingModuleParam, initModuleParam);

  }

  // Each call returns a fresh Builder with no modules set. Storage, export, ads, settings and help
  // must be set on it before build().
  public static Builder builder() {
    return new Builder();
  }

  // DoubleCheck.provider wraps each generated factory so the module method runs only on the first
  // get() and its result is reused, under a lock, afterwards. Nothing is created here; the method
  // only wires providers to modules.
  private void initialize(final StorageModule storageModuleParam,
      final CurrencyModule currencyModuleParam, final ExportModule exportModuleParam,
      final AdsModule adsModuleParam, final SettingsModule settingsModuleParam,
      final AppEditionModule appEditionModuleParam, final BillingModule billingModuleParam,
      final HelpModule helpModuleParam, final RatingModule ratingModuleParam,
      final InitModule initModuleParam) {

    this.repositoryProvider = DoubleCheck.provider(StorageModule_GetRepositoryFactory.create(storageModuleParam));

    this.currencyHelperProvider = DoubleCheck.provider(CurrencyModule_GetHelperFactory.create(currencyModuleParam));

    // The CSV and PDF exporters come from the same ExportModule instance but through separate
    // factories, so each has its own cached object.
    this.csvExportProvider = DoubleCheck.provider(ExportModule_GetCsvExportFactory.create(exportModuleParam));

    this.pdfExportProvider = DoubleCheck.provider(ExportModule_GetPdfExportFactory.create(exportModuleParam));

    // The ads and consent managers share one AdsModule instance. Each is still created and cached
    // independently.
    this.adsManagerProvider = DoubleCheck.provider(AdsModule_GetAdsManagerFactory.create(adsModuleParam));

    this.consentManagerProvider = DoubleCheck.provider(AdsModule_GetConsentManagerFactory.create(adsModuleParam));

    this.settingsProvider = DoubleCheck.provider(SettingsModule_GetSettingsFactory.create(settingsModuleParam));

    this.appEditionProvider = DoubleCheck.provider(AppEditionModule_GetAppEditionFactory.create(appEditionModuleParam));

    this.billingManagerProvider = DoubleCheck.provider(BillingModule_GetBillingManagerFactory.create(billingModuleParam));

    this.helpManagerProvider = DoubleCheck.provider(HelpModule_GetHelpManagerFactory.create(helpModuleParam));

    this.ratingProviderProvider = DoubleCheck.provider(RatingModule_GetRatingProviderFactory.create(ratingModuleParam));

    this.initializationTaskProvider = DoubleCheck.provider(InitModule_GetInitializationTaskFactory.create(initModuleParam));

  }

  @Override
  public HelpManager getHelpManager() {
    // The first call on this component invokes HelpModule's factory method; later calls return the
    // cached HelpManager without calling the module again.
    return helpManagerProvider.get();
  }

  @Override
  public AdGate getAdGate() {
    return appEditionProvider.get();
  }

  @Override
  public ConsentManager getConsentManager() {
    return consentManagerProvider.get();
  }

  @Override
  public Runnable getInitializationTask() {
    return initializationTaskProvider.get();
  }

  @Override
  public AppSettings getSettings() {
    return settingsProvider.get();
  }

  @Override
  public BillingProvider getDataStore() {
    // Despite the getter's name, the object comes from BillingModule's billing-manager factory.
    return billingManagerProvider.get();
  }

  @Override
  public LoanSyncManager getRepository() {
    return repositoryProvider.get();
  }

  @Override
  public AdsManager getAdsManager() {
    return adsManagerProvider.get();
  }

  @Override
  public RatingProvider getRatingProvider() {
    return ratingProviderProvider.get();
  }

  @Override
  public CurrencyManager getCurrencyManager() {
    return currencyHelperProvider.get();
  }

  @Override
  public LoanPdfExporter getPdfExport() {
    return pdfExportProvider.get();
  }

  @Override
  public LoanCsvExporter getCsvExport() {
    return csvExportProvider.get();
  }

  // Each setter passes its module through Preconditions.checkNotNull before storing it, and a later call replaces
  // the earlier value. Defaults created by build() are stored in the Builder, so repeated builds
  // reuse the same default instances.
  public static final class Builder {
    private StorageModule storageModule;

    private CurrencyModule currencyModule;

    private ExportModule exportModule;

    private AdsModule adsModule;

    private SettingsModule settingsModule;

    private AppEditionModule appEditionModule;

    private BillingModule billingModule;

    private HelpModule helpModule;

    private RatingModule ratingModule;

    private InitModule initModule;

    private Builder() {
    }

    /**
     * Like every setter here, this rejects null with a NullPointerException at the call rather
     * than at build(), and returns this for chaining.
     */
    public Builder setAdsModule(AdsModule adsModule) {
      this.adsModule = Preconditions.checkNotNull(adsModule);
      return this;
    }

    public Builder setAppEditionModule(AppEditionModule appEditionModule) {
      this.appEditionModule = Preconditions.checkNotNull(appEditionModule);
      return this;
    }

    public Builder setBillingModule(BillingModule billingModule) {
      this.billingModule = Preconditions.checkNotNull(billingModule);
      return this;
    }

    public AppComponent build() {
      // Storage, export, ads, settings and help have no default. Each is passed with its class to
      // Preconditions.checkBuilderRequirement before construction.
      Preconditions.checkBuilderRequirement(storageModule, StorageModule.class);
      // Currency, app edition, billing, rating and init fall back to a no-argument module when
      // unset. For example, setting only storage, export, ads, settings and help lets build()
      // succeed with five defaults. Leaving out setHelpModule instead makes
      // checkBuilderRequirement throw an IllegalStateException.
      if (currencyModule == null) {
        this.currencyModule = new CurrencyModule();
      }
      Preconditions.checkBuilderRequirement(exportModule, ExportModule.class);
      Preconditions.checkBuilderRequirement(adsModule, AdsModule.class);
      Preconditions.checkBuilderRequirement(settingsModule, SettingsModule.class);
      if (appEditionModule == null) {
        this.appEditionModule = new AppEditionModule();
      }
      if (billingModule == null) {
        this.billingModule = new BillingModule();
      }
      Preconditions.checkBuilderRequirement(helpModule, HelpModule.class);
      if (ratingModule == null) {
        this.ratingModule = new RatingModule();
      }
      // This Builder has no setter for initModule, so this default is the only way that field gets
      // filled.
      if (initModule == null) {
        this.initModule = new InitModule();
      }
      // Arguments follow the constructor's parameter order, which differs from the order in which
      // the setters are declared.
      return new AppComponentImpl(storageModule, currencyModule, exportModule, adsModule, settingsModule, appEditionModule, billingModule, helpModule, ratingModule, initModule);
    }

    public Builder setCurrencyModule(CurrencyModule currencyModule) {
      this.currencyModule = Preconditions.checkNotNull(currencyModule);
      return this;
    }

    public Builder setExportModule(ExportModule exportModule) {
      this.exportModule = Preconditions.checkNotNull(exportModule);
      return this;
    }

    public Builder setHelpModule(HelpModule helpModule) {
      this.helpModule = Preconditions.checkNotNull(helpModule);
      return this;
    }

    public Builder setRatingModule(RatingModule ratingModule) {
      this.ratingModule = Preconditions.checkNotNull(ratingModule);
      return this;
    }

    public Builder setSettingsModule(SettingsModule settingsModule) {
      this.settingsModule = Preconditions.checkNotNull(settingsModule);
      return this;
    }

    public Builder setStorageModule(StorageModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }
  }
}
