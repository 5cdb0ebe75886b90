/*
 * Main screen of the loan calculator. It builds the themed layout, connects the drawer, toolbar
 * and floating buttons to Jetpack Navigation, and binds view models that drive the progress
 * overlay, sync indicator, banner ads and drawer menu. Drawer taps, toolbar up taps and back
 * presses first ask the visible BaseLoanFragment through canLeave before they navigate. Startup
 * work (a consent task, then a one-time themes dialog) begins only after onCreate has finished and
 * the rating provider has reported ready, whichever happens last. onResume and onPause add and
 * remove the edition, loan and app-state listeners in pairs, and resume or pause the banner.
 */
package ru.almeto.credit.calculator.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import base.BaseActivity;
import chain.TaskChain;
import databinding.ActivityMainBinding;
import databinding.NavHeaderMainBinding;
import factories.EditionViewModelFactory;
import tasks.Action;
import tasks.ActionTask;
import tasks.Callback;
import themes.AppTheme;
import tracking.EventTracker;
import app.resources.StringMatcher;

import ru.almeto.admodule.AdsManager;
import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.fragments.BaseLoanFragment;
import ru.almeto.credit.calculator.lib.noticiations.LoanNotificationScheduler;
import ru.almeto.credit.calculator.lib.viewmodels.AppStateViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.CloudViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.EditionViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.ToolbarViewModel;

/**
 * Acts as its own drawer listener, destination listener, app-state event listener, observer of the
 * edition-changed LiveData and click listener for the three floating buttons.
 */
public class LoanCalculatorActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, NavController.OnDestinationChangedListener,
        AppStateViewModel.OnAppStateEventsListener, Observer<Void>, View.OnClickListener {
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity currentInstance = null;
    NavController navController;
    FirebaseAnalytics analytics;
    AppBarConfiguration appBarConfiguration;

    View contentView;

    FloatingActionButton fab;
    FloatingActionButton fabTopAdd;
    FloatingActionButton fabEdit;

    DrawerLayout drawerLayout;
    CollapsingToolbarLayout collapsingToolbar;
    NavigationView navigationView;
    MenuRefreshCallback menuRefreshCallback;

    ViewGroup bannerContainer;
    View progressView;
    TextView progressText;
    View syncIndicator;

    Toolbar toolbar;

    /**
     * -1 matches no destination, so the first onDestinationChanged call always counts as a change.
     */
    int currentDestinationId = -1;

    /**
     * True only after addBanner has succeeded. It gates hideBanner and the banner pause and resume
     * calls.
     */
    boolean bannerShown = false;
    /**
     * Null until initAds runs. onDestinationChanged holds back destination help while this is null
     * or the chain reports that it is running.
     */
    TaskChain startupTask = null;
    /**
     * startRequested (rating provider ready) and createdFlag (onCreate done) are read and written
     * under stateLock. Whichever path runs second sees both flags set and calls initAds.
     */
    private boolean startRequested = false;
    private boolean createdFlag = false;

    private final Object stateLock = new Object();
    /**
     * Set on the first initAds call, so repeat calls return without starting another consent
     * chain.
     */
    private boolean adsStarted = false;

    private LoanViewModel loanViewModel;
    private ToolbarViewModel toolbarViewModel;
    private AppStateViewModel appStateViewModel;
    private CloudViewModel cloudViewModel;
    private EditionViewModel editionViewModel;

    /**
     * Three lazily built providers: a plain one, one using the AppStateViewModel's async-task
     * factory, and one using EditionViewModelFactory.
     */
    private ViewModelProvider viewModelProvider;
    private ViewModelProvider asyncViewModelProvider;
    private ViewModelProvider appViewModelProvider;

    /**
     * Only the first fragment of the activity's fragment manager is checked. Returns null when no
     * fragments exist or the first one is not a NavHostFragment.
     */
    private NavHostFragment getNavHostFragment() {
        if (getSupportFragmentManager().getFragments().size() > 0
                && getSupportFragmentManager().getFragments().get(0) instanceof NavHostFragment)
            return (NavHostFragment) getSupportFragmentManager().getFragments().get(0);
        return null;
    }
    private ToolbarViewModel getToolbarViewModel() {
        if (toolbarViewModel == null) {
            toolbarViewModel = getViewModelProvider()
                    .get(ToolbarViewModel.class);
        }
        return toolbarViewModel;
    }
    /**
     * Runs the application component's initialization task, if there is one. It is reached only
     * from the end of onCreate, when the rating provider was already ready.
     */
    private void runPendingTask() {
        Runnable task = LoansApplication.getAppComponent().getInitializationTask();
        if (task == null) return;
        task.run();
    }
    private void popBackStack() {
        navController.popBackStack();
    }
    /**
     * Passed to EventTracker.init as a method reference. It logs straight to Firebase Analytics.
     */
    private void logEvent(String eventName, Bundle params) {
        analytics.logEvent(eventName, params);
    }
    /**
     * Toolbar navigation handler that replaces the one NavigationUI installs. With no visible
     * BaseLoanFragment it navigates up at once; otherwise it navigates up only after the
     * fragment's canLeave result is true.
     */
    private void onNavigationClick(View v) {
        if (getVisibleFragment() == null) {

            NavigationUI.navigateUp(navController,
                    appBarConfiguration);
        } else {
            getVisibleFragment().canLeave(-1000000).then(new Callback<Boolean>() {
                @Override
                public void onResult(Boolean canLeave) {
                    if (canLeave) {
                        NavigationUI.navigateUp(navController,
                                appBarConfiguration);
                    }
                }
            });
        }
    }
    /**
     * Bound to AppStateViewModel.isLoading. While loading, the overlay is shown and
     * FLAG_NOT_TOUCHABLE makes the window ignore touches. Hiding the overlay clears the flag so
     * input works again.
     */
    private void setProgressVisible(Boolean visible) {
        if (progressView != null) {
            if (visible) {
                progressView.setVisibility(View.VISIBLE);
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } else {
                progressView.setVisibility(View.GONE);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }
    /**
     * Bound to AppStateViewModel.isSynchronizing. Switches the sync indicator between VISIBLE and
     * GONE.
     */
    private void setSyncVisible(Boolean visible) {
        if (visible) {
            syncIndicator.setVisibility(View.VISIBLE);
        } else {
            syncIndicator.setVisibility(View.GONE);
        }
    }
    /**
     * Checks the item for the given id and unchecks the tapped item. A destination without a
     * drawer item is skipped.
     */
    private void updateNavCheck(int id, MenuItem item) {
        MenuItem current = navigationView
                .getMenu()
                .findItem(id);
        if (current != null) current.setChecked(true);
        item.setChecked(false);
    }
    /**
     * Called once leaving is allowed. Calculator and loan list go through
     * onNavDestinationSelected, which uses the menu item id as the destination. Settings, themes
     * and subscriptions navigate by id. Rate and other-apps open an app page from an app path and
     * a web path. Share sends a text built from the short description and the share path. Any
     * other id does nothing.
     */
    private void handleNavItem(int id, MenuItem item) {
        if (id == R.id.nav_loan_calculator) {
            NavigationUI.onNavDestinationSelected(item, navController);
        } else if (id == R.id.nav_my_loans) {
            NavigationUI.onNavDestinationSelected(item, navController);
        } else if (id == R.id.nav_settings) {
            navController.navigate(R.id.nav_settings);
        }
        else if (id == R.id.nav_themes) {
            navController.navigate(R.id.nav_themes);
        }
        else if (id == R.id.nav_subscriptions) {
            navController.navigate(R.id.nav_subscriptions);
        }
        else if (id == R.id.nav_rate) {
            StringMatcher.openAppPage(this,
                    getString(R.string.c_app_path, getPackageName()),
                    getString(R.string.c_app_web_path, getPackageName()));
        }
        else if (id == R.id.nav_my_apps) {
            StringMatcher.openAppPage(this,
                    getString(R.string.m_app_path),
                    getString(R.string.m_app_web_path));
        }
        else if (id == R.id.nav_share) {
            StringMatcher.shareText(this,
                    getString(R.string.share_msg,
                            getString(R.string.short_description),
                            getString(R.string.share_path)));
        }
    }
    /**
     * Shows the themes dialog at most once. It returns when the settings flag says the user was
     * already asked, and sets that flag right after navigating. Runs as the last step of the
     * startup chain.
     */
    private void showThemesDialog() {
        if (navController == null) return;
        if (LoansApplication.getAppComponent().getSettings().isThemesAsked())
            return;

        navController.navigate(R.id.nav_themes_dialog);
        LoansApplication.getAppComponent().getSettings().setThemesAsked();
    }
    /**
     * Error handler of the startup chain. The exception is always recorded in Crashlytics. A
     * Snackbar follows only when contentView exists and either the localized message or, failing
     * that, the plain message is not null.
     */
    private void reportError(Exception ex) {
        FirebaseCrashlytics.getInstance().recordException(ex);
        if (contentView == null) return;

        String msg = ex.getLocalizedMessage();
        if (msg == null) {
            msg = ex.getMessage();
        }
        if (msg == null) return;

        Snackbar
                .make(contentView, msg, Snackbar.LENGTH_SHORT)
                .show();
    }
    /**
     * Repeat calls return early through bannerShown. bannerShown becomes true only after addBanner
     * returns, so a thrown exception is recorded and leaves it false, and the next refresh tries
     * again.
     */
    private void showBanner() {
        if (bannerContainer == null) return;
        if (bannerShown) return;

        try {
            AdsManager ads = LoansApplication.getAppComponent().getAdsManager();
            if (ads == null) return;

            ads.addBanner(this, bannerContainer);
            bannerShown = true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Builds and starts the startup chain: the consent manager's task runs first, then the themes
     * dialog, and any error goes to reportError. startupTask is assigned before start, so
     * onDestinationChanged can already see the chain.
     */
    private void initAds() {
        if (adsStarted)
            return;

        adsStarted = true;
        (startupTask = new TaskChain())
                .add(LoansApplication
                        .getAppComponent()
                        .getConsentManager().createTask(this))
                .add(new ActionTask<>(
                        Action.of(true, this::showThemesDialog)))
                .onError(this::reportError)
                .start();
    }
    /**
     * Removes the banner only when one is shown and an ads manager exists. It then clears the
     * container's views and resets bannerShown so showBanner can add a banner again.
     */
    private void hideBanner() {
        AdsManager ads = LoansApplication.getAppComponent().getAdsManager();
        if (bannerContainer != null
                && bannerShown
                && ads != null) {
            ads.removeBanner();
            bannerContainer.removeAllViews();
            bannerShown = false;
        }
    }
    /**
     * Runs on each edition change. The banner follows isAdsShown, and the subscriptions drawer
     * item is visible only for the free or full edition. Does nothing before the drawer view
     * exists.
     */
    private void refreshAdsAndMenu() {
        if (navigationView == null) return;
        if (getEditionViewModel().isAdsShown()) {
            showBanner();
        } else {
            hideBanner();
        }

        MenuItem subsItem = navigationView
                .getMenu()
                .findItem(R.id.nav_subscriptions);
        if (subsItem != null) {
            subsItem.setVisible(
                    getEditionViewModel().isFreeEdition()
                    || getEditionViewModel().isFullEdition()
            );
        }
    }
    /**
     * Moves the notification setting from an hour-only key to a time key. A missing key yields the
     * default "-1", and a non-numeric value throws and is mapped to -1. Both cases leave
     * preferences untouched, as do later runs once the hour key has been removed.
     */
    private void migrateNotificationTime() {
        SharedPreferences sPrefs =
                PreferenceManager.getDefaultSharedPreferences(this);

        int notifHour;
        try {
            notifHour = Integer.parseInt(Objects.requireNonNull(
                    sPrefs.getString(getString(R.string.notifHourKey),
                            "-1")));
        }
        catch (Exception ignored) {
            notifHour = -1;
        }

        if (notifHour == -1) {
            return;
        }

        SharedPreferences.Editor e = sPrefs.edit();

        // %1$s applied to an int adds no zero padding, so 8 becomes "8:00" and 14 becomes "14:00".
        e.putString(getString(R.string.notifTimeKey),
                String.format("%1$s:00", notifHour));
        e.remove(getString(R.string.notifHourKey));
        e.apply();
    }
    private void migrateSettings() {
        migrateNotificationTime();
    }
    /**
     * Called by the rating provider when it is ready. Does nothing if the activity is finishing.
     * Otherwise it records the request and, if onCreate has already finished, starts the ads chain
     * at once.
     */
    private void runStartupIfReady() {
        if (this.isFinishing()) return;

        synchronized (stateLock) {
            startRequested = true;
            if (!createdFlag) return;
        }
        initAds();
    }

    private AppStateViewModel getAppStateViewModel() {
        if (appStateViewModel == null) {
            appStateViewModel = getViewModelProvider()
                    .get(AppStateViewModel.class);
        }
        return appStateViewModel;
    }
    /**
     * Built through the async provider, so it is created with the AppStateViewModel's async-task
     * factory.
     */
    private CloudViewModel getCloudViewModel() {
        if (cloudViewModel == null) {
            cloudViewModel = getAsyncViewModelProvider()
                    .get(CloudViewModel.class);
        }
        return cloudViewModel;
    }
    /**
     * Returns the first BaseLoanFragment in the nav host that passes the check, or null when there is
     * no nav host or none matches. Callers then skip the canLeave step.
     */
    private BaseLoanFragment getVisibleFragment() {
        if (getNavHostFragment() == null) return null;
        for (Fragment f : getNavHostFragment()
                .getChildFragmentManager().getFragments()) {
            if (f != null && f.isVisible() && f instanceof BaseLoanFragment) {
                return (BaseLoanFragment) f;
            }
        }

        return null;
    }
    /**
     * Built through getAppViewModelProvider, whose factory needs the cloud and app-state view
     * models, so those are created on the first call here.
     */
    private EditionViewModel getEditionViewModel() {
        if (editionViewModel == null) {
            editionViewModel = getAppViewModelProvider()
                    .get(EditionViewModel.class);
        }
        return editionViewModel;
    }
    private LoanViewModel getLoanViewModel() {
        if (loanViewModel == null) {
            loanViewModel = getAsyncViewModelProvider()
                    .get(LoanViewModel.class);
        }
        return loanViewModel;
    }

    /**
     * Plain provider scoped to this activity. ToolbarViewModel and AppStateViewModel come from it.
     */
    public ViewModelProvider getViewModelProvider() {
        if (viewModelProvider == null) {
            viewModelProvider = new ViewModelProvider(this);
        }
        return viewModelProvider;
    }
    /**
     * Shared back handling. An open drawer is closed first. On the calculator destination the
     * whole task is finished with finishAffinity. Elsewhere the given action runs, after a true
     * canLeave answer when a BaseLoanFragment is visible; a refusal leaves the screen as it is.
     */
    public void handleBack(Runnable action) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }

        NavDestination currentNav = navController.getCurrentDestination();
        if (currentNav != null && currentNav.getId() == R.id.nav_loan_calculator) {
            this.finishAffinity();
        } else {
            if (this.getVisibleFragment() == null)
                action.run();
            else {
                this.getVisibleFragment().canLeave(-1000000)
                        .then(new Callback<Boolean>() {
                            @Override
                            public void onResult(Boolean canLeave) {
                                if (canLeave) {
                                    action.run();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Registered in onResume with this activity as both lifecycle owner and observer.
     */
    @Override
    public void onChanged(Void unused) {
        // edition changed: refresh ads and menu
        refreshAdsAndMenu();
    }
    /**
     * A null id clears the text.
     */
    public void setLoadingMessage(Integer messageId) {
        if (messageId != null) {
            progressText.setText(messageId);
        } else {
            progressText.setText(null);
        }
    }

    /**
     * Navigates up through NavigationUI with the drawer-aware configuration, then returns whatever
     * the base implementation returns.
     */
    @Override
    public boolean onSupportNavigateUp() {
        NavigationUI.navigateUp(navController,
                appBarConfiguration);
        return super.onSupportNavigateUp();
    }

    /**
     * Wraps the base context through LoansApplication before attaching it, so this activity's
     * resource lookups use the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(
                LoansApplication.getInstance()
                        .wrapContext(newBase));
    }

    /**
     * Replaces NavigationUI's drawer listener. It returns true in every case, so the tapped item
     * is shown as checked; when leaving is refused, the checks are put back by hand. Nothing
     * happens while there is no current destination.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (navController != null
                && navController.getCurrentDestination() != null) {
            // Help shows help for the current destination without navigating. Once that is done,
            // the current destination's item is checked again and the help item is unchecked.
            if (id == R.id.nav_help) {
                int currentDest = navController.getCurrentDestination().getId();
                LoansApplication.getAppComponent().getHelpManager()
                        .showHelp(currentDest, this,
                                findViewById(R.id.cl_Help))
                        .whenDone(Action.of(true,
                                () -> updateNavCheck(currentDest, item)));
            } else {
                Runnable action = () -> handleNavItem(id, item);

                if (getVisibleFragment() != null) {
                    // The current destination id is captured before the asynchronous canLeave
                    // call, so a refusal can restore the check on the item that was active.
                    Integer checkedItemId = (navController != null
                            && navController.getCurrentDestination() != null)
                            ?
                            navController.getCurrentDestination().getId()
                            : null;

                    // Unlike the toolbar and back paths, this path passes the target item id to
                    // canLeave.
                    this.getVisibleFragment().canLeave(id)
                            .then(new Callback<Boolean>() {
                                @Override
                                public void onResult(Boolean canLeave) {
                                    if (canLeave) {
                                        action.run();
                                    } else {
                                        if (checkedItemId == null) return;
                                        MenuItem checkedItem =
                                                navigationView
                                                        .getMenu()
                                                        .findItem(checkedItemId),
                                                targetItem =
                                                        navigationView
                                                                .getMenu()
                                                                .findItem(id);
                                        if (checkedItem !=null)
                                            checkedItem.setChecked(true);
                                        if (targetItem != null)
                                            targetItem.setChecked(false);
                                    }
                                }
                            });
                } else {
                    action.run();
                }
            }

            // The drawer closes right away, before any canLeave answer arrives.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }

        return true;
    }
    /**
     * Reacts only when the destination id changes. Destination help is not shown before initAds
     * has created the startup chain, or while that chain reports that it is running.
     */
    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        if (currentDestinationId != destination.getId()) {
            currentDestinationId = destination.getId();
            if (startupTask == null
                    || startupTask.isRunning()) return;

            LoansApplication.getAppComponent().getHelpManager()
                    .showDestinationHelp(currentDestinationId, this,
                            findViewById(R.id.cl_Help));
        }
    }

    /**
     * Reports whether the help manager is currently showing help.
     */
    @Override
    protected boolean isHelpShowing() {
        return LoansApplication.getAppComponent()
            .getHelpManager().isShowing();
    }

    /**
     * Only forwards to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * A back press pops the navigation back stack once handleBack allows it.
     */
    @Override
    public void onBackPressed() {
        handleBack(this::popBackStack);
    }
    /**
     * Both add buttons map to onAddClick; the edit button maps to onEditClick.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() ==  R.id.fab
                || v.getId() == R.id.fab_top_add) {
            getToolbarViewModel().onAddClick();
        } else if (v.getId() == R.id.fab_edit) {
            getToolbarViewModel().onEditClick();
        }
    }
    /**
     * Startup order: theme, base creation, settings migration, ads SDK and rating provider setup,
     * layout binding, navigation wiring, LiveData observers and the notification check. It ends by
     * starting the ads chain, but only if the rating provider is already ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // activate theme (before the window and the views are made, so they take it)
        this.setTheme(AppTheme
                .from(LoansApplication.getAppComponent()
                        .getSettings().getTheme())
                .getStyleId());

        super.onCreate(savedInstanceState);

        currentInstance = this;

        // migrate
        migrateSettings();

        // init ads
        AdsManager adsManager = LoansApplication.getAppComponent().getAdsManager();
        if (adsManager != null) adsManager.initialize(this);

        // The rating provider calls runStartupIfReady when it is ready. That can happen before or
        // after onCreate finishes, which is why both paths check the stateLock flags.
        LoansApplication.getAppComponent().getRatingProvider()
                .setOnReady(this::runStartupIfReady)
                .launch(this);

        // Fix locale for versions below Android 7.1
        if (Build.VERSION.SDK_INT < 25) {
            final Configuration configuration = getResources().getConfiguration();
            configuration.setLocale(Locale.getDefault());
            // setLocales and LocaleList exist only from API 24, hence this nested check inside the
            // below-25 branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocales(new LocaleList(Locale.getDefault()));
            }
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }

        ActivityMainBinding binding = DataBindingUtil.setContentView(this,
                R.layout.activity_main);

        binding.setToolbarViewModel(getToolbarViewModel());
        analytics = FirebaseAnalytics.getInstance(this);
        EventTracker.init(getApplicationContext(), "Google Play", this::logEvent);
        // Initialized here, before the drawer header is bound to it.
        getEditionViewModel().initialize(this);
        LoansApplication.getAppComponent().getRepository().syncIfEnabled();
        bannerContainer = findViewById(R.id.fl_AdBannerContainer);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        contentView = findViewById(R.id.content_container);

        fab = findViewById(R.id.fab);
        fabTopAdd = findViewById(R.id.fab_top_add);
        fabEdit = findViewById(R.id.fab_edit);
        fab.setOnClickListener(this);
        fabTopAdd.setOnClickListener(this);
        fabEdit.setOnClickListener(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        collapsingToolbar = findViewById(R.id.ctl_toolbar);

        navigationView = findViewById(R.id.nav_view);
        NavHeaderMainBinding nhBinding
                = NavHeaderMainBinding
                .bind(navigationView
                        .getHeaderView(0));

        nhBinding.setEditionViewModel(getEditionViewModel());
        nhBinding.setCloudViewModel(getCloudViewModel());

        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        if (navHostFragment != null) {
            navController = navHostFragment.getNavController();
        }

        // These three destinations are top level: the toolbar shows the drawer icon there instead
        // of an up arrow, and navigating up opens the drawer.
        Set<Integer> topLevelDestinations = new HashSet<>();
        topLevelDestinations.add(R.id.nav_loan_calculator);
        topLevelDestinations.add(R.id.nav_my_loans);
        topLevelDestinations.add(R.id.nav_settings);
        appBarConfiguration = new AppBarConfiguration.Builder(topLevelDestinations)
                .setOpenableLayout(drawerLayout).build();
        NavigationUI.setupWithNavController(navigationView, navController);
        NavigationUI.setupActionBarWithNavController(this, navController,
                appBarConfiguration);
        NavigationUI.setupWithNavController(collapsingToolbar, toolbar, navController,
                appBarConfiguration);

        // Replaces the listeners NavigationUI set above, so drawer taps and toolbar navigation
        // both go through the canLeave checks.
        navigationView.setNavigationItemSelectedListener(this);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        navController.addOnDestinationChangedListener(this);

        progressView = findViewById(R.id.fl_Progress);
        progressText = findViewById(R.id.tv_Progress);
        syncIndicator = findViewById(R.id.ll_SyncIndicator);
        getLoanViewModel().setDefaultLoanName(getString(R.string.my_loan));

        // Observed with this activity as the owner, so updates arrive only while it is at least
        // started, and the observers are dropped when it is destroyed.
        getAppStateViewModel().isLoading()
                .observe(this, this::setProgressVisible);
        getAppStateViewModel().getLoadingMessage()
                .observe(this, this::setLoadingMessage);
        getAppStateViewModel().isSynchronizing()
                .observe(this, this::setSyncVisible);

        // If scheduling cannot be ensured, only a Crashlytics log line is written and startup goes
        // on.
        LoanNotificationScheduler scheduler =
                new LoanNotificationScheduler(this);
        if (!scheduler.ensureScheduled())
            FirebaseCrashlytics.getInstance()
                    .log("Notifications are not working after reboot");

        // Marks creation as done. If the rating provider was already ready, this path starts the
        // ads chain and then runs the pending initialization task.
        synchronized (stateLock) {
            createdFlag = true;
            if (!startRequested) return;
        }
        initAds();
        runPendingTask();
    }

    /**
     * Adds no items of its own; returning true lets the menu the base class built be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }
    /**
     * An ads teardown failure is recorded and caught, so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            AdsManager adsManager = LoansApplication.getAppComponent().getAdsManager();
            if (adsManager != null) adsManager.destroy();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        super.onDestroy();
    }
    /**
     * Shows an app-state message given by resource id as a short Snackbar on the content
     * container.
     */
    @Override
    public void onMessage(int messageId) {
        Snackbar.make(contentView, messageId, Snackbar.LENGTH_SHORT)
                .show();
    }
    @Override
    public boolean onNavigateUp() {
        return super.onNavigateUp();
    }
    /**
     * Undoes each registration made in onResume: the edition observer, the loan property callback
     * and the app-state listener. It then pauses the banner if one is shown.
     */
    @Override
    protected void onPause() {
        getEditionViewModel().isEditionChanged()
                .removeObserver(this);
        if (menuRefreshCallback != null)
            getLoanViewModel()
                .removeOnPropertyChangedCallback(menuRefreshCallback);
        getAppStateViewModel().removeOnAppStateEventsListener(this);
        try {
            AdsManager adsManager = LoansApplication.getAppComponent().getAdsManager();
            if (bannerShown && adsManager != null) adsManager.pauseBanner();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        super.onPause();
    }
    /**
     * Observes edition changes and asks for an edition check. Adds the menu refresh callback,
     * which is created once and reused so onPause can remove the same instance. Then listens for
     * app-state events and resumes a shown banner.
     */
    @Override
    protected void onResume() {
        getEditionViewModel().isEditionChanged()
                .observe(this, this);
        getEditionViewModel().checkEdition(this);

        if (menuRefreshCallback == null)
            menuRefreshCallback = new MenuRefreshCallback();
        getLoanViewModel()
            .addOnPropertyChangedCallback(menuRefreshCallback);
        getAppStateViewModel().addOnAppStateEventsListener(this);
        try {
            AdsManager adsManager = LoansApplication.getAppComponent().getAdsManager();
            if (bannerShown && adsManager != null) adsManager.resumeBanner(this);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        super.onResume();
    }

    /**
     * Uses the factory supplied by AppStateViewModel, so LoanViewModel and CloudViewModel are
     * created through it.
     */
    public ViewModelProvider getAsyncViewModelProvider() {
        if (asyncViewModelProvider == null) {
            asyncViewModelProvider = new ViewModelProvider(this,
                    getAppStateViewModel().getAsyncTasksFactory());
        }
        return asyncViewModelProvider;
    }
    /**
     * EditionViewModelFactory receives the cloud and app-state view models, which are created
     * first if needed.
     */
    public ViewModelProvider getAppViewModelProvider() {
        if (appViewModelProvider == null) {
            appViewModelProvider = new ViewModelProvider(this,
                    new EditionViewModelFactory(
                            getCloudViewModel(),
                            getAppStateViewModel()));
        }
        return appViewModelProvider;
    }

    /**
     * Shows a plain-text message from the app-state events as a short Snackbar.
     */
    @Override
    public void onMessage(String message) {
        Snackbar
                .make(contentView, message, Snackbar.LENGTH_SHORT)
                .show();
    }

    /**
     * Any property change on LoanViewModel invalidates the options menu, so onCreateOptionsMenu
     * runs again.
     */
    class MenuRefreshCallback extends Observable.OnPropertyChangedCallback {

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            invalidateOptionsMenu();
        }
    }
}
