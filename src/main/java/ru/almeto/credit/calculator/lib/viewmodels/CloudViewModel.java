/*
 * Connects the repository's cloud sync service to the UI. It registers itself as the service's
 * user-change listener and reports either the account id or an offline label. It also wraps
 * disconnect and full sync in the shared loading state, with error messages. EditionViewModel
 * calls synchronize for the full edition and switchOffCloudFunctions otherwise.
 */
package ru.almeto.credit.calculator.lib.viewmodels;

import android.content.Context;

import app.database.migration.LoanSyncManager;
import app.database.migration.LoanSyncService;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoansApplication;

public class CloudViewModel extends AsyncTasksViewModel implements LoanSyncService.UserChangeListener {
    private LoanSyncManager loansRepository;
    private LoanSyncService cloudStorage;

    public CloudViewModel(AppStateViewModel appStateViewModel){
        super(appStateViewModel);
        this.loansRepository = LoansApplication.getAppComponent().getRepository();
        this.cloudStorage = loansRepository.getSyncService();

        cloudStorage.setUserChangeListener(this);
    }

    public boolean isUserChanged(){
        return true;
    }

    /**
     * Only the sync state decides the result; loadAccount and refresh are not used.
     */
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
        // Listening is stopped only when sync is on, which matches synchronize starting it.
        if(cloudStorage.isSyncEnabled()) {
            cloudStorage.stopListening();
        }
        super.onCleared();
    }


    void switchOffCloudFunctions(){
        getAppStateViewModel().setLoadingMessage(R.string.loading);
        getAppStateViewModel().beginTask();
        cloudStorage.disconnect().addOnCompleteListener(v -> {
            getAppStateViewModel().endTask();
            // A message is shown only for a failed task that carries an exception.
            if(!v.isSuccessful() && v.getException() != null) {
                getAppStateViewModel().showMessage(v.getException().getLocalizedMessage());
            }
        });
    }

    void synchronize(){
        getAppStateViewModel().setLoadingMessage(R.string.synchronizing);
        getAppStateViewModel().beginTask();
        loansRepository.syncIfEnabled()
                .addOnCompleteListener(task -> {
                    // Listening restarts after every sync attempt, whether it succeeded or failed.
                    // This endTask pairs with the beginTask above.
                    cloudStorage.startListening();
                    getAppStateViewModel().endTask();
                    if(task.getException() != null){
                        getAppStateViewModel().showMessage(task.getException().getLocalizedMessage());
                    }
                });
    }
}
