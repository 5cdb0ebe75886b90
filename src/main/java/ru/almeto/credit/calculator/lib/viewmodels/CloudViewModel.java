package ru.almeto.credit.calculator.lib.viewmodels;

import android.content.Context;

import app.database.migration.LoanSyncManager;
import database.SyncService;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoansApplication;

/**
 * Connects the sync service's account and listening state to the UI.
 */
public class CloudViewModel extends AsyncTasksViewModel implements SyncService.UserChangeListener {
    private LoanSyncManager loansRepository;
    private SyncService cloudStorage;

    public CloudViewModel(AppStateViewModel appStateViewModel){
        super(appStateViewModel);
        this.loansRepository = LoansApplication.getAppComponent().getLoanSyncManager();
        this.cloudStorage = loansRepository.getSyncService();

        // The sync service calls onUserChanged on this model from now on.
        cloudStorage.setUserChangeListener(this);
    }

    public boolean isUserChanged(){
        return true;
    }

    public String getUserString(Context context, boolean loadAccount, boolean refresh){
        if(cloudStorage.isSyncEnabled()){
            return cloudStorage.getAccountId();
        }
        return context.getString(R.string.offline);
    }


    @Override
    public void onUserChanged() {
        notifyPropertyChanged(93);
    }

    @Override
    protected void onCleared() {
        // Listening is stopped only while sync is enabled.
        if(cloudStorage.isSyncEnabled()) {
            cloudStorage.stopListening();
        }
        super.onCleared();
    }


    /**
     * Counts as one loading task, and the callback's endTask balances this beginTask.
     */
    void switchOffCloudFunctions(){
        getAppStateViewModel().setLoadingMessage(R.string.loading);
        getAppStateViewModel().beginTask();
        cloudStorage.disconnect().c(v -> {
            getAppStateViewModel().endTask();
            if(!v.p() && v.l() != null) {
                getAppStateViewModel().showMessage(v.l().getLocalizedMessage());
            }
        });
    }

    void synchronize(){
        getAppStateViewModel().setLoadingMessage(R.string.synchronizing);
        getAppStateViewModel().beginTask();
        loansRepository.syncIfEnabled()
                .c(task -> {
                    // Listening restarts after every sync attempt, failed or not, and before the
                    // loading task ends.
                    cloudStorage.startListening();
                    getAppStateViewModel().endTask();
                    if(task.l() != null){
                        getAppStateViewModel().showMessage(task.l().getLocalizedMessage());
                    }
                });
    }
}
