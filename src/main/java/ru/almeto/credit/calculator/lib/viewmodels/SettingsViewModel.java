/*
 * Starts sign-in and sign-out through the repository's sync service. Sign-out runs under the
 * shared loading state of AppStateViewModel.
 */
package ru.almeto.credit.calculator.lib.viewmodels;

import androidx.fragment.app.Fragment;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoansApplication;

public class SettingsViewModel extends AsyncTasksViewModel {

    public SettingsViewModel(AppStateViewModel app) {
        super(app);
    }

    public void syncSignIn(Fragment fragment) {
        LoansApplication.getAppComponent().getRepository()
                .getSyncService().startSignIn(fragment);
    }

    /**
     * beginTask is matched by endTask on both success and failure. A failure also shows the
     * exception's localized message.
     */
    public void syncSignOut() {
        getAppStateViewModel().setLoadingMessage(R.string.signing_out);
        getAppStateViewModel().beginTask();
        LoansApplication.getAppComponent().getRepository()
                .getSyncService().signOut()
                .addOnSuccessListener(unused -> getAppStateViewModel().endTask())
                .addOnFailureListener(e -> {
                    getAppStateViewModel().endTask();
                    getAppStateViewModel().showMessage(e.getLocalizedMessage());
                });
    }
}
