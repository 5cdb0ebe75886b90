/*
 * Presents the app's edition and subscription state for data binding and drives purchases through
 * the BillingProvider from the app component. initialize registers this object as the billing
 * listener and connects. onInitialized then restores purchases, retrying every 3 seconds on error,
 * and queries product details. Each resolved edition change posts editionChanged, then through
 * CloudViewModel either starts sync for the full edition or switches cloud functions off. The
 * monthly and yearly selections exclude each other when set to true, and they decide which plan
 * subscribe buys. Without a billing provider, billing getters return null, false or 0, and the
 * edition is resolved directly.
 */
package ru.almeto.credit.calculator.lib.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import app.billing.BillingProvider;
import app.velderio.ui.AdGate;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoansApplication;

public class EditionViewModel extends AsyncTasksViewModel implements BillingProvider.Listener{
    private final MutableLiveData<Void> editionChanged = new MutableLiveData<>();
    /**
     * The plan selected in the UI, which is separate from what is actually subscribed.
     */
    private boolean monthlySubsSelected;
    private boolean yearlySubsSelected;

    public EditionViewModel(CloudViewModel cloudViewModel, AppStateViewModel appStateViewModel){
        super(appStateViewModel);
        this.cloudViewModel = cloudViewModel;
        if(getBillingManager() != null) {
            monthlySubsSelected = getBillingManager().isMonthlySubscribed();
            yearlySubsSelected = getBillingManager().isYearlySubscribed();
        }
        // If billing is missing or neither plan is active, monthly is preselected, so at least one
        // plan starts selected.
        if(!monthlySubsSelected && !yearlySubsSelected){
            monthlySubsSelected = true;
        }
    }

    private final CloudViewModel cloudViewModel;

    private BillingProvider getBillingManager(){
        return LoansApplication.getAppComponent().getDataStore();
    }

    private AdGate getEdition(){
        return LoansApplication.getAppComponent().getAdGate();
    }

    public MutableLiveData<Void> isEditionChanged(){
        return editionChanged;
    }

    public boolean isFreeEdition(){
        return getEdition().isFreeTier();
    }

    public boolean isFullEdition(){
        return getEdition().isPremiumTier();
    }

    public boolean isLimitedEdition() {
        return getEdition().isTestMode();
    }

    public boolean isNoneEdition() {
        return getEdition().isOfflineMode();
    }

    /**
     * Limited (test mode) takes precedence over full. Any other state, including offline mode,
     * gets the free label. loadFacts is not used.
     */
    public String getEditionName(Context context, boolean loadFacts){
        if(isLimitedEdition()){
            return context.getString(R.string.limited_edition);
        }
        if(isFullEdition()){
            return context.getString(R.string.full_edition);
        }
        return context.getString(R.string.free_edition);
    }

    public boolean isAdsShown(){
        return getEdition().canShowAds();
    }

    public String getFullEditionDescription(Context context){
        return context.getString(R.string.full_edition_title_str) + "\n" +
                "  - " + context.getString(R.string.no_ads) + "\n"+
                "  - " + context.getString(R.string.feature_sync) + "\n"+
                "  - " + context.getString(R.string.feature_recurring) + "\n"+
                "  - " + context.getString(R.string.feature_pdf) + "\n"+
                "  - " + context.getString(R.string.feature_csv);
    }

    /**
     * Returns null until product details have loaded.
     */
    public String getMonthlyPrice(){
        if(getBillingManager() == null || !getBillingManager().isProductsLoaded()){
            return null;
        }
        return getBillingManager().getMonthlyPrice();
    }

    public String getYearlyPrice(){
        if(getBillingManager() == null || !getBillingManager().isProductsLoaded()){
            return null;
        }
        return getBillingManager().getYearlyPrice();
    }

    public boolean isMonthlySubsSelected() {
        return monthlySubsSelected;
    }

    public boolean isMonthlySubscription() {
        if(getBillingManager() == null){
            return false;
        }
        return getBillingManager().isMonthlySubscribed();
    }

    public boolean isHasMonthlyFreeDays(){
        if(getBillingManager() == null){
            return false;
        }
        // A trial is offered only when the plan has trial days, no plan is active, and settings
        // record no used trial. onEditionChanged sets that flag the first time the full edition is
        // seen.
        return getBillingManager().getMonthlyTrialDays() != null &&
                !getBillingManager().isMonthlySubscribed() && !getBillingManager().isYearlySubscribed() &&
                !LoansApplication.getAppComponent().getSettings().isTrialUsed();
    }

    public boolean isHasYearlyFreeDays(){
        if(getBillingManager() == null){
            return false;
        }
        return getBillingManager().getYearlyTrialDays() != null &&
                !getBillingManager().isYearlySubscribed() && !getBillingManager().isMonthlySubscribed() &&
                !LoansApplication.getAppComponent().getSettings().isTrialUsed();
    }

    public int getMonthlyFreeDays(){
        if(getBillingManager() == null || getBillingManager().getMonthlyTrialDays() == null){
            return 0;
        }
        return getBillingManager().getMonthlyTrialDays();
    }

    public int getYearlyFreeDays(){
        if(getBillingManager() == null || getBillingManager().getYearlyTrialDays() == null){
            return 0;
        }
        return getBillingManager().getYearlyTrialDays();
    }

    /**
     * Setting true forces yearly to false and notifies its property too. Setting false leaves
     * yearly unchanged, so both may end up false.
     */
    public void setMonthlySubsSelected(boolean monthlySubsSelected) {
        this.monthlySubsSelected = monthlySubsSelected;
        notifyPropertyChanged(44);
        notifyPropertyChanged(85);
        if(monthlySubsSelected){
            yearlySubsSelected = false;
            notifyPropertyChanged(98);
        }
    }

    public boolean isYearlySubsSelected() {
        return yearlySubsSelected;
    }

    public void setYearlySubsSelected(boolean yearlySubsSelected) {
        this.yearlySubsSelected = yearlySubsSelected;
        notifyPropertyChanged(98);
        notifyPropertyChanged(85);
        if(yearlySubsSelected){
            monthlySubsSelected = false;
            notifyPropertyChanged(44);
        }
    }

    public boolean isYearlySubscription() {
        if(getBillingManager() == null){
            return false;
        }
        return getBillingManager().isYearlySubscribed();
    }

    /**
     * Example: with monthly active and yearly selected, the result is true. With monthly active
     * and monthly selected, it is false. With both selections false, it is false.
     */
    public boolean isSubscribeEnabled(){
        return getBillingManager() != null && getBillingManager().isProductsLoaded() && (
                (!getBillingManager().isMonthlySubscribed() && monthlySubsSelected) ||
                        (!getBillingManager().isYearlySubscribed() && yearlySubsSelected)
        );
    }

    public boolean isCancelVisible(){
        if(getBillingManager() == null){
            return false;
        }
        return getBillingManager().isMonthlySubscribed() || getBillingManager().isYearlySubscribed();
    }

    @Override
    protected void onCleared() {
        if(getBillingManager() == null){
            return;
        }
        // Clearing the listener stops billing from calling back into this view model after it is
        // cleared.
        getBillingManager().setListener(null);
        super.onCleared();
    }

    @Override
    public void onInitialized(Activity activity, boolean loadPurchases) {
        // Without billing, or when purchases should not be loaded, the edition is resolved from
        // the current state right away.
        if(getBillingManager() == null || !loadPurchases){
            onEditionChanged();
            return;
        }

        getBillingManager().restorePurchases(activity).addOnCompleteListener(task -> {
            if(task.getException() != null){
                // The retry reruns the whole method after 3000 ms, so product details are queried
                // again too. It repeats until a restore completes without an exception.
                new Handler().postDelayed(()-> onInitialized(activity, loadPurchases), 3000);
            }
            else{
                onEditionChanged();
            }
        });
        // The property change is raised immediately and again once the details query completes.
        getBillingManager().queryProductDetails(activity).addOnCompleteListener(task -> notifyPropertyChanged(0));
        notifyPropertyChanged(0);
    }

    @Override
    public void onEditionChanged() {
        editionChanged.postValue(null);
        notifyPropertyChanged(0);
        // The full edition starts sync and records the trial as used, which turns off the
        // free-days offers. Any other edition disconnects the cloud functions.
        if(isFullEdition()){
            cloudViewModel.synchronize();
            if(!LoansApplication.getAppComponent().getSettings().isTrialUsed()) {
                LoansApplication.getAppComponent().getSettings().setTrialUsed();
            }
        }
        else{
            FirebaseCrashlytics.getInstance().log("Switching off full edition");
            cloudViewModel.switchOffCloudFunctions();
        }
    }

    public void initialize(Activity activity){
        if(getBillingManager() == null){
            onEditionChanged();
            return;
        }
        getBillingManager().setListener(this);
        getBillingManager().connect(activity);
    }

    @Override
    public void onMessage(int messageId){
        getAppStateViewModel().showMessage(messageId);
    }

    @Override
    public void onMessage(String message){
        getAppStateViewModel().showMessage(message);
    }


    /**
     * Does nothing until products load. Buys monthly when monthly is selected and yearly
     * otherwise, so the yearly plan is bought when both selections are false.
     */
    public void subscribe(Activity activity){
        if(getBillingManager() != null && getBillingManager().isProductsLoaded()){
            if(monthlySubsSelected){
                getBillingManager().purchaseMonthly(activity);
            } else{
                getBillingManager().purchaseYearly(activity);
            }
        }
    }

    public void checkEdition(Activity activity) {
        if(getBillingManager() == null){
            return;
        }
        // The returned Task is not observed here.
        getBillingManager().restorePurchases(activity);
    }

    /**
     * Runs through asyncTask with a loading message. Without billing, a completed Task with a null
     * result takes the success path, so the binding refreshes anyway.
     */
    public void getDetails(Activity activity) {
        asyncTask(R.string.loading, new OnAsyncTask<Void>() {
            @Override
            public void onSuccessInMainThread(Void result) {
                notifyPropertyChanged(0);
            }

            @Override
            public Task<Void> onTaskExecute() {
                if(getBillingManager() == null){
                    return Tasks.forResult(null);
                }
                return getBillingManager().queryProductDetails(activity);
            }
        });
    }

    /**
     * Opens subscription management only when a plan is active; otherwise does nothing.
     */
    public void cancelSubscription(Context context) {
        if(getBillingManager() != null && (getBillingManager().isMonthlySubscribed() || getBillingManager().isYearlySubscribed())){
            getBillingManager().manageSubscriptions(context);
        }
    }
}
